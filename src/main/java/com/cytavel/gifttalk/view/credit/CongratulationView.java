/*
 * Shows a popup with how many friends were invited and the credit earned, closed by tapping the
 * backdrop or the confirm button. The constructor inflates the layout into this view, hands the
 * content wrapper to injectView as the part to animate, then looks up the text views. setShowData
 * needs those lookups, so it works only after construction. Both close paths play PopupView's
 * shrink animation before the view is removed.
 */
package com.cytavel.gifttalk.view.credit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.evsato.android.component.util.ClickGuard;

public class CongratulationView extends PopupView implements View.OnClickListener {

    private TextView mInviteTv;
    private TextView mObtainCreditTv;
    private TextView mConfirmTv;

    public CongratulationView(Context context) {
        super(context);
        inflate(context, R.layout.view_credit_congratulation, this);
        // The wrapper, not the root, is what scales when shown and hidden; injectView also makes
        // this view fill its parent.
        injectView(findViewById(R.id.ll_content_wrapper));
        init();
    }

    private void init() {
        mInviteTv = (TextView) findViewById(R.id.tv_invite_friends_success);
        mObtainCreditTv = (TextView) findViewById(R.id.tv_obtain_credit_reward);
        mConfirmTv = (TextView) findViewById(R.id.tv_confirm);

        findViewById(R.id.root).setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                removeSelfWithAnimation();
                break;
            case R.id.tv_confirm:
                // Ignores rapid repeat taps on confirm so the removal animation is not restarted;
                // taps on the root have no such guard.
                if (!ClickGuard.isFastDoubleClick()) {
                    removeSelfWithAnimation();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both values are displayed exactly as given, so callers must format the count and score as
     * text.
     */
    public void setShowData(String friendsCount,String creditScore){
        mInviteTv.setText(friendsCount);
        mObtainCreditTv.setText(creditScore);
    }

}
