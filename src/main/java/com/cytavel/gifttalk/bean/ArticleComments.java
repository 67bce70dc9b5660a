package com.cytavel.gifttalk.bean;

/**
 * One page of an article's comments (PostsRequest). No screen reads its fields yet.
 */
public class ArticleComments {
}
