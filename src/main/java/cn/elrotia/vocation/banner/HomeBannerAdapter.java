/*
 * Shows home banner entries as full-size, center-cropped images and turns a tap on an entry into
 * navigation. handleBannerClick reads the entry at the given index from the base adapter's mDatas
 * and sends a tracking event. It stops if the entry is null, or if the entry needs a login that
 * ensureLoggedInAndOnline refuses. Otherwise redirectType picks the target: 2 opens a course, 3 a
 * custom web page, 4 an association, and any other value a titled web page. The stored context
 * serves image loading, the window service, tracking and every screen start.
 */
package cn.elrotia.vocation.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.webview.CustomWebActivity;

import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.json.JSONObject;
import com.zhuge.analysis.stat.ZhugeSDK;

public class HomeBannerAdapter extends BannerAdapter<ActivityResponse.ActivityInfo, HomeBannerAdapter.BannerViewHolder> {


    private Context context;
    /**
     * Keeps the list given to the constructor for getBanners; click handling reads the base
     * adapter's mDatas instead.
     */
    private List<ActivityResponse.ActivityInfo> banners;


    public HomeBannerAdapter(List<ActivityResponse.ActivityInfo> datas, Context context) {
        super(datas);
        this.context = context;
        banners = datas;
    }


    // Three quarters of the screen width.
    private int getBannerWidth(){
        // Example: a display 1080 pixels wide gives 0.75 × 1080 = 810; the int cast drops any
        // fraction, so 1081 pixels also gives 810.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return (int)(0.75 * (double)displayMetrics.widthPixels);
    }


    /**
     * A null or empty courseId opens nothing. An empty parentId opens the course info screen;
     * otherwise the chapter screen gets both ids, so courseId "c1" with parentId "p7" goes to
     * CourseChapterNewActivity.
     */
    private void openCourse(String courseId, String parentId) {
        if(TextUtils.isEmpty(courseId)) {
            return;
        }
        if (TextUtils.isEmpty(parentId)) {
            CourseInfoActivity.start(context, courseId, 1);
        } else {
            CourseChapterNewActivity.startActivity(
                    context,
                    courseId,
                    parentId);
        }
    }

    /**
     * Sends one event carrying the entry's name. Any exception, including one from a bad index or
     * a null entry, is caught and printed, so handleBannerClick still goes on to its own checks.
     */
    private void trackBannerClick(int index) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("banner名称", mDatas.get(index).name);
            ZhugeSDK.getInstance().track(context,
                    "点击“Banner”",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleBannerClick(int index) {
        trackBannerClick(index);

        // An index outside mDatas throws here, since only the tracking step catches its errors.
        ActivityResponse.ActivityInfo item = mDatas.get(index);
        if (item == null) {
            return;
        }
        // Items marked isLogin stop here while ensureLoggedInAndOnline returns false.
        if (item.isLogin && !LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }
        // A null redirectType counts as 0 and so falls to the titled web page branch.
        int type = item.redirectType == null ? 0 : item.redirectType;
        if (type == 2) {
            // parm holds the course as JSON {courseId, chapterId}, as in the home pop-up; a parm
            // that is no JSON object is taken as the course id itself. openCourse returns quietly
            // when the id is empty.
            String courseId = item.parm;
            String parentId = "";
            try {
                // optString yields "" for a missing key, so {"courseId":"c1"} without chapterId
                // opens the course info screen.
                JSONObject target = new JSONObject(item.parm);
                courseId = target.optString("courseId");
                parentId = target.optString("chapterId");
            } catch (Exception e) {
                // not JSON: courseId stays item.parm
            }
            openCourse(courseId, parentId);
        } else if(type == 3) {
            String target  = item.redirectUrl;
            // Both the url and the context must be non-null before the custom web screen starts.
            if(target != null && context != null) {
                CustomWebActivity.start(context, target);
            }
        } else if(type == 4) {
            try {
                // Type 4 carries the id of the association to open in parm.
                AssociationDetailActivity.startActivity(context, item.parm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Every type other than 2, 3 and 4 opens redirectUrl in a web page titled with the
            // item's name. A null url opens nothing.
            String target  = item.redirectUrl;
            if(target != null) {
                BaseWebActivity.start(context, target, item.name, 1);
            }
        }
    }


    public List<ActivityResponse.ActivityInfo> getBanners() {
        return banners;
    }

    @Override
    public void onBindView(BannerViewHolder holder, ActivityResponse.ActivityInfo data, int position, int size) {

        // Loads the entry's image field into the holder's view through UserViewHelper, passing the
        // application context rather than the adapter's context.
        UserViewHelper.getInstance().loadCoverImage(context.getApplicationContext(), holder.imageView, data.image);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Each page view is built in code rather than inflated. It fills the parent in both
        // directions, and center-cropping fills the page while keeping the image's aspect ratio.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }


    /**
     * The ImageView is the holder's whole item view, kept in a field so onBindView can load into
     * it.
     */
    static class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
