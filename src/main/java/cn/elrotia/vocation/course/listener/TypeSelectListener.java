/*
 * Reports a new list of names and changes to the tab, page and common-name index.
 */
package cn.elrotia.vocation.course.listener;

import java.util.List;

public interface TypeSelectListener {
    
    void onNamesChanged(List<String> names);
    
    void onTabSelected(int tabPosition);
    
    void onPageChanged(int pagePosition);
    
    void onIndexChanged(int commonNameIndex);
}
