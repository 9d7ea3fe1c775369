/*
 * Holds a block time string and two int counters, a power play count and an impression count. Each
 * constructor sets only its own arguments, so the other fields keep the Java defaults of null or
 * 0.
 */
package com.app.filmywood.Models;

public class PowerPlayAdModel {

    String block_time_power_play;
    int  countpowerplay;
    int impression;

    public PowerPlayAdModel(String block_time_power_play, int countpowerplay,int impression) {
        this.block_time_power_play = block_time_power_play;
        this.countpowerplay=countpowerplay;
        this.impression=impression;
    }

    /**
     * Sets only the block time, so both counters start at 0.
     */
    public PowerPlayAdModel(String block_time_power_play) {
        this.block_time_power_play = block_time_power_play;
    }

    public String getBlock_time_power_play() {
        return block_time_power_play;
    }

    public void setBlock_time_power_play(String block_time_power_play) {
        this.block_time_power_play = block_time_power_play;
    }

    public int getCountpowerplay() {
        return countpowerplay;
    }

    /**
     * Sets only the impression count, so block time stays null and the power play count stays 0.
     */
    public PowerPlayAdModel(int impression) {
        this.impression = impression;
    }

    public void setCountpowerplay(int countpowerplay) {
        this.countpowerplay = countpowerplay;
    }

    public int getImpression() {
        return impression;
    }

    public void setImpression(int impression) {
        this.impression = impression;
    }
}
