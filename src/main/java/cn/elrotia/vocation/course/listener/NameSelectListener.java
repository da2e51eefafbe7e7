package cn.elrotia.vocation.course.listener;

/**
 * 类型名称选择监听器
 */
public interface NameSelectListener {
    
    /**
     * @param selectedName 选中的类型名称
     * @param position     位置索引
     */
    void onPlay(String selectedName, int position);
    
    /**
     * @param selectedName 选中的类型名称
     * @param position     位置索引
     */
    void onSelect(String selectedName, int position);
}
