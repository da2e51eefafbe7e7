/*
 * A fastjson bean for one activity row, with each field read from the JSON key of the same name.
 * It implements Serializable, so an item can be put into an Intent or a Bundle whole.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One club activity of the older activity list (AssociationActivityFragment): title and cover, the
 * organising club, whether it is a university activity, and online (activityType 0, with an
 * address) or live.
 */
public class ActivityItem implements Serializable {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "imageUrl")
    public String imageUrl;

    @JSONField(name = "university")
    public boolean university;

    @JSONField(name = "associationId")
    public String associationId;

    @JSONField(name = "associationName")
    public String associationName;

    /**
     * An int with no default in the JSON mapping, so a missing key reads as 0, which the class doc
     * treats as online.
     */
    @JSONField(name = "activityType")
    public int activityType;

    @JSONField(name = "address")
    public String address;
}
