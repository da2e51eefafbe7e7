/*
 * Holds a company's logo, name and id as parsed by fastjson, and passes them through an Android
 * Parcel as three strings.
 */
package cn.elrotia.vocation.dreamland.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class CategoryCompany implements Parcelable {

    @JSONField(name = "companyLogo")
    public String companyLogo;
    @JSONField(name = "companyName")
    public String companyName;
    @JSONField(name = "id")
    public String id;

    public CategoryCompany() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in logo, name, id order. The Parcel constructor must read them
        // in the same order, or the values land in the wrong fields.
        dest.writeString(this.companyLogo);
        dest.writeString(this.companyName);
        dest.writeString(this.id);
    }

    /**
     * Public, unlike the protected Parcel constructors in AddressBean.
     */
    public CategoryCompany(Parcel in) {
        this.companyLogo = in.readString();
        this.companyName = in.readString();
        this.id = in.readString();
    }

    public static final Parcelable.Creator<CategoryCompany> CREATOR = new Parcelable.Creator<CategoryCompany>() {
        @Override
        public CategoryCompany createFromParcel(Parcel source) {
            return new CategoryCompany(source);
        }

        @Override
        public CategoryCompany[] newArray(int size) {
            return new CategoryCompany[size];
        }
    };

}
