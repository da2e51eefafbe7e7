/*
 * Shows a company detail page for the CategoryCompany passed to start. onCreate reads the
 * company's id and calls initData, which fetches the company's articles, parses the raw JSON body
 * into InfoResultBean and hands the content to showContent. showContent builds two tab fragments,
 * business analysis and campus recruiting, that share the company id and content. A failed request
 * shows an error panel whose retry button calls initData again. contentShown makes the tabs and
 * pager get built at most once, and disposable holds the current request so a new one can cancel
 * it.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.dreamland.entity.InfoResultBean;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public class FamousEnterprisesDetailActivity extends NavBaseActivity {

    /**
     * Fragment argument keys; both fragments receive the company id and the fetched content under
     * these two names.
     */
    private static final String infoIdKey = "extra_info_id";
    private static final String infoContentKey = "extra_info_content";
    /**
     * Intent extra key that start uses for the parcelable company and onCreate reads.
     */
    private static final String  infoKey = "extra_info";

    @BindView(R.id.famous_enterprises_detail_tab)
    TabLayout famousEnterprisesDetailTab;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.famous_enterprises_img)
    ImageView famousEnterprisesImg;

    @BindView(R.id.famous_enterprises_back)
    ImageView famousEnterprisesBack;

    @BindView(R.id.famous_enterprises_back_2)
    ImageView famousEnterprisesBack2;

    @BindView(R.id.famous_enterprises_detail_toolbar)
    Toolbar famousEnterprisesDetailToolbar;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.app_error_body)
    View appErrorBody;

    @BindView(R.id.error_title_body)
    RelativeLayout errorTitleBody;

    @BindView(R.id.error_title_top)
    TextView errorTitleTop;

    @BindView(R.id.famous_enterprises_shadow)
    ImageView famousEnterPriseShadow;

    /**
     * Stays null when the intent has no company.
     */
    private String companyId;
    /**
     * Subscription of the request in flight, saved in onSubscribe so the next initData can cancel
     * it.
     */
    private Disposable disposable;

    /**
     * Once true, every later showContent call returns at once, so a later successful load does not
     * rebuild the pager.
     */
    private boolean contentShown;
    private CategoryCompany company;


    private void initData() {
        // Cancels an earlier request so that only the newest response reaches showContent or the
        // error panel.
        if (disposable != null) {
            disposable.dispose();
        }

        DreamlandRepository.getInstance().fetchArticles(companyId)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(ResponseBody result) {
                        // Closes the dialog that retryLoad opened; the call also runs on the first
                        // load, when no dialog was shown.
                        LoadingDialog.dismiss();

                        // Guarded because unbind sets these view fields to null, and a response
                        // can still arrive afterwards.
                        if (famousEnterPriseShadow != null) {
                            famousEnterPriseShadow.setVisibility(View.VISIBLE);
                        }

                        if (appErrorBody != null) {
                            appErrorBody.setVisibility(View.GONE);
                        }

                        try {
                            // If parsing fails or returns null, the catch below still calls
                            // showContent(null). For example, a null response throws on
                            // response.result, and the tabs then open with null content.
                            InfoResultBean response = JSON.parseObject(result.string(), InfoResultBean.class);
                            CampusInfoBean  detailResult = response.result;
                            // A response without a result still shows the tabs, with null content.
                            if (detailResult != null) {
                                showContent(detailResult.content);
                            } else {
                                showContent(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showContent(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingDialog.dismiss();

                        // An HTTP error whose body parses as ErrorResponse goes to onServerError. Any
                        // other HTTP failure shows the error page.
                        if (e instanceof HttpException) {
                            HttpException   httpException    = (HttpException) e;
                            int             httpCode        = httpException.code();
                            Response        response        = httpException.response();
                            ErrorResponse        apiError        = null;
                            if (response != null && response.errorBody() != null) {
                                try {
                                    // If the error body cannot be converted, apiError stays null
                                    // and the generic error page is shown.
                                    apiError    = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (apiError != null) {
                                onServerError(httpCode, apiError);
                            } else {
                                showError();
                            }
                        } else if (!"closed".equals(e.getMessage())) {
                            showError();
                        }
                    }
                });
    }

    private void showContent(String content) {
        if (contentShown) {
            return;
        }
        contentShown    = true ;

        // The logo loads only when the intent supplied a company.
        if (company != null) {
            UserViewHelper.getInstance().loadImageWithDefault(FamousEnterprisesDetailActivity.this, famousEnterprisesImg, company.companyLogo);
        }

        StatusBarUtils.setLightStatusBar(this, true);

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();


        titles.add(getString(R.string.dreamland_business_analysis));
        titles.add(getString(R.string.dreamland_campus_recruiting));

        Fragment fragment1 = BusinessAnalysisFragment.newInstance();
        Fragment fragment2 = CampusRecruitingFragment.newInstance();
        // One Bundle instance is shared by both fragments; content may be null when the request or
        // the parse produced nothing.
        Bundle bundle = new Bundle();
        bundle.putString(infoIdKey, companyId);
        bundle.putString(infoContentKey, content);
        fragment1.setArguments(bundle);
        fragment2.setArguments(bundle);

        fragments.add(fragment1);
        fragments.add(fragment2);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);

        // A limit of 2 with two pages keeps both fragments alive while the user switches tabs.
        viewpager.setOffscreenPageLimit(2);
        viewpager.setAdapter(adapter);
        famousEnterprisesDetailTab.setupWithViewPager(viewpager);
        // Tab text is copied from the adapter's page titles after setupWithViewPager has created
        // the tabs.
        for (int i = 0; i < famousEnterprisesDetailTab.getTabCount(); i++) {
            TabLayout.Tab tab = famousEnterprisesDetailTab.getTabAt(i);
            if (tab != null) {
                tab.setText(adapter.getPageTitle(i));
            }
        }
        famousEnterprisesDetailTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                // Switches pages without the smooth-scroll animation.
                viewpager.setCurrentItem(index, false);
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

        // The listener was added after the tabs were set up, so it never fires for the initial
        // selection; the first tab is styled by hand here.
        TabLayout.Tab   tab     = famousEnterprisesDetailTab.getTabAt(0);
        updateTabStyle(tab, true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, and the second back button
                // is hidden. When the absolute offset reaches the total scroll range, for example
                // -300 with a range of 300, the bar is collapsed and the button shows. In-between
                // offsets such as -150 leave it as it was.
                if(verticalOffset == 0){
                    famousEnterprisesBack2.setVisibility(View.GONE);
                }else if(Math.abs(verticalOffset)>=appBarLayout.getTotalScrollRange()){
                    famousEnterprisesBack2.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void showError() {
        // Exceptions, including a failed layout-params cast, are caught and only printed, so the
        // error panel may be left partly set up.
        try {
            appErrorBody.setVisibility(View.VISIBLE);
            errorTitleBody.setVisibility(View.VISIBLE);
            famousEnterPriseShadow.setVisibility(View.INVISIBLE);
            errorTitleTop.setText(getString(R.string.business_detail));

            // On Lollipop and later, the error body is pushed down by the status bar height, so
            // the panel starts below the status bar.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusHeight = StatusBarUtils.getStatusBarHeight(this);

                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appErrorBody.getLayoutParams();
                params.topMargin = statusHeight;
                appErrorBody.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tab's custom view, when set, must contain R.id.tab_dreamland_title and
     * R.id.tab_dreamland_indicator. Tabs without a custom view are left unstyled.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView tabTitleTv = (TextView) tab.getCustomView().findViewById(R.id.tab_dreamland_title);

        View tabIndicatorView = tab.getCustomView().findViewById(R.id.tab_dreamland_indicator);

        // Selected tabs get the gray_a200 colour, bold text and a visible indicator. Unselected
        // tabs get gray_a700, normal text and an INVISIBLE indicator, which keeps its layout space
        // so the tab width does not change.
        if (selected) {
            tabTitleTv.setTextColor(getResources().getColor(R.color.gray_a200));
            tabTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabIndicatorView.setVisibility(View.VISIBLE);
        } else {
            tabTitleTv.setTextColor(getResources().getColor(R.color.gray_a700));
            tabTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The company travels as a parcelable extra, so CategoryCompany must be Parcelable; onCreate
     * reads it back under infoKey.
     */
    public static void start(Context context, CategoryCompany company) {
        Intent   intent = new Intent(context, FamousEnterprisesDetailActivity.class);
        intent.putExtra(infoKey, company);
        context.startActivity(intent);
    }

    /**
     * Both back images, the one in the expanded header and the one shown when collapsed, close the
     * screen.
     */
    @OnClick({R.id.famous_enterprises_back, R.id.famous_enterprises_back_2})
    public void onClickBack() {
        finish();
    }


    /**
     * Back button of the error panel's own title bar.
     */
    @OnClick(R.id.error_title_back)
    void clickTitleBack() {
        finish();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_famous_enterprises_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Below Lollipop the toolbar is hidden; showError likewise applies the status-bar margin
        // only on Lollipop and later.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            famousEnterprisesDetailToolbar.setVisibility(View.GONE);
        }

        company = getIntent().getParcelableExtra(infoKey);
        if (company != null) {
            companyId = company.id;
        }

        // Runs without a loading dialog; only retryLoad shows one.
        initData();
    }

    @OnClick(R.id.load_retry)
    void retryLoad() {
        // The dialog stays up until onNext or onError dismisses it.
        LoadingDialog.show(this, false, getString(R.string.progress_msg));
        initData();
    }
}
