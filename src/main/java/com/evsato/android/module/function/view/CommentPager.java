package com.evsato.android.module.function.view;

import android.support.v4.app.Fragment;

import com.evsato.android.module.function.network.base.ApiCallback;
import com.evsato.android.module.function.network.base.ApiError;
import com.evsato.android.module.function.network.base.ErrorHandler;
import com.evsato.android.module.function.network.bean.ApiObject;
import com.evsato.android.module.function.network.bean.Comment;
import com.evsato.android.module.function.network.bean.Comments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Response;

/**
 * The comments of a post or an item, loaded page by page for a fragment (offset and limit; a
 * short page is the last). A refresh starts again from the first page and drops the answers to
 * older loads.
 */
public class CommentPager {

    /** Asks the server for one page of comments. */
    public interface Source {
        void requestPage(Map<String, String> params, ApiCallback<ApiObject<Comments>> callback);
    }

    /**
     * A page shorter than this is the last one.
     */
    private static final int PAGE_SIZE = 20;

    private final Fragment fragment;
    private final Source source;
    private final Runnable onPage;
    private final List<Comment> comments = new ArrayList<>();

    /** Offset of the next page; -1 when the last page is in. */
    private int nextOffset;
    private boolean loading;
    /** Counts refreshes, so that the answer to an older load is dropped. */
    private int generation;

    /**
     * @param onPage runs after a page came in
     */
    public CommentPager(Fragment fragment, Source source, Runnable onPage) {
        this.fragment = fragment;
        this.source = source;
        this.onPage = onPage;
    }

    public List<Comment> getComments() {
        return comments;
    }

    /**
     * Loads the first page again.
     *
     * @return the refresh's number, for {@link #isCurrent}
     */
    public int refresh() {
        // Raises the number, so every load already on its way is dropped when it answers.
        generation++;
        // Cleared so that the new first page starts even while an older load is still pending.
        loading = false;
        nextOffset = 0;
        loadNextPage();
        return generation;
    }

    /** True when the fragment is shown and no refresh came after the one numbered. */
    public boolean isCurrent(int requested) {
        // Also false once the fragment is detached, so no answer touches a fragment that is gone.
        return fragment.isAdded() && requested == generation;
    }

    public void loadNextPage() {
        // One load at a time; none after the last page.
        if (loading || nextOffset < 0) {
            return;
        }
        loading = true;
        // Both are captured now, since a refresh may change the fields before the answer comes.
        final int requested = generation;
        final int offset = nextOffset;
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(PAGE_SIZE));
        source.requestPage(params, new ApiCallback<ApiObject<Comments>>(fragment.getActivity()) {
            @Override
            public void onSuccess(ApiObject<Comments> result, Response response) {
                // An older load or a detached fragment: the answer is dropped and loading stays as
                // it is.
                if (!isCurrent(requested)) {
                    return;
                }
                loading = false;
                // A missing body or list counts as an empty page, which ends the paging.
                List<Comment> page = result.getData() != null && result.getData().getComments() != null
                        ? result.getData().getComments() : new ArrayList<Comment>();
                // The first page replaces the list, so a refresh keeps the old comments shown
                // until it answers.
                if (offset == 0) {
                    comments.clear();
                }
                // Counted before duplicates are removed, so the offset follows the server's rows.
                // With offset 40, a full page of 20 gives 60 and a page of 13 gives -1.
                nextOffset = page.size() < PAGE_SIZE ? -1 : offset + page.size();
                // A comment sent meanwhile shifts the pages: drop what is already shown.
                page.removeAll(comments);
                comments.addAll(page);
                onPage.run();
            }

            @Override
            public void onFailure(ApiError error) {
                // Only the refresh number is checked here, so loading is reset even when the
                // fragment is detached; the error is shown only when the fragment is added.
                if (requested != generation) {
                    return;
                }
                loading = false;
                if (fragment.isAdded()) {
                    ErrorHandler.getInstance(fragment.getActivity()).handle(error);
                }
            }
        });
    }
}
