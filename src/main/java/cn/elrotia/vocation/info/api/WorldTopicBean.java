/*
 * Holds a topic with an id, name, image and sort value, mapped from JSON by fastjson.
 * writeToParcel writes the four fields in declaration order, and the Parcel constructor reads them
 * back in that same order. CREATOR lets Android rebuild single instances and arrays from a Parcel.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class WorldTopicBean implements Parcelable {

    public WorldTopicBean() {
    }

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "image")
    public String image;

    /**
     * sort is a primitive int, so a missing JSON key leaves it at 0.
     */
    @JSONField(name = "sort")
    public int sort;

    public static final Creator<WorldTopicBean> CREATOR = new Creator<WorldTopicBean>() {
        @Override
        public WorldTopicBean createFromParcel(Parcel source) {
            return new WorldTopicBean(source);
        }

        @Override
        public WorldTopicBean[] newArray(int size) {
            return new WorldTopicBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeInt(this.sort);
    }

    /**
     * Reads id, name, image and sort in the order writeToParcel wrote them. Reordering either side
     * would swap strings or read sort from the wrong bytes.
     */
    protected WorldTopicBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.sort = in.readInt();
    }
}
