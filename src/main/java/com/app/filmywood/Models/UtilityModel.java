/*
 * Holds a block time string and an impression reward count. Each of the two constructors sets one
 * and leaves the other null or 0, and the setters fill in the rest.
 */
package com.app.filmywood.Models;

public class UtilityModel {
    String block_time;
    int impressionReward;

    public UtilityModel(String block_time) {
        this.block_time = block_time;
    }

    public UtilityModel(int impressionReward) {
        this.impressionReward=impressionReward;
    }

    public int getImpressionReward() {
        return impressionReward;
    }

    public void setImpressionReward(int impressionReward) {
        this.impressionReward = impressionReward;
    }

    public String getBlock_time() {
        return block_time;
    }

    public void setBlock_time(String block_time) {
        this.block_time = block_time;
    }
}
