package com.rennelor.community.view.widget;

/**
 * 滚轮实现的接口
 */
public interface WheelAdapter {
    /**
     * @return the items count
     */
    public int getItemsCount();
    
    /**
     * @param index the item index
     * @return the item at specified position
     */
    public String getItem(int index);
    
    /**
     * @return the maximum length of item string
     */
    public int getMaximumLength();
}
