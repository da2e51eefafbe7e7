/*
 * Carries one label entry: the item type of the function-list and common-industry calls in
 * FamousService. fastjson decodes it from the annotated keys, and Android passes it between
 * components as a Parcelable. Only name, id, regionId and status are parceled, in that order.
 * industryName and hasMore are left out, so a copy rebuilt through CREATOR has them null or false.
 */
package cn.elrotia.vocation.famous.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class LablesBean implements Parcelable {

    /**
     * name : 计算机信息系统
     * id : ee7c561ad8a78885b4b828192d0f95d5
     * regionId : 00000000000000000000000000001032
     * status : false
     * industryName : 商业服务
     */

    @JSONField(name = "name")
    public String name;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "regionId")
    public String regionId;
    @JSONField(name = "status")
    public boolean status;
    @JSONField(name = "industryName")
    public String industryName;
    /**
     * Set on the first label of a list when the server holds more labels than it returned; not
     * parceled.
     */
    @JSONField(name = "hasMore")
    public boolean hasMore;

    public LablesBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.id);
        // regionId gets a presence byte, while name and id rely on writeString's own null
        // handling. status is written as a plain byte, 1 or 0.
        if (this.regionId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.regionId);
        }
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    /**
     * Must read in the same order as writeToParcel. Reading one field too few or too many shifts
     * every later value.
     */
    protected LablesBean(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        if (in.readByte() == 0) {
            this.regionId = null;
        } else {
            this.regionId = in.readString();
        }
        this.status = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LablesBean> CREATOR = new Parcelable.Creator<LablesBean>() {
        @Override
        public LablesBean createFromParcel(Parcel source) {
            return new LablesBean(source);
        }

        @Override
        public LablesBean[] newArray(int size) {
            return new LablesBean[size];
        }
    };
}
