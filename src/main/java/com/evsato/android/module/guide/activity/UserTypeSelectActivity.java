/*
 * Lets the user pick a sex and an age group, holds the picks in sex and ageGroup, and on confirm
 * saves them locally, sends them to the server and leaves the screen. onCreate builds the views,
 * preloads any saved choice from SessionUtils, then wires the clicks. onClick updates the fields
 * and the highlights, and highlightAgeTab recolours the five age labels. Both fields start at -1,
 * meaning nothing chosen, and confirm does not proceed until both are set.
 */
package com.evsato.android.module.guide.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.base.activity.BaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.MessageUtils;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.UserInfoRequest;

import retrofit.client.Response;

public class UserTypeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1 when the male option is tapped, 2 for female; -1 until chosen or loaded from the session.
     */
    private int sex = -1;

    /**
     * 0 for old_other, 1 for old_70, 2 for old_80, 3 for old_90, 4 for old_00, matching the order
     * of the label ids in initViews; -1 until chosen.
     */
    private int ageGroup = -1;

    private RelativeLayout maleBg;

    private RelativeLayout femaleBg;

    private TextView[] ageTextViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_type_select);
        initViews();
        bindListeners();
    }

    private void initViews() {
        femaleBg = (RelativeLayout) findViewById(R.id.checkfemale_bg);
        maleBg = (RelativeLayout) findViewById(R.id.checkmale_bg);
        // The id array order matches the ageGroup values set in onClick, so ageViews[ageGroup] is
        // the label for a stored group; for example, a saved group 2 highlights old_80_tv.
        ageTextViews = new TextView[5];
        int[] ageViews = {R.id.old_other_tv, R.id.old_70_tv, R.id.old_80_tv, R.id.old_90_tv, R.id.old_00_tv};
        for (int i = 0; i < ageTextViews.length; i++) {
            ageTextViews[i] = (TextView) findViewById(ageViews[i]);
        }
        SessionUtils sessionUtils = SessionUtils.load(this);
        // A stored session becomes the starting selection, so confirming without touching anything
        // sends the stored values again.
        if (sessionUtils != null) {
            sex = sessionUtils.getSex();
            ageGroup = sessionUtils.getAgeGroup();
            // Any stored sex other than 2 shows male as selected.
            if (sessionUtils.getSex() == 2) {
                femaleBg.setBackgroundResource(R.drawable.sex_bg_sel_shape);
                maleBg.setBackgroundResource(R.drawable.sex_bg_shape);
            } else {
                femaleBg.setBackgroundResource(R.drawable.sex_bg_shape);
                maleBg.setBackgroundResource(R.drawable.sex_bg_sel_shape);
            }
            highlightAgeTab(ageViews[sessionUtils.getAgeGroup()]);
        }
    }

    private void bindListeners() {
        findViewById(R.id.female).setOnClickListener(this);
        findViewById(R.id.male).setOnClickListener(this);
        findViewById(R.id.old_00).setOnClickListener(this);
        findViewById(R.id.old_90).setOnClickListener(this);
        findViewById(R.id.old_80).setOnClickListener(this);
        findViewById(R.id.old_70).setOnClickListener(this);
        findViewById(R.id.old_other).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                sex = 1;
                femaleBg.setBackgroundResource(R.drawable.sex_bg_shape);
                maleBg.setBackgroundResource(R.drawable.sex_bg_sel_shape);
                break;
            case R.id.female:
                sex = 2;
                femaleBg.setBackgroundResource(R.drawable.sex_bg_sel_shape);
                maleBg.setBackgroundResource(R.drawable.sex_bg_shape);
                break;
            case R.id.old_00:
                ageGroup = 4;
                highlightAgeTab(R.id.old_00_tv);
                break;
            case R.id.old_90:
                ageGroup = 3;
                highlightAgeTab(R.id.old_90_tv);
                break;
            case R.id.old_80:
                ageGroup = 2;
                highlightAgeTab(R.id.old_80_tv);
                break;
            case R.id.old_70:
                ageGroup = 1;
                highlightAgeTab(R.id.old_70_tv);
                break;
            case R.id.old_other:
                ageGroup = 0;
                highlightAgeTab(R.id.old_other_tv);
                break;
            case R.id.confirm:
                // Both choices must be made; otherwise a toast asks for them and nothing is saved
                // or sent.
                if (sex == -1 || ageGroup == -1) {
                    MessageUtils.showToast(this, R.string.choose_your_user_info);
                    return;
                }
                // The choice is saved locally before the request, so it stands even if the server
                // call fails; the callback only logs the outcome.
                SessionUtils.save(this, sex, ageGroup);
                ApiClient.create(this, UserInfoRequest.class).changeUserType(sex, ageGroup, new ApiCallback(this) {
                    @Override
                    public void onSuccess(Object object, Response response) {
                        onChangeSuccess((ApiObject) object, response);
                    }

                    public void onChangeSuccess(ApiObject apiObject, Response response) {
                        Logger.info("change identity success");
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        Logger.debug(apiError.getErrorMessage());
                    }
                });

                // The query parameter finish_direct on the launching intent's data URI decides the
                // exit. With "true" this screen only closes. Any other or missing value makes
                // parseBoolean return false, so the main page opens first. Either way finish()
                // runs without waiting for the request.
                String isFinishParam = getIntent().getData().getQueryParameter("finish_direct");
                boolean finishDirect = Boolean.parseBoolean(isFinishParam);
                if (!finishDirect) {
                    Router.page(self(), RouterTable.PAGE_MAIN);
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Gives the label whose view id equals tabId the main colour and every other label the normal
     * text colour, so at most one label stays highlighted.
     */
    public void highlightAgeTab(int tabId) {
        for (int i = 0; i < ageTextViews.length; i++) {
            if (ageTextViews[i].getId() == tabId) {
                ageTextViews[i].setTextColor(getResources().getColor(R.color.main_color));
            } else {
                ageTextViews[i].setTextColor(getResources().getColor(R.color.main_text_color));
            }
        }
    }

}
