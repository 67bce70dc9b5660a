package com.evsato.android.base.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 路由配置: marks a route method of a router table, or a page constant.
 * An empty scheme stands for the table's default scheme, an empty host for any host.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Route {

    // Compared with the scheme of a request uri.
    String scheme() default "";

    String host() default "";

    // Compared segment by segment, up to matchDepth segments.
    String path() default "";

    /**
     * Routes with a lower value are tried first; the browser catch-alls use 9.
     */
    int priority() default 0;

    /**
     * How many path segments must match; 0 matches on scheme or host alone, 1 compares the first
     * segment ("/page").
     */
    int matchDepth() default 1;

    /**
     * Query parameters that must be present for the route to run.
     */
    String[] requiredParams() default {};

    /**
     * A uri that replaces the requested one when the page is opened.
     */
    String redirectUrl() default "";
}
