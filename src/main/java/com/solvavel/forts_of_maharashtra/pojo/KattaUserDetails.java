/*
 * Holds a user's name, picture, id and status for posts and comments, with read-only getters.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaUserDetails {

    private String user_name;
    private String profile_pic;
    private String user_id;
    private String status;
    /**
     * A no-argument constructor, which reflection-based mappers need to create an instance before
     * filling its fields.
     */
    public KattaUserDetails() {
    }

    @Override
    public String toString() {
        // Reports only user_name, under the label "postId".
        return "KattaAuthor{" +
                "postId=" + user_name +
                '}';
    }

    public KattaUserDetails(String user_name, String profile_pic, String user_id, String status) {
        this.user_name = user_name;
        this.profile_pic = profile_pic;
        this.user_id = user_id;
        this.status = status;
    }


    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getStatus() {
        return status;
    }

}
