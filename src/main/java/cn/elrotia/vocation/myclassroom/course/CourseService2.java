/*
 * Declares the course REST calls for Retrofit. Each method's path comes from CourseUrls, with
 * {uid}, {cid} and {id} filled from @Path arguments and the rest sent as query parameters or a
 * JSON body. Each call returns an RxJava Observable of the parsed response. The nested classes are
 * the JSON shapes with fastjson @JSONField names, which CourseRepository also uses to turn lists
 * into CourseCache strings and back.
 */
package cn.elrotia.vocation.myclassroom.course;

import cn.elrotia.vocation.famous.api.FamousService;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CourseService2 {

    @GET(CourseUrls.LIVE_DAYS_PATH)
    Observable<List<String>> getLiveDays(@Path("uid") String uid);

    /**
     * type is a boxed Integer; Retrofit leaves a null query value out of the URL.
     */
    @GET(CourseUrls.CONTAINER_ELEMENTS_PATH)
    Observable<List<FamousService.ElementInfo>> getContainerElements(@Query("courseId")Long courseId,
                                          @Query("containerId")Long containerId,
                                          @Query("type")Integer type);

    @GET(CourseUrls.GOODS_PATH)
    Observable<List<FamousService.CourseDetail>> getGoods(@Path("uid") String uid);

    @GET(CourseUrls.ELEMENT_LIVE_PATH)
    Observable<FamousService.LiveRoom> getLiveElement(@Path("id")String id);

    @GET(CourseUrls.ELEMENT_RECORDED_PATH)
    Observable<FamousService.RecordedVideo> getRecordedElement(@Path("id")String id);

    @GET(CourseUrls.ELEMENT_TEXT_PATH)
    Observable<FamousService.ContentItem> getTextElement(@Path("id")String id);

    @GET(CourseUrls.PAPER_PATH)
    Observable<PaperInfo> getPaper();


    /**
     * The int query values can't be null, so year, month and day are always sent.
     */
    @GET(CourseUrls.LIVES_INFO_PATH)
    Observable<List<LiveInfo>> getLivesInfo(@Path("uid") String uid, @Query("year") int year,  @Query("month") int month,  @Query("day") int day);

    @GET(CourseUrls.ELEMENT_EXERCISES_PATH)
    Observable<FamousService.LinkItem> getExercisesElement(@Path("id")String id);

    /**
     * Shares its path with saveElementRecords; only the HTTP method separates reading records from
     * saving them.
     */
    @GET(CourseUrls.ELEMENT_RECORD_PATH)
    Observable<List<ElementRecord>> getElementRecords(@Path("uid") Long uid, @Path("cid")Long cid, @Query("lastTime")Long lastTime);

    @POST(CourseUrls.ELEMENT_RECORD_PATH)
    Observable<Object> saveElementRecords(@Path("uid") Long uid, @Path("cid")Long cid, @Body List<CourseService2.ElementRecordRequest> request);


   /**
    * Each field matches a JSON key one to one, and every value, ids included, is kept as a string.
    */
   class CourseInfo {
      @JSONField(name = "courseId")
      public String courseId;

      @JSONField(name = "courseName")
      public String courseName;

      @JSONField(name = "courseTermId")
      public String courseTermId;

      @JSONField(name = "courseTermName")
      public String courseTermName;

      @JSONField(name = "coverMap")
      public String coverMap;

      @JSONField(name = "id")
      public String id;

      @JSONField(name = "type")
      public String type;
   }


   /**
    * updateTime stays a string, so any parsing or ordering is left to callers.
    */
   class ElementRecord{
      @JSONField(name = "courseId")
      public Long courseId;

      @JSONField(name = "elementId")
      public Long elementId;

      @JSONField(name = "uid")
      public Long uid;

      @JSONField(name = "updateTime")
      public String updateTime;
   }


   /**
    * Only courseId and elementId go in the POST body; uid and cid travel in the path.
    */
   class ElementRecordRequest{
      @JSONField(name = "courseId")
      public Long courseId;

      @JSONField(name = "elementId")
      public Long elementId;
   }


   class PaperInfo {
      @JSONField(name = "id")
      public String id;

      @JSONField(name = "name")
      public String name;

      @JSONField(name = "remarks")
      public String remarks;

      /**
       * status is a primitive int, so a missing key reads as 0.
       */
      @JSONField(name = "status")
      public int status;

      @JSONField(name = "url")
      public String url;
   }



   class LiveInfo {
      @JSONField(name = "courseId")
      public String courseId;

      @JSONField(name = "coursesName")
      public String coursesName;

      /**
       * Primitive longs read as 0 when the key is missing.
       */
      @JSONField(name = "startTime")
      public long startTime;

      @JSONField(name = "endTime")
      public long endTime;

      @JSONField(name = "liveName")
      public String liveName;

      /**
       * A missing hasPlayback reads as false; type is boxed, so a missing value stays null.
       */
      @JSONField(name = "hasPlayback")
      public boolean hasPlayback;
      @JSONField(name = "liveId")
      public String liveId;
      @JSONField(name = "type")
      public Integer type;
   }


}
