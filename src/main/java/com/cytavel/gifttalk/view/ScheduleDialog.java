/*
 * Shows the weeks of the weekly rank as a single-choice alert, each row labelled with its
 * schedule's time, and hands the tapped week to the listener. setSelectedIndex must be called
 * before display() to mark the week on show; it defaults to 0, the first week.
 */
package com.cytavel.gifttalk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.bean.rank.RankSchedule;

import java.util.List;

/**
 * Picks one week of the weekly rank; the week on show is checked.
 */
public class ScheduleDialog {

    public interface ScheduleSelectListener {
        void onScheduleSelected(RankSchedule schedule);
    }

    private final Activity activity;
    private final List<RankSchedule> schedules;
    private final ScheduleSelectListener listener;
    private int selectedIndex;

    private ScheduleDialog(Activity activity, List<RankSchedule> schedules, ScheduleSelectListener listener) {
        this.activity = activity;
        this.schedules = schedules;
        this.listener = listener;
    }

    public static ScheduleDialog create(Activity activity, List<RankSchedule> schedules, ScheduleSelectListener listener) {
        return new ScheduleDialog(activity, schedules, listener);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void display() {
        String[] times = new String[schedules.size()];
        for (int i = 0; i < times.length; i++) {
            times[i] = schedules.get(i).getTime();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.week_rank_select_week)
                .setSingleChoiceItems(times, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A single-choice tap does not close the dialog by itself, so it is
                        // dismissed here before the week is reported; tapping the already checked
                        // week still reports it.
                        dialog.dismiss();
                        listener.onScheduleSelected(schedules.get(which));
                    }
                })
                .show();
    }
}
