/*
 * Routes the user from home banners, app wake-up payloads and the appraisal entry point to the
 * right screen. One lazily created instance holds two in-flight request subscriptions and a cached
 * wake-up listener, and reset releases all of them. checkEntry fetches home data on an IO thread
 * and calls openAppraisal only when that data reports content; openAppraisal then fetches a URL
 * and opens a web page. The loading dialog shown by checkEntry stays up across both requests and
 * is dismissed by whichever callback ends the flow. jumpToTarget picks a destination from a
 * banner's redirect type, and the wake-up listener picks one from a "type" field in its JSON data.
 */
package cn.elrotia.vocation.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.dreamland.CompanyDetailActivity;
import cn.elrotia.vocation.home.evaluate.EvaluateRepository;
import cn.elrotia.vocation.home.model.HomeData;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.masterMatrix.WebviewActivity;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.webview.CustomWebActivity;
import cn.elrotia.vocation.webview.EnergyWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import com.alibaba.fastjson.JSON;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNavigator {
    /**
     * Set on the first getInstance call and set back to null by reset.
     */
    private static HomeNavigator instance;

    /**
     * Kept so that a repeated checkEntry call or reset can dispose the pending home-data request
     * before it delivers.
     */
    private Disposable homeSubscription;

    /**
     * Kept so that a repeated openAppraisal call or reset can cancel the pending URL request,
     * leaving at most one page opener active.
     */
    private Disposable appraisalSubscription;

    /**
     * Built once and reused, so it keeps the context from the first getInstanceListener call until
     * reset clears it.
     */
    private AppWakeUpAdapter installListener;

    private HomeNavigator(){

    }

    /**
     * A new instance is created on the first call and again after reset has nulled the field.
     */
    public static HomeNavigator getInstance() {
        if(instance == null){
            instance = new HomeNavigator();
        }
        return instance;
    }

    //开启测评
    private void openAppraisal(Context context) {
        // Disposing the earlier request first means only the latest call can open a page.
        if(appraisalSubscription != null){
            appraisalSubscription.dispose();
        }
        CommonApiHelper.getInstance().getUrl("url_appraisal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>(){
                    @Override
                    public void onNext(String url) {
                        // This closes the dialog that checkEntry opened, which was left showing
                        // through the home-data request.
                        LoadingDialog.dismiss();
                        if(context != null) {
                            EnergyWebActivity.start(context, url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The dialog must also close on failure, or it would stay on screen with
                        // nothing left to dismiss it.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored here because the disposable only exists once subscription starts.
                        appraisalSubscription = d;
                    }
                });
    }

    public void jumpToTarget(Context context, ActivityResponse.ActivityInfo info) {
        if(info == null) {
            return;
        }
        // This comparison never unboxes redirectType, so a null value matches neither numbered
        // case and falls through to the URL branch.
        if(Integer.valueOf(2).equals(info.redirectType)) {
            try {
                if(TextUtils.isEmpty(info.parm)) {
                    return;
                }
                // parm must be a JSON object. For example, {"courseId":"12"} opens the course
                // page, and adding "chapterId":"3" opens that chapter instead. Bad JSON is caught
                // below, and then nothing opens.
                String courseId = JSON.parseObject(info.parm).getString("courseId");
                String chapterId = JSON.parseObject(info.parm).getString("chapterId");
                // A missing courseId aborts, while a missing or empty chapterId only picks the
                // course page over the chapter page.
                if(courseId == null) {
                    return;
                }
                if(TextUtils.isEmpty(chapterId)) {
                    CourseInfoActivity.start(context, courseId, 1);
                }else {
                    CourseChapterNewActivity.startActivity(context, courseId, chapterId);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }else if(Integer.valueOf(4).equals(info.redirectType)) {
            try {
                // When the login check returns false, nothing opens. Otherwise parm is passed on
                // unparsed as the association identifier.
                if(!LoginUtils.ensureLoggedInAndOnline(context)) {
                    return;
                }
                AssociationDetailActivity.startActivity(context, info.parm);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Every other redirect type opens redirectUrl as a web page titled with info.name. A
            // null URL does nothing.
            String url = info.redirectUrl;
            if(url != null) {
                BaseWebActivity.start(context, url, info.name, 1);
            }
        }
    }

    public AppWakeUpAdapter getInstallListener(Context context) {
        // Later calls return the cached listener and ignore the context they pass.
        if(installListener != null) {
            return installListener;
        }
        installListener = new AppWakeUpAdapter() {
            @Override
            public void onWakeUp(AppData appData) {
                //获取自定义数据
                String data = appData.getData();
                try {
                    // Malformed data throws JSONException, which is caught at the end, and no
                    // screen opens.
                    JSONObject jsonObject = new JSONObject(data);
                    // optString returns an empty string for a missing key, so a payload without
                    // "type" matches no branch.
                    String type = jsonObject.optString("type");
                    if(TextUtils.equals("1", type)){
                        String title = jsonObject.optString("title");
                        String sourceId = jsonObject.optString("sourceId");
                        // Types 1 and 2 open their detail pages without any login check.
                        EssenceDetailActivity.startFromShare(context, 1, sourceId, title);
                    }else if(TextUtils.equals("2", type)){
                        String title = jsonObject.optString("title");
                        String articleId = jsonObject.optString("articleId");
                        String industry = jsonObject.optString("industry");
                        String sourceId = jsonObject.optString("sourceId");
                        InfoDetailActivity.startFromShare(context, 2, articleId, sourceId, industry, title);
                    }else if(TextUtils.equals("3", type)){
                        String sourceId = jsonObject.optString("sourceId");
                        String baseUrl = jsonObject.optString("baseurl");
                        // Type 3 needs a logged-in user. A non-empty baseurl is Base64-decoded and
                        // opened only if the result is an http or https URL; otherwise sourceId
                        // opens the topic detail.
                        if (MyApplication.getApp().isLogined()) {
                            if (!TextUtils.isEmpty(baseUrl)) {
                                String baseUrlStr = new String(Base64.decode(baseUrl, Base64.DEFAULT));
                                if (URLUtil.isNetworkUrl(baseUrlStr)) {
                                    BaseWebActivity.start(context, baseUrlStr, 0);
                                }
                            } else {
                                WorldTopicDetailActivity.startDetail(context, sourceId);
                            }
                        }
                    }else if(TextUtils.equals("4", type)){
                        String id = jsonObject.optString("id");
                        // Types 4 to 7 need both a logged-in user and a non-empty identifier.
                        if (MyApplication.getApp().isLogined() && !TextUtils.isEmpty(id)) {
                            CourseInfoActivity.start(context, id, 1);
                        }
                    }else if(TextUtils.equals("5", type)){
                        String id = jsonObject.optString("id");
                        String courseId = jsonObject.optString("courseId");
                        // Only id is checked here, so courseId may be an empty string when the
                        // chapter page is started.
                        if (MyApplication.getApp().isLogined() && !TextUtils.isEmpty(id)) {
                            CourseChapterNewActivity.startActivity(context, courseId, id);
                        }
                    }else if(TextUtils.equals("6", type)){
                        String industryId = jsonObject.optString("industryId");
                        if (MyApplication.getApp().isLogined() && !TextUtils.isEmpty(industryId)) {
                            WebviewActivity.start(context, industryId, 1);
                        }
                    }else if(TextUtils.equals("7", type)){
                        String companyId = jsonObject.optString("companyId");
                        if (MyApplication.getApp().isLogined() && !TextUtils.isEmpty(companyId)) {
                            CompanyDetailActivity.start(context, companyId);
                        }
                    }else if(TextUtils.equals("8", type)){
                        String url = jsonObject.optString("url");
                        // Type 8 has no login check, but only http or https URLs are opened.
                        if (URLUtil.isNetworkUrl(url)) {
                            CustomWebActivity.start(context, url);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return installListener;
    }

    //查看入口
    public void checkEntry(Context context) {
        // Returning before the dialog is shown means no dialog is left open.
        if(context == null) {
            return;
        }
        LoadingDialog.show(context, R.string.normal_loading);
        // Any earlier home-data request is disposed so that its callback cannot trigger a second
        // appraisal.
        if(homeSubscription != null) {
            homeSubscription.dispose();
        }
        EvaluateRepository.getInstance().fetchHomeData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<HomeData>(){
                    @Override
                    public void onNext(@NonNull HomeData data) {
                        if(context != null){
                            // Only home data with hasData set leads on to the appraisal. At that
                            // point the dialog stays up, and openAppraisal's callbacks dismiss it.
                            if(data != null && data.hasData) {
                                openAppraisal(context);
                            }else {
                                LoadingDialog.dismiss();
                                // An empty result shows the same "not started" message as a failed
                                // request.
                                ToastUtils.show(context, context.getString(R.string.normal_no_start));
                            }
                        }else {
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();
                        if(context != null){
                            ToastUtils.show(context, context.getString(R.string.normal_no_start));
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Saved so that a later checkEntry call or reset can cancel this request.
                        homeSubscription = d;
                    }
                });
    }

    /**
     * After reset, the next getInstance call builds a fresh object with no subscriptions and no
     * cached listener.
     */
    public void reset() {
        if(homeSubscription != null) {
            homeSubscription.dispose();
        }
        if(appraisalSubscription != null) {
            appraisalSubscription.dispose();
        }
        installListener = null;
        instance = null;
    }
}
