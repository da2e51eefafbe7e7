/*
 * Holds a topic record and serves as the element type of the topic lists in HomeData, Info and
 * InfoService.fetchHomeTopics. fastjson fills the annotated fields from JSON keys such as publiced
 * and isSubordinate. The Parcel constructor rebuilds the object from the order that writeToParcel
 * used.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class SubJectBean implements Parcelable {

    public SubJectBean() {
    }

    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "deleted")
    public boolean deleted;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "name")
    public String name;
    /**
     * The JSON key is publiced, read as a boolean.
     */
    @JSONField(name = "publiced")
    public boolean published;
    @JSONField(name = "sort")
    public int sort;
    @JSONField(name = "isSubordinate")
    public boolean subordinate;

    public String extraText;
    public String extraTextTwo;
    public String extraTextThree;

    public static final Creator<SubJectBean> CREATOR = new Creator<SubJectBean>() {
        @Override
        public SubJectBean createFromParcel(Parcel source) {
            return new SubJectBean(source);
        }

        @Override
        public SubJectBean[] newArray(int size) {
            return new SubJectBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order: published is written last, after
        // sort and subordinate. A change here must be mirrored in the constructor, or every later
        // field is read from the wrong bytes.
        dest.writeString(this.createTime);
        // Each boolean takes one byte and is read back as != 0.
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.image);
        dest.writeString(this.introduction);
        dest.writeString(this.name);
        dest.writeInt(this.sort);
        dest.writeByte(this.subordinate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.published ? (byte) 1 : (byte) 0);
    }

    protected SubJectBean(Parcel in) {
        this.createTime = in.readString();
        this.deleted = in.readByte() != 0;
        this.id = in.readString();
        this.image = in.readString();
        this.introduction = in.readString();
        this.name = in.readString();
        // read in the same order as writeToParcel
        this.sort = in.readInt();
        this.subordinate = in.readByte() != 0;
        this.published = in.readByte() != 0;
    }
}
