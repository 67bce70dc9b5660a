/*
 * Opens the in-app browser by routing a web URL, then calls the WebViewClient's
 * shouldOverrideUrlLoading directly with the links a page would follow. True means the app took
 * the link, either starting a screen or answering the page. False means the WebView loads it
 * itself. An answer to the page is read as the last javascript: URL loaded into the WebView. API
 * answers come back asynchronously and are waited for.
 */
package com.evsato.android.posts;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.module.function.webview.activity.BrowserActivity;
import com.evsato.android.module.post.activity.PostActivity;
import com.evsato.android.module.post.activity.PostCommentActivity;
import com.evsato.android.module.product.activity.ProductActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: a web link opens in it; in its page an app link (evsato) opens the page it
 * names, a web route answers the page's callback, and a web link stays in the browser.
 */
public class BrowserTest extends PostsTestCase {

    @Test
    public void aWebUrlOpensInTheBrowserAndAnAppLinkInItOpensThePageItNames() {
        // openBrowser also asserts the router started BrowserActivity for this URL.
        BrowserActivity browser = openBrowser("https://www.shop.example/guide");
        assertEquals("https://www.shop.example/guide", browser.getIntent().getData().toString());
        WebView web = (WebView) browser.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // An app link naming posts/2 opens the post screen with 2 as its last path segment.
        assertTrue(client.shouldOverrideUrlLoading(web, "evsato://www.shop.example/posts/2"));
        PostActivity post = nextActivity();
        assertEquals("2", post.getIntent().getData().getLastPathSegment());

        // A page link with a type and an id opens the screen of that type, and the id goes on as a
        // query parameter.
        assertTrue(client.shouldOverrideUrlLoading(web, "evsato:/page?type=PostCommentList&id=4"));
        PostCommentActivity comments = nextActivity();
        assertEquals("4", comments.getIntent().getData().getQueryParameter("id"));

        // A web link is loaded by the browser itself.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.shop.example/guide/2"));
        // app comes from PostsTestCase, and an empty queue shows no screen was started for the web
        // link.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aProductLinkInThePageOpensTheProductAndTheBrowserStaysOnItsPage() {
        BrowserActivity browser = openBrowser("https://www.shop.example/guide");
        WebView web = (WebView) browser.findViewById(R.id.webView);

        // A plain http link to a product is taken by the app and opens the product screen. The
        // browser is not finished.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.shop.example/items/101"));
        ProductActivity product = nextActivity();
        assertEquals("101", product.getIntent().getData().getLastPathSegment());
        assertFalse(browser.isFinishing());
    }

    @Test
    public void webRoutesAnswerThePagesCallback() {
        // Signed in as user 1, so the runtime info holds that user's name and the API request
        // carries their session.
        signInAs("1");
        BrowserActivity browser = openBrowser("https://www.shop.example/guide");
        WebView web = (WebView) browser.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "evsato:/action?type=get_runtime_info&callback=onInfo"));
        String answer = shadowOf(web).getLastLoadedUrl();
        // The answer calls the named callback with null first and a JSON object second.
        assertTrue(answer, answer.startsWith("javascript: onInfo(null, {"));
        assertTrue(answer, answer.contains("\"platform\":\"android\"") && answer.contains("小礼"));

        // An API call made for the page carries the app's session.
        assertTrue(client.shouldOverrideUrlLoading(web, "evsato:/request?path=posts_v2/2&callback=onPost"));
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript: onPost(null, {"));
        // Post 2 comes back with liked true for the signed-in user.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"liked\":true"));

        assertTrue(client.shouldOverrideUrlLoading(web, "evsato:/request?path=posts_v2/99&callback=onPost"));
        // For a missing post, the first argument is a function expression, and the answer carries
        // the error text naming id 99.
        waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript: onPost((function () {"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("攻略不存在: 99"));
    }

    private BrowserActivity openBrowser(String url) {
        // peekNextStartedActivity leaves the intent queued, so nextActivity can still take the
        // started browser.
        assertTrue(Router.route(from, url).isHandled());
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
        return nextActivity();
    }
}
