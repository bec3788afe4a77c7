/*
 * Maps a contiguous integer range onto wheel items: item index i shows minValue + i, optionally
 * through a String.format pattern, the count is maxValue - minValue + 1, and the maximum length is
 * the widest digit count plus one for a minus sign.
 */
package com.alnolia.wheel;

/**
 * 滚动项适配器实现类，表示项字符串的项范围
 */
public class NumericWheelAdapter implements WheelAdapter {

    // 缺省项范围0-9
    public static final int DEFAULT_MAX_VALUE = 9;

    // 项最小值
    private int minValue;

    // 项最大值
    private int maxValue;

    // 项缺省字符串格式
    private String format;

    /**
     * 构造器
     * 
     */
    public NumericWheelAdapter() {
        this(0, DEFAULT_MAX_VALUE);
    }

    /**
     * 构造器
     * 
     * @param minValue
     *            项最小值
     * @param maxValue
     *            项最大值
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    /**
     * 构造器
     * 
     * @param minValue
     *            项最小值
     * @param maxValue
     *            项最大值
     * @param format
     *            缺省字符串格式
     */
    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index is an offset from minValue; for example, with range 1 to 31, index 4 yields
            // the value 5.
            int value = minValue + index;
            return format != null ? String.format(format, value)
                    : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // If maxValue is below minValue this is zero or negative, so getItem returns null for
        // every index.
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // Measures the larger absolute bound, then adds one for the sign when negatives occur; for
        // example, range -5 to 12 gives 2 digits, plus 1, so 3. The format pattern is not taken
        // into account.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0) {
            maxLen++;
        }
        return maxLen;
    }
}
