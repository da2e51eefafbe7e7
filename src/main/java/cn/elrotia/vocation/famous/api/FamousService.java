/*
 * Declares the Retrofit endpoints for course containers, course goods, coupons, learning records
 * and job recommendations, each returning an RxJava Observable of the body mapped onto the nested
 * model types. Placeholders such as {pid} or {courseId} are filled from the matching @Path
 * arguments, and @Query arguments become URL parameters. The nested classes are those response and
 * request shapes. Several also implement Parcelable so they can be put into an Intent or Bundle;
 * that requires each Parcel constructor to read fields in exactly the order its writeToParcel
 * wrote them.
 */
package cn.elrotia.vocation.famous.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.download.dao.DownloadEntity;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FamousService {

    /**
     * The relative path is resolved against the base URL of the Retrofit instance. The result uses
     * the same LablesBean item type as the common-industry list.
     */
    @GET("v1/function/getList")
    Observable<List<LablesBean>> getFunctionList();

    //获取常用行业
    @GET("sys/v1/commonIndustry/simpleList")
    Observable<List<LablesBean>> getCommonIndustryList();

    /* 获取名校课程 */
    //获取pid下的子容器
    @GET("v1/container/{pid}/children")
    Observable<List<NewContainer>> getChildContainers(@Path("pid") String pid, @Query("limitLayer") Integer limitLayer, @Query("treeResult") boolean treeResult);
    //获取对应的video token
    @GET("v1/container/{id}/element-baijiayun-recorded")
    Observable<VideoPlayInfo> getRecordedElement(@Path("id") String id);
    //获取对应的live token
    @GET("v1/container/{id}/element-baijiayun-live")
    Observable<LiveLoginInfo> getLiveElement(@Path("id") String id, @Query("userRole") int userRole,
                                     @Query("userName") String userName, @Query("userAvatar") String userAvatar);

    /* 名校课程：产品（goods）、老师、优惠券、学习记录 */
    //产品详情
    @GET(CourseApiPaths.goodsDetailPath)
    Observable<CourseDetail> getGoodsDetail(@Path("id") String goodsId);
    //产品介绍
    @GET(CourseApiPaths.goodsIntroductionPath)
    Observable<CourseInfo> getGoodsIntroduction(@Path("id") String goodsId);
    //产品的交流群
    @GET(CourseApiPaths.goodsGroupPath)
    Observable<GroupInfo> getGoodsGroup(@Path("id") String goodsId);
    //分类下的产品列表
    @GET(CourseApiPaths.goodsListPath)
    Observable<List<CourseSummary>> getGoodsList(@Query("typeId") String typeId, @Query("cursor") int cursor, @Query("limit") int limit);
    //课程下的产品（阶段）
    @GET(CourseApiPaths.courseGoodsPath)
    Observable<List<CourseDetail>> getCourseGoods(@Path("courseId") String courseId);
    //课程老师
    @GET(CourseApiPaths.courseTeachersPath)
    Observable<List<TeacherInfo>> getCourseTeachers(@Path("courseId") String courseId);
    //课程优惠券
    @GET(CourseApiPaths.courseCouponsPath)
    Observable<List<CouponInfo>> getCourseCoupons(@Path("courseId") String courseId);
    //领取（免费进入）产品
    @POST(CourseApiPaths.enterGoodsPath)
    Observable<Object> enterGoods(@Path("uid") Long uid, @Path("goodsId") String goodsId);
    //用户在课程中的容器学习记录
    @GET(CourseApiPaths.containerRecordPath)
    Observable<List<ChapterProgress>> getContainerRecords(@Path("uid") String uid, @Path("cid") String courseId);

    /* 名企招聘 */
    //推荐职位列表；countOnly 为 true 时只返回条数（status）
    @POST(CourseApiPaths.recomListPath)
    Observable<RecomListResponse> getRecomList(@Body SearchFilter filter, @Query("cursor") Integer cursor, @Query("limit") int limit,
                                               @Query("countOnly") boolean countOnly, @Query("sortField") String sortField, @Query("sortOrder") String sortOrder);
    //地区标签分组
    @GET(CourseApiPaths.addressLabelsPath)
    Observable<List<LabelGroup>> getAddressLabels(@Query("type") int type, @Query("province") String province);

    /**
     * Request body of getRecomList. Because it is nested in an interface it is implicitly public
     * and static, and Serializable lets it be put whole into an Intent or Bundle.
     */
    public class SearchFilter implements Serializable {
        public String pCode;

        @JSONField(name = "keyword")
        public String keyword;
        @JSONField(name = "addressId")
        public String addressId;

        @JSONField(name = "functionId")
        public String functionId;

        /**
         * The Java name differs from the wire key industryIds, so search by the key when matching
         * server payloads.
         */
        @JSONField(name = "industryIds")
        public List<String> industryLableIds;

        @JSONField(name = "companyScaleIds")
        public List<String> companyScaleIds;

        @JSONField(name = "companyId")
        public String companyId;

        /**
         * Boxed so that an unset bound stays null rather than becoming 0.
         */
        @JSONField(name = "startTime")
        public Long startTime;
        @JSONField(name = "closingTime")
        public Long closingTime;

        @JSONField(name = "type")
        public Integer type;
        public boolean isSelected;

        public String addressName;
        /**
         * Work places (region ids) and requirement (function) labels chosen on the filter screen.
         */
        @JSONField(name = "addressIds")
        public List<String> addressIds;
        @JSONField(name = "requirementLableIds")
        public List<String> requirementLableIds;
    }

    /**
     * 课程容器中，容器元素/条目见 ContainerItem
     */
    public static class CourseInfo implements Parcelable {

        @JSONField(name = "admissionEndTime")
        public String admissionEndTime;

        @JSONField(name = "buyNumber")
        public Integer buyNumber;

        @JSONField(name = "couponPrice")
        public Double couponPrice;

        @JSONField(name = "coverMap")
        public String coverMap;

        @JSONField(name = "createTime")
        public String createTime;

        @JSONField(name = "courseId")
        public Long courseId;

        @JSONField(name = "courseName")
        public String courseName;

        @JSONField(name = "numberLimit")
        public Integer numberLimit;

        @JSONField(name = "courseTermId")
        public String courseTermId;

        @JSONField(name = "classHours")
        public Integer classHours;

        @JSONField(name = "price")
        public Double price;

        @JSONField(name = "state")
        public Integer state;

        @JSONField(name = "teacherNames")
        public String teacherNames;

        @JSONField(name = "timeFormat")
        public String timeFormat;
        @JSONField(name = "address")
        public boolean address;
        @JSONField(name = "courseTermName")
        public String courseTermName;
        /**
         * The introduction (HTML) of a goods, filled by getCourseIntroduction; not parceled.
         */
        @JSONField(name = "content")
        public String content;

        /**
         * No-argument constructor for building the object from JSON. The Parcel constructor below
         * is separate and only used through CREATOR.
         */
        public CourseInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in a fixed order that CourseInfo(Parcel) reads back. Each boxed number is
         * preceded by a presence byte, because writeInt cannot take null. For example, buyNumber
         * 12 becomes byte 1 then int 12, while a null buyNumber becomes byte 0 alone.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.admissionEndTime);
            if (this.buyNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.buyNumber);
            }
            if (this.couponPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.couponPrice);
            }
            dest.writeString(this.coverMap);
            dest.writeString(this.createTime);
            if (this.courseId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.courseId);
            }
            dest.writeString(this.courseName);
            if (this.numberLimit == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.numberLimit);
            }
            dest.writeString(this.courseTermId);
            if (this.classHours == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.classHours);
            }
            if (this.price == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(this.price);
            }
            if (this.state == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.state);
            }
            dest.writeString(this.teacherNames);
            dest.writeString(this.timeFormat);
            // address is a primitive boolean, so it is stored as byte 1 or 0 with no presence
            // flag.
            dest.writeByte(this.address ? (byte) 1 : (byte) 0);
            // The Parcel constructor reads these trailing values last, so the courseName and
            // courseId it assigns there are the ones the rebuilt copy keeps.
            dest.writeString(this.courseName);
            dest.writeString(this.courseTermName);
            if (this.courseId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.courseId);
            }
        }

        /**
         * Reads back exactly the sequence writeToParcel produced. A byte of 0 before a boxed value
         * means null and no value follows. Reordering either side shifts every later field, and
         * doubles would then be read from int slots and so on.
         */
        protected CourseInfo(Parcel in) {
            this.admissionEndTime = in.readString();
            if (in.readByte() == 0) {
                this.buyNumber = null;
            } else {
                this.buyNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                this.couponPrice = null;
            } else {
                this.couponPrice = in.readDouble();
            }
            this.coverMap = in.readString();
            this.createTime = in.readString();
            if (in.readByte() == 0) {
                this.courseId = null;
            } else {
                this.courseId = in.readLong();
            }
            this.courseName = in.readString();
            if (in.readByte() == 0) {
                this.numberLimit = null;
            } else {
                this.numberLimit = in.readInt();
            }
            this.courseTermId = in.readString();
            if (in.readByte() == 0) {
                this.classHours = null;
            } else {
                this.classHours = in.readInt();
            }
            if (in.readByte() == 0) {
                this.price = null;
            } else {
                this.price = in.readDouble();
            }
            if (in.readByte() == 0) {
                this.state = null;
            } else {
                this.state = in.readInt();
            }
            this.teacherNames = in.readString();
            this.timeFormat = in.readString();
            this.address = in.readByte() != 0;
            this.courseName = in.readString();
            this.courseTermName = in.readString();
            if (in.readByte() == 0) {
                this.courseId = null;
            } else {
                this.courseId = in.readLong();
            }
        }

        /**
         * Android looks up this field by name to rebuild CourseInfo objects and arrays from a
         * parcel, so it must stay public, static, final and named CREATOR.
         */
        public static final Creator<CourseInfo> CREATOR = new Creator<CourseInfo>() {
            @Override
            public CourseInfo createFromParcel(Parcel source) {
                return new CourseInfo(source);
            }

            @Override
            public CourseInfo[] newArray(int size) {
                return new CourseInfo[size];
            }
        };
    }

    /**
     * 管理系统容器层级树结构
     */
    public static class TreeNode {
        @JSONField(name = "layer")
        public Integer layer;
        @JSONField(name = "left")
        public Integer left;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "right")
        public Integer right;
        public String key;
    }


    /**
     * 上新课 容器中，容器元素/条目见 ContainerItem
     */
    public static class NewContainer implements Parcelable {

        /**
         * children nests NewContainer recursively, so one response can hold a subtree as deep as
         * the JSON gives.
         */
        @JSONField(name = "children")
        public List<NewContainer> children;

        @JSONField(name = "courseId")
        public String courseId;

        @JSONField(name = "free")
        public boolean free;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "parentId")
        public String parentId;

        @JSONField(name = "duration")
        public String duration;

        @JSONField(name = "layer")
        public Integer layer;

        @JSONField(name = "left")
        public Integer left;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "right")
        public Integer right;

        @JSONField(name = "summary")
        public String summary;

        @JSONField(name = "type")
        public Integer type;// 1视频，2直播

        @JSONField(name = "taskStartTime")
        public String taskStartTime;//开课时间

        @JSONField(name = "extra")
        public ElementExtra extra;

        public DownloadEntity download;
        public boolean selected;

        public NewContainer() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the list size, then each child through its own writeToParcel,
            // so the whole subtree is parceled recursively. A null list is written as size -1 and
            // read back as null.
            dest.writeTypedList(this.children);
            dest.writeString(this.courseId);
            dest.writeByte(this.free ? (byte) 1 : (byte) 0);
            dest.writeString(this.id);
            dest.writeString(this.parentId);
            // layer, left, right and type each get a presence byte, so a null value survives the
            // round trip instead of turning into 0.
            if (this.layer == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.layer);
            }
            if (this.left == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.left);
            }
            dest.writeString(this.name);
            if (this.right == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.right);
            }
            dest.writeString(this.summary);
            if (this.type == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.type);
            }
        }

        /**
         * Must read in writeToParcel's order. createTypedArrayList uses this same CREATOR for
         * every child, so each level of children goes through this constructor again.
         */
        protected NewContainer(Parcel in) {
            this.children = in.createTypedArrayList(NewContainer.CREATOR);
            this.courseId = in.readString();
            this.free = in.readByte() != 0;
            this.id = in.readString();
            this.parentId = in.readString();
            if (in.readByte() == 0) {
                this.layer = null;
            } else {
                this.layer = in.readInt();
            }
            if (in.readByte() == 0) {
                this.left = null;
            } else {
                this.left = in.readInt();
            }
            this.name = in.readString();
            if (in.readByte() == 0) {
                this.right = null;
            } else {
                this.right = in.readInt();
            }
            this.summary = in.readString();
            if (in.readByte() == 0) {
                this.type = null;
            } else {
                this.type = in.readInt();
            }
        }

        public static final Creator<NewContainer> CREATOR = new Creator<NewContainer>() {
            @Override
            public NewContainer createFromParcel(Parcel source) {
                return new NewContainer(source);
            }

            @Override
            public NewContainer[] newArray(int size) {
                return new NewContainer[size];
            }
        };
    }

    /**
     * 元素实际使用的结构
     */
    public static class ContainerNode {
        @JSONField(name = "free")
        public boolean free;// 是否免费

        @JSONField(name = "type")
        public Integer type;// 1视频，2直播

        /**
         * Unboxes type, so type must be non-null before calling, or the comparison throws
         * NullPointerException. serialize = false keeps this getter out of the JSON fastjson
         * writes, so no recordedType key appears.
         */
        @JSONField(serialize = false)
        public boolean isRecordedType() {
            return type == 1;
        }

        /**
         * Same precondition as isRecordedType. A type other than 1 or 2 makes both methods return
         * false.
         */
        @JSONField(serialize = false)
        public boolean isLiveType() {
            return type == 2;
        }

        @JSONField(name = "id")
        public String id;// id

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "layer")
        public Integer layer;

        @JSONField(name = "left")
        public Integer left;

        @JSONField(name = "right")
        public Integer right;

        @JSONField(name = "extra")
        public ElementExtra extra;

        public DownloadEntity download;
    }

    /**
     * Used as the extra of NewContainer and ContainerNode. recorded and live are separate nullable
     * objects, and nothing here ties which one is set to the container's type.
     */
    public static class ElementExtra {
        @JSONField(name = "recorded")
        public RecordedVideo recorded;
        @JSONField(name = "live")
        public LiveRoom live;
    }

    public static class RecordedVideo {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "duration")
        public String duration;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "vid")
        public String vid;

        /**
         * A primitive boolean, so a missing key reads as false.
         */
        @JSONField(name = "encryption")
        public boolean encryption;

        @JSONField(name = "updateTime")
        public String updateTime;

        @JSONField(name = "updateUid")
        public String updateUid;
    }

    public static class LiveRoom {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;
        @JSONField(name = "speaker")
        public String speaker;
        /**
         * A primitive boolean, so a missing canPlayback key reads as false.
         */
        @JSONField(name = "canPlayback")
        public boolean canPlayback;
        @JSONField(name = "startTime")
        public String startTime;
        @JSONField(name = "endTime")
        public String endTime;

        @JSONField(name = "liveNum")
        public String liveNum;
        @JSONField(name = "liveClientPwd")
        public String liveClientPwd;
        @JSONField(name = "liveWebPwd")
        public String liveWebPwd;

        @JSONField(name = "playbackNum")
        public String playbackNum;
        @JSONField(name = "playbackWebPwd")
        public String playbackWebPwd;
        @JSONField(name = "liveSdk")
        public String liveSdk;
        @JSONField(name = "playbackSdk")
        public String playbackSdk;
        @JSONField(name = "roomId")
        public String roomId;

        @JSONField(name = "updateTime")
        public String updateTime;

        @JSONField(name = "updateUid")
        public String updateUid;

        @JSONField(name = "elementId")
        public String elementId;

    }

    /**
     * Response of getLiveElement. The room id, session id, sign and token are the values returned
     * for entering the live room.
     */
    public static class LiveLoginInfo {
        @JSONField(name = "roomId")
        public String roomId;
        @JSONField(name = "sessionId")
        public String sessionId;
        @JSONField(name = "sign")
        public String sign;
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "studentCode")
        public String studentCode;
        /**
         * Boxed Boolean, so an absent videoState stays null rather than false.
         */
        @JSONField(name = "videoState")
        public Boolean videoState;
    }

    /**
     * Response of getRecordedElement, giving the token and vid used to play a recorded element.
     */
    public static class VideoPlayInfo {
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "vid")
        public String vid;
        @JSONField(name = "encryption")
        public boolean encryption;
    }

    /**
     * Also the last studied item (UserCache.saveRecord): title is the goods name, subtitle the
     * name of the group the container is in, havePayed whether the goods was bought.
     */
    public static class ContainerItem {
        public String title;
        public String subtitle;
        public boolean selected;
        public boolean havePayed;
        public NewContainer container;
    }

    /**
     * Response of getGoodsDetail and the item of getCourseGoods.
     */
    public static class CourseDetail {

        /**
         * The primitive long fields (nowTime, admissionEndTime, studyEndTime, createTime, endTime)
         * read 0 when the key is missing, unlike the boxed Integer counts, which stay null.
         */
        @JSONField(name = "nowTime")
        public long nowTime;
        /**
         * 1 上课地址， 不显示 <br />
         * 2 线上
         */
        @JSONField(name = "isData")
        public int isData;

        /**
         * Prices here arrive as strings, so any arithmetic on them needs parsing first and must
         * handle an empty or null value.
         */
        @JSONField(name = "discountPrice")
        public String discountPrice;

        @JSONField(name = "keyword")
        public String keyword;

        @JSONField(name = "typeName")
        public String typeName;
        //课程开营时间
        @JSONField(name = "admissionEndTime")
        public long admissionEndTime;
        //课程结课时间
        @JSONField(name = "studyEndTime")
        public long studyEndTime;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "createTime")
        public long createTime;

        /**
         * 已购
         */
        @JSONField(name = "buyNumber")
        public Integer buyNumber;

        @JSONField(name = "classHours")
        public Integer classHours;

        @JSONField(name = "couponPrice")
        public String couponPrice;

        /**
         * 原价。为空或等于0则表示免费
         */
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "goodsId")
        public String goodsId;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "coursesId")
        public String coursesId;
        @JSONField(name = "goodsName")
        public String goodsName;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "numberLimit")
        public Integer numberLimit;

        @JSONField(name = "realBuyNumber")
        public Integer realBuyNumber;

        @JSONField(name = "state")
        public Integer state;//课程状态：1预报名，2待上架，3已上架，4已失效，5已拒绝。

        @JSONField(name = "teachers")
        public List<TeacherInfo> teachers;

        @JSONField(name = "services")
        public List<ServiceItem> services;

        @JSONField(name = "groups")
        public ArrayList<Groups> groups;

        /**
         * 1: the goods has course data (课程资料), whose text is dataContent
         */
        @JSONField(name = "showData")
        public int showData;
        @JSONField(name = "dataContent")
        public String dataContent;

        @JSONField(name = "qqGroup")
        public String qqGroup;

        @JSONField(name = "qqKey")
        public String qqKey;

        @JSONField(name = "qqInfo")
        public String qqInfo;

        @JSONField(name = "address")
        public boolean address;

        @JSONField(name = "coverMap")
        public String coverMap;

        @JSONField(name = "endTime")
        public long endTime;
    }

    /**
     * Parcelable, so the group list of a CourseDetail can be passed on as an ArrayList of Groups.
     */
    public static class Groups implements Parcelable {

        @JSONField(name = "groupGoods")
        public List<GroupGoods> groupGoods;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "price")
        public String price;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "type")
        public Integer type;

        public boolean selected;// 本地使用选择

        public Groups() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // type goes through writeValue, which writes a type tag before the value, so both null
            // and an Integer round-trip without a separate presence byte. groupGoods is written
            // element by element through GroupGoods.writeToParcel.
            dest.writeTypedList(this.groupGoods);
            dest.writeString(this.id);
            dest.writeString(this.price);
            dest.writeString(this.name);
            dest.writeValue(this.type);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        }

        protected Groups(Parcel in) {
            this.groupGoods = in.createTypedArrayList(GroupGoods.CREATOR);
            this.id = in.readString();
            this.price = in.readString();
            this.name = in.readString();
            // readValue returns Object and needs a class loader for the value. The cast restores
            // Integer, and a written null comes back as null.
            this.type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.selected = in.readByte() != 0;
        }

        public static final Creator<Groups> CREATOR = new Creator<Groups>() {
            @Override
            public Groups createFromParcel(Parcel source) {
                return new Groups(source);
            }

            @Override
            public Groups[] newArray(int size) {
                return new Groups[size];
            }
        };
    }

    /**
     * A plain id, name and content triple with no parcel support.
     */
    public static class ContentItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "content")
        public String content;
    }

    /**
     * A plain id, name and url triple with no parcel support.
     */
    public static class LinkItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "url")
        public String url;
    }

    public static class ElementInfo {
        @JSONField(name = "live")
        public LiveRoom live;

        @JSONField(name = "recorded")
        public RecordedVideo recorded;

        @JSONField(name = "containerId")
        public String containerId;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "rank")
        public Integer rank;
        public DownloadEntity download;
    }

    /**
     * Element type of Groups.groupGoods. Its parcel form must stay in step with Groups, which
     * writes and reads the list through CREATOR.
     */
    public static class GroupGoods implements Parcelable {

        @JSONField(name = "classHours")
        public Integer classHours;

        @JSONField(name = "goodsId")
        public String goodsId;

        @JSONField(name = "courseId")
        public String courseId;

        @JSONField(name = "goodsName")
        public String goodsName;

        @JSONField(name = "price")
        public String price;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeValue and readValue keep a null classHours null. The order here must match
            // GroupGoods(Parcel).
            dest.writeValue(this.classHours);
            dest.writeString(this.goodsId);
            dest.writeString(this.courseId);
            dest.writeString(this.goodsName);
            dest.writeString(this.price);
        }

        /**
         * No-argument constructor for JSON binding. The Parcel constructor below is separate.
         */
        public GroupGoods() {
        }

        protected GroupGoods(Parcel in) {
            this.classHours = (Integer) in.readValue(Integer.class.getClassLoader());
            this.goodsId = in.readString();
            this.courseId = in.readString();
            this.goodsName = in.readString();
            this.price = in.readString();
        }

        public static final Creator<GroupGoods> CREATOR = new Creator<GroupGoods>() {
            @Override
            public GroupGoods createFromParcel(Parcel source) {
                return new GroupGoods(source);
            }

            @Override
            public GroupGoods[] newArray(int size) {
                return new GroupGoods[size];
            }
        };
    }

    /**
     * Item of getGoodsList. The time fields here are boxed Long, so a missing value stays null,
     * whereas CourseDetail uses primitive long and reads 0.
     */
    public static class CourseSummary {
        @JSONField(name = "classHours")
        public Integer classHours;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "lessonType")
        public String lessonType;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "price")
        public String price;

        @JSONField(name = "couponPrice")
        public String couponPrice;

        @JSONField(name = "courseMinPrice")
        public String courseMinPrice;

        @JSONField(name = "rank")
        public Integer rank;

        @JSONField(name = "teachers")
        public List<TeacherInfo> teachers;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "typeName")
        public String typeName;

        @JSONField(name = "numberLimit")
        public Integer numberLimit;

        @JSONField(name = "buyNumber")
        public Integer buyNumber;

        @JSONField(name = "studyEndTime")
        public Long studyEndTime;

        @JSONField(name = "admissionEndTime")
        public Long admissionEndTime;
        @JSONField(name = "createTime")
        public Long createTime;

        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "title")
        public String title;

    }

    /**
     * Entry of CourseDetail.services, with no parcel support.
     */
    public static class ServiceItem {

        @JSONField(name = "description")
        public String description;

        @JSONField(name = "icon")
        public String icon;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;
    }

    /**
     * Item of getCourseTeachers, and also the element of the teacher lists in CourseDetail and
     * CourseSummary.
     */
    public static class TeacherInfo {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "avatar")
        public String avatar;// 头像

        @JSONField(name = "description")
        public String description;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "subject")
        public String subject;
        @JSONField(name = "style")
        public String style;
        @JSONField(name = "education")
        public String education;
    }

    /**
     * Item of getCourseCoupons. It is Parcelable so one or more coupons can be placed in an Intent
     * or Bundle.
     */
    public static class CouponInfo implements Parcelable {

        /**
         * The only boxed field, and the only one parceled with a presence byte. A coupon without a
         * condition amount keeps null here.
         */
        @JSONField(name = "amountCond")
        public Float amountCond;

        @JSONField(name = "code")
        public String code;

        @JSONField(name = "couponPrice")
        public float couponPrice;

        @JSONField(name = "endTime")
        public long endTime;

        @JSONField(name = "received")
        public boolean received;// 是否领取过
        @JSONField(name = "id")
        public long id;

        @JSONField(name = "studentCouponId")
        public long studentCouponId;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "coursesIds")
        public List<String> courseIds;

        @JSONField(name = "state")
        public int state;

        @JSONField(name = "reason")
        public String reason;//备注，弹窗提示信息
        @JSONField(name = "avaiable")
        public boolean available;
        @JSONField(name = "checked")
        public boolean checked;// 选中使用

        public CouponInfo() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Primitive fields go straight into the parcel. courseIds goes through writeStringList,
         * which keeps a null list null when CouponInfo(Parcel) reads it back in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (this.amountCond == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeFloat(this.amountCond);
            }
            dest.writeString(this.code);
            dest.writeFloat(this.couponPrice);
            dest.writeLong(this.endTime);
            dest.writeByte(this.received ? (byte) 1 : (byte) 0);
            dest.writeLong(this.id);
            dest.writeLong(this.studentCouponId);
            dest.writeString(this.name);
            dest.writeStringList(this.courseIds);
            dest.writeInt(this.state);
            dest.writeString(this.reason);
            dest.writeByte(this.available ? (byte) 1 : (byte) 0);
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        }

        /**
         * Mirrors writeToParcel field for field. createStringArrayList pairs with writeStringList
         * for courseIds.
         */
        protected CouponInfo(Parcel in) {
            if (in.readByte() == 0) {
                this.amountCond = null;
            } else {
                this.amountCond = in.readFloat();
            }
            this.code = in.readString();
            this.couponPrice = in.readFloat();
            this.endTime = in.readLong();
            this.received = in.readByte() != 0;
            this.id = in.readLong();
            this.studentCouponId = in.readLong();
            this.name = in.readString();
            this.courseIds = in.createStringArrayList();
            this.state = in.readInt();
            this.reason = in.readString();
            this.available = in.readByte() != 0;
            this.checked = in.readByte() != 0;
        }

        /**
         * Looked up by name by Android when rebuilding coupons from a parcel.
         */
        public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
            @Override
            public CouponInfo createFromParcel(Parcel source) {
                return new CouponInfo(source);
            }

            @Override
            public CouponInfo[] newArray(int size) {
                return new CouponInfo[size];
            }
        };
    }


    /**
     * A learning record of one container: type is the kind of the record (1, 2, 5 and 6 mark the
     * element last studied), children the records below it.
     */
    public static class ChapterProgress {
        /**
         * No-argument constructor for building records from JSON.
         */
        public ChapterProgress() {
        }

        /**
         * Builds a record locally from a course id, container id and type. updateTime and children
         * stay null.
         */
        public ChapterProgress(String courseId, String containerId, Integer type) {
            this.courseId = courseId;
            this.containerId = containerId;
            this.type = type;
        }

        @JSONField(name = "containerId")
        public String containerId;
        @JSONField(name = "courseId")
        public String courseId;
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "updateTime")
        public String updateTime;
        /**
         * Each child is itself a ChapterProgress with its own children, so walking every record
         * needs recursion or an explicit stack.
         */
        @JSONField(name = "children")
        public List<ChapterProgress> children;
    }

    /**
     * The chat group of a goods item.
     */
    public static class GroupInfo {
        /**
         * Returned by getGoodsGroup.
         */
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "title")
        public String title;
    }
}
