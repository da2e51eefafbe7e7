/*
 * Holds one recommended recruitment entry parsed from JSON and lets it pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, and CREATOR links the two for the framework.
 */
package cn.elrotia.vocation.famous.api;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class RecomListBean implements Parcelable {

    @JSONField(name = "closeTime")
    public Long closeTime;
    @JSONField(name = "companyLogo")
    public String companyLogo;
    @JSONField(name = "startTime")
    public Long startTime;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "manageTrainee")
    public boolean manageTrainee;
    @JSONField(name = "recommended")
    public boolean recommended;
    @JSONField(name = "functions")
    public List<LablesBean> functions;

    @JSONField(name = "industries")
    public List<IndustryInfo> industries;

    @JSONField(name = "address")
    public String address;
    @JSONField(name = "companyName")
    public String companyName;
    @JSONField(name = "id")
    public String itemId;
    @JSONField(name = "recruitmentStatus")
    public int recruitmentStatus;
    @JSONField(name = "industryId")
    public String industryId;
    @JSONField(name = "industryName")
    public String industryName;
    @JSONField(name = "addressDTOList")
    public List<AddressBean> addressList;
    /**
     * How a campus talk is held; 3 is an online ("air") talk. Not parceled.
     */
    @JSONField(name = "mode")
    public int mode;


    public RecomListBean() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Each write is matched by a read at the same position in the Parcel constructor. Adding,
     * removing or reordering a field on one side only shifts every later read and corrupts the
     * rebuilt object.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed Long so that a missing close or start time is still
        // null after the round trip.
        dest.writeValue(this.closeTime);
        dest.writeString(this.itemId);
        dest.writeString(this.companyLogo);
        dest.writeValue(this.startTime);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        // Booleans travel as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.manageTrainee ? (byte) 1 : (byte) 0);
        dest.writeByte(this.recommended ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.functions);
        // Industries and addresses use writeList, which stores each element with its type, so
        // reading them needs the element class's loader.
        dest.writeList(industries);
        dest.writeString(address);
        dest.writeString(companyName);
        dest.writeInt(recruitmentStatus);
        dest.writeString(industryId);
        dest.writeString(industryName);
        dest.writeList(addressList);
    }

    protected RecomListBean(Parcel in) {
        this.closeTime = (Long) in.readValue(Long.class.getClassLoader());
        this.itemId = in.readString();
        this.companyLogo = in.readString();
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.type = in.readInt();
        this.manageTrainee = in.readByte() != 0;
        this.recommended = in.readByte() != 0;
        // Functions are rebuilt through LablesBean.CREATOR, matching writeTypedList on the writing
        // side.
        this.functions = in.createTypedArrayList(LablesBean.CREATOR);
        // readList fills an existing list, so a new empty list is created before each untyped list
        // is read.
        this.industries = new ArrayList<>();
        in.readList(this.industries, IndustryInfo.class.getClassLoader());
        this.address = in.readString();
        this.companyName = in.readString();
        this.recruitmentStatus = in.readInt();
        this.industryId = in.readString();
        this.industryName = in.readString();
        this.addressList = new ArrayList<>();
        in.readList(this.addressList, AddressBean.class.getClassLoader());
    }

    public static final Creator<RecomListBean> CREATOR = new Creator<RecomListBean>() {
        @Override
        public RecomListBean createFromParcel(Parcel source) {
            return new RecomListBean(source);
        }

        @Override
        public RecomListBean[] newArray(int size) {
            return new RecomListBean[size];
        }
    };
}
