/*
 * Fetches the invitations the user has made, after onCreate has set up the list and title, and
 * shows them one line per row. A failed request shows the error's message as a toast instead.
 */
package com.cytavel.gifttalk.activity.credit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.network.InvitationRequest;
import com.evsato.android.component.util.ToastUtil;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.share.bean.MessageBean;

import retrofit.client.Response;

public class CreditRecordActivity extends RetrofitBaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_record);

        mListView = (ListView) findViewById(R.id.list_content);

        getYaActionBar().setTitle(getString(R.string.credit_record));

        // Runs on each onCreate, so a recreated screen asks the server again.
        getCreditRecord();
    }

    @Override
    public void fillLeftPanel(LinearLayout root) {
        View leftBar = View.inflate(this, R.layout.activity_ya_action_bar_left, root);
        // The whole inflated bar, not just a label, takes the tap and goes back like the system
        // key.
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Loads the invitations made by the user; the answer's message holds one record a line, newest
     * first, and each line becomes a row of the list.
     */
    private void getCreditRecord() {
        createService(InvitationRequest.class).getInvitationByMe(new ApiCallback<ApiObject<MessageBean>>(this) {
            @Override
            public void onSuccess(ApiObject<MessageBean> result, Response response) {
                // Null data and a null message both end as an empty list.
                String message = result.getData() == null ? null : result.getData().getMessage();
                // String.split drops trailing empty strings, so "a\nb\n" gives two rows, not
                // three; an empty message skips split and gives none.
                String[] records = TextUtils.isEmpty(message) ? new String[0] : message.split("\n");
                // Each success replaces the adapter whole, so rows never pile up across loads.
                mListView.setAdapter(new ArrayAdapter<>(CreditRecordActivity.this,
                        android.R.layout.simple_list_item_1, records));
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.show(CreditRecordActivity.this, error.getMessage());
            }
        });
    }

}
