/*
 * Lets the user view and change two profile choices, gender and generation, on one page with two
 * slide-in selection panels. onCreate reads both values from SessionUtils and marks the current
 * choice. Tapping a row in the identity list slides that row's panel in and the list out. Tapping
 * an option records it, saves it locally and on the server, and slides the list back. The
 * genderPanelShown and generationPanelShown flags tell showIdentityLayout and handleBack which
 * panel is open.
 */
package com.evsato.android.module.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.evsato.android.R;
import com.evsato.android.common.EventMessage;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.util.Logger;
import com.evsato.android.component.util.SessionUtils;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.evsato.android.module.homepage.listener.BackPressListener;
import com.evsato.android.module.setting.view.SettingActionView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit.client.Response;

public class IdentityActivity extends TitleBaseActivity implements View.OnClickListener, BackPressListener {

    /**
     * True from the matching show method until the hide method runs; handleBack treats either flag
     * as an open panel.
     */
    private boolean genderPanelShown;
    private boolean generationPanelShown;
    /**
     * gender is 1 for boy and 2 for girl, as set in onClick. generation runs from 0 to 4 in this
     * order: senior worker, primary worker, college student, senior student, middle student.
     */
    private int gender;
    private int generation;
    /**
     * Set by each saveIdentity call and read once in onDestroy.
     */
    private boolean userTypeChanged = false;
    /**
     * Holds the five generation check icons, in generation order, for showOnlyGenerationIcon.
     */
    private List<View> generationIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_identity);

        getTitleBar().setTitle(R.string.my_identity);

        findViewById(R.id.identity_gender).setOnClickListener(this);
        findViewById(R.id.identity_generation).setOnClickListener(this);

        findViewById(R.id.ll_boy).setOnClickListener(this);
        findViewById(R.id.ll_girl).setOnClickListener(this);

        findViewById(R.id.ll_senior_worker).setOnClickListener(this);
        findViewById(R.id.ll_primary_worker).setOnClickListener(this);
        findViewById(R.id.ll_college_student).setOnClickListener(this);
        findViewById(R.id.ll_senior_student).setOnClickListener(this);
        findViewById(R.id.ll_middle_student).setOnClickListener(this);

        setHomepage(this);

        SessionUtils sessionUtils = SessionUtils.getInstance(this);
        gender = sessionUtils.getGender();
        generation = sessionUtils.getGeneration();

        // Any stored gender other than 2 is shown as boy, including values that onClick never
        // sets.
        if (sessionUtils.getGender() == 2) {
            findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage(getString(R.string.gender_girl));
        } else {
            findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
            ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage(getString(R.string.gender_boy));
        }

        // Populates the generation label and icon.
        initGenerationViews();
    }

    /**
     * Marks the stored generation with its label and icon; a value outside 0 to 4 matches no case
     * and leaves both unchanged. Each call appends the five icons again, since the list is cleared
     * only in handleBack.
     */
    public void initGenerationViews() {
        switch (generation) {
            case 0:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                findViewById(R.id.iv_senior_worker).setVisibility(View.VISIBLE);
                break;
            case 1:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                findViewById(R.id.iv_primary_worker).setVisibility(View.VISIBLE);
                break;
            case 2:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                findViewById(R.id.iv_college_student).setVisibility(View.VISIBLE);
                break;
            case 3:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                findViewById(R.id.iv_senior_student).setVisibility(View.VISIBLE);
                break;
            case 4:
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                findViewById(R.id.iv_middle_student).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Filled here because showOnlyGenerationIcon relies on this list to hide the unselected
        // icons.
        generationIcons.add(findViewById(R.id.iv_senior_worker));
        generationIcons.add(findViewById(R.id.iv_primary_worker));
        generationIcons.add(findViewById(R.id.iv_college_student));
        generationIcons.add(findViewById(R.id.iv_senior_student));
        generationIcons.add(findViewById(R.id.iv_middle_student));

    }

    @Override
    public void onClick(View v) {
        // Rows of the identity list open a panel. Option rows update the field, save, close the
        // panel and refresh the row's label. Views are updated before saveIdentity, so the screen
        // changes even if the server call later fails.
        switch (v.getId()) {
            case R.id.identity_gender:
                showGenderPanel();
                break;
            case R.id.identity_generation:
                showGenerationPanel();
                break;
            case R.id.ll_boy:
                // The boy and girl icons are toggled with INVISIBLE rather than GONE, so the row
                // keeps its space.
                gender = 1;
                findViewById(R.id.iv_girl).setVisibility(View.INVISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.VISIBLE);
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage(getString(R.string.gender_boy));
                break;
            case R.id.ll_girl:
                gender = 2;
                findViewById(R.id.iv_girl).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_boy).setVisibility(View.INVISIBLE);
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_gender)).setExtraMessage(getString(R.string.gender_girl));
                break;
            case R.id.ll_senior_worker:
                showOnlyGenerationIcon(findViewById(R.id.iv_senior_worker));
                // showOnlyGenerationIcon runs before generation is set, because it works only with
                // views and not with this field.
                generation = 0;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_worker));
                break;
            case R.id.ll_primary_worker:
                showOnlyGenerationIcon(findViewById(R.id.iv_primary_worker));
                generation = 1;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_primary_worker));
                break;
            case R.id.ll_college_student:
                showOnlyGenerationIcon(findViewById(R.id.iv_college_student));
                generation = 2;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_college_student));
                break;
            case R.id.ll_senior_student:
                showOnlyGenerationIcon(findViewById(R.id.iv_senior_student));
                generation = 3;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_senior_student));
                break;
            case R.id.ll_middle_student:
                showOnlyGenerationIcon(findViewById(R.id.iv_middle_student));
                generation = 4;
                saveIdentity();
                showIdentityLayout();
                ((SettingActionView) findViewById(R.id.identity_generation)).setExtraMessage(getString(R.string.old_view_middle_student));
                break;
            default:
                break;
        }
    }

    /**
     * Copies generationIcons so that removing the selected view does not change the field, then
     * hides each remaining icon. For a college student tap, the copy keeps the other four icons,
     * and each becomes INVISIBLE.
     */
    private void showOnlyGenerationIcon(View selectedIcon) {
        selectedIcon.setVisibility(View.VISIBLE);
        ArrayList<View> allIcons = new ArrayList<>(generationIcons);
        allIcons.remove(selectedIcon);
        for (View icon : allIcons)
            icon.setVisibility(View.INVISIBLE);
    }

    private void hideIdentityLayout() {
        // setFillAfter keeps the list drawn at the animation's end position, because an Animation
        // moves only the drawing and not the view's layout.
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.identity_layout_out);
        anim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(anim);
    }

    /**
     * Slides the list back in and hides whichever panel is open, so it serves both an option tap
     * and a back press.
     */
    private void showIdentityLayout() {
        getTitleBar().setTitle(R.string.my_identity);
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.identity_layout_in);
        anim.setFillAfter(true);
        findViewById(R.id.ll_identitiy).startAnimation(anim);
        if (genderPanelShown)
            hideGenderPanel();
        if (generationPanelShown)
            hideGenerationPanel();
    }

    /**
     * Makes the gender panel visible and the generation panel GONE before animating, so only one
     * panel shows even if the other was open.
     */
    private void showGenderPanel() {
        getTitleBar().setTitle(R.string.select_gender);
        genderPanelShown = true;
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.gender_layout_in);
        findViewById(R.id.ll_gender).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(anim);
        hideIdentityLayout();
    }

    private void hideGenderPanel() {
        genderPanelShown = false;
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.gender_layout_out);
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_gender).startAnimation(anim);
    }

    private void showGenerationPanel() {
        getTitleBar().setTitle(R.string.select_generation);
        generationPanelShown = true;
        // The generation panel reuses the gender panel's in and out animations.
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.gender_layout_in);
        findViewById(R.id.ll_generation).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_gender).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(anim);
        hideIdentityLayout();
    }

    private void hideGenerationPanel() {
        generationPanelShown = false;
        TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(IdentityActivity.this, R.anim.gender_layout_out);
        findViewById(R.id.ll_generation).setVisibility(View.GONE);
        findViewById(R.id.ll_generation).startAnimation(anim);
    }

    @Override
    public void handleBack() {
        // Back first closes an open panel. Only from the plain list does it clear the icon list
        // and leave through the parent's back handling.
        if (generationPanelShown || genderPanelShown)
            showIdentityLayout();
        else {
            generationIcons.clear();
            super.onBackPressed();
        }
    }

    /**
     * Saves both values locally before the server call, so the local session holds the new choice
     * whatever the reply. A failure is only logged, with no retry or message, and a success does
     * nothing further.
     */
    private void saveIdentity() {
        userTypeChanged = true;
        SessionUtils.saveSession(this, gender, generation);
        UserInfoRequest infoRequest = ApiClient.create(this, false, UserInfoRequest.class);
        // Both values are sent each time, so a gender tap also resends the unchanged generation.
        infoRequest.changeUserType(gender, generation, new ApiCallback(this) {
            @Override
            public void onSuccess(Object o, Response response) {
                handleSuccess((ApiObject) o, response);
            }

            @Override
            public void onFailure(ApiError error) {
                Logger.error(error.getMessage());
            }

            public void handleSuccess(ApiObject apiObject, Response response) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // Posts EventMessage(2) on the default EventBus once per page if any choice was saved,
        // then resets the flag.
        if (userTypeChanged) {
            EventBus.getDefault().post(new EventMessage(2));
            userTypeChanged = false;
        }
        super.onDestroy();
    }
}
