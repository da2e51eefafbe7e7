/*
 * Declares Retrofit endpoints for course lists, chapter details, study records, coupons, comments
 * and likes, each returning an RxJava Observable (one returns a Maybe), so a request only runs
 * when a caller subscribes. The nested classes are fastjson-bound data holders: each JSONField
 * name maps a server key onto a Java field, and keys absent from the response leave fields at
 * their Java defaults. Several holders also implement Parcelable so they can be passed through
 * Android Parcels. For those, the write method and the Parcel constructor must visit fields in
 * exactly the same order. Nullable boxed values are often preceded by a presence byte.
 */
package cn.elrotia.vocation.course.api;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.course.model.CourseComment;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.course.model.CourseDetailData;
import cn.elrotia.vocation.course.model.CourseItem;
import cn.elrotia.vocation.course.model.CourseSummary;
import cn.elrotia.vocation.course.model.CourseUserParams;
import cn.elrotia.vocation.course.model.FileInfo;
import cn.elrotia.vocation.course.model.ResourceContent;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.supercourse.b.ChapterTree;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;
import io.reactivex.Maybe;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseService {
    @GET("v1/getCourse")
    Observable<Page<CourseDetail>> getCourseList(@Query("cursor") Integer cursor,
                                         @Query("limit") Integer limit, @Query("type") String type);


    /**
     * Hits the same path as getOrderInfo further down but adds a chapterId query. The return type
     * is written fully qualified because the nested CourseInfo declared in this interface would
     * otherwise shadow the pay bean of the same simple name.
     */
    @GET("v1/course/getCourseOrderInfo")
    Observable<cn.elrotia.vocation.pay.bean.CourseInfo> getOrderInfoForChapter(@Query("courseId") String courseId, @Query("chapterId") String chapterId);

    /**
     * The uid string is substituted into the {uid} path segment, and Retrofit URL-encodes path
     * values by default.
     */
    @GET("v1/{uid}/student/course")
    Observable<List<CourseDetail>> getStudentCourses(@Path("uid") String uid);

    @GET("v1/{uid}/student/bookCourse")
    Observable<List<CourseSummary>> getBookedCourses(@Path("uid") String uid);

    @GET("v1/activity/papper")
    Observable<FileInfo> getPaper();

    /**
     * The parameter object is serialized into the request body by the converter registered on the
     * Retrofit instance. The response is typed as Object, so callers only learn success or
     * failure.
     */
    @POST("v1/course/addBookCourse")
    Observable<Object> addBookCourse(@Body CourseUserParams param);

    /**
     * Here the parameter is named uid but fills the {id} segment. The simple name CourseInfo
     * resolves to the nested CourseService.CourseInfo, not the pay bean.
     */
    @GET("v2/{id}/courses")
    Observable<List<CourseInfo>> getUserCourses(@Path("id") String uid);

    /**
     * The v1 and v2 download paths share the same shape but return different types: a single
     * CourseDetailData here and a list of ChapterTree.ChapterItem below.
     */
    @GET("v1/{courseId}/my/courses/download")
    Observable<CourseDetailData> getDownloadInfo(@Path("courseId") String courseId);

    @GET("v2/{courseId}/my/courses/download")
    Observable<List<ChapterTree.ChapterItem>> getDownloadedCourses(@Path("courseId") String courseId);


    @GET("v1/course/detail/{id}")
    Observable<CourseApi.CourseDetailInfo> getCourseDetail(@Path("id") String id);

    @GET("v2/{courseId}/my/courses")
    Observable<List<CourseApi.CourseInfo>> getMyCourseCatalogue(@Path("courseId") String courseId);

    @GET("v2/course/catalogue/{id}")
    Observable<List<CourseApi.CourseInfo>> getCatalogue(@Path("id") String id);

    /**
     * The path segment receives a chapter id. The count comes back in PlaybackStats.numberPlays as
     * a String, not a number.
     */
    @GET("v1/VideoLive/{id}/count")
    Observable<PlaybackStats> getPlaybackCount(@Path("id") String chapterId);

    @GET("v1/course/type")
    Observable<List<CourseItem>> getCourseTypes();

    @GET("v1/course/getCourseOrderInfo")
    Observable<cn.elrotia.vocation.pay.bean.CourseInfo> getOrderInfo(@Query("courseId") String courseId);

    /**
     * CourseDetailConsumer.apply casts its input to CourseApi.CourseChapterInfo, hands it to the
     * repository's buildOutline, and returns the same object. This response type is therefore what
     * that function expects to be mapped over.
     */
    @GET("v2/course/chapterDetail/{id}")
    Observable<CourseApi.CourseChapterInfo> getChapterDetail(@Path("id") String chapterId);

    @GET("v1/chapter/recommendArticle/{chapterId}")
    Observable<List<CourseApi.ArticleInfo>> getRecommendArticles(@Path("chapterId") String chapterId);

    /**
     * status is boxed, so a null status drops the query parameter and the request carries only the
     * course id in the path.
     */
    @GET("v2/user/course/{cid}/record")
    Observable<List<ChapterRecord>> getStudyRecords(@Path("cid") String courseId, @Query("status") Integer status);

    /**
     * Returns a Maybe rather than an Observable, so the subscriber sees at most one value or just
     * completion. The whole record list is sent as one request body.
     */
    @POST("v2/user/course/{cid}/record")
    Maybe<Object> saveStudyRecords(@Path("cid") String courseId, @Body List<ChapterRecord> records);

    @GET("v2/{coursesId}/list")
    Observable<List<CouponInfo>> getCouponList(@Path("coursesId") String courseId);

    /**
     * status is a primitive int and is therefore always sent. coursesId and chapterId are Strings
     * and are omitted from the query when null.
     */
    @GET("v2/{uid}/coupons")
    Observable<List<CouponInfo>> getUserCoupons(@Path("uid") String userId, @Query("status") int status, @Query("coursesId") String courseId, @Query("chapterId") String chapterId);

    /**
     * Same endpoint as getUserCoupons, but only the user and status filters are sent.
     */
    @GET("v2/{uid}/coupons")
    Observable<List<CouponInfo>> getUserCouponsByStatus(@Path("uid") String userId, @Query("status") int status);

    /**
     * Both values travel in the query string even though this is a POST, so the request has no
     * body.
     */
    @POST("v2/code")
    Observable<Object> applyCoupon(@Query("productId") String productId, @Query("couponId") String couponId);

    @POST("v2/active/code")
    Observable<Object> activateCode(@Query("activeCode") String activeCode);

    /**
     * limit and cursor are primitive ints here, so unlike getCourseList they are always present in
     * the URL.
     */
    @GET("v2/common/comment/list")
    Observable<Page<CourseComment>> getComments(@Query("resourceId") String resourceId, @Query("limit") int limit, @Query("cursor") int cursor);

    @POST("v2/common/comment")
    Observable<Object> postComment(@Body ResourceContent resourceContent);

    @DELETE("v2/common/comment/{id}")
    Observable<Object> deleteComment(@Path("id") String id);

    /**
     * The response body is read as a String, unlike the Object-typed calls around it. The matching
     * removal goes through cancelCommentHand by id.
     */
    @POST("v2/common/like")
    Observable<String> commentHand(@Body ResourceRef ref);

    @DELETE("v2/common/like/{id}")
    Observable<Object> cancelCommentHand(@Path("id") String id);

    /**
     * The code is placed in the path, so Retrofit URL-encodes any reserved characters in it.
     */
    @GET("v2/code/{code}")
    Observable<CouponCheck> getCouponByCode(@Path("code") String code);

    /**
     * Response of getCouponByCode. The primitive booleans stay false when the server omits their
     * keys, while couponId stays null.
     */
    class CouponCheck {
        @JSONField(name = "couponId")
        public Long couponId;
        @JSONField(name = "code")
        public String code;
        /**
         * The annotation binds the server key exactly as spelled there. Changing that string would
         * stop the field from being filled.
         */
        @JSONField(name = "avaiable")
        public boolean available;
        @JSONField(name = "msg")
        public String msg;
        @JSONField(name = "used")
        public boolean used;
    }

    class PlaybackStats {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "vid")
        public String vid;
        @JSONField(name = "numberPlays")
        public String numberPlays;

    }

    /**
     * Coupon record from the coupon list endpoints that can also travel in a Parcel. All fifteen
     * JSON-bound fields are written and read back.
     */
    class CouponInfo implements Parcelable {


        public CouponInfo() {
        }

        /**
         * Boxed so a missing amount stays null. The Parcel form keeps that null through a presence
         * byte.
         */
        @JSONField(name = "amountCond")
        public Float amountCondition;
        @JSONField(name = "couponPrice")
        public String couponPrice;
        @JSONField(name = "couponType")
        public int couponType;
        @JSONField(name = "endTime")
        public long endTime;
        @JSONField(name = "startTime")
        public long startTime;
        @JSONField(name = "received")
        public boolean received;
        /**
         * The server's id key lands in couponId, while studentCouponId below is a separate key.
         */
        @JSONField(name = "id")
        public long couponId;
        @JSONField(name = "studentCouponId")
        public long studentCouponId;
        @JSONField(name = "name")
        public String couponName;
        @JSONField(name = "code")
        public String couponCode;
        @JSONField(name = "reason")
        public String reason;
        @JSONField(name = "coursesIds")
        public List<String> courseIds;
        @JSONField(name = "state")
        public int state;
        @JSONField(name = "avaiable")
        public boolean available;
        @JSONField(name = "checked")
        public boolean checked;

        /**
         * Field order here is a contract with the Parcel constructor. Inserting or moving one
         * write without the matching read shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A presence byte precedes the float. For example, null writes only byte 0, while 12.5
            // writes byte 1 followed by the float 12.5, and the reader decides which case applies
            // from that first byte.
            if (this.amountCondition == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeFloat(this.amountCondition);
            }
            dest.writeString(this.couponCode);
            dest.writeString(this.couponPrice);
            dest.writeLong(this.endTime);
            dest.writeLong(this.startTime);
            // Booleans are stored as a byte of 1 or 0. The reader treats any nonzero byte as true.
            dest.writeByte(this.received ? (byte) 1 : (byte) 0);
            dest.writeLong(this.couponId);
            dest.writeLong(this.studentCouponId);
            dest.writeString(this.couponName);
            // writeStringList pairs with createStringArrayList in the constructor, which rebuilds
            // an ArrayList from the strings.
            dest.writeStringList(this.courseIds);
            dest.writeInt(this.state);
            dest.writeInt(this.couponType);
            dest.writeString(this.reason);
            dest.writeByte(available ? (byte) 1 : (byte) 0);
            dest.writeByte(checked ? (byte) 1 : (byte) 0);
        }

        /**
         * Reads values in the same sequence writeToParcel produced them. Parcel reads are
         * positional, so there are no field names to realign a mismatch.
         */
        protected CouponInfo(Parcel in) {
            if (in.readByte() == 0) {
                this.amountCondition = null;
            } else {
                this.amountCondition = in.readFloat();
            }
            this.couponCode = in.readString();
            this.couponPrice = in.readString();
            this.endTime = in.readLong();
            this.startTime = in.readLong();
            this.received = in.readByte() != 0;
            this.couponId = in.readLong();
            this.studentCouponId = in.readLong();
            this.couponName = in.readString();
            this.courseIds = in.createStringArrayList();
            this.state = in.readInt();
            this.couponType = in.readInt();
            this.reason = in.readString();
            available = in.readByte() != 0;
            checked = in.readByte() != 0;
        }

        /**
         * Android locates this public static field named CREATOR when rebuilding a CouponInfo from
         * a Parcel, including for typed lists.
         */
        public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
            @Override
            public CouponInfo createFromParcel(Parcel source) {
                return new CouponInfo(source);
            }

            @Override
            public CouponInfo[] newArray(int size) {
                // Returns an array of the requested length whose slots are all null.
                return new CouponInfo[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero reports that the Parcel form contains no file descriptors.
            return 0;
        }
    }

    /**
     * Study record holder. The no-argument constructor leaves every field at its default, and the
     * three-argument one sets course, container and type while leaving updateTime null.
     */
    class StudyRecord {
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "courseId")
        public String courseId;
        @JSONField(name = "containerId")
        public String containerId;
        @JSONField(name = "type")
        public int type;

        public StudyRecord() {
        }

        public StudyRecord(String courseId, String containerId, int type) {
            this.courseId = courseId;
            this.containerId = containerId;
            this.type = type;
        }
    }

    /**
     * Course entry returned by getUserCourses. It is Parcelable, and every one of its seventeen
     * JSON-bound fields goes into the Parcel.
     */
    class CourseInfo implements Parcelable {

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "admissionEndTime")
        public String admissionEndTime;
        @JSONField(name = "buyNumber")
        public Integer buyNumber;
        @JSONField(name = "couponPrice")
        public String couponPrice;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "courseId")
        public String courseId;
        @JSONField(name = "courseName")
        public String courseName;

        public CourseInfo() {
        }

        @JSONField(name = "numberLimit")
        public Integer numberLimit;
        @JSONField(name = "courseTermId")
        public String courseTermId;
        @JSONField(name = "classHours")
        public Integer classHours;
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "state")
        public Integer state;
        @JSONField(name = "teacherNames")
        public String teacherNames;
        @JSONField(name = "timeFormat")
        public String timeFormat;
        /**
         * The server key address is read into the boolean needAddress and stays false when absent.
         */
        @JSONField(name = "address")
        public boolean needAddress;
        @JSONField(name = "courseTermName")
        public String courseTermName;

        /**
         * Some nullable fields get a presence byte, and others rely on writeString, which itself
         * accepts null. courseName and courseId are each written at two positions, and the
         * constructor reads both positions in the same order. Removing one write means removing
         * the matching read too.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.admissionEndTime);
            // For example, buyNumber 30 writes byte 1 followed by the int 30, while a null
            // buyNumber writes only byte 0.
            if (this.buyNumber == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.buyNumber);
            }
            // couponPrice is a String, yet it still uses a presence byte here. The reader must use
            // the same byte-then-string form at this position.
            if (this.couponPrice == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeString(this.couponPrice);
            }
            dest.writeString(this.coverMap);
            dest.writeString(this.createTime);
            if (this.courseId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeString(this.courseId);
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
                dest.writeString(this.price);
            }
            if (this.state == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeInt(this.state);
            }
            dest.writeString(this.teacherNames);
            dest.writeString(this.timeFormat);
            // needAddress is stored as a single byte, 1 for true and 0 for false.
            dest.writeByte(needAddress ? (byte) 1 : (byte) 0);
            // This is the second write of courseName. The constructor reads it again after
            // needAddress, and that later read replaces the value read earlier.
            dest.writeString(this.courseName);
            dest.writeString(this.courseTermName);
            // This second courseId block, presence byte included, is mirrored by the last read in
            // the constructor.
            if (this.courseId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeString(this.courseId);
            }
        }

        /**
         * Reads every value in the writer's order. The repeated courseName and courseId reads
         * exist only to consume the repeated writes.
         */
        protected CourseInfo(Parcel in) {
            this.id = in.readString();
            this.admissionEndTime = in.readString();
            if (in.readByte() == 0) {
                this.buyNumber = null;
            } else {
                this.buyNumber = in.readInt();
            }
            if (in.readByte() == 0) {
                this.couponPrice = null;
            } else {
                this.couponPrice = in.readString();
            }
            this.coverMap = in.readString();
            this.createTime = in.readString();
            if (in.readByte() == 0) {
                this.courseId = null;
            } else {
                this.courseId = in.readString();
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
                this.price = in.readString();
            }
            if (in.readByte() == 0) {
                this.state = null;
            } else {
                this.state = in.readInt();
            }
            this.teacherNames = in.readString();
            this.timeFormat = in.readString();
            needAddress = in.readByte() != 0;
            // This reads the second copy of courseName and overwrites the value assigned earlier
            // in this constructor.
            this.courseName = in.readString();
            this.courseTermName = in.readString();
            if (in.readByte() == 0) {
                this.courseId = null;
            } else {
                this.courseId = in.readString();
            }
        }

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

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Plain JSON holder that does not implement Parcelable. Here couponPrice is a Float, while the
     * other holders in this interface keep prices as Strings.
     */
    class CourseOverview {

        @JSONField(name = "id")
        public String courseId;
        @JSONField(name = "couponPrice")
        public Float couponPrice;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "classHours")
        public String classHours;
        @JSONField(name = "admissionEndTime")
        public String admissionEndTime;
        @JSONField(name = "studyEndTime")
        public String studyEndTime;
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "goodsName")
        public String goodsName;
        @JSONField(name = "name")
        public String courseName;
        @JSONField(name = "courseware")
        public boolean hasCourseware;          //是否有课件
        @JSONField(name = "lessonType")
        public String lessonType;
        @JSONField(name = "groups")
        public List<Groups> groups;
        @JSONField(name = "qqGroup")
        public String qqGroup;
        @JSONField(name = "services")
        public List<ServiceItem> services; //用户服务
    }

    /**
     * Purchase group with its goods list. Its goods travel as typed Parcelables through
     * GroupGoods.CREATOR.
     */
    class Groups implements Parcelable {
        @JSONField(name = "groupGoods")
        public List<GroupGoods> groupGoods;
        @JSONField(name = "id")
        public String groupId;
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "type")
        public Integer type;
        /**
         * enabled has no JSONField annotation, but it is still written to and read from the
         * Parcel.
         */
        public boolean enabled;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList calls each GroupGoods's own writeToParcel. The constructor rebuilds
            // the list with createTypedArrayList using GroupGoods.CREATOR, which also restores a
            // null list as null.
            dest.writeTypedList(this.groupGoods);
            dest.writeString(this.groupId);
            dest.writeString(this.price);
            dest.writeString(this.name);
            // writeValue stores a type tag with the value, so a null Integer round-trips without a
            // separate presence byte. readValue then needs a class loader.
            dest.writeValue(this.type);
            dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        }

        public Groups() {
        }

        protected Groups(Parcel in) {
            this.groupGoods = in.createTypedArrayList(GroupGoods.CREATOR);
            this.groupId = in.readString();
            this.price = in.readString();
            this.name = in.readString();
            this.type = (Integer) in.readValue(Integer.class.getClassLoader());
            this.enabled = in.readByte() != 0;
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

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Single purchasable item inside a Groups entry. Its Parcel form is nested inside the Groups
     * Parcel.
     */
    class GroupGoods implements Parcelable {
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

        public GroupGoods() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Uses the same tagged writeValue form as Groups.type, so a null classHours comes back
            // as null.
            dest.writeValue(this.classHours);
            dest.writeString(this.goodsId);
            dest.writeString(this.courseId);
            dest.writeString(this.goodsName);
            dest.writeString(this.price);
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

        @Override
        public int describeContents() {
            return 0;
        }
    }

    class ServiceItem {
        @JSONField(name = "icon")
        public String icon;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "id")
        public String id;
    }

    /**
     * Teacher profile, reached through CourseType.teachers.
     */
    class TeacherInfo {
        @JSONField(name = "id")
        public String teacherId;
        @JSONField(name = "name")
        public String teacherName;
        @JSONField(name = "avatar")
        public String avatar;
        @JSONField(name = "education")
        public String education;
        @JSONField(name = "subject")
        public String subject;
        @JSONField(name = "style")
        public String style;
        @JSONField(name = "description")
        public String description;
    }

    /**
     * Course type listing. Unlike CourseInfo, its timestamps here are boxed Longs, so a missing
     * key leaves them null.
     */
    class CourseType {
        @JSONField(name = "id")
        public String typeId;
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "courseMinPrice")
        public String courseMinPrice;
        @JSONField(name = "couponPrice")
        public String couponPrice;
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "lessonType")
        public String lessonType;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "typeName")
        public String typeName;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "classHours")
        public Integer classHours;
        @JSONField(name = "rank")
        public Integer rank;
        @JSONField(name = "admissionEndTime")
        public Long admissionEndTime;
        @JSONField(name = "studyEndTime")
        public Long studyEndTime;
        @JSONField(name = "createTime")
        public Long createTime;
        @JSONField(name = "numberLimit")
        public Integer numberLimit;
        @JSONField(name = "teachers")
        public List<TeacherInfo> teachers;
        @JSONField(name = "buyNumber")
        public Integer buyNumber;

    }

    class RecommendArticle {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "url")
        public String url;
        @JSONField(name = "name")
        public String name;
    }

    /**
     * Carries the recorded and live sub-objects under those keys. Both CourseTreeNode and
     * NewContainer embed it as extra.
     */
    class CourseExtra {
        @JSONField(name = "recorded")
        public RecordedVideo recordedVideo;
        @JSONField(name = "live")
        public LiveRoom liveRoom;
    }

    class VideoToken {
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "vid")
        public String vid;
        @JSONField(name = "encryption")
        public boolean encryption;
    }

    /**
     * videoState is a boxed Boolean, so an absent key leaves it null instead of false.
     */
    class LiveAccess {
        @JSONField(name = "roomId")
        public String roomId;
        @JSONField(name = "token")
        public String token;
        @JSONField(name = "sign")
        public String sign;
        @JSONField(name = "sessionId")
        public String sessionId;
        @JSONField(name = "studentCode")
        public String studentCode;
        @JSONField(name = "videoState")
        public Boolean videoState;
    }

    class LiveRoom {
        @JSONField(name = "endTime")
        public String endTime;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "liveClientPwd")
        public String liveClientPwd;
        @JSONField(name = "liveNum")
        public String liveNum;
        @JSONField(name = "liveWebPwd")
        public String liveWebPwd;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "playbackNum")
        public String playbackNum;
        @JSONField(name = "playbackSdk")
        public String playbackSdk;
        @JSONField(name = "playbackWebPwd")
        public String playbackWebPwd;
        @JSONField(name = "liveSdk")
        public String liveSdk;
        @JSONField(name = "startTime")
        public String startTime;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "roomId")
        public String roomId;
        @JSONField(name = "speaker")
        public String speaker;
        @JSONField(name = "updateUid")
        public String updateUid;
        @JSONField(name = "elementId")
        public String elementId;
        /**
         * canPlayback is a primitive boolean and is false whenever the key is absent.
         */
        @JSONField(name = "canPlayback")
        public boolean canPlayback;
    }

    class RecordedVideo {
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "duration")
        public String duration;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "updateUid")
        public String updateUid;
        @JSONField(name = "encryption")
        public boolean encryption;
        @JSONField(name = "vid")
        public String vid;
    }

    /**
     * Course tree node whose type code selects between the recorded and live checks below.
     */
    class CourseTreeNode {
        @JSONField(name = "free")
        public boolean free;
        @JSONField(name = "left")
        public Integer left;
        @JSONField(name = "right")
        public Integer right;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "layer")
        public Integer layer;
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "extra")
        public CourseExtra extra;
        /**
         * No JSONField annotation is present here. The field holds a DownloadEntity from the
         * download DAO package alongside the server data.
         */
        public DownloadEntity download;


        /**
         * serialize = false keeps fastjson from emitting this getter as a recorded property when
         * the node is written out. The comparison unboxes the Integer type, so a null type throws
         * NullPointerException.
         */
        @JSONField(serialize = false)
        public boolean isRecorded() {
            return type == 1;
        }

        /**
         * Mirrors isRecorded with code 2. For example, type 1 gives isRecorded true and isLive
         * false, type 2 gives the reverse, and any other non-null value makes both false.
         */
        @JSONField(serialize = false)
        public boolean isLive() {
            return type == 2;
        }
    }

    /**
     * Tree node that nests itself through children, so a whole subtree can be parsed or parcelled
     * from its root.
     */
    class NewContainer implements Parcelable {

        @JSONField(name = "id")
        public String nodeId;
        @JSONField(name = "parentId")
        public String parentId;
        @JSONField(name = "children")
        public List<NewContainer> children;
        @JSONField(name = "courseId")
        public String courseId;
        @JSONField(name = "summary")
        public String summary;
        @JSONField(name = "free")
        public boolean free;
        @JSONField(name = "left")
        public Integer left;
        @JSONField(name = "right")
        public Integer right;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "layer")
        public Integer layer;
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "duration")
        public String duration;
        @JSONField(name = "taskStartTime")
        public String taskStartTime;
        @JSONField(name = "extra")
        public CourseExtra extra;

        /**
         * download and selected are held alongside the server data, carry no JSONField, and are
         * left out of the Parcel form.
         */
        public DownloadEntity download;
        public boolean selected;

        public NewContainer() {
        }


        /**
         * Writes children, courseId, free, nodeId, parentId, layer, left, name, right, summary and
         * type. An instance rebuilt from the Parcel therefore has null duration, taskStartTime,
         * extra and download, and selected set to false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList calls each child's writeToParcel, which in turn writes its own
            // children. The whole subtree is written recursively, depth first.
            dest.writeTypedList(this.children);
            dest.writeString(this.courseId);
            dest.writeByte(this.free ? (byte) 1 : (byte) 0);
            dest.writeString(this.nodeId);
            dest.writeString(this.parentId);
            // layer, left, right and type each take a presence byte. For example, a null layer
            // writes byte 0 alone, while layer 2 writes byte 1 followed by the int 2.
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

        protected NewContainer(Parcel in) {
            // Rebuilds the children through this same class's CREATOR, so each child constructor
            // recursively reads its own subtree before the parent reads its remaining fields.
            this.children = in.createTypedArrayList(NewContainer.CREATOR);
            this.courseId = in.readString();
            this.free = in.readByte() != 0;
            this.nodeId = in.readString();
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

        /**
         * Used both by the Android framework and by the recursive children read in the Parcel
         * constructor.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Chapter entry carrying an optional recorded video and live room. download is held alongside
     * these and has no JSON binding.
     */
    class ChapterItem {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "containerId")
        public String containerId;
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "rank")
        public Integer rank;
        @JSONField(name = "name")
        public String name;
        /**
         * The server key recorded fills the field of the same name, while the key live fills
         * liveRoom.
         */
        @JSONField(name = "recorded")
        public RecordedVideo recorded;
        @JSONField(name = "live")
        public LiveRoom liveRoom;

        public DownloadEntity download;
    }
}
