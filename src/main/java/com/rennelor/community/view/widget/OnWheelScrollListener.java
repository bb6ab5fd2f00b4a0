package com.rennelor.community.view.widget;

/**
 * Wheel scrolled listener interface.
 * <p>The 滚轮滚动 interface which should be implemented and setted to the WheelView by WheelView.addScrollingListener(OnWheelScrollListener) to listening WheelView spinning
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
