/*
 * Holds an article summary that InfoRepository returns in lists from the article, search and
 * collection endpoints. fastjson fills the fields from the annotated keys, and Android moves the
 * object between components through writeToParcel and the protected Parcel constructor. Those two
 * must stay in step field for field, since a Parcel holds bare values with no names.
 */
package cn.elrotia.vocation.info.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Info implements Parcelable {
    public Info() {
    }


    @JSONField(name = "famouListwork")
    public List<ArticleDetail> famousWorks;

    @JSONField(name = "lables")
    public List<InfoLabel> labels;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "excerpt")
    public String excerpt;

    @JSONField(name = "cover")
    public String cover;

    /**
     * closingTime is a boxed Long, so an absent value stays null. writeValue and readValue carry
     * that null across the parcel, which writeLong could not.
     */
    @JSONField(name = "closingTime")
    public Long closingTime;

    /**
     * The JSON key coverType is read as a boolean here, while ArticleDetail keeps it as text.
     */
    @JSONField(name = "coverType")
    public boolean coverTypeFlag;

    @JSONField(name = "recruitmented")
    public String recruitmentText;

    /**
     * isRecruitment arrives as an int state, kept apart from the recruitmented text.
     */
    @JSONField(name = "isRecruitment")
    public int recruitmentState;

    @JSONField(name = "articleTopics")
    public List<SubJectBean> articleTopics;

    @JSONField(name = "creator")
    public String creator;

    @JSONField(name = "materialId")
    public String materialId;

    @JSONField(name = "starStatus") // 点赞状态
    public boolean starred;

    @JSONField(name = "star") // 点赞次数
    public int starCount;

    @JSONField(name = "collected")
    public boolean collected;

    @JSONField(name = "collectCount") // 收藏数量
    public int collectCount;

    @JSONField(name = "commentCount") // 评论数量
    public int commentCount;

    @JSONField(name = "hoted")
    public boolean hot;

    @JSONField(name = "sourceLink")
    public String sourceLink;

    /**
     * source is an int here, whereas ArticleDetail maps the same key as a String.
     */
    @JSONField(name = "source")
    public int source;

    public static final Creator<Info> CREATOR = new Creator<Info>() {
        @Override
        public Info createFromParcel(Parcel source) {
            return new Info(source);
        }

        @Override
        public Info[] newArray(int size) {
            return new Info[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a length first, or -1 for a null list.
        // createTypedArrayList(InfoLabel.CREATOR) reads that length back, so a null list comes
        // back null.
        dest.writeTypedList(this.labels);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.excerpt);
        dest.writeString(this.cover);
        dest.writeValue(this.closingTime);
        // coverTypeFlag takes one byte, while starred, collected and hot below take a full int
        // each. The reader must use readByte and readInt in the same places, or every later field
        // is read from shifted bytes.
        dest.writeByte(this.coverTypeFlag ? (byte) 1 : (byte) 0);
        dest.writeString(this.recruitmentText);
        dest.writeTypedList(this.articleTopics);
        dest.writeString(this.creator);
        dest.writeString(this.materialId);
        dest.writeInt(this.starred ? 1 : 0);
        dest.writeInt(this.starCount);
        dest.writeInt(this.collected ? 1 : 0);
        dest.writeInt(this.collectCount);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.hot ? 1 : 0);
        dest.writeString(this.sourceLink);
        dest.writeInt(this.source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For example, swapping the title and excerpt
     * reads would silently exchange the two strings.
     */
    protected Info(Parcel in) {
        this.labels = in.createTypedArrayList(InfoLabel.CREATOR);
        this.id = in.readString();
        this.title = in.readString();
        this.excerpt = in.readString();
        this.cover = in.readString();
        // readValue returns Object, so the cast restores Long; the class loader argument is the
        // one for Long.
        this.closingTime = (Long) in.readValue(Long.class.getClassLoader());
        this.coverTypeFlag = in.readByte() != 0;
        this.recruitmentText = in.readString();
        // articleTopics is rebuilt with SubJectBean.CREATOR, matching the writeTypedList call on
        // the write side.
        this.articleTopics = in.createTypedArrayList(SubJectBean.CREATOR);
        this.creator = in.readString();
        this.materialId = in.readString();
        this.starred = in.readInt() != 0;
        this.starCount = in.readInt();
        this.collected = in.readInt() != 0;
        this.collectCount = in.readInt();
        this.commentCount = in.readInt();
        this.hot = in.readInt() != 0;
        this.sourceLink = in.readString();
        this.source = in.readInt();
    }
}
