/*
 * Shows an item's detail and its comments as two fixed pages and reports to an enclosing scroll
 * container whether the visible page is scrolled to its top. setItemInfo builds the adapter, which
 * creates each page fragment on demand and keeps references to the live fragments so isChildAtTop
 * and refreshComments can reach them. The pager's own touch handling is switched off and its
 * height is forced, so a container using it as ScrollChildListener decides how drags are routed.
 */
package com.evsato.android.module.product.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evsato.android.R;
import com.evsato.android.module.function.network.base.ApiClient;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.request.ItemsRequest;
import com.evsato.android.module.function.view.CommentEditorDialog;
import com.evsato.android.module.function.view.PostCommentItemView;
import com.evsato.android.module.product.fragment.ProductCommentFragment;
import com.evsato.android.module.product.fragment.ProductDetailFragment;

public class ProductViewPager extends ViewPager implements ProductScrollView.ScrollChildListener {


    public ProductViewPager(Context context) {
        super(context);
    }
    public ProductViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ProductPagerAdapter pagerAdapter;
    /**
     * Each call replaces the adapter with one for the given item. Until it is called, isChildAtTop
     * reports true and refreshComments does nothing.
     */
    public void setItemInfo(FragmentManager fm, com.evsato.android.module.function.network.bean.ItemInfo info) {
        pagerAdapter = new ProductPagerAdapter(fm, info);
        setAdapter(pagerAdapter);
    }

    private class ProductPagerAdapter extends FragmentPagerAdapter {


        ProductDetailFragment detailFragment;
        ProductCommentFragment commentFragment;

        com.evsato.android.module.function.network.bean.ItemInfo itemInfo;

        public ProductPagerAdapter(FragmentManager fm, com.evsato.android.module.function.network.bean.ItemInfo info) {
            super(fm);
            itemInfo = info;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Position 0 is the detail page, built from the item's HTML with a fixed base address;
            // every other position gets the comment page. Each fragment is created once and reused
            // while cached.
            if(position == 0){
                if (detailFragment == null) {
                    String detailHtml = itemInfo.getDetail_html();
                    detailFragment = ProductDetailFragment.newInstance("http://www.giftshop.example/items", detailHtml);
                }
                fragment = detailFragment;
            }else{
                if(commentFragment == null) {
                    commentFragment = ProductCommentFragment.newInstance(itemInfo.getId(), new PostCommentItemView.PostCommentItemListener() {
                        @Override
                        public void onLikeClick(Comment comment) {

                        }

                        @Override
                        public void onContentClick(Comment comment) {
                            // Tapping a comment opens a reply editor. The pager's context is cast
                            // to Activity, so the pager must live in an Activity.
                            CommentEditorLauncher.create((Activity) getContext(), new ProductCommentFragment.CommentEditorListener() {

                                @Override
                                public String getHint() {
                                    // The hint names the nickname of the comment's author.
                                    return getContext().getString(R.string.comment_editor_text_reply_to, comment.getUser().getNickname());
                                }

                                @Override
                                public void onSubmit(String message, CommentEditorDialog.CommentSubmitCallback commentSubmitCallback) {
                                    // A comment without an item id sends nothing. Otherwise the
                                    // reply is posted against that item with the tapped comment's
                                    // id, and the submit callback is passed on to the request.
                                    if (!TextUtils.isEmpty(comment.getItemId())) {
                                        ApiClient.create(getContext(), ItemsRequest.class).requestSendComment(comment.getItemId(), message, comment.getId(), commentSubmitCallback);
                                    }
                                }

                                @Override
                                public void onCommentSent() {
                                    // commentFragment is read when the editor reports the send, so
                                    // the page cached at that moment is the one reloaded.
                                    commentFragment.refreshComments();
                                }
                            }).show();
                        }
                    });
                }
                fragment = commentFragment;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The count is fixed at two, matching the two branches of getItem.
            return 2;
        }

        /**
         * Keeps the page the fragment manager gives back too: a page it restored (after the
         * activity was recreated) or re-attached does not come from getItem.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 0) {
                detailFragment = (ProductDetailFragment) fragment;
            } else {
                commentFragment = (ProductCommentFragment) fragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The cached reference is dropped when a page is released; instantiateItem sets it
            // again when the page comes back.
            if(position == 0){
                detailFragment = null;
            }else if (position == 1){
                commentFragment = null;
            }
        }

        /**
         * A page without a live fragment counts as at top: while the comment page is current but
         * not yet created, this returns true.
         */
        public boolean isCurrentPageAtTop() {
            if(getCurrentItem() == 0) {
                if(detailFragment != null) {
                    return detailFragment.isDetailAtTop();
                }
            } else {
                if(commentFragment != null) {
                    return commentFragment.isCommentsAtTop();
                }
            }
            return true;
        }
    }

    /**
     * The new height applies on the next layout, which requestLayout schedules.
     */
    public void setHeight(int height) {
        forcedHeight = height;
        requestLayout();
    }

    public void refreshComments() {
        if(pagerAdapter != null && pagerAdapter.commentFragment != null) {
            pagerAdapter.commentFragment.refreshComments();
        }
    }

    /**
     * Height in pixels used for every measure until setHeight changes it.
     */
    int forcedHeight = 1000;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is kept, but the height is always exactly forcedHeight, whatever
        // the parent allows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(forcedHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Never intercepting and never consuming means the pager does not page by swiping; events
     * still reach the page contents through normal dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean isChildAtTop() {
        return pagerAdapter != null ? pagerAdapter.isCurrentPageAtTop() : true;
    }

    /**
     * The pager itself is the view the container forwards events to.
     */
    @Override
    public View getChildViewContainer() {
        return this;
    }
}
