/*
 * Holds one region entry (a name, a parent id and a region id) that fastjson fills from the
 * annotated JSON keys and that Android can carry between components as a Parcelable. The parcel
 * layout is name, then a presence byte and value for parentId, then the same for regionId. The
 * Parcel constructor reads them back in that exact order, and CREATOR calls it.
 */
package cn.elrotia.vocation.famous.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class AddressBean implements Parcelable {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "pid")
    public String parentId;
    @JSONField(name = "regionId")
    public String regionId;

    public AddressBean() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // A presence byte of 0 marks null, so the reader can skip the string. Any change to the
        // field order here must be mirrored in the Parcel constructor.
        if (this.parentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.parentId);
        }
        if (this.regionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.regionId);
        }
    }

    protected AddressBean(Parcel in) {
        this.name = in.readString();
        if (in.readByte() == 0) {
            this.parentId = null;
        } else {
            this.parentId = in.readString();
        }
        if (in.readByte() == 0) {
            this.regionId = null;
        } else {
            this.regionId = in.readString();
        }
    }

    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };
}
