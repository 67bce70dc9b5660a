/*
 * Wraps a list of RankSchedule entries kept in the weeks field.
 */
package com.cytavel.gifttalk.bean.rank;

import java.util.List;

public class RankSchedules {
    private List<RankSchedule> weeks;

    public List<RankSchedule> getWeeks() {
        return weeks;
    }

    public void setWeeks(List<RankSchedule> weeks) {
        this.weeks = weeks;
    }
}
