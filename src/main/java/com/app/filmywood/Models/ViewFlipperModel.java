/*
 * Describes one movie entry as strings: its title, poster, movie link and id, plus click flags,
 * trailer links, a video play value and a booking total. The ten-argument constructor fills
 * everything except dynamicUrl, which only its setter sets. The four-argument constructor fills
 * only title, poster, link and id. Fields the chosen constructor does not set read back as null.
 */
package com.app.filmywood.Models;

public class ViewFlipperModel {

    /**
     * The explicit null is the same as the Java default for a String field.
     */
    String title=null;
    String poster_3;
    String movieUrl;
    String movieid;
    String dynamicUrl;

    public String getClick_yes() {
        return click_yes;
    }

    public void setClick_yes(String click_yes) {
        this.click_yes = click_yes;
    }

    public String getClick_no() {
        return click_no;
    }

    public void setClick_no(String click_no) {
        this.click_no = click_no;
    }

    String click_yes;
    String click_no;
    /**
     * Capitalised name. getVideo_play and setVideo_play read and write it through this, and the
     * ten-argument constructor maps its video_play argument here.
     */
    String Video_play;
    String trailerUrl;
    String youtubetrailerUrl;
    String total_booking;

    /**
     * All arguments are strings taken by position, so callers must follow this order exactly.
     * Swapping two of them compiles without error.
     */
    public ViewFlipperModel(String title,String poster_3,String movieUrl,String movieid,String click_yes,String click_no,String video_play,String trailerUrl,String youtubetrailerUrl,String total_booking) {
        this.title=title;
        this.poster_3=poster_3;
        this.movieUrl=movieUrl;
        this.movieid=movieid;
        this.click_yes=click_yes;
        this.click_no=click_no;
        this.Video_play=video_play;
        this.trailerUrl=trailerUrl;
        this.youtubetrailerUrl=youtubetrailerUrl;
        this.total_booking=total_booking;
    }

    /**
     * Leaves the click flags, video play, both trailer links, the booking total and dynamicUrl
     * null.
     */
    public ViewFlipperModel(String title,String poster_3,String movieUrl,String movieid) {
        this.title=title;
        this.poster_3=poster_3;
        this.movieUrl=movieUrl;
        this.movieid=movieid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster_3() {
        return poster_3;
    }

    public void setPoster_3(String poster_3) {
        this.poster_3 = poster_3;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public String getMovieid() {
        return movieid;
    }

    public void setMovieid(String movieid) {
        this.movieid = movieid;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public String getVideo_play() {
        return this.Video_play;
    }

    public void setVideo_play(String Video_play) {
        this.Video_play = Video_play;
    }

    public String getTrailerUrl() {
        return this.trailerUrl;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getYoutubetrailerUrl() {
        return this.youtubetrailerUrl;
    }

    public void setYoutubetrailerUrl(String youtubetrailerUrl) {
        this.youtubetrailerUrl = youtubetrailerUrl;
    }

    public String getTotal_booking() {
        return this.total_booking;
    }

    public void setTotal_booking(String total_booking) {
        this.total_booking = total_booking;
    }
}
