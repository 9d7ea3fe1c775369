/*
 * Carries one booking record for display as strings: the movie's name, poster, genres and release
 * date, the booking's id, date, time and amount, and its playback links and flags. The
 * fourteen-argument constructor fills every field, and each field has a plain getter and setter.
 * Nothing is parsed, checked or derived here, so rules for the format of dates, amounts or ids
 * belong to whoever builds or reads the object.
 */
package com.app.filmywood.Models;

public class MyBookingModel {
    private String name;
    private String poster;
    private String genres;
    private String release_date;
    private String  button_name;
    private String time;
    private String booked_id;
    private String booking_date;
    private String amount;
    private String movie_url;
    private String movie_id_total_booked;
    /**
     * Unlike the other fields this one has package access, so classes in the Models package can
     * read or write it without its getter.
     */
    String statusofRelease;
    private String video_play;

    public String getYoutube_movie_url() {
        return youtube_movie_url;
    }

    public void setYoutube_movie_url(String youtube_movie_url) {
        this.youtube_movie_url = youtube_movie_url;
    }

    /**
     * Declared below its accessors, which Java allows. The constructor sets it from its last
     * argument.
     */
    private String youtube_movie_url;
    public String getVideo_play() {
        return video_play;
    }

    public void setVideo_play(String video_play) {
        this.video_play = video_play;
    }





    public String getStatusofRelease() {
        return statusofRelease;
    }

    public void setStatusofRelease(String statusofRelease) {
        this.statusofRelease = statusofRelease;
    }


    public String getMovie_url() {
        return movie_url;
    }

    public void setMovie_url(String movie_url) {
        this.movie_url = movie_url;
    }

    public String getMovie_id_total_booked() {
        return movie_id_total_booked;
    }

    public void setMovie_id_total_booked(String movie_id_total_booked) {
        this.movie_id_total_booked = movie_id_total_booked;
    }

    /**
     * Arguments are positional and all strings, so swapping two of them compiles silently. The
     * order is name, poster, genres, release date, button name, time, booked id, booking date,
     * amount, movie url, movie id total booked, release status, video play and youtube movie url.
     */
    public MyBookingModel(String name, String poster, String genres, String release_date, String button_name, String time, String booked_id, String booking_date, String amount, String movie_url, String movie_id_total_booked,String statusofRelease,String video_play,String youtube_movie_url) {
        this.name = name;
        this.poster = poster;
        this.genres = genres;
        this.release_date = release_date;
        this.button_name = button_name;
        this.time = time;
        this.booked_id = booked_id;
        this.booking_date=booking_date;
        this.amount=amount;
        this.movie_url=movie_url;
        this.movie_id_total_booked=movie_id_total_booked;
        this.statusofRelease=statusofRelease;
        this.video_play=video_play;
        this.youtube_movie_url=youtube_movie_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getGenres() {
        return genres;
    }

    public void setGenres(String genres) {
        this.genres = genres;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public String getButton_name() {
        return button_name;
    }

    public void setButton_name(String button_name) {
        this.button_name = button_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBooked_id() {
        return booked_id;
    }

    public void setBooked_id(String booked_id) {
        this.booked_id = booked_id;
    }

    public String getBooking_date() {
        return booking_date;
    }

    public void setBooking_date(String booking_date) {
        this.booking_date = booking_date;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
