package com.app.filmywood.Models;

/**
 * The remembered login: the user's number, the device id used as the password, and "1" when
 * remembered.
 */
public class LoginRemPassModel {
    String userEmail;
    String userPass;
    String checked;

    /**
     * Stored as given. LoginActivity prefills the number only when checked equals "1".
     */
    public LoginRemPassModel(String userEmail, String userPass, String checked) {
        this.userEmail = userEmail;
        this.userPass = userPass;
        this.checked = checked;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserPass() {
        return userPass;
    }

    public String getChecked() {
        return checked;
    }
}
