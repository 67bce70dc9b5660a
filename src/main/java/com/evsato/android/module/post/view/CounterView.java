package com.evsato.android.module.post.view;

/**
 * A counter of the post's action panel (likes, comments, shares): shows a number, is selected
 * when the user has acted (e.g. liked), and can play a short animation.
 */
public interface CounterView {

    void setCount(int count);

    /**
     * Marks that the user has acted, e.g. liked. It is set apart from the count.
     */
    void setSelected(boolean selected);

    void playAnimation();
}
