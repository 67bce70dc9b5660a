package com.cytavel.gifttalk.model.aspect;

/**
 * Content that hands itself to a {@link ContentVisitor}.
 */
public interface ContentVisitable {

    <T> T accept(ContentVisitor<T> visitor);
}
