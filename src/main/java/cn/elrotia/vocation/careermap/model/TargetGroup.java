/*
 * Groups subject targets under an integer type; fastjson maps the JSON id and name keys onto
 * targetId and targetName.
 */
package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TargetGroup {

    @JSONField(name = "targetType")
    public int targetType;//培训目标

    @JSONField(name = "targetList")
    public List<TargetItem> targetList;

    public static class TargetItem {
        @JSONField(name = "id")
        public String targetId;
        @JSONField(name = "name")
        public String targetName;
        @JSONField(name = "score")
        public int score;
        @JSONField(name = "text")
        public String text;
        /**
         * Defaults to false; the fragment sets it to mark which subject tab is chosen.
         */
        @JSONField(name = "selected")
        public boolean selected = false;
    }
}
