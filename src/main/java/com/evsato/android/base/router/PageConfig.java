package com.evsato.android.base.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面配置: extra settings of a page constant of the router.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PageConfig {

    /**
     * The query parameter that carries the page's id or url.
     */
    String paramKey() default "";

    /**
     * A fixed url that the page opens.
     */
    String url() default "";
}
