/*
 * Declares the Retrofit HTTP endpoints for news lists, details, categories and keyword search,
 * each returning an RxJava Observable. Older endpoints take paging and filters as separate string
 * query parameters. The innovation endpoints instead pass one request object as the "data" query
 * parameter, and the @JSONField names give the keys fastjson uses for its fields. The nested
 * classes are those request objects plus the response models NewsDetail, InfoType and
 * InfoTypeBeanList. InfoTypeBeanList is Parcelable so it can travel between Android components.
 */
package cn.elrotia.vocation.news.api;

import android.os.Parcel;
import android.os.Parcelable;

import cn.elrotia.vocation.news.News;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NewsService {

    /**
     * All query values are strings, so callers format the page cursor and limit themselves.
     */
    @GET("v1/info/newsList")
    Observable<List<News>> getNewsList(@Query("cursor")String page,
                               @Query("limit")String pageSize,
                               @Query("type")String type,
                               @Query("childType")String infoTypeId);
    /**
     * 资讯-类型
     */
    @GET("v1/info/specilNewsList")
    Observable<List<News>> getSpecialNewsList(
            @Query("cursor") String cursor,      //页码数
            @Query("limit") String limit,       //条数
            @Query("sid1") String sid1,
            @Query("sid2") String sid2,
            @Query("mid1") String mid1,
            @Query("mid2") String mid2,
            @Query("xid1") String xid1,
            @Query("xid2") String xid2,
            @Query("zid1") String zid1,
            @Query("zid2") String zid2
    );

    /**
     * 资讯 v1/info/{newsId}/newsDetails
     */
    @GET("v1/info/{newsId}/newsDetails")
    Observable<NewsDetail> getNewsDetails(@Path("newsId")Integer id);



    /**
     * 考研资讯分类
     */
    @GET("v1/info/kaoyan/types")
    Observable<List<InfoType>> getKaoyanTypes();


    /**
     * 关键字查询
     * @param keyWord 查询关键字
     * @param page 页码
     */
    @GET("v1/info/kaoyan/key")
    Observable<List<News>> searchKaoyanNews(@Query("keyWord")String keyWord, @Query("start")String page);


    /////////////////////////////////创新创业资讯//////////////////////////////////////////
    @GET("v2/info/innovate")
    Observable<List<News>> getInnovateList(@Query("data") InnovateRequest req);

    class InnovateRequest {
        @JSONField(name = "limit")
        public int pageSize = 20;

        @JSONField(name = "cursor")
        public int cursor;

        @JSONField(name = "ztype")
        public String zType;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "dtype")
        public String dType;

        /**
         * The argument order (zType, type, dType, cursor) differs from KeySearchRequest's (kw,
         * zType, dType, cursor), so check positions at each call site.
         */
        public InnovateRequest(String zType, String type, String dType, int cursor) {
            this.zType = zType;
            this.type = type;
            this.dType = dType;
            this.cursor = cursor;
        }
    }

    class NewsDetail {
        @JSONField(name = "content")
        public String content;

        @JSONField(name = "title")
        public String title;
    }

    @GET("v2/info/innovate/key")
    Observable<List<News>> searchInnovate(@Query("data") KeySearchRequest req);

    /**
     * Same shape as InnovateRequest, except the keyword is sent under "kw" in place of "type".
     */
    class KeySearchRequest {
        @JSONField(name = "limit")
        public int pageSize = 20;

        @JSONField(name = "cursor")
        public int cursor;

        @JSONField(name = "ztype")
        public String zType;

        @JSONField(name = "kw")
        public String keyword;

        @JSONField(name = "dtype")
        public String dType;

        public KeySearchRequest(String kw, String zType, String dType, int cursor) {
            this.keyword = kw;
            this.zType = zType;
            this.dType = dType;
            this.cursor = cursor;
        }
    }

    /**
     * The id is sent twice: once in the path and once inside the data object as "id". The response
     * is a raw String, not a parsed model.
     */
    @GET("v2/info/innovate/{id}")
    Observable<String> getInnovateById(@Path("id") Integer id, @Query("data") IdTypeRequest data);

    class IdTypeRequest {
        @JSONField(name = "id")
        public Integer infoId;
        @JSONField(name = "ztype")
        public Integer zType;

        public IdTypeRequest(Integer id, Integer zType) {
            this.infoId = id;
            this.zType = zType;
        }

    }

    /**
     * A category node whose infoTypeBeanList holds its child categories.
     */
    class InfoType {
        @JSONField(name = "name")
        public String typeName;

        @JSONField(name = "id")
        public Integer typeId;

        @JSONField(name = "pcode")
        public String parentCode;

        @JSONField(name = "code")
        public String code;

        @JSONField(name = "infoTypeBeanList")
        public List<InfoTypeBeanList> infoTypeBeanList;

    }

    class InfoTypeBeanList implements Parcelable {
        @JSONField(name = "pcode")
        public String parentCode;

        @JSONField(name = "code")
        public String code;

        @JSONField(name = "id")
        public Integer typeId;

        @JSONField(name = "name")
        public String typeName;

        /**
         * The public no-arg constructor lets fastjson create instances. The Parcel constructor
         * below is used only when unparceling.
         */
        public InfoTypeBeanList() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (code, typeId, typeName, parentCode) must match the read order in
            // the Parcel constructor, or fields are read into the wrong members. writeInt unboxes
            // the Integer typeId.
            dest.writeString(this.code);
            dest.writeInt(this.typeId);
            dest.writeString(this.typeName);
            dest.writeString(this.parentCode);
        }

        protected InfoTypeBeanList(Parcel in) {
            // Reads the fields back in exactly the order writeToParcel wrote them.
            this.code = in.readString();
            this.typeId = in.readInt();
            this.typeName = in.readString();
            this.parentCode = in.readString();
        }

        /**
         * Android looks up the static CREATOR field to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<InfoTypeBeanList> CREATOR = new Creator<InfoTypeBeanList>() {
            @Override
            public InfoTypeBeanList createFromParcel(Parcel source) {
                return new InfoTypeBeanList(source);
            }

            @Override
            public InfoTypeBeanList[] newArray(int size) {
                return new InfoTypeBeanList[size];
            }
        };
    }
}
