/*
 * Fastjson bean of three strings filled from their JSONField keys. It is Serializable, so an item
 * can travel in a Bundle or Intent extra.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One industry ("field") of the older industry lists: its id, name and cover image.
 */
public class MatrixItem implements Serializable {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "lableName")
    public String lableName;

    @JSONField(name = "image")
    public String image;
}
