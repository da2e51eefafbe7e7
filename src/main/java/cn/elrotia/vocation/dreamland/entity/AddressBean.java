/*
 * Holds an address tree that fastjson maps from the "china" and "foreign" keys and lets it travel
 * in an Android Parcel between components. Each ChinaBean node carries a code, a name and child
 * nodes of the same type, so the tree can nest to any depth. ForeignBean wraps a flat list of the
 * same node type. Every class writes its fields in a fixed order, and its Parcel constructor reads
 * them back in that same order.
 */
package cn.elrotia.vocation.dreamland.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AddressBean implements Parcelable {

    @JSONField(name = "china")
    public List<ChinaBean> china;
    @JSONField(name = "foreign")
    public ForeignBean foreign;

    public AddressBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor. A null list or a null foreign
        // part comes back as null after the round trip.
        dest.writeTypedList(this.china);
        dest.writeParcelable(this.foreign, flags);
    }

    protected AddressBean(Parcel in) {
        this.china = in.createTypedArrayList(ChinaBean.CREATOR);
        // Reading through ForeignBean's class loader lets the Parcel find that class's CREATOR.
        this.foreign = in.readParcelable(ForeignBean.class.getClassLoader());
    }

    public static final Creator<AddressBean> CREATOR = new Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            return new AddressBean[size];
        }
    };

    /**
     * children is parcelled recursively through the same CREATOR, so a deep tree is written node
     * by node.
     */
    public static class ChinaBean implements Parcelable {

        @JSONField(name = "code")
        public String code;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "children")
        public List<ChinaBean> children;


        /**
         * Has no JSONField annotation, and it is written to the parcel last, after children.
         */
        public String extra;


        public ChinaBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeTypedList(this.children);
            dest.writeString(this.extra);
        }

        /**
         * Reads in the write order: code, name, children, extra. Changing only one side shifts
         * every later field.
         */
        protected ChinaBean(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.children = in.createTypedArrayList(ChinaBean.CREATOR);
            this.extra = in.readString();
        }

        public static final Creator<ChinaBean> CREATOR = new Creator<ChinaBean>() {
            @Override
            public ChinaBean createFromParcel(Parcel source) {
                return new ChinaBean(source);
            }

            @Override
            public ChinaBean[] newArray(int size) {
                return new ChinaBean[size];
            }
        };
    }

    /**
     * Foreign entries reuse the ChinaBean node type under the "result" key.
     */
    public static class ForeignBean implements Parcelable {

        @JSONField(name = "result")
        public List<ChinaBean> result;


        public ForeignBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(this.result);
        }

        protected ForeignBean(Parcel in) {
            this.result = in.createTypedArrayList(ChinaBean.CREATOR);
        }

        public static final Creator<ForeignBean> CREATOR = new Creator<ForeignBean>() {
            @Override
            public ForeignBean createFromParcel(Parcel source) {
                return new ForeignBean(source);
            }

            @Override
            public ForeignBean[] newArray(int size) {
                return new ForeignBean[size];
            }
        };
    }
}
