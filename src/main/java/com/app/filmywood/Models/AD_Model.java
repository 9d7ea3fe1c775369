/*
 * Holds advertising counters and a points value as strings, with one constructor for all five
 * values, one for the two impression values only, and one for points only. Fields a constructor
 * does not take stay null until their setter is called.
 */
package com.app.filmywood.Models;

public class AD_Model {


     String clicked_ADMob;
    String impression_ADMob;
    String points;
    String clicked_FBAD;
    String impression_FBAD;

    public AD_Model(String clicked_ADMob, String impression_ADMob, String points, String clicked_FBAD, String impression_FBAD) {
        this.clicked_ADMob = clicked_ADMob;
        this.impression_ADMob = impression_ADMob;
        this.points = points;
        this.clicked_FBAD=clicked_FBAD;
        this.impression_FBAD=impression_FBAD;
    }

    /**
     * Takes only the two impression values, so both click fields and points stay null. A caller
     * reading them must set them first or handle null.
     */
    public AD_Model(String impression_ADMob, String impression_FBAD) {
        this.impression_ADMob = impression_ADMob;
        this.impression_FBAD=impression_FBAD;
    }

    /**
     * Takes points alone, so all four counter fields start as null.
     */
    public AD_Model(String points) {
        this.points = points;
    }

    public String getClicked_ADMob() {
        return clicked_ADMob;
    }

    public void setClicked_ADMob(String clicked_ADMob) {
        this.clicked_ADMob = clicked_ADMob;
    }

    public String getImpression_ADMob() {
        return impression_ADMob;
    }

    public void setImpression_ADMob(String impression_ADMob) {
        this.impression_ADMob = impression_ADMob;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getClicked_FBAD() {
        return clicked_FBAD;
    }

    public void setClicked_FBAD(String clicked_FBAD) {
        this.clicked_FBAD = clicked_FBAD;
    }

    public String getImpression_FBAD() {
        return impression_FBAD;
    }

    public void setImpression_FBAD(String impression_FBAD) {
        this.impression_FBAD = impression_FBAD;
    }
}
