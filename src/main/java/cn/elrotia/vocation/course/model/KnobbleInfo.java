/*
 * Holds a named group with an id, a count and a list of sub-item names.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class KnobbleInfo {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    /**
     * Read on its own from "knobbleCount", so it can differ from the size of knobbleNames.
     */
    @JSONField(name = "knobbleCount")
    public int knobbleCount;
    @JSONField(name = "knobbleNames")
    public List<String> knobbleNames;
}
