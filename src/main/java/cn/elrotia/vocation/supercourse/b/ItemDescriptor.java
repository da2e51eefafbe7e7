/*
 * Serializable triple of an int type, a text and a resource id.
 */
package cn.elrotia.vocation.supercourse.b;

import java.io.Serializable;

public class ItemDescriptor implements Serializable {
    public int type;
    public String des;
    public int resId;
}
