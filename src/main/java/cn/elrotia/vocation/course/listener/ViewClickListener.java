package cn.elrotia.vocation.course.listener;

import android.view.View;

/**
 * 视图点击监听器
 */
public interface ViewClickListener {
    
    /**
     * @param v        点击的视图
     * @param position 位置索引
     */
    void onItemClick(View v, int position);
    
    /**
     * @param v        长按的视图
     * @param position 位置索引
     * @param selected 选中项
     */
    void onItemLongClick(View v, int position, int selected);
    
    /**
     * @param v        点击的子视图
     * @param position 位置索引
     */
    void onItemChildClick(View v, int position);
}
