/*
 * Shows a swipeable banner strip. loadBanners clears state, starts a timer that advances the
 * ViewPager every five seconds, and fetches the banner list. For each banner it builds one
 * full-size ImageView page plus a pair of indicator views, and loads the image with Glide. The
 * pageViews list is shared by the adapter, the timer, the page listener and the Glide failure
 * callback, which drops a page and its indicators when its image fails. Tapping a banner records
 * an analytics event, then opens a course screen or a web page; the timer stops when the view is
 * hidden or detached and restarts when it is shown.
 */
package cn.elrotia.vocation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.GlideApp;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.ClassroomPayActivity;
import cn.elrotia.vocation.myclassroom.CourseListActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.BaseWebActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import com.zhuge.analysis.stat.ZhugeSDK;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CarouselView extends RelativeLayout implements ViewPager.OnPageChangeListener {
    /**
     * Also the delay before the first advance, because interval waits one full period before its
     * first tick.
     */
    private static final int AUTO_PLAY_INTERVAL_SECONDS = 5;
    /**
     * Child index in indicatorContainer of the first view of the selected pair; always even, since
     * it is stored as page index × 2.
     */
    private int selectedIndicatorIndex = 0;

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private CarouselPagerAdapter adapter;

    /**
     * Banner data in fetch order; trackBannerClick looks entries up here by index.
     */
    private final List<ActivityResponse.ActivityInfo> banners = new ArrayList<>();
    /**
     * Pages in display order. The adapter's count and items come straight from this list, so any
     * change must be followed by notifyDataSetChanged.
     */
    private final List<ImageView> pageViews = new ArrayList<>();

    /**
     * Handle for the auto-advance timer, captured in onSubscribe; it is disposed before a new
     * timer starts so two never run together.
     */
    private Disposable autoPlayDisposable;
    /**
     * Handle for the in-flight banner request, disposed on reset and on detach so a late reply
     * cannot rebuild pages.
     */
    private Disposable loadDisposable;

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        // Thumbnail width requested for banner images: 75% of the display width in pixels,
        // truncated to int. For example, a 1080-pixel-wide display gives 810.
        return (int) (((double) dm.widthPixels) * 0.75);
    }

    /**
     * Every constructor inflates the same layout through initViews, so the view works the same
     * whether built in code or from XML.
     */
    public CarouselView(Context context) {
        super(context);
        initViews(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    // Type 2 links carry course ids as JSON; any other type is opened as a web page
    private void onBannerClick(int type, String link, View view, int index) {
        // Tracking runs before the link is parsed, so a click is recorded even when the link turns
        // out to be unusable.
        trackBannerClick(index);

        if (type == 2) {
            try {
                // Each id comes from its own parse of the same string; a link such as
                // {"goodsId":"7","courseId":"3"} yields both. If either key is absent, the click
                // does nothing further.
                String goodsId = JSON.parseObject(link).getString("goodsId");
                String courseId = JSON.parseObject(link).getString("courseId");

                if (goodsId == null || courseId == null) {
                    return;
                }

                // A logged-in user whose stored purchased list contains goodsId goes to the course
                // list; everyone else gets the payment screen for that goods and course.
                List<String> fetchedCourses = CommonPrefs.getInstance().getBuyCourseIds();

                if (MyApplication.getApp().isLogined()
                        && fetchedCourses.contains(goodsId)) {
                    CourseListActivity.start(getContext(), goodsId);
                } else {
                    ClassroomPayActivity.start(getContext(), goodsId, courseId);
                }
            } catch (Exception e) {
                // Malformed JSON and any other failure in this branch end here, so a bad link only
                // logs a stack trace.
                e.printStackTrace();
            }
        } else {
            // Any type other than 2 treats the link as a URL for the in-app web page.
            BaseWebActivity.start(getContext(), link, BaseWebActivity.FROM_NORMAL);
        }
    }

    /**
     * Cancels a pending fetch first so its reply cannot refill the lists after they are cleared.
     * Setting the same adapter again makes the ViewPager drop its current page views and re-read
     * the count, which is now zero.
     */
    private synchronized void resetCarousel() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        banners.clear();
        pageViews.clear();
        indicatorContainer.removeAllViews();
        viewPager.setAdapter(adapter);
    }

    private void initViews(Context context) {
        // Inflating with attach set to true makes the layout's views children of the carousel, so
        // the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.main_carousel_layout, this, true);
        ImageView bottomBg = (ImageView) findViewById(R.id.bottom_bg);
        viewPager = (ViewPager) findViewById(R.id.carousel_pager);
        indicatorContainer = (LinearLayout) findViewById(R.id.carousel_point);

        adapter = new CarouselPagerAdapter();
        // The adapter holds no data of its own; it reads pageViews from the enclosing view.
        viewPager.setAdapter(adapter);
        // The carousel listens to its own pager so onPageSelected can move the indicator.
        viewPager.addOnPageChangeListener(this);
    }

    private void trackBannerClick(int index) {
        try {
            JSONObject eventMsg = new JSONObject();
            // An index past the list makes get throw; that is caught and logged, so tracking never
            // blocks the click's navigation.
            final ActivityResponse.ActivityInfo banner = banners.get(index);
            eventMsg.put("banner名称", banner.name);
            ZhugeSDK.getInstance().track(getContext(), "点击“Banner”", eventMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAutoScroll() {
        // Disposes any running timer first, so repeated calls from loadBanners and visibility
        // changes leave only one running.
        if (autoPlayDisposable != null) {
            autoPlayDisposable.dispose();
        }
        Observable.interval(AUTO_PLAY_INTERVAL_SECONDS, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The handle is captured here because this subscribe overload takes an
                        // Observer and returns nothing.
                        autoPlayDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The size check keeps the modulo away from an empty list. After the last
                        // page it wraps to the first: with 3 pages and current item 2, (2 + 1) % 3
                        // = 0.
                        if (pageViews.size() > 0) {
                            int currentItem = viewPager.getCurrentItem();
                            int nextPage = (currentItem + 1) % pageViews.size();
                            viewPager.setCurrentItem(nextPage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadBanners() {
        // The order matters. Reset clears old pages and cancels any old fetch, the timer restarts,
        // and only then is the new request made, so the reset cannot dispose the new
        // loadDisposable.
        resetCarousel();

        startAutoScroll();

        UrlSigner.getInstance().fetchBannersMod1()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so resetCarousel and onDetachedFromWindow can cancel this request.
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(List<ActivityResponse.ActivityInfo> data) {
                        // The list is replaced rather than appended to, so repeated replies never
                        // duplicate pages.
                        banners.clear();
                        banners.addAll(data);

                        synchronized (pageViews) {
                            pageViews.clear();
                            indicatorContainer.removeAllViews();
                        }

                        int size = banners.size();
                        for (int i = 0; i < size; ++i) {
                            final ActivityResponse.ActivityInfo banner = banners.get(i);

                            final ImageView imageView = new ImageView(getContext());
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT));
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            // The tag carries the redirect URL into the click handler. A banner
                            // with an empty URL gets no click listener and only displays.
                            imageView.setTag(banner.redirectUrl);
                            if (!TextUtils.isEmpty(banner.redirectUrl)) {
                                imageView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String link = (String) view.getTag();
                                        // The tracking index comes from matching the tag against
                                        // the URLs of the first three banners, falling back to 0
                                        // when none of them matches.
                                        int bannerIndex = 0;

                                        if (link.equals(banners.get(0).redirectUrl)) {
                                            bannerIndex = 0;
                                        } else if (link.equals(banners.get(1).redirectUrl)) {
                                            bannerIndex = 1;
                                        } else if (link.equals(banners.get(2).redirectUrl)) {
                                            bannerIndex = 2;
                                        }

                                        onBannerClick(
                                                banner.redirectType,
                                                link,
                                                view,
                                                bannerIndex);
                                    }
                                });
                            }
                            pageViews.add(imageView);

                            // Each banner adds two children in order: the wide selected bar at 2i
                            // and the narrow unselected bar at 2i + 1. onPageSelected depends on
                            // this pairing.
                            final View pointView = new View(getContext());
                            pointView.setBackgroundResource(R.drawable.main_banner_indicator_bg);
                            // These sizes are converted from dp, but the margins of 10 below are
                            // raw pixels.
                            int pointWidth = DensityUtils.dp2px(16.0F);
                            int disabledPointWidth = DensityUtils.dp2px(8.0F);
                            int height = DensityUtils.dp2px(2.0F);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    pointWidth, height);
                            layoutParams.leftMargin = 10;
                            layoutParams.rightMargin = 10;
                            pointView.setLayoutParams(layoutParams);
                            indicatorContainer.addView(pointView);

                            final View disabledPointView = new View(getContext());
                            disabledPointView.setBackgroundResource(R.drawable.shape_carousel_point_disable);
                            LinearLayout.LayoutParams disabledLayoutParams = new LinearLayout.LayoutParams(
                                    disabledPointWidth, height);
                            disabledLayoutParams.leftMargin = 10;
                            disabledLayoutParams.rightMargin = 10;
                            disabledPointView.setLayoutParams(disabledLayoutParams);
                            indicatorContainer.addView(disabledPointView);

                            //默认选中第一个
                            if (i == 0) {
                                disabledPointView.setVisibility(GONE);
                            } else {
                                pointView.setVisibility(GONE);
                            }
                            // The gray placeholder fills the page until the image arrives.
                            RequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray_50);
                            //异步加载图片
                            GlideApp.with(getContext().getApplicationContext())
                                    .load(banner.image + "?imageMogr2/thumbnail/" + getScreenWidth() + "x")
                                    .apply(options)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // A failed image removes its page and both of its
                                            // indicators, which keeps the remaining children in
                                            // pairs. notifyDataSetChanged then lets
                                            // getItemPosition report the removed view as gone.
                                            // Returning false lets Glide still apply its normal
                                            // failure handling to the ImageView.
                                            pageViews.remove(imageView);
                                            indicatorContainer.removeView(pointView);
                                            indicatorContainer.removeView(disabledPointView);
                                            adapter.notifyDataSetChanged();
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Returning false lets Glide put the drawable into the
                                            // ImageView as usual.
                                            return false;
                                        }
                                    })
                                    .into(imageView);
                        }

                        // One notification after all pages are built, so the pager sees the full
                        // count at once.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors go to CommonSubscriber's handling; after the reset, the carousel
                        // simply stays empty.
                        super.onError(e);
                    }
                });
    }

    // ----- ViewPager.OnPageChangeListener Start -----
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int i) {
        // Maps a page to the first child of its indicator pair; for example, page 2 gives 2 % size
        // × 2 = child 4. Child 4's wide bar is shown and child 5 is hidden, after the previous
        // pair has been flipped back. The null checks skip pairs that no longer exist, such as
        // after a failed image removed its children.
        i = i % pageViews.size();
        i = i * 2;
        View p1View = indicatorContainer.getChildAt(selectedIndicatorIndex);
        View p2View = indicatorContainer.getChildAt(selectedIndicatorIndex + 1);
        if (p1View != null && p2View != null) {
            p1View.setVisibility(GONE);
            p2View.setVisibility(VISIBLE);
        }
        p1View = indicatorContainer.getChildAt(i);
        p2View = indicatorContainer.getChildAt(i + 1);
        if (p1View != null && p2View != null) {
            p1View.setVisibility(VISIBLE);
            p2View.setVisibility(GONE);
        }
        selectedIndicatorIndex = i;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // ----- ViewPager.OnPageChangeListener End -----
    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer and any pending fetch so neither touches the views after detach.
        super.onDetachedFromWindow();
        if (autoPlayDisposable != null) {
            autoPlayDisposable.dispose();
            autoPlayDisposable = null;
        }

        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible restarts the five-second wait from zero; any other visibility stops the
        // timer.
        if (visibility == VISIBLE) {
            startAutoScroll();
        } else if (autoPlayDisposable != null) {
            autoPlayDisposable.dispose();
            autoPlayDisposable = null;
        }
    }

    private class CarouselPagerAdapter extends PagerAdapter {
        // 一个PagerView显示一个图片
        @Override
        public int getCount() {
            // The count equals the number of pages currently kept, so a page removed after a
            // failed load is no longer counted.
            return pageViews.size();
        }

        // 判断视图和对象是否能够关联到一起
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //滑动到一个新的PagerView预加载的时候会调用该方法
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is added to the container and returned itself as the page key, which
            // is why isViewFromObject compares by identity. The modulo keeps the position inside
            // the list.
            container.addView(pageViews.get(position % pageViews.size()), 0);
            return pageViews.get(position % pageViews.size());
        }

        @Override
        public int getItemPosition(Object object) {
            // A view still in pageViews keeps its current index. One removed after a failed load
            // returns POSITION_NONE, so the pager destroys it.
            int index = pageViews.indexOf(object);
            return index >= 0 ? index : POSITION_NONE;
        }

        // 不需要的时候就从pagerView中移除
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and can be added again when its page
            // comes back.
            container.removeView((View) object);
        }
    }
}
