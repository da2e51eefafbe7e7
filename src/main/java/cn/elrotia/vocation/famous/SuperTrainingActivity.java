/*
 * Shows a tabbed screen whose tabs are built from a container list fetched through FamousApi, one
 * FamousClassroomChildFragment per container. loadData runs on create and again from the retry
 * button; on success setupTabs builds the pager, adapter and custom tab views and hides the error
 * panel, and a failure shows that panel. View fields are filled by the generated binding class and
 * can be null again after unbinding, so callbacks check them before use. Tab text colour, weight
 * and indicator are switched by a selection listener, with the first tab styled by hand.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.api.CommonSubscriber;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

public class SuperTrainingActivity extends NavBaseActivity {

    @BindView(R.id.classroom_tab)
    TabLayout mTabLayout;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Error panel, made visible by showError and hidden after each successful load.
     */
    @BindView(R.id.app_error_body)
    View appErrorBody;


    /**
     * Subscribes on the IO scheduler and delivers on the main thread, so onNext and onError can
     * touch views. Each success rebuilds every tab from scratch. The arguments "0", 1 and true are
     * passed through unchanged.
     */
    private void loadData() {
        FamousApi.getInstance().getContainers("0", 1, true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
            }

            @Override
            public void onNext(List<FamousService.NewContainer> value) {
                // The response can arrive after unbind has nulled the views; in that case the
                // result is dropped.
                if (null == mViewPager) {
                    return;
                }
                setupTabs(value);
                if (null != appErrorBody) {
                    appErrorBody.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                // HTTP errors whose body parses go to onServerError with the status code. An empty or
                // unparsable body falls back to the error panel. A parse exception is only
                // printed.
                if (e instanceof HttpException) {
                    HttpException ex = (HttpException) e;
                    int code = ex.code();
                    Response<?> response = ex.response();
                    ErrorResponse apiError = null;
                    if (null != response && null != response.errorBody()) {
                        try {
                            apiError = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                    if (null != apiError) {
                        onServerError(code, apiError);
                    } else {
                        showError();
                    }
                } else if (!"closed".equals(e.getMessage())) {
                    showError();
                }
            }
        });
    }

    private void showError() {
        if (null != appErrorBody) {
            appErrorBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the titles and fragments as parallel lists, so index i in each refers to the same
     * container. Each fragment gets that container's id and name in its arguments.
     */
    private void setupTabs(List<FamousService.NewContainer> categories) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            titles.add(categories.get(i).name);
            Fragment fragment = FamousClassroomChildFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putString("bundle_type_id", categories.get(i).id);
            bundle.putString("bundle_type_name", categories.get(i).name);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // A limit equal to the tab count keeps every page alive once created. With 5 containers
        // the limit is 5, so switching tabs never recreates a fragment.
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager recreates the tabs from the adapter titles, so the custom views must
        // be attached after that call.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Jumps straight to the page without a scroll animation.
                mViewPager.setCurrentItem(position, false);
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is attached after the first tab is already selected, so that tab never gets
        // onTabSelected and must be styled here. With an empty list, getTabAt(0) is null and
        // updateTabStyle does nothing.
        updateTabStyle(mTabLayout.getTabAt(0), true);

    }

    /**
     * Does nothing for a null tab or a tab without a custom view. Otherwise it expects that view
     * to contain both tab_text and indicator.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (null != tab && null != tab.getCustomView()) {
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            if (selected) {
                textView.setTextColor(getResources().getColor(R.color.gray_a200));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_800));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_uper_training;
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SuperTrainingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.main_nav_tab_super_training));
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A retry starts a fresh load. The error panel stays visible until a later load succeeds.
     */
    @OnClick(R.id.load_retry)
    void retryLoad() {
        loadData();
    }

}
