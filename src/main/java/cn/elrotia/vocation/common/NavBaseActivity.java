/*
 * Base activity that builds a common page frame. onCreate sets the base layout, inflates the
 * toolbar stub and the subclass content stub, binds views with ButterKnife, then grows the default
 * toolbar to cover the status bar. Subclasses choose layouts through the LayoutRes hooks and
 * hasToolbar. getToolBar finds and caches the toolbar, title, message and back views on its first
 * call, and the setters here do nothing until it has run. The navigation icon is cleared at the
 * end of onCreate, leaving back handling to the back_img view, which finishes the activity.
 */
package cn.elrotia.vocation.common;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;

/**
 * 有导航栏的Activity
 */
public abstract class NavBaseActivity extends BaseActivity {
    /**
     * Cached by getToolBar; stays null until that first call.
     */
    protected Toolbar toolbar;
    protected TextView titleView;
    protected TextView rightTextView;
    protected TextView rightIconView;
    //消息图标
    protected LinearLayout messageLayout;
    //未读数
    protected TextView messageCountView;
    private Unbinder unbinder;

    /**
     * Optional view; when the layout has no back_img, its click handling and hindLeftBack do
     * nothing.
     */
    private ImageView backImage;

    private boolean backEnabled;


    /**
     * 隐藏返回按钮
     */
    public void disableBack() {
        // Removing the icon hides the Up arrow that initLayout enabled through
        // setDisplayHomeAsUpEnabled; onCreate calls this last so the removal wins.
        if (null != toolbar) {
            toolbar.setNavigationIcon(null);
        }
    }

    /**
     * Applies the same font-scale reset as the application to this activity's own Resources, whose
     * configuration is separate from the application's.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (null != resources) {
            try {
                if (null != resources.getConfiguration() && resources.getConfiguration().fontScale != 1.0f) {
                    Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1.0f;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return resources;
    }

    public TextView getTitleView() {
        return titleView;
    }

    @SuppressLint("ResourceType")
    public Toolbar getToolBar() {
        if (null == toolbar) {
            ViewStub viewStub = findViewById(R.id.appbar_view_stub);
            // A subclass can return 0 from getToolbarLayoutRes to skip the stub and use a toolbar
            // with id toolbar already in its layout.
            if (null != viewStub && getToolbarLayoutRes() > 0) {
                viewStub.setLayoutResource(getToolbarLayoutRes());
                // A ViewStub removes itself when inflated, so a second lookup would find nothing.
                // Caching the toolbar keeps this branch from running twice.
                View inflated = viewStub.inflate();
                //布局本身就是Toolbar
                if (inflated instanceof Toolbar) {
                    toolbar = (Toolbar) inflated;
                } else {
                    //通用的toolbar，inflate是布局
                    toolbar = inflated.findViewById(R.id.toolbar);
                }
            } else {
                toolbar = findViewById(R.id.toolbar);
            }
            // These lookups search the whole window after inflation; any view whose id is missing
            // stays null and the setters skip it.
            titleView = findViewById(R.id.toolbar_title);
            messageLayout = findViewById(R.id.message_fl);
            messageCountView = findViewById(R.id.no_red_tv);
            rightTextView = findViewById(R.id.toolbar_right);
            rightIconView = findViewById(R.id.toolbar_right_icon);

            // The back image finishes the activity directly, without the Up navigation in
            // BaseActivity.onOptionsItemSelected.
            backImage = findViewById(R.id.back_img);
            if (backImage != null) {
                backImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }
        return toolbar;
    }

    /**
     * 隐藏左上角返回按钮的接口
     */
    public void hindLeftBack() {
        if (backImage != null) {
            backImage.setVisibility(View.GONE);
        }
    }

    /**
     * 每个页面都会使用的基础布局
     */
    protected @LayoutRes
    int getBaseLayoutRes() {
        return R.layout.base_nav_content;
    }

    /**
     * 添加每个页面自己布局的容器，用于将页面自己的布局嵌入到base_nav_content中
     */
    protected @LayoutRes
    int getContentLayoutRes() {
        // Returning 0 leaves the content stub uninflated.
        return 0;
    }

    protected @LayoutRes
    int getToolbarLayoutRes() {
        return R.layout.appbar_base;
    }

    protected boolean hasToolbar() {
        return true;
    }

    /**
     * 初始化页面框架
     */
    @SuppressLint("ResourceType")
    protected void initLayout() {
        // 设置布局文件
        setContentView(getBaseLayoutRes());

        // 设置toolbar属性
        if (hasToolbar()) {
            // The toolbar is installed as the support action bar first so that getSupportActionBar
            // below returns it.
            setupToolbar();

            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                // The built-in title is hidden because titleView displays the title instead.
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // The content stub is inflated after the toolbar, inside the base layout.
        ViewStub stub = findViewById(R.id.base_content_stub);
        if (null != stub && getContentLayoutRes() > 0) {
            stub.setLayoutResource(getContentLayoutRes());
            stub.inflate();
        }
    }

    protected Toolbar setupToolbar() {
        Toolbar toolbar = getToolBar();
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout must run before ButterKnife.bind so that the bound views already exist in the
        // window.
        initLayout();

        unbinder = ButterKnife.bind(this);

        if (!hasToolbar()) {
            // Without a toolbar, getToolBar still inflates the stub, and the result is then
            // hidden.
            getToolBar().setVisibility(View.GONE);
        }
        // The status-bar height fix applies only to the default appbar layout; custom toolbar
        // layouts keep their own height.
        if (getToolbarLayoutRes() == R.layout.appbar_base && hasToolbar())
            setToolbarParams(toolbar);

        //设置状态栏文字颜色
        StatusBarUtils.setLightStatusBar(this,true);



        // This runs last so it overrides the Up arrow enabled in initLayout.
        disableBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view bindings are released after the superclass teardown.
        if (null != unbinder)
            unbinder.unbind();
    }

    public void setBoldTitle(CharSequence text) {
        if (null != titleView) {
            // Keeps the current typeface family and only switches its style to bold.
            titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
            titleView.setText(text);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // super.setTitle still updates the activity title, even though the action bar hides it.
        super.setTitle(title);
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setTitleRight(CharSequence text) {
        if (null != rightTextView) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text);
        }
    }

    public void setTitleRightImage(int imgRes) {
        if (null != rightIconView) {
            rightIconView.setVisibility(View.VISIBLE);
        }
    }

    //显示或隐藏未读消息数
    public void setTitleRightMessage(boolean flag, int num) {
        // Example: 150 shows "99+" and 5 shows "5"; 0 hides the badge but keeps the icon shown;
        // flag false hides the whole layout.
        if (null != messageLayout && flag) {
            if (num > 0) {
                messageCountView.setVisibility(View.VISIBLE);
            } else {
                messageCountView.setVisibility(View.GONE);
            }
            messageLayout.setVisibility(View.VISIBLE);
            messageCountView.setText(num > 99 ? "99+" : "" + num);
        } else if (!flag && null != messageLayout) {
            messageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Example: at density 3, 44dp is 132px; with a 72px status bar the height becomes 204px and
     * 72px is added to the top padding, so the content still gets 44dp below the status bar.
     */
    public void setToolbarParams(Toolbar toolbar) {
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        //android5.0以上，toolbar高度要加上状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            //toolbar高度
            layoutParams.height = DensityUtils.dp2px(44.0F) + statusBarHeight;
            toolbar.setLayoutParams(layoutParams);

            //处理status下面的padding
            //toolbar高度是动态变化的,所以内边距也要跟着变化
            //也就是说toolbar的内容还是原来的高度
            toolbar.setPadding(
                    toolbar.getPaddingLeft(),
                    toolbar.getPaddingTop() + statusBarHeight,
                    toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom());
        } else {
            // Below Lollipop, the plain 44dp height is used with no status-bar allowance.
            layoutParams.height = DensityUtils.dp2px(44.0F);
            toolbar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setTitle(@StringRes int titleId) {
        // Same as the CharSequence variant, but the title comes from a string resource.
        super.setTitle(titleId);
        if (null != titleView) {
            titleView.setText(titleId);
        }
    }
}
