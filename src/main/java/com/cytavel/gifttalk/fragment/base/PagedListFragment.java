package com.cytavel.gifttalk.fragment.base;

import android.support.v4.app.Fragment;

import com.cytavel.gifttalk.RetrofitBaseActivity;
import com.evsato.android.module.function.network.base.ApiCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A fragment that loads a list page by page through its {@link RetrofitBaseActivity}'s services.
 */
public class PagedListFragment extends Fragment {

    /**
     * Both the limit sent and the step between offsets.
     */
    protected static final int PAGE_SIZE = 20;

    /** The page to load next; 0 is the first. */
    protected int page;

    public <T> T createService(Class<T> service) {
        // Requires an attached host that is a RetrofitBaseActivity; otherwise the cast fails or
        // getActivity() returns null.
        return ((RetrofitBaseActivity) getActivity()).createService(service);
    }

    public <T> T readCache(String key, Class<T> type) {
        return ((RetrofitBaseActivity) getActivity()).readCache(key, type);
    }

    /** offset and limit of the page in {@link #page}. */
    public Map<String, String> getPagingParams() {
        Map<String, String> params = new HashMap<>();
        // Page 2 gives offset 40, limit 20.
        params.put("offset", String.valueOf(page * PAGE_SIZE));
        params.put("limit", String.valueOf(PAGE_SIZE));
        return params;
    }

    /**
     * A request's callback bound to the fragment's screen. Unless overridden, the answer goes to
     * the fragment itself when the fragment is a {@link Callback}.
     */
    public static class PagedCallback<T> extends ApiCallback<T> {

        private final Fragment fragment;

        public PagedCallback(Fragment fragment) {
            // The activity is read here, so the callback must be built while the fragment is
            // attached.
            super(fragment.getActivity());
            this.fragment = fragment;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(T result, Response response) {
            // A fragment that is not a Callback gets no answer, and no error either.
            if (fragment instanceof Callback) {
                ((Callback<T>) fragment).success(result, response);
            }
        }

        @Override
        public void onFailure(RetrofitError error) {
            if (fragment instanceof Callback) {
                ((Callback) fragment).failure(error);
            }
        }
    }
}
