package com.rennelor.community.view.widget;

/**
 * Wheel changed listener interface.
 * <p>The 滚轮发生变化 interface which should be implemented and setted to the WheelView by WheelView.addChangingListener(OnWheelChangedListener) to listening WheelView updates.
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
