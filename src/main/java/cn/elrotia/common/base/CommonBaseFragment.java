/*
 * Adds a resume-time refresh of the recent-study bar to the base fragment, run after the base's
 * visibility handling.
 */
package cn.elrotia.common.base;

import androidx.lifecycle.ViewModel;

/**
 * Fragment base for pages that show the "recent study" bar: the bar is brought up to date each time
 * the page resumes, through {@link #refreshRecentLayout()}.
 */
public class CommonBaseFragment extends BaseFragment<ViewModel> {

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while the fragment has no view, since the bar lives in that view.
        if (getView() != null) {
            refreshRecentLayout();
        }
    }

    /** Brings the recent-study bar up to date; pages that show one override it. */
    protected void refreshRecentLayout() {
    }
}
