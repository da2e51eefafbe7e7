/*
 * Turns several lifecycle signals into one visible/invisible state. onResume, onPause,
 * setUserVisibleHint and onHiddenChanged all funnel into updateVisibility, which recomputes the
 * state and fires the hooks only when it changes. dataLoaded makes onLoadData run once per view,
 * and onDestroyView resets both flags so a recreated view loads again. The view model is created
 * lazily, and onCreate forces it before observers are registered.
 */
package cn.elrotia.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import cn.elrotia.vocation.widget.LoadingDialog;

/**
 * Fragment base with visibility hooks and an optional view model.
 *
 * <p>The fragment counts as visible while it is resumed, not hidden and hinted visible to the user
 * (a ViewPager page that is current). {@link #onVisible()} / {@link #onInvisible()} run on every
 * change; {@link #onLoadData()} runs the first time the fragment becomes visible after its view was
 * created.
 *
 * @param <VM> the view model made by {@link #createViewModel()}
 */
public class BaseFragment<VM extends ViewModel> extends Fragment {

    private VM viewModel;
    /**
     * Last state reported to the hooks; it is compared with the fresh computation so repeats are
     * suppressed.
     */
    private boolean visibleToUser;
    private boolean dataLoaded;

    /** The page's view model, or null (the default) when the page has none. */
    public VM createViewModel() {
        return null;
    }

    /** Created on first use. */
    public VM getViewModel() {
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        return viewModel;
    }

    /** Registers observers of the view model's data; called once, from onCreate. */
    public void initViewObservable() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViewModel();
        initViewObservable();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        // A view torn down while shown reports invisible first, so onVisible and onInvisible stay
        // paired.
        if (visibleToUser) {
            visibleToUser = false;
            onInvisible();
        }
        dataLoaded = false;
        super.onDestroyView();
    }

    private void updateVisibility() {
        // All four conditions must hold. For example, a ViewPager page kept resumed off-screen has
        // the hint false; when the user swipes to it, the hint turns true and this runs
        // onLoadData, then onVisible.
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint() && getView() != null;
        if (visible == visibleToUser) {
            return;
        }
        visibleToUser = visible;
        if (visible) {
            if (!dataLoaded) {
                dataLoaded = true;
                onLoadData();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** The first time the page is shown after its view was created: load its data. */
    protected void onLoadData() {
    }

    /** The page became visible to the user. */
    protected void onVisible() {
    }

    /** The page stopped being visible to the user. */
    protected void onInvisible() {
    }

    /** Reloads the page's content. */
    protected void refresh() {
    }

    /** Shows the blocking progress dialog with the message. */
    public void showLoading(String message) {
        // Without an activity the request is dropped.
        if (getActivity() != null) {
            LoadingDialog.show(getActivity(), true, message);
        }
    }

    public void hideLoading() {
        LoadingDialog.dismiss();
    }
}
