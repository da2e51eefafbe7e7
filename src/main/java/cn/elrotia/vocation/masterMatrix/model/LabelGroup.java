/*
 * Reads a selectable group with nested sub-entries; the Java names differ from the JSON keys:
 * selected comes from isSelect, introduction from industryIntroduction and subLabels from
 * sonLableList.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LabelGroup {
    @JSONField(name = "isSelect")
    public boolean selected;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "industryIntroduction")
    public String introduction;
    @JSONField(name = "sonLableList")
    public List<LabelEntry> subLabels;
    /**
     * A non-static inner class, so constructing one needs an enclosing LabelGroup instance.
     */
    public class LabelEntry {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "coverUrl")
        public String coverUrl;
        @JSONField(name = "coverType")
        public int coverType;
        @JSONField(name = "select")
        public boolean selected;
    }
}
