/*
 * Full-screen in-app browser hosting a BrowserWebView. onCreate reads the Intent data URI, which
 * is either a plain address or an evsato /page link wrapping one. It pulls title, share and
 * right-button settings from the target URL's query, then builds the title bar and loads the page.
 * A page listener drives the loading dialog and, when no title was given, the title bar text. The
 * right title-bar item triggers either a named web callback or sharing, and photo-picker results
 * go back to the web view's file chooser callback.
 */
package com.evsato.android.module.function.webview.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.TitleBaseActivity;
import com.evsato.android.component.view.dialog.LoadingDialog;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.base.ShareCallback;
import com.evsato.android.module.function.share.bean.ShareInfo;
import com.evsato.android.module.function.webview.view.BrowserWebView;

import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.util.List;

public final class BrowserActivity extends TitleBaseActivity implements View.OnClickListener {
    //region UI
    private BrowserWebView webView;
    private LoadingDialog loadingDialog;
    private ShareHelper shareHelper;
    //endregion

    //region Urls + Arguments
    private String url;
    private boolean shareEnabled = false;
    private String title = null;
    private String rightItemTitle = null;
    private String rightItemCallback = null;

    //endregion

    //region static
    public static Intent createIntent(Context context, Uri uri) {
        // The URI becomes the Intent data that onCreate hands to parseArguments.
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(uri);
        return intent;
    }

    public static Intent createIntent(Context context, String url) {
        Uri uri = Uri.parse(url);
        return createIntent(context, uri);
    }
    //endregion

    //region life cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: parseArguments fills url, title and the right panel before applyTitle
        // uses title. initViews must set webView and loadingDialog before the listener is bound
        // and the page is loaded.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        parseArguments(getIntent().getData());

        initViews();

        applyTitle();

        bindWebListener();

        loadPage();
    }

    /**
     * 处理url，解析出各种参数
     * @param uri intent data
     */
    private void parseArguments(Uri uri) {
        try {
            // A link with scheme evsato and path /page carries the real address in its url query
            // parameter; any other URI is loaded as given.
            if ("evsato".equals(uri.getScheme()) && "/page".equals(uri.getPath())) {
                url = uri.getQueryParameter("url");
            } else {
                url = uri.toString();
            }

            try {
                Uri parsed = Uri.parse(url);
                if (parsed.getScheme() == null) {
                    url = "http://" + url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri destUri = Uri.parse(url);
            // These settings come from the destination URL's own query, not from the wrapping
            // evsato link.
            title = destUri.getQueryParameter("title");

            String shareEnabledString = destUri.getQueryParameter("share");
            if (!TextUtils.isEmpty(shareEnabledString)) {
                // Boolean.parseBoolean yields true only for true in any letter case; any other
                // non-empty value turns sharing off.
                shareEnabled = Boolean.parseBoolean(shareEnabledString);
            }
            rightItemTitle = destUri.getQueryParameter("right_item_title");
            rightItemCallback = destUri.getQueryParameter("right_item_callback");

            // Built here because the right panel depends on the rightItemTitle and shareEnabled
            // values parsed above.
            fillRightPanel(getTitleBar().getPanelRight());
        } catch (Exception e) {
            // Any failure, such as missing Intent data leaving uri null, closes the activity.
            e.printStackTrace();
            finish();
        }
    }

    private void loadPage() {
        webView.loadUrl(url);
    }
    //endregion

    //region UI Logic
    private void initViews() {
        webView = (BrowserWebView) findViewById(R.id.webView);
        loadingDialog = new LoadingDialog(this, R.string.dialog_note_loading_data, 300L, 500L);
    }

    private void applyTitle() {
        if (title != null) {
            getTitleBar().setTitle(title);
        }
    }

    private void bindWebListener() {
        webView.setListener(new BrowserWebListener());
    }
    //endregion

    //region BrowserWebListener
    private class BrowserWebListener implements BrowserWebView.PageListener {
        @Override
        public void onTitleReceived(WebView view, String title) {
            // A title passed in the URL always wins over the page's own title.
            if (BrowserActivity.this.title == null) {
                getTitleBar().setTitle(title);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            if (BrowserActivity.this.title == null) {
                getTitleBar().setTitle(webView.getTitle());
            }
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a restart, onStart follows this method, so auth is refreshed here through the web
        // view client and again through the web view.
        webView.getActivityWebViewClient().refreshAuth();
        if (shareHelper != null) {
            shareHelper.reset();
        }
    }
    //endregion

    //region Title bar
    @Override
    public void fillRightPanel(LinearLayout titleRight) {
        super.fillRightPanel(titleRight);
        // A right item title takes precedence over the share icon; at most one of them is added.
        if (!TextUtils.isEmpty(rightItemTitle)) {
            getLayoutInflater().inflate(R.layout.menu_profile, titleRight);
            TextView textView = (TextView) titleRight.findViewById(R.id.tv_menu_right);
            textView.setText(rightItemTitle);
            textView.setOnClickListener(this);
        } else if (shareEnabled) {
            View parentRoot = View.inflate(this, R.layout.title_bar_right,titleRight);
            ImageView imageView = (ImageView) parentRoot.findViewById(R.id.title_bar_right_image);
            imageView.setImageResource(R.drawable.ic_menu_share);
            imageView.setOnClickListener(this);
            if (shareEnabled) {
                parentRoot.setVisibility(View.VISIBLE);
            } else {
                parentRoot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        webView.refreshAuth();
    }

    @Override
    public void onBackPressed() {
        // Web history navigation is tried first; default back handling runs only when handleBack
        // returns false.
        if(!webView.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                onBackPressed();
                break;

            case R.id.tv_menu_right:
                // With a right_item_callback set, the named web callback is invoked with null
                // data; otherwise the text button shares when sharing is enabled.
                if (rightItemCallback != null) {
                    webView.invokeCallback(rightItemCallback, null);
                } else if (shareEnabled) {
                    share();
                }
                break;

            case R.id.title_bar_right_image:
                share();
                break;
        }
    }

    private void share() {
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }

        final String url = webView.getUrl();
        // Shares the web view's current URL with the app icon URL resource; the page title fills
        // both the first and third ShareInfo arguments.
        ShareInfo shareInfo = new ShareInfo(webView.getTitle(), getString(R.string.url_app_icon), webView.getTitle(), url);
        shareHelper.share(this, shareInfo, new ShareCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onCancel() {
                // On cancel, a callback query parameter on the shared page URL names the web
                // callback that receives UserCancellationError; errors are ignored.
                Uri uri = Uri.parse(url);
                String callback = uri.getQueryParameter("callback");
                if (callback != null) {
                    webView.invokeError(callback, "UserCancellationError", "Request cancelled.");
                }
            }
        });
    }

    //endregion

    //region Code for Picker module to deal with Uri process(image upload).
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 with RESULT_OK copies the picked URIs into an array for the web view's
        // value callback. Any other request code or result sends null, so the pending chooser
        // still gets an answer.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            List<Uri> pickedPhotos = PicturePickerUtils.obtainResult(data);
            Uri[] photos = new Uri[pickedPhotos.size()];
            for (int i = 0; i < pickedPhotos.size(); i++) {
                photos[i] = pickedPhotos.get(i);
            }
            for (Uri photo : pickedPhotos) {
                Log.i("picture", photo.getPath());
            }
            webView.getValueCallback().onReceiveValue(photos);
        } else {
            webView.getValueCallback().onReceiveValue(null);
        }
    }
    //endregion
}
