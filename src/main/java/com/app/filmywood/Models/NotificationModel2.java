/*
 * Holds one notification as a date string and a message string. The constructor sets both, and the
 * setters can replace either one.
 */
package com.app.filmywood.Models;

public class NotificationModel2 {
    String dates;
    String messages;

    public NotificationModel2(String dates, String messages) {
        this.dates = dates;
        this.messages = messages;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }
}
