package com.evsato.android.component.view.generic;

/**
 * A scrolling view that reports its scroll position to a listener.
 */
public interface ScrollObservable {

    /**
     * Receives the new horizontal and vertical scroll position.
     */
    interface OnScrollChangedListener {
        void onScrollChanged(int left, int top);
    }

    /**
     * Told when the content of the view changed.
     */
    interface OnContentChangedListener {
        void onContentChanged();
    }

    OnScrollChangedListener getOnScrollChangedListener();

    void setOnScrollChangedListener(OnScrollChangedListener listener);

    /**
     * Only a setter is declared for content changes; just the scroll listener can be read back.
     */
    void setOnContentChangedListener(OnContentChangedListener listener);
}
