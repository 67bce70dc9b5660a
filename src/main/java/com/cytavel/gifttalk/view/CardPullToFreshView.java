/*
 * Shows one weekly ranking at a time in one of two stacked pull-to-refresh lists. It moves between
 * schedules by loading the target schedule's items into the hidden list and sliding it in while
 * the visible one slides out. attachActivity must come first: it stores the activity used for
 * every request, dialog and title, loads the schedule list, and fills the first visible list with
 * schedule 0's items. Pulling from the start steps to the lower index, pulling from the end to the
 * higher one, and selectSchedule jumps to any index. All three share currentScheduleIndex,
 * activeListIndex and the atFirst and atLast flags that updateNavigation derives.
 */
package com.cytavel.gifttalk.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.category.Item;
import com.cytavel.gifttalk.bean.rank.RankItems;
import com.cytavel.gifttalk.bean.rank.RankSchedule;
import com.cytavel.gifttalk.bean.rank.RankSchedules;
import com.cytavel.gifttalk.network.WeekRankRequest;
import com.evsato.android.component.util.DensityUtil;
import com.evsato.android.component.util.Logger;
import com.evsato.android.application.router.Router;
import com.evsato.android.component.util.ToastUtil;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshBase;
import com.cytavel.gifttalk.view.pulltorefresh.PullToRefreshListView;
import com.cytavel.gifttalk.view.pulltorefresh.layout.TitledLoadingLayout;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CardPullToFreshView extends FrameLayout implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnTwoWayRefreshListener<ListView> {

    private PullToRefreshListView firstListView;
    private PullToRefreshListView secondListView;

    private TranslateAnimation slideUpAnimation;
    private TranslateAnimation slideOutToBottomAnimation;
    private TranslateAnimation slideInFromBottomAnimation;
    private TranslateAnimation slideInFromTopAnimation;

    private OnScheduleListener scheduleListener;

    private RetrofitBaseActivity activity;
    /**
     * Null until the schedule request succeeds. Index 0 is the schedule shown first.
     */
    private List<RankSchedule> schedules;
    /**
     * Replaced by every successful item load, before the swap animation for it has finished.
     */
    private RankItems rankItems;
    /**
     * The pull handlers change this by one only after their load succeeds, so a failed request
     * leaves it unchanged.
     */
    private int currentScheduleIndex = 0;
    private int activeListIndex = 1;    // index of current visible list view, it could be 0 & 1.

    /**
     * Both flags are set only by updateNavigation. The pull handlers check them together with the
     * index to refuse steps past either end.
     */
    private boolean atFirst = true;
    private boolean atLast = false;


    public CardPullToFreshView(Context context) {
        this(context, null);
    }

    public CardPullToFreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPullToFreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
        initAnimations();
    }

    /**
     * Both lists share one selector and a 10dp divider, and both report pulls and clicks to this
     * view. They start DISABLED, so pulling stays off until updateNavigation sets a mode after
     * schedules have loaded.
     */
    private void initViews(Context context) {
        inflate(context, R.layout.view_card_pulltorefresh, this);

        ColorDrawable transparentSelector = new ColorDrawable();

        // lv_content_1 goes into secondListView, which matches the starting activeListIndex of 1,
        // so this is the list shown first.
        secondListView = (PullToRefreshListView) findViewById(R.id.lv_content_1);
        secondListView.setMode(PullToRefreshBase.Mode.DISABLED);
        secondListView.getRefreshableView().setDividerHeight(DensityUtil.dp(10.0F));
        secondListView.getRefreshableView().setSelector(transparentSelector);
        secondListView.setOnRefreshListener(this);
        secondListView.setOnItemClickListener(this);

        firstListView = (PullToRefreshListView) findViewById(R.id.lv_content_0);
        firstListView.setMode(PullToRefreshBase.Mode.DISABLED);
        firstListView.getRefreshableView().setDividerHeight(DensityUtil.dp(10.0F));
        firstListView.getRefreshableView().setSelector(transparentSelector);
        firstListView.setOnRefreshListener(this);
        firstListView.setOnItemClickListener(this);
    }

    /**
     * The activity is needed by every request and dialog call in this class, so this must run
     * before any pull, selection or swap.
     */
    public void attachActivity(final RetrofitBaseActivity activity) {
        this.activity = activity;

        // request schedule list.
        this.activity.getLoadingDialog().show();

        requestSchedules(new Callback<ApiObject<RankSchedules>>() {
            @Override
            public void success(ApiObject<RankSchedules> object, Response response) {
                final List<RankSchedule> schedules = object.getData().getWeeks();
                CardPullToFreshView.this.schedules = schedules;

                // A null or empty week list leaves the lists DISABLED, since updateNavigation is
                // never reached.
                if (schedules != null && schedules.size() > 0) {
                    if (scheduleListener != null) {
                        // The listener hears about schedule 0 before its items arrive, which is
                        // the same as currentScheduleIndex at this point.
                        scheduleListener.onScheduleChanged(schedules.get(0));
                    }

                    // Turns pulling on and sets the header and footer titles for index 0 now that
                    // schedules is non-null.
                    updateNavigation();
                    // init list view by the recent schedule
                    requestRankItems(schedules.get(currentScheduleIndex).getId(), new Callback<ApiObject<RankItems>>() {
                        @Override
                        public void success(ApiObject<RankItems> object, Response response) {
                            rankItems = object.getData();
                            // An empty title from the server falls back to the week_top_ten_items
                            // string.
                            if (TextUtils.isEmpty(rankItems.getTitle())) {
                                activity.getTitleBar().setTitle(R.string.week_top_ten_items);
                            } else {
                                activity.getTitleBar().setTitle(rankItems.getTitle());
                            }
                            RankItemAdapter adapter = new RankItemAdapter(rankItems.getItems());
                            // Filled directly without animation, because it is the list active at
                            // start.
                            secondListView.setAdapter(adapter);
                            activity.getLoadingDialog().dismiss();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                            Logger.error(error.getMessage());
                            activity.getLoadingDialog().dismiss();
                        }
                    });

                } else {
                    Logger.error("无数据");
                    activity.getLoadingDialog().dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                Logger.error(error.getMessage());
                activity.getLoadingDialog().dismiss();
            }
        });
    }

    /**
     * All four animations move a list by one parent height along Y over 500 ms with ease in and
     * out. They are used in pairs: moving down pairs slide in from bottom (1 to 0) with slide up
     * (0 to -1), and moving up pairs slide in from top (-1 to 0) with slide out to bottom (0 to
     * 1).
     */
    private void initAnimations() {
        slideUpAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1);
        slideInFromBottomAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        slideInFromTopAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1,
                Animation.RELATIVE_TO_PARENT, 0);
        slideOutToBottomAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        slideUpAnimation.setInterpolator(interpolator);
        slideInFromBottomAnimation.setInterpolator(interpolator);
        slideInFromTopAnimation.setInterpolator(interpolator);
        slideOutToBottomAnimation.setInterpolator(interpolator);

        slideUpAnimation.setDuration(500);
        slideInFromBottomAnimation.setDuration(500);
        slideInFromTopAnimation.setDuration(500);
        slideOutToBottomAnimation.setDuration(500);
    }

    /**
     * Sets atFirst and atLast and the pull titles for currentScheduleIndex. Index 0 means no later
     * week, since the header reads no next and the footer previous. The last index means no older
     * week. A single schedule has neither.
     */
    private void updateNavigation() {
        PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
        TitledLoadingLayout firstHeader = firstListView.getFreshHeaderLayout();
        TitledLoadingLayout firstFooter = firstListView.getFreshFooterLayout();
        TitledLoadingLayout secondHeader = secondListView.getFreshHeaderLayout();
        TitledLoadingLayout secondFooter = secondListView.getFreshFooterLayout();
        // Example with 3 schedules: index 0 takes this branch, 1 the middle one, 2 the third. With
        // a single schedule, index 0 skips the first and third branches, because both exclude size
        // 1, and lands in the fourth.
        if (currentScheduleIndex == 0 && schedules.size() != 1) {
            atFirst = true;
            atLast = false;
            firstHeader.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            firstFooter.getTitleView().setText(R.string.week_rank_previous_week_rank);
            secondHeader.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            secondFooter.getTitleView().setText(R.string.week_rank_previous_week_rank);
        } else if (currentScheduleIndex > 0 && currentScheduleIndex < schedules.size() - 1) {
            atFirst = false;
            atLast = false;
            firstHeader.getTitleView().setText(R.string.week_rank_next_week_rank);
            firstFooter.getTitleView().setText(R.string.week_rank_previous_week_rank);
            secondHeader.getTitleView().setText(R.string.week_rank_next_week_rank);
            secondFooter.getTitleView().setText(R.string.week_rank_previous_week_rank);
        } else if (currentScheduleIndex == schedules.size() - 1 && schedules.size() != 1) {
            atFirst = false;
            atLast = true;
            firstHeader.getTitleView().setText(R.string.week_rank_next_week_rank);
            firstFooter.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
            secondHeader.getTitleView().setText(R.string.week_rank_next_week_rank);
            secondFooter.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
        } else if (currentScheduleIndex == 0 && schedules.size() == 1) {
            atFirst = true;
            atLast = true;
            firstHeader.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            firstFooter.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
            secondHeader.getTitleView().setText(R.string.week_rank_no_next_week_rank);
            secondFooter.getTitleView().setText(R.string.week_rank_no_previous_week_rank);
        } else {
            // Reached only for an index outside 0 to size - 1, and it disables pulling on both
            // lists.
            mode = PullToRefreshBase.Mode.DISABLED;
        }

        // Both lists get the same mode, so the hidden one is ready to pull as soon as it slides
        // in.
        firstListView.setMode(mode);
        secondListView.setMode(mode);
    }

    /**
     * Asks for the schedule list with the activity's paging parameters. It depends on activity
     * having been set.
     */
    private void requestSchedules(Callback<ApiObject<RankSchedules>> callback) {
        activity.createService(WeekRankRequest.class).getRankSchedule(
                activity.getPagingParams()
                , callback);
    }

    /**
     * The schedule id is sent as a string.
     */
    private void requestRankItems(int scheduleId, Callback<ApiObject<RankItems>> callback) {
        activity.createService(WeekRankRequest.class).getRankItems(
                String.valueOf(scheduleId)
                , callback);
    }

    /**
     * Finds the schedule by indexOf, which uses equals. It does nothing when the schedule is
     * already current or not in the list. It must only be called after schedules has loaded.
     */
    public void selectSchedule(final RankSchedule schedule) {
        final int index = schedules.indexOf(schedule);

        if (index != currentScheduleIndex && index != -1) {
            activity.getLoadingDialog().show();
            requestRankItems(schedule.getId(), new Callback<ApiObject<RankItems>>() {
                @Override
                public void success(ApiObject<RankItems> object, Response response) {
                    rankItems = object.getData();
                    List<Item> items = object.getData().getItems();
                    // Example: from index 0, selecting index 2 gives true, so the new list slides
                    // in from the bottom and the old one slides up.
                    boolean isDirectionDown = index > currentScheduleIndex;
                    swapListViews(items, isDirectionDown);

                    // The index is set after swapListViews starts the animation, and
                    // updateNavigation runs here at once. The animation's end runs it again with
                    // the same index.
                    currentScheduleIndex = index;
                    updateNavigation();
                    if (scheduleListener != null) {
                        scheduleListener.onScheduleChanged(schedules.get(currentScheduleIndex));
                    }

                    activity.getLoadingDialog().dismiss();
                }

                @Override
                public void failure(RetrofitError error) {
                    ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                    Logger.error(error.getMessage());
                    activity.getLoadingDialog().dismiss();
                }
            });
        }
    }

    @Override
    public void onPullFromStart(PullToRefreshBase<ListView> refreshView) {
        if (atFirst || currentScheduleIndex <= 0) {
            secondListView.onRefreshComplete();
            firstListView.onRefreshComplete();
            return;
        }

        requestRankItems(schedules.get(currentScheduleIndex - 1).getId(), new Callback<ApiObject<RankItems>>() {
            @Override
            public void success(ApiObject<RankItems> object, Response response) {
                rankItems = object.getData();
                // On success the refresh is completed by the swap animation's end, not here.
                currentScheduleIndex--;

                List<Item> items = object.getData().getItems();
                swapListViews(items, false);
                if (scheduleListener != null) {
                    scheduleListener.onScheduleChanged(schedules.get(currentScheduleIndex));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                Logger.error(error.getMessage());
                secondListView.onRefreshComplete();
                firstListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullFromEnd(PullToRefreshBase<ListView> refreshView) {
        if (atLast || currentScheduleIndex >= schedules.size() - 1) {
            secondListView.onRefreshComplete();
            firstListView.onRefreshComplete();
            return;
        }

        requestRankItems(schedules.get(currentScheduleIndex + 1).getId(), new Callback<ApiObject<RankItems>>() {
            @Override
            public void success(ApiObject<RankItems> object, Response response) {
                rankItems = object.getData();
                currentScheduleIndex++;

                List<Item> items = object.getData().getItems();
                swapListViews(items, true);
                if (scheduleListener != null) {
                    scheduleListener.onScheduleChanged(schedules.get(currentScheduleIndex));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtil.show(activity, R.string.load_data_failed_need_retry);
                Logger.error(error.getMessage());
                secondListView.onRefreshComplete();
                firstListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the tapped Item from the list's adapter and passes its id to Router.product with
        // the activity.
        Item item = (Item) parent.getAdapter().getItem(position);
        Router.product(activity, item.getId());
    }

    /**
     * The list matching activeListIndex goes out and the other comes in. With activeListIndex 1,
     * secondListView slides out and firstListView slides in with the new items.
     */
    private void swapListViews(List<Item> items, boolean isDirectionDown) {
        final PullToRefreshListView outgoingList;
        if (activeListIndex == 1) {
            outgoingList = secondListView;
        } else {
            outgoingList = firstListView;
        }

        final PullToRefreshListView incomingList;
        if (activeListIndex == 1) {
            incomingList = firstListView;
        } else {
            incomingList = secondListView;
        }

        RankItemAdapter adapter = new RankItemAdapter(items);

        Animation inAnimation;
        if (isDirectionDown) {
            inAnimation = slideInFromBottomAnimation;
        } else {
            inAnimation = slideInFromTopAnimation;
        }

        // The animation objects are shared by every swap, so each call replaces the listener set
        // by the one before. That way the end callback acts on this swap's lists.
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the animation starts, so the list is drawn while it slides in.
                incomingList.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closes the refresh indicator on both lists and returns the outgoing list to its
                // first row before it is hidden.
                outgoingList.onRefreshComplete();
                incomingList.onRefreshComplete();
                outgoingList.getRefreshableView().setSelection(0);
                // Flips between 0 and 1 only after the animation ends, so the incoming list
                // becomes the active one for the next swap.
                activeListIndex = activeListIndex == 1 ? 0 : 1;
                outgoingList.setVisibility(View.GONE);

                updateNavigation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The adapter is set before the animation starts, so rows are already present while the
        // list slides in.
        incomingList.setAdapter(adapter);
        incomingList.startAnimation(inAnimation);
        // The outgoing list leaves in the opposite direction to the one the incoming list enters
        // from.
        outgoingList.startAnimation(isDirectionDown ? slideUpAnimation : slideOutToBottomAnimation);
    }

    /**
     * Told which schedule is now current after the first load, after each pull step and after
     * selectSchedule.
     */
    public interface OnScheduleListener {
        public void onScheduleChanged(RankSchedule schedule);
    }

    public OnScheduleListener getOnGetScheduleListener() {
        return scheduleListener;
    }

    public void setOnGetScheduleListener(OnScheduleListener listener) {
        this.scheduleListener = listener;
    }

    /**
     * Null until attachActivity's schedule request succeeds.
     */
    public List<RankSchedule> getSchedules() {
        return schedules;
    }

    public int getCurrentScheduleIndex() {
        return currentScheduleIndex;
    }

    /**
     * Holds the items of the schedule loaded most recently, or null before the first load.
     */
    public RankItems getCurrentRankItems() {
        return rankItems;
    }

    class RankItemAdapter extends BaseListAdapter<Item> {
        public RankItemAdapter(List<Item> data) {
            super(data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RankItemView itemView;
            // Row 0 always gets a new RankItemView built with its position. Other rows reuse
            // convertView and are only bound again.
            if (convertView == null || position == 0) {
                itemView = new RankItemView(activity, position);
                convertView = itemView;
            } else {
                itemView = (RankItemView) convertView;
            }
            // The row's position is stored as its tag, and the tag is rewritten on every reuse.
            convertView.setTag(position);
            itemView.bind(position, getItemAt(position));
            return convertView;
        }
    }

}
