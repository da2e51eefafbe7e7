/*
 * Groups labels under a title with a shrink flag, each field mapped from JSON by the name in its
 * annotation.
 */
package cn.elrotia.vocation.famous.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LabelGroup {

    @JSONField(name = "title")
    public String title;
    @JSONField(name = "shrink")
    public boolean shrink;
    @JSONField(name = "lablesBeans")
    public List<LablesBean> labelList;
}
