package com.app.filmywood.Models;

/**
 * A saved notification (date and message), as SharedPreferenceManager keeps the list.
 */
public class NotificModel extends NotificationModel2 {

    /**
     * Only passes dates and messages to NotificationModel2's constructor.
     */
    public NotificModel(String dates, String messages) {
        super(dates, messages);
    }
}
