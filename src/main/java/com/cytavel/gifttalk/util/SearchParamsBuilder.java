package com.cytavel.gifttalk.util;

import com.evsato.android.component.util.DigestUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query of the Taobao h5 item search: the search itself (keyword q, sort, page) as JSON in
 * "data", signed with the token of the "_m_h5_tk" cookie: sign = md5(token&t&appKey&data).
 */
public class SearchParamsBuilder {

    private static final String APP_KEY = "10000001";

    /**
     * @param page    the page, 1 for the first
     * @param sort    "" or null for the default order, "sales_desc", "price_asc" or "price_desc"
     * @param keyword the words searched for
     * @param token   the token of the cookie ("" when none came)
     */
    public static Map<String, Object> build(int page, String sort, String keyword, String token) {
        // Insertion order fixes the JSON text as q, sort, page.
        Map<String, Object> search = new LinkedHashMap<>();
        search.put("q", keyword);
        // With Gson's default settings, a null sort is left out of the JSON, while "" is written
        // as a field.
        search.put("sort", sort);
        search.put("page", page);
        String data = new Gson().toJson(search);
        // t is both sent and signed, so the sign holds only for this very value.
        long t = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", APP_KEY);
        params.put("t", t);
        // The sign must cover the exact t and data strings that are put in the map. Building
        // either one again afterwards would break the match.
        params.put("sign", DigestUtil.digest(token + "&" + t + "&" + APP_KEY + "&" + data));
        params.put("data", data);
        return params;
    }
}
