/*
 * Checks which page the router opens for app links, page links and web links, and that unknown
 * links open nothing.
 */
package com.evsato.android.base;

import android.app.Activity;
import android.content.Intent;

import com.evsato.android.application.router.Router;
import com.evsato.android.base.router.RouteResult;
import com.evsato.android.module.category.activity.PostListCollectionActivity;
import com.evsato.android.module.function.webview.activity.BrowserActivity;
import com.evsato.android.module.setting.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The router, as MyApplication registers it: RouterTable's rules pick the page for a URL. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * A plain activity the router starts pages from; each test reads what it started.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The class name of the next activity the host started, or null if none was started.
     */
    private String opened() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void appLinksOpenTheirPagesAndWebLinksTheBrowser() {
        // An app link with an authority and a topic path opens the topic post list.
        assertTrue(Router.route(host, "evsato://www.shop.example/topics/7").isHandled());
        assertEquals(PostListCollectionActivity.class.getName(), opened());

        assertTrue(Router.route(host, "evsato:/page?type=About").isHandled());
        assertEquals(AboutActivity.class.getName(), opened());

        // A web link is handled by opening the in-app browser.
        assertTrue(Router.route(host, "https://www.shop.example/credit/my_invitation").isHandled());
        assertEquals(BrowserActivity.class.getName(), opened());
    }

    @Test
    public void unknownLinksOpenNothing() {
        assertEquals(RouteResult.NOT_MATCHED, Router.route(host, "evsato:/nothing/here"));
        // A null URL is reported as not matched instead of failing.
        assertEquals(RouteResult.NOT_MATCHED, Router.route(host, (String) null));
        // A page type RouterPage does not name matches /page but opens no page.
        assertFalse(Router.page(host, "Nope"));
        // None of the calls above started a page.
        assertNull(opened());
    }
}
