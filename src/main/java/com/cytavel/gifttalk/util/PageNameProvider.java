package com.cytavel.gifttalk.util;

/**
 * A screen that names its page for the statistics.
 */
public interface PageNameProvider {

    /**
     * The name the statistics record for this screen.
     */
    String getPageName();
}
