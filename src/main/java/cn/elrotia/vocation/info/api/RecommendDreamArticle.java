/*
 * Holds a recommended entry. addresses, demand, industry and companyName are plain text,
 * closingTime is a nullable Long and type is an int. fastjson fills the fields from the JSON keys.
 * writeToParcel and the Parcel constructor move all nine fields in one fixed order, which both
 * sides must keep.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class RecommendDreamArticle implements Parcelable {

    public RecommendDreamArticle() {
    }

    @JSONField(name = "addresses")
    public String addresses;

    @JSONField(name = "demand")
    public String demand;

    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "industry")
    public String industry;

    @JSONField(name = "title")
    public String title;

    /**
     * Boxed so that a missing closing time stays null. writeValue and readValue carry that null
     * across the parcel.
     */
    @JSONField(name = "closingTime")
    public Long closingTime;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "companyName")
    public String companyName;

    /**
     * type is a primitive int, so a missing JSON key leaves it at 0.
     */
    @JSONField(name = "type")
    public int type;

    public static final Creator<RecommendDreamArticle> CREATOR = new Creator<RecommendDreamArticle>() {
        @Override
        public RecommendDreamArticle createFromParcel(Parcel source) {
            return new RecommendDreamArticle(source);
        }

        @Override
        public RecommendDreamArticle[] newArray(int size) {
            return new RecommendDreamArticle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: addresses, demand, cover, industry, title, closingTime, id, companyName,
        // type. The constructor reads in exactly this order.
        dest.writeString(this.addresses);
        dest.writeString(this.demand);
        dest.writeString(this.cover);
        dest.writeString(this.industry);
        dest.writeString(this.title);
        dest.writeValue(this.closingTime);
        dest.writeString(this.id);
        dest.writeString(this.companyName);
        dest.writeInt(this.type);
    }

    protected RecommendDreamArticle(Parcel in) {
        this.addresses = in.readString();
        this.demand = in.readString();
        this.cover = in.readString();
        this.industry = in.readString();
        this.title = in.readString();
        // readValue returns Object, so the cast restores Long, and a null written above comes back
        // as null.
        this.closingTime = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();
        this.companyName = in.readString();
        this.type = in.readInt();
    }
}
