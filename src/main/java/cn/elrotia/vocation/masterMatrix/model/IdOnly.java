/*
 * Same single id mapping as IdBean, but Serializable.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class IdOnly implements Serializable {
    @JSONField(name = "id")
    public String id;
}
