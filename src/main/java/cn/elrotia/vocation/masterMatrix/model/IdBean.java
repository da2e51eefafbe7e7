/*
 * Reads only the id key from a JSON object; other keys are ignored.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class IdBean {
    @JSONField(name = "id")
    public String id;
}
