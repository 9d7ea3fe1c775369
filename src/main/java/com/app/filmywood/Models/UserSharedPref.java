/*
 * Holds six strings set once through the constructor, each with a getter. With no setters, any
 * change means building a new instance.
 */
package com.app.filmywood.Models;

/**
 * The logged-in user as SharedPreferenceManager stores it.
 */
public class UserSharedPref {
    String password;
    String username;
    String userTickedBooked;
    String user_id;
    String email;
    String mobile;

    /**
     * All six parameters are Strings, so passing them in the wrong order still compiles. The order
     * is password, username, booked flag, user id, email, mobile.
     */
    public UserSharedPref(String password, String username, String userTickedBooked, String user_id, String email, String mobile) {
        this.password = password;
        this.username = username;
        this.userTickedBooked = userTickedBooked;
        this.user_id = user_id;
        this.email = email;
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }

    public String getUserTickedBooked() {
        return userTickedBooked;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
