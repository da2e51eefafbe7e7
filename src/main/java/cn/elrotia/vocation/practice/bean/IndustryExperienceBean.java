/*
 * Holds one case entry from JSON and also implements Parcelable so it can travel between Android
 * components; writeToParcel and the Parcel constructor work as a pair, and CREATOR is what Android
 * calls to rebuild instances from a Parcel.
 */
package cn.elrotia.vocation.practice.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 案例bean
 */
public class IndustryExperienceBean implements Parcelable {

    /**
     * Writes id, title, content, img in this order; the Parcel constructor must read them back in exactly
     * the same order.
     */
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "img")
    public List<String> img;

    /**
     * The no-argument constructor is what JSON parsing uses; it must be declared because adding
     * the Parcel constructor removes Java's implicit one.
     */
    public IndustryExperienceBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeStringList(this.img);
    }

    protected IndustryExperienceBean(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a missing img
        // list comes back from the round trip as null rather than as an empty list.
        this.img = in.createStringArrayList();
    }

    public static final Parcelable.Creator<IndustryExperienceBean> CREATOR = new Parcelable.Creator<IndustryExperienceBean>() {
        @Override
        public IndustryExperienceBean createFromParcel(Parcel source) {
            return new IndustryExperienceBean(source);
        }

        @Override
        public IndustryExperienceBean[] newArray(int size) {
            return new IndustryExperienceBean[size];
        }
    };
}
