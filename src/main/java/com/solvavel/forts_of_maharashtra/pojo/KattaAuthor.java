/*
 * Holds a user's profile fields: name, picture, id, status, birth date, email and mobile number.
 * Values are set only through the constructor and read through getters. This is the type that
 * FirebaseUtil parses from cached preference JSON.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaAuthor {

    private String user_name;
    private String profile_pic;
    private String user_id;
    private String status;
    private String dob;
    private String email_id;
    private String mobile_number;


    /**
     * Argument order is not field order: mobile_number comes before email_id, so callers must pass
     * them in that sequence.
     */
    public KattaAuthor(String user_name, String profile_pic, String user_id, String status, String mobile_number, String email_id, String dob) {
        this.user_name = user_name;
        this.profile_pic = profile_pic;
        this.user_id = user_id;
        this.status = status;
        this.email_id = email_id;
        this.mobile_number = mobile_number;
        this.dob = dob;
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

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail_id() {
        return email_id;
    }

    public String getDob() {
        return dob;
    }

    @Override
    public String toString() {
        // Prints the values without labels, in the order name, picture, id, status, email, mobile,
        // birth date.
        return "{" + user_name + ", " + profile_pic
                + ", " + user_id + ", " + status + ", " + email_id
                + ", " + mobile_number + ", " + dob + "}";
    }
}
