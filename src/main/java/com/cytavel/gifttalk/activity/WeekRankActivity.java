/*
 * Shows weekly rankings through a CardPullToFreshView, with the current schedule's time as the
 * clickable title. Tapping the title opens a ScheduleDialog that lists the card view's schedules.
 * The choice goes back to the card view, and the card view reports schedule changes that update
 * the title. The share button turns the currently shown rank items into a PresentBean for the
 * shared ShareHelper. Activity results and foreground changes are forwarded to that helper.
 */
package com.cytavel.gifttalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.bean.rank.RankItems;
import com.cytavel.gifttalk.bean.rank.RankSchedule;
import com.cytavel.gifttalk.bean.shop.PresentBean;
import com.evsato.android.component.util.Logger;
import com.cytavel.gifttalk.util.ShareHelper;
import com.cytavel.gifttalk.view.CardPullToFreshView;
import com.cytavel.gifttalk.view.ScheduleDialog;

/**
 * {@link com.cytavel.gifttalk.activity.WeekRankActivity} 周排行
 */
public class WeekRankActivity extends RetrofitBaseActivity
        implements View.OnClickListener,
        BaseActivity.StatusListener,
        CardPullToFreshView.OnScheduleListener,
        ScheduleDialog.ScheduleSelectListener {

    private ShareHelper shareHelper = ShareHelper.getInstance();

    private TextView titleView;
    private CardPullToFreshView cardContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingMessage(R.string.dialog_note_loading_data);
        setContentView(R.layout.activity_week_rank);

        initViews();
        // Registered after initViews; whenever the screen returns to the foreground, shareHelper
        // is resumed.
        setStatusListener(this);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_schedule_title);
        titleView.setOnClickListener(this);

        cardContent = (CardPullToFreshView) findViewById(R.id.card_content);
        // The card view reports schedule changes back through onScheduleChanged, which updates
        // titleView.
        cardContent.setOnGetScheduleListener(this);
        cardContent.attachActivity(this);
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        View shareView = LayoutInflater.from(this).inflate(R.layout.menu_product, container);
        shareView.findViewById(R.id.action_share)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_share:
                share(buildPresentBean());
                break;
            case R.id.tv_schedule_title:
                showScheduleDialog();
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    private PresentBean buildPresentBean() {
        RankItems selectedItems = cardContent.getCurrentRankItems();
        // Stays null when the card view has no current rank items; share then only logs and shares
        // nothing.
        PresentBean presentBean = null;
        if (selectedItems != null) {
            presentBean = new PresentBean();
            presentBean.setTitle(getTitleBar().getTitle());
            presentBean.setDescription(selectedItems.getDescription());
            // Uses the app icon URL string whenever the items' image URL is null or empty.
            presentBean.setIconUrl(TextUtils.isEmpty(selectedItems.getImageUrl()) ?
                    getString(R.string.url_app_icon) : selectedItems.getImageUrl());
            presentBean.setUrl(selectedItems.getUrl());
        }
        return presentBean;
    }

    private void showScheduleDialog() {
        // The dialog lists the card view's schedules and preselects the one now shown; the user's
        // choice comes back through onScheduleSelected.
        ScheduleDialog scheduleDialog = ScheduleDialog.create(this, cardContent.getSchedules(), this);
        scheduleDialog.setSelectedIndex(cardContent.getCurrentScheduleIndex());
        scheduleDialog.display();
    }

    private void share(PresentBean presentBean) {
        if (presentBean == null) {
            Logger.debug("没有分享信息");
        } else {
            shareHelper.share(this, presentBean, 0, true, null);
        }
    }

    @Override
    public void onScheduleSelected(RankSchedule selectedSchedule) {
        // Hands the dialog's choice to the card view, which owns the current schedule.
        cardContent.selectSchedule(selectedSchedule);
    }

    @Override
    public void onScheduleChanged(RankSchedule selectedSchedule) {
        titleView.setText(selectedSchedule.getTime());
    }

    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground)
            shareHelper.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }
}
