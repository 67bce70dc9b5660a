package com.evsato.android.module.function.network.bean.category;

import com.evsato.android.module.function.network.bean.Page;
import com.evsato.android.module.function.network.bean.Post;

import java.util.List;

/**
 * A topic (collection of posts): its title, banner and web page, and one page of its posts.
 */
public class Collection {
    private String id;
    private String title;
    private String banner_image_url;
    private String url;
    private List<Post> posts;
    private Page paging;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_image_url() {
        return banner_image_url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only one page of posts; getPaging().getNextUrl() leads to the rest and is empty on the last
     * page.
     */
    public List<Post> getPosts() {
        return posts;
    }

    /**
     * Null when the reply sends no paging block.
     */
    public Page getPaging() {
        return paging;
    }
}
