/*
 * A selectable label with an id and a name, parsed from JSON and passed between Android components
 * as a Parcelable.
 */
package cn.elrotia.vocation.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Label implements Parcelable {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;

    /**
     * Selection state kept only in memory. It has no JSON name and is not written to the parcel,
     * so a label read back from a parcel starts unchecked.
     */
    public boolean checked;

    public Label() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, then name; the parcel constructor must read them in this same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected Label(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<Label> CREATOR = new Parcelable.Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel source) {
            return new Label(source);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
