package com.alnolia.wheel;

/**
 * 滚动项变更监听器接口
 */
public interface OnWheelChangedListener {
    /**
     * 滚动项变更响应接口
     * 
     * @param wheel
     *            滚动控件对象
     * @param oldValue
     *            切换前项值
     * @param newValue
     *            切换后项值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
