package com.evsato.android.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.common.AccountManager;
import com.evsato.android.common.EventMessage;
import com.evsato.android.component.util.Logger;
import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.User;
import com.evsato.android.module.function.network.request.UserInfoRequest;
import com.evsato.android.module.function.share.ShareHelper;
import com.evsato.android.module.function.share.bean.AppShare;
import com.evsato.android.module.homepage.view.ProfileHeaderView;
import com.evsato.android.module.homepage.view.ProfileScrollView;
import com.evsato.android.module.homepage.view.ProfileViewPager;
import com.evsato.android.module.user.view.LoginDialog;

import java.util.HashMap;

import de.greenrobot.event.EventBus;
import retrofit.client.Response;

/**
 * The personal tab: the profile header (avatar, nickname, credit and invite entries) over my liked
 * posts and my favourite lists, in a scroll view whose header collapses under the title bar. The
 * title bar has the settings entry and the notifications entry with the unread badge. The page
 * follows sign-in, sign-out and changes of the user, the likes and the favourites.
 */
public class PageFragment extends Fragment implements View.OnClickListener,
        ProfileViewPager.ScrollListener, LoginDialog.LoginDialogListener {

    private ProfileScrollView scrollView;
    private ProfileHeaderView headerView;
    private View tabBar;
    private ProfileViewPager pager;
    private TextView unreadView;
    /**
     * Set on the first layout pass so notifyPagesCreated runs only once.
     */
    private boolean pagesCreated;
    private ShareHelper shareHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_page, container, false);
        scrollView = (ProfileScrollView) root.findViewById(R.id.page_scroll);
        headerView = (ProfileHeaderView) root.findViewById(R.id.page_header);
        tabBar = root.findViewById(R.id.page_tab_bar);
        pager = (ProfileViewPager) root.findViewById(R.id.page_pager);
        unreadView = (TextView) root.findViewById(R.id.page_unread_count);
        headerView.setOnTipLoginItemClick(this);
        // The pages are child fragments of this fragment.
        pager.setup(getChildFragmentManager(), this);
        scrollView.setListener(pager);
        root.findViewById(R.id.page_tab_likes).setOnClickListener(this);
        root.findViewById(R.id.page_tab_favorites).setOnClickListener(this);
        root.findViewById(R.id.page_setting).setOnClickListener(this);
        root.findViewById(R.id.page_notification).setOnClickListener(this);
        // Never removed, so the sizes are worked out again on every layout pass, e.g. after a size
        // change.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutPages();
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showUser();
        // After AccountManager (priority 0), so a sign-out has been taken in when this page hears it.
        EventBus.getDefault().register(this, -1);
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, since the handlers touch its views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Sizes the collapsible header and the pages: once the header is collapsed, the tab bar and
     * the pages fill the scroll view below the title bar.
     */
    private void layoutPages() {
        int titleBarHeight = scrollView.getResources().getDimensionPixelOffset(R.dimen.normal_type_title_bar_height);
        // E.g. a 1600 px scroll view, a 120 px tab bar and a 150 px title bar give 1330 px pages.
        int pageHeight = scrollView.getHeight() - tabBar.getHeight() - titleBarHeight;
        scrollView.setHeaderHeight(headerView.getHeight());
        scrollView.setTabBarHeight(tabBar.getHeight());
        // Only a positive, changed height is applied. This runs after layout, and asking for
        // layout at the same height would start another pass each time. A height of 0 or less
        // means the views are not sized yet.
        if (pageHeight > 0 && pageHeight != pager.getHeight()) {
            pager.setFixedHeight(pageHeight);
            pager.requestLayout();
        }
        if (!pagesCreated) {
            pagesCreated = true;
            pager.notifyPagesCreated();
        }
    }

    /** Shows the stored user, or the signed-out header. */
    private void showUser() {
        AccountManager accountManager = AccountManager.getInstance(getActivity());
        // null shows the signed-out header.
        headerView.setUserInfo(accountManager.isLoggedIn() ? accountManager.getUser() : null);
    }

    /**
     * Reloads the user from the server and both pages (MainActivity calls it when it comes back).
     */
    public void refresh() {
        showUser();
        if (AccountManager.getInstance(getActivity()).isLoggedIn()) {
            ApiClient.create(getActivity(), UserInfoRequest.class).getUserInfo(
                    new ApiCallback<ApiObject<User>>(getActivity()) {
                        @Override
                        public void onSuccess(ApiObject<User> result, Response response) {
                            // Checked again when the reply arrives. The user may have signed out
                            // meanwhile, and the stored user must not come back.
                            if (isAdded() && AccountManager.getInstance(getActivity()).isLoggedIn()) {
                                AccountManager.getInstance(getActivity()).setUser(result.getData());
                                headerView.setUserInfo(result.getData());
                            }
                        }

                        @Override
                        public void onFailure(ApiError error) {
                            Logger.log("getUserInfo failure: " + error.getDescription());
                        }
                    });
        }
        // Both pages reload even when no one is signed in.
        pager.refreshFirst();
        pager.refreshSecond();
    }

    /** Shows the number of unread notifications on the badge; 0 hides it. */
    public void updateUnreadCount(int count) {
        // unreadView is null until onCreateView has run.
        if (unreadView == null) {
            return;
        }
        // E.g. 150 shows "99+". A count of 0 or less hides the badge.
        unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * EventBus calls this on the main thread for each EventMessage posted.
     */
    public void onEventMainThread(EventMessage message) {
        switch (message.getType()) {
            case 3: // user info changed
            case 4: // avatar changed
                if (message.getData() instanceof User) {
                    headerView.setUserInfo((User) message.getData());
                }
                break;
            case 12: // favourites changed
                pager.refreshSecond();
                break;
            case 13: // a post liked or unliked
                pager.refreshFirst();
                break;
            case 20: // signed in
                refresh();
                break;
            case 21: // signed out
                // The badge is cleared here because refresh does not touch it.
                updateUnreadCount(0);
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(int scrollY) {
        // A page scrolled back to its top passes the rest of the fling on to open the header.
        if (scrollY <= 0) {
            scrollView.flingPending();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_tab_likes:
                // Tab indexes follow the page order: 0 liked posts, 1 favourite lists.
                pager.setCurrentItem(0);
                break;
            case R.id.page_tab_favorites:
                pager.setCurrentItem(1);
                break;
            case R.id.page_setting:
                Router.page(getActivity(), RouterTable.PAGE_MORE);
                break;
            case R.id.page_notification:
                Router.page(getActivity(), RouterTable.PAGE_NOTIFICATION, true);
                break;
            default:
                break;
        }
    }

    /**
     * The choices of the sign-in sheet the header shows a signed-out user who taps "invite".
     */
    @Override
    public void onItemClick(int id) {
        switch (id) {
            case R.id.tv_item_first:
                // The invitation page needs a user: the router signs in first.
                Router.browser(getActivity(), "http://www.giftshop.example/credit/my_invitation");
                break;
            case R.id.tv_item_second:
                // The rules page opens in the browser page, with the address passed as its "url"
                // parameter.
                HashMap<String, String> params = new HashMap<>();
                params.put("url", "http://www.giftshop.example/credit/rules_v2");
                Router.page(getActivity(), RouterTable.PAGE_BROWSER, false, params);
                break;
            case R.id.tv_item_third:
                // Created on first use and kept for later shares.
                if (shareHelper == null) {
                    shareHelper = new ShareHelper();
                }
                shareHelper.share(getActivity(), new AppShare(getActivity()), null);
                break;
            default:
                break;
        }
    }
}
