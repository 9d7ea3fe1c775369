/*
 * Holds one previous film's fields, set once through the constructor and read through getters.
 * There are no setters. details, sinopsis and movieType have no getters, so only code in this
 * package can read them, directly from the fields.
 */
package com.app.filmywood;

import java.util.ArrayList;

/**
 * One previous film as PreviousFilmsFragment builds it. The series list is copied, because the
 * fragment refills one list for every film.
 */
public class Film {
    String total_booked;
    String id;
    String title;
    String details;
    String poster;
    String releaseDate;
    String buttonName;
    String movie_url;
    String sinopsis;
    String movieType;
    ArrayList<String> seriesUrls;
    int multiSeries;

    public Film(String total_booked, String id, String title, String details, String poster, String releaseDate, String buttonName, String movie_url, String sinopsis, String movieType, ArrayList<String> seriesUrls, int multiSeries) {
        this.total_booked = total_booked;
        this.id = id;
        this.title = title;
        this.details = details;
        this.poster = poster;
        this.releaseDate = releaseDate;
        this.buttonName = buttonName;
        this.movie_url = movie_url;
        this.sinopsis = sinopsis;
        this.movieType = movieType;
        // Copying throws NullPointerException when seriesUrls is null, so callers must pass a
        // list, even an empty one.
        this.seriesUrls = new ArrayList<>(seriesUrls);
        this.multiSeries = multiSeries;
    }

    public String getTotal_booked() {
        return total_booked;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoster() {
        return poster;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getButtonName() {
        return buttonName;
    }

    public String getMovie_url() {
        return movie_url;
    }

    /**
     * Returns this film's own copy. Changes made through it affect only this film, never the
     * fragment's shared list.
     */
    public ArrayList<String> getSeriesUrls() {
        return seriesUrls;
    }

    public int getMultiSeries() {
        return multiSeries;
    }
}
