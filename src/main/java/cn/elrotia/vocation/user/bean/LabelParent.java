/*
 * A named group of labels, parsed from JSON and passed as a Parcelable. Its child labels are
 * parceled through Label's own writeToParcel and CREATOR, so they lose their checked flag on the
 * way.
 */
package cn.elrotia.vocation.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LabelParent implements Parcelable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "labels")
    public List<Label> labels;

    /** Set for groups that allow several labels to be picked; not parceled. */
    @JSONField(name = "key")
    public String key;

    public LabelParent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // The list is written after id and name and must be read back in that position.
        dest.writeTypedList(this.labels);
    }

    /**
     * Reads the fields in the order writeToParcel writes them; key is not in the parcel, so it
     * comes back null.
     */
    protected LabelParent(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Rebuilds the children as a new ArrayList through Label.CREATOR.
        this.labels = in.createTypedArrayList(Label.CREATOR);
    }

    public static final Parcelable.Creator<LabelParent> CREATOR = new Parcelable.Creator<LabelParent>() {
        @Override
        public LabelParent createFromParcel(Parcel source) {
            return new LabelParent(source);
        }

        @Override
        public LabelParent[] newArray(int size) {
            return new LabelParent[size];
        }
    };
}
