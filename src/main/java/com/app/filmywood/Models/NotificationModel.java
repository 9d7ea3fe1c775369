/*
 * Pairs a set of notification texts with a set of times and a grouping type, which takes one of
 * the TYPE_TODAY, TYPE_YESTERDAY or TYPE_OLDER values.
 */
package com.app.filmywood.Models;

import java.util.HashSet;
import java.util.Set;

public class NotificationModel {
    public static final int TYPE_TODAY = 0;
    public static final int TYPE_YESTERDAY = 1;
    public static final int TYPE_OLDER = 2;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    Set<String> setText = new HashSet<>();
    Set<String> setTime = new HashSet<>();
    int type;

    /**
     * Leaves type at its default 0, which equals TYPE_TODAY. The given sets replace the empty
     * HashSets made at field setup, and are stored as passed rather than copied.
     */
    public NotificationModel(Set<String> setText, Set<String> setTime) {
        this.setText = setText;
        this.setTime = setTime;
    }


    public NotificationModel(Set<String> setText, Set<String> setTime,int type) {
        this.setText = setText;
        this.setTime = setTime;
        this.type=type;
    }

    public Set<String> getSetText() {
        return setText;
    }

    public void setSetText(Set<String> setText) {
        this.setText = setText;
    }

    public Set<String> getSetTime() {
        return setTime;
    }

    public void setSetTime(Set<String> setTime) {
        this.setTime = setTime;
    }



}
