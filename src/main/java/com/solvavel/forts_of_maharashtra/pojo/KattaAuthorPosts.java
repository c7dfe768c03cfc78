/*
 * Holds a post's fields and its author, with getters whose names differ from the underlying field
 * names. The class has no setters of its own, so the fields are filled only by code in the same
 * package or by reflection. The nested author class holds the author's name, picture, id and
 * status.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaAuthorPosts {
    author author;
    String image_name;
    String image;
    String text;
    String main_cat;
    String sub_cat;
    /**
     * This is a boxed Long, so an absent timestamp stays null.
     */
    Long timestamp;
    String postImageThumbnail;

    public String getPostText() {
        return text;
    }

    public String getPostImage() {
        return image;
    }

    public String getPostImageName() {
        return image_name;
    }

    public String getMainCategory() {
        return main_cat;
    }

    public String getSubCategory() {
        return sub_cat;
    }

    public Long getPostDateTime() {
        return timestamp;
    }

    public author getAuthor() {
        return author;
    }

    /**
     * This is an inner, non-static class, so creating one needs an enclosing KattaAuthorPosts
     * instance.
     */
    public class author {
        public String user_name;
        public String profile_pic;
        public String user_id;
        public String status;

        public author(String user_name, String profile_pic, String user_id, String status) {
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


        public void setUser_id(String userId) {
            this.user_id = userId;
        }

        public void setUser_name(String userName) {
            this.user_name = userName;
        }

        public void setProfile_pic(String profilePic) {
            this.profile_pic = profilePic;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
