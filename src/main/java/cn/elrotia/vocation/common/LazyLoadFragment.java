/*
 * Turns fragment lifecycle, hide/show and user-visible-hint events into three hooks. lazyLoad runs
 * once on the first visible moment, onVisible runs on each becoming visible and onInvisible on
 * each becoming invisible. Every path goes through dispatchVisible, which records supportVisible
 * and, for hide and hint changes, forwards the same state to visible child LazyLoadFragments.
 * onActivityCreated gives the first visible event and onResume and onPause give later ones, while
 * setUserVisibleHint and onHiddenChanged act only while resumed. Progress-dialog requests are
 * passed on to a hosting BaseActivity.
 */
package cn.elrotia.vocation.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 懒加载 Fragment <br/><br/>
 * <p>
 * 请使用{@link #lazyLoad()}{@link #onVisible()}{@link #onInvisible()}来处理业务逻辑。
 */
public abstract class LazyLoadFragment extends Fragment {
    protected static final boolean DEBUG = false;
    /**
     * Bundle key under which onSaveInstanceState saves supportVisible and onCreate reads it back.
     */
    private static final String SUPPORT_VISIBLE_KEY = "is_support_visible";
    private static final String INVISIBLE_WHEN_LEAVE_KEY = "is_invisible_when_leave";

    /**
     * 是否对用户可见
     */
    private boolean supportVisible;
    /**
     * 是否向子 Fragment 分发可见性
     */
    private boolean firstLoad = true;
    /**
     * 是否第一次可见
     */
    private boolean needLazyLoad = true;
    /**
     * 是否对用户可见
     */
    private boolean userVisibleEnabled = true;

    protected void onInvisible() {
    }


    protected void onVisible() {
    }


    protected boolean lazyLoad() {
        return true;
    }

    /**
     * Lifecycle callers set firstLoad to false before calling, so that call skips children (they
     * get their own onResume/onPause) and only resets the flag. Hide and hint changes arrive with
     * firstLoad true and are pushed to each child that is not hidden and has its hint set.
     */
    private void dispatchVisible(boolean visible) {
        supportVisible = visible;
        if (!firstLoad) {
            firstLoad = true;
        } else {
            FragmentManager childFragmentManager = getChildFragmentManager();
            if (childFragmentManager != null) {
                List<Fragment> fragments = childFragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment child : fragments) {
                        if (child instanceof LazyLoadFragment) {
                            if (!child.isHidden() && child.getUserVisibleHint()) {
                                ((LazyLoadFragment) child).dispatchVisible(visible);
                            }
                        }
                    }
                }
            }
        }
        if (visible) {
            // The flag is cleared before the call, so lazyLoad fires only on the first visible
            // dispatch of this instance; its return value is not used.
            if (needLazyLoad) {
                needLazyLoad = false;
                lazyLoad();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void hideProgress() {
        Activity activity = getActivity();
        // Skips dismissal when there is no BaseActivity host or it is already finishing.
        if (activity != null && activity instanceof BaseActivity && !activity.isFinishing()) {
            ((BaseActivity) activity).dismissProgressDialog();
        }
    }

    public void showProgress(int textId) {
        showProgress(textId, false);
    }

    public void showProgress(int textId, boolean cancelable) {
        showProgress(getString(textId), cancelable);
    }

    public void showProgress(String message) {
        showProgress(message, false);
    }

    public void showProgress(String message, boolean cancelable) {
        FragmentActivity act = getActivity();
        if (act instanceof BaseActivity) {
            ((BaseActivity) act).showProgressDialog(message, cancelable);
        }
    }

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHidden() && userVisibleEnabled) {
            Fragment parentFragment = getParentFragment();
            // Becomes visible on creation only when not hidden and the hint is on, and only if the
            // parent, when there is one, is shown with its own hint set.
            if (parentFragment == null || (parentFragment.getUserVisibleHint() && !parentFragment.isHidden())) {
                firstLoad = false;
                dispatchVisible(true);
            }
        }
    }

    @Override
    @CallSuper
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            supportVisible = savedInstanceState.getBoolean(SUPPORT_VISIBLE_KEY);
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // Dismisses the host's progress dialog so it does not outlive the fragment.
        hideProgress();
        super.onDestroy();
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dispatches only while resumed; before that, onActivityCreated or onResume decide
        // visibility.
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    @Override
    @CallSuper
    public void onPause() {
        super.onPause();
        // Only a fragment currently marked visible sends onInvisible, so a hidden or hinted-off
        // fragment gets no extra call.
        if (supportVisible && !isHidden() && userVisibleEnabled) {
            firstLoad = false;
            dispatchVisible(false);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // needLazyLoad being false limits this to returns after the first visible event, which
        // onActivityCreated delivers. The !supportVisible check avoids a second onVisible while
        // already visible.
        if (!needLazyLoad && !supportVisible && !isHidden() && userVisibleEnabled) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment == null || (parentFragment.getUserVisibleHint() && !parentFragment.isHidden())) {
                firstLoad = false;
                dispatchVisible(true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SUPPORT_VISIBLE_KEY, supportVisible);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored even when not resumed, so onActivityCreated and onResume honour it later.
        userVisibleEnabled = isVisibleToUser;
        if (isResumed()) {
            // Dispatches only on a real change: hint on while invisible, or hint off while
            // visible.
            if (!supportVisible && isVisibleToUser) {
                dispatchVisible(true);
            } else if (supportVisible && !isVisibleToUser) {
                dispatchVisible(false);
            }
        }
    }
}
