package com.cytavel.gifttalk.view.wheelpicker;

/**
 * Called when the selected item of a wheel changes.
 */
public interface OnWheelChangedListener {

    /**
     * oldValue and newValue are item indexes. WheelView calls this only when they differ.
     */
    void onWheelChanged(WheelView wheel, int oldValue, int newValue);
}
