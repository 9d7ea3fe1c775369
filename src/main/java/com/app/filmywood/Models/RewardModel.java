/*
 * Holds either a reward block time string or an int count, one per constructor. Whichever value
 * the constructor does not take keeps its default of null or 0 until its setter is called.
 */
package com.app.filmywood.Models;

public class RewardModel {
    int count;
    String block_time_reward;

    public int getCount() {
        return  count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public RewardModel(String block_time_reward) {
        this.block_time_reward = block_time_reward;
    }

    public RewardModel(int count) {
        this.count=count;
    }


    public String getBlock_time_reward() {
        return block_time_reward;
    }

    public void setBlock_time_reward(String block_time_reward) {
        this.block_time_reward = block_time_reward;

    }
}
