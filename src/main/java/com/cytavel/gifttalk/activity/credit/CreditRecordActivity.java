package com.cytavel.gifttalk.activity.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;

/**
 * Screen for the credit record list, with a back item on the left of the action bar.
 */
public class CreditRecordActivity extends RetrofitBaseActivity {

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_record);

        mListView = (ListView) findViewById(R.id.list_content);

        getYaActionBar().setTitle(getString(R.string.credit_record));

        // This fetch currently has an empty body, so the list is left with no adapter and shows
        // nothing.
        getCreditRecord();
    }

    @Override
    public void fillLeftPanel(LinearLayout root) {
        View leftBar = View.inflate(this, R.layout.activity_ya_action_bar_left, root);
        leftBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Has no body; nothing is loaded into mListView.
     */
    private void getCreditRecord() {
    }

}
