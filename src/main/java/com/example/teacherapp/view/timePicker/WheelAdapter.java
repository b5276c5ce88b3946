package com.example.teacherapp.view.timePicker;

/**
 * Wheel 滚轮适配器
 */
public interface WheelAdapter {

    /**
     * 找到滚轮的大小
     * @return 返回滚轮的数量
     */
    int getItemsCount();
    
    /**
     * 返回项目
     * @param index 给定一个项目索引
     * @return 项目值或null
     */
    String getItem(int index);
    
    /**
     * 返回项的最大长度
     * @return 最大值的长度或-1
     */
    int getMaximumLength();
}
