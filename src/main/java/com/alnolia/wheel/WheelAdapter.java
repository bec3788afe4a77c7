package com.alnolia.wheel;

/**
 * 滚动视图项适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取项数
     * 
     * @return 项数
     */
    int getItemsCount();

    /**
     * 获取某项的字符串
     * 
     * @param index
     *            项索引
     * @return 项索引对应的项字符串
     */
    String getItem(int index);

    /**
     * 获取项的最大长度
     * 
     * @return 项的最大长度
     */
    int getMaximumLength();
}
