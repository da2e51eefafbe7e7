/*
 * A Retrofit interface for the banner endpoint. getBanners sends a GET to BANNER_PATH with the mod
 * query parameter and returns an RxJava Observable of the decoded list, whose items are read into
 * ActivityInfo.
 */
package cn.elrotia.vocation.common.banner;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ActivityResponse {

    @GET(BannerConstants.BANNER_PATH)
    Observable<List<ActivityInfo>> getBanners(@Query("mod") String mod);


    class ActivityInfo {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "image")
        public String image;

        /**
         * rank and redirectType are boxed, so they stay null when the JSON omits them; the
         * primitive isLogin below falls back to false instead.
         */
        @JSONField(name = "rank")
        public Integer rank;

        @JSONField(name = "redirectType")
        public Integer redirectType;

        @JSONField(name = "redirectUrl")
        public String redirectUrl;

        @JSONField(name = "isLogin")
        public boolean isLogin;

        @JSONField(name = "parm")
        public String parm;
    }

}
