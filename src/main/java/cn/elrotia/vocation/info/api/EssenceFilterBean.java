/*
 * Holds one selectable filter option, a display name plus an id, as the filter-list endpoints
 * return it. It is Parcelable so it can travel in Intents or Bundles. writeToParcel and the Parcel
 * constructor must move name and then id in the same order.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class EssenceFilterBean implements Parcelable {

    /**
     * This no-arg constructor is what fastjson uses. InfoRepository also uses it to build the
     * leading "-1" option.
     */
    public EssenceFilterBean() {
    }

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "id")
    public String id;

    public static final Creator<EssenceFilterBean> CREATOR = new Creator<EssenceFilterBean>() {
        @Override
        public EssenceFilterBean createFromParcel(Parcel source) {
            return new EssenceFilterBean(source);
        }

        @Override
        public EssenceFilterBean[] newArray(int size) {
            return new EssenceFilterBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name is written before id, and null strings survive the round trip as null.
        dest.writeString(this.name);
        dest.writeString(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected EssenceFilterBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
    }
}
