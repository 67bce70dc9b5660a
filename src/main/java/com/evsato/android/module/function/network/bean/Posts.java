/*
 * Pairs one page of posts with its paging block, whose next URL tells whether another page can be
 * requested.
 */
package com.evsato.android.module.function.network.bean;

import java.util.List;

/**
 * One page of posts.
 */
public class Posts {
    private List<Post> posts;
    private Page paging;

    public List<Post> getPosts() {
        return posts;
    }

    public Page getPaging() {
        return paging;
    }
}
