package com.cytavel.gifttalk.model.aspect;

import com.cytavel.gifttalk.bean.Article;

/**
 * An operation over the content types, with a result of type T.
 */
public interface ContentVisitor<T> {

    /**
     * One method per content type; a new type needs its own visit here.
     */
    T visit(Article article);
}
