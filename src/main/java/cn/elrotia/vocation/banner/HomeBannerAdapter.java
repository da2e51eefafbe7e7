package cn.elrotia.vocation.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.j0;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.webview.CustomWebActivity;

import com.alibaba.fastjson.JSON;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Banner of home activities; a click is tracked first, then routed by the item's type.
 */
public class HomeBannerAdapter extends BannerAdapter<ActivityResponse.ActivityInfo, HomeBannerAdapter.BannerViewHolder> {


    private Context context;
    private List<ActivityResponse.ActivityInfo> banners;


    /**
     * banners is the list passed in, and getBanners returns that same reference.
     */
    public HomeBannerAdapter(List<ActivityResponse.ActivityInfo> datas, Context context) {
        super(datas);
        this.context = context;
        banners = datas;
    }


    // Three quarters of the screen width.
    private int getBannerWidth(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // The cast truncates: a 1080 px wide screen gives 810, and 1081 px also gives 810.
        return (int)(0.75 * (double)displayMetrics.widthPixels);
    }


    /**
     * An empty course id opens nothing. Without a parent id the course info page opens; with one
     * the chapter page opens under it.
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
     * Any exception here is caught and printed, so a tracking failure never stops the click from
     * being handled.
     */
    private void trackBannerClick(int index) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("banner名称", mDatas.get(index).title);
            com.zhuge.analysis.f.b_2.o().d0(context,
                    "点击“Banner”",
                    properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The click is tracked before the null and login checks, so it is counted even when nothing
     * opens. index must be valid for mDatas, because the get below is outside any try.
     */
    public void handleBannerClick(int index) {
        trackBannerClick(index);

        ActivityResponse.ActivityInfo item = mDatas.get(index);
        if (item == null) {
            return;
        }
        // Items marked requiresLogin stop here while ensureLoggedInAndOnline returns false.
        if (item.requiresLogin && !LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }
        if (item.type == 2) {
            try {
                String courseId = item.courseId;
                String parentId = "";
                // Without a courseId, both ids are read from the JSON in target. If parsing
                // throws, the catch retries with item.courseId alone, and openCourse returns
                // quietly when that is empty.
                if(TextUtils.isEmpty(courseId)) {
                    courseId = JSON.parseObject(item.target).getString("courseId");
                    parentId = JSON.parseObject(item.target).getString("chapterId");
                }
                openCourse(courseId, parentId);
            } catch (Exception e) {
                e.printStackTrace();
                openCourse(item.courseId, "");
            }
        } else if(item.type == 3) {
            String target  = item.target;
            if(target != null && context != null) {
                CustomWebActivity.start(context, target);
            }
        } else if(item.type == 4) {
            try {
                // Type 4 reuses courseId as the id of the association to open.
                AssociationDetailActivity.startActivity(context, item.courseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // Every type other than 2, 3 and 4 opens target in a web page titled with the item's
            // title. A null target opens nothing.
            String target  = item.target;
            if(target != null) {
                BaseWebActivity.start(context, target, item.title, 1);
            }
        }
    }


    public List<ActivityResponse.ActivityInfo> getBanners() {
        return banners;
    }

    @Override
    public void onBindView(BannerViewHolder holder, ActivityResponse.ActivityInfo data, int position, int size) {

        UserViewHelper.getInstance().loadCoverImage(context.getApplicationContext(), holder.imageView, data.imageUrl);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The ImageView is built in code and fills its page; CENTER_CROP fills it without
        // distortion and trims the overflow.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }


    static class BannerViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;

        public BannerViewHolder(@j0 ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
