/*
 * Serves the whole numbers from min to max inclusive as labels, computed on demand rather than
 * stored.
 */
package com.rennelor.community.view.widget;

/**
 * 数字滚轮适配器: the numbers from min to max, optionally formatted (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelAdapter {
    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Inclusive, so 1 to 12 gives 12; a max below min gives 0 or less, which means no items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        if (getItemsCount() <= 0) {
            return 0;
        }
        // Only the two ends are measured: for -5 to 3, "-5" has 2 chars and "3" has 1, giving 2.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
