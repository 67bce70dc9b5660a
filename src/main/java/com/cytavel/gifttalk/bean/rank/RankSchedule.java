package com.cytavel.gifttalk.bean.rank;

/**
 * One week of the weekly rank.
 */
public class RankSchedule {

    /**
     * Identifies the week.
     */
    private int id;
    /**
     * Kept as the string the server sends.
     */
    private String time;

    public int getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
