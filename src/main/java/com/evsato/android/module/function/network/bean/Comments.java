/*
 * Holds the list that a reply carries under its comments key; the list stays null when the reply
 * leaves that key out.
 */
package com.evsato.android.module.function.network.bean;

import java.util.List;

/**
 * One page of comments.
 */
public class Comments {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
