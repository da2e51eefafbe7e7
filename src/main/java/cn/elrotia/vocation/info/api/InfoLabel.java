/*
 * Holds one label with its hot, checked and mineChecked flags, as the label endpoints return it
 * and as saveUserLabels sends it. It is Parcelable, with id, name and the three flags moved in
 * that fixed order.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class InfoLabel implements Parcelable {

    public InfoLabel() {
    }

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    /**
     * The JSON key is hoted, read here as a boolean.
     */
    @JSONField(name = "hoted")
    public boolean hot;

    @JSONField(name = "checked")
    public boolean checked;

    @JSONField(name = "mineChecked")
    public boolean mineChecked;

    public static final Creator<InfoLabel> CREATOR = new Creator<InfoLabel>() {
        @Override
        public InfoLabel createFromParcel(Parcel source) {
            return new InfoLabel(source);
        }

        @Override
        public InfoLabel[] newArray(int size) {
            return new InfoLabel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Each boolean takes a single byte: 1 for true, 0 for false. The constructor turns it back
        // with != 0.
        dest.writeByte(this.hot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mineChecked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id, name, hot, checked and mineChecked in the same order as writeToParcel. Any field
     * added to one side must be added at the same position on the other.
     */
    protected InfoLabel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.hot = in.readByte() != 0;
        this.checked = in.readByte() != 0;
        this.mineChecked = in.readByte() != 0;
    }
}
