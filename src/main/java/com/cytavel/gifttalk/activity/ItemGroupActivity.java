/*
 * Displays one item group by hosting an ItemGroupFragment, created for the group id passed in the
 * intent. A share button in the title bar hands this screen's ShareHelper to the fragment. The
 * screen also forwards activity results to the helper and resumes it when the screen returns to
 * the foreground.
 */
package com.cytavel.gifttalk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.gifttalk.BaseActivity;
import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.fragment.ItemGroupFragment;
import com.cytavel.gifttalk.util.ShareHelper;

/**
 * {@link ItemGroupActivity} 展示专题的Activity
 */
public class ItemGroupActivity extends RetrofitBaseActivity
        implements View.OnClickListener,
        BaseActivity.StatusListener {

    private ItemGroupFragment itemGroupFragment;
    private ShareHelper shareHelper = ShareHelper.getInstance();

    /**
     * Entry point: the group id travels as the item_group_id extra that onCreate reads back.
     */
    public static void start(Context context, String itemGroupId) {
        Intent intent = new Intent(context, ItemGroupActivity.class);
        intent.putExtra("item_group_id", itemGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_group);

        String itemGroupId = getIntent().getStringExtra("item_group_id");

        setLoadingMessage(R.string.dialog_note_loading_data);
        // The loading dialog starts even when the id is missing, but the fragment, and so
        // itemGroupFragment, is created only for a non-empty id.
        getLoadingDialog().startLoading();
        if (!TextUtils.isEmpty(itemGroupId)) {
            itemGroupFragment = ItemGroupFragment.newInstance(true, itemGroupId);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, itemGroupFragment, ItemGroupFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void fillRightPanel(LinearLayout container) {
        super.fillRightPanel(container);
        // Inflates the share menu into the right panel after the base content and sends its click
        // to onClick.
        View shareView = LayoutInflater.from(this).inflate(R.layout.menu_product, container);
        shareView.findViewById(R.id.action_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_share:
                shareItemGroup();
                break;
        }
    }

    private void shareItemGroup() {
        //share it
        itemGroupFragment.share(shareHelper);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStatusChanged(boolean inForeground) {
        if (inForeground)
            shareHelper.resume();
    }
}
