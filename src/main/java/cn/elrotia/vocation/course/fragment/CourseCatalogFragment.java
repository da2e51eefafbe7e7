/*
 * Shows a course's catalog in a lazily loaded page and opens the chapter screen for a tapped
 * entry. Three flags gate loadCatalog: onViewCreated sets the view flag, setUserVisibleHint sets
 * visibility, and whichever of the two comes last triggers the first load, after which
 * isDataLoaded blocks repeats. onDestroyView clears the flags and drops the adapter, so a
 * recreated view gets a fresh adapter bound to its new RecyclerView.
 */
package cn.elrotia.vocation.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.adapter.CourseCatalogAdapter;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.model.CoursePriceInfo;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * Loads the catalog lazily. Loading waits until the view exists and the page is visible, and it
 * happens at most once per created view.
 */
public class CourseCatalogFragment extends LazyLoadFragment {

    /**
     * Built in loadCatalog and set to null in onDestroyView, so the next view builds one tied to
     * its own RecyclerView.
     */
    private CourseCatalogAdapter adapter;
    /**
     * Read from the intent_course_id argument; it stays null without arguments and is passed as is
     * to the adapter and the chapter screen.
     */
    private String courseId;
    /**
     * isDataLoaded is cleared only when the view is destroyed, so a recreated view loads again;
     * otherwise only refresh() reloads.
     */
    private boolean isViewCreated, isVisibleToUser, isDataLoaded;

    @BindView(R.id.recycle_view)
    RecyclerView mClassroomChildRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recycle_layout_body)
    ConstraintLayout mConstraintLayout;
    private Unbinder unbinder;

    /**
     * Creates the fragment with no arguments, so courseId stays null.
     */
    public static CourseCatalogFragment newInstance(){
        CourseCatalogFragment fragment = new CourseCatalogFragment();
        return fragment;
    }

    /**
     * A null bundle is skipped, leaving the arguments unset.
     */
    public static CourseCatalogFragment newInstance(Bundle args){
        CourseCatalogFragment fragment = new CourseCatalogFragment();
        if (args != null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recycle_layout, container, false);
        // Fills the @BindView fields; the Unbinder is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Cleared so that the recreated view passes the isDataLoaded check in loadCatalog and
        // loads again.
        isDataLoaded = false;
        adapter = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if (getArguments() != null) {
            courseId = getArguments().getString("intent_course_id");
        }
        mConstraintLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f5f6));
        loadCatalog();
    }

    // Loads the catalog once, when the view exists and the page is visible.
    private void loadCatalog(){
        if (!isViewCreated || !isVisibleToUser || isDataLoaded){
            return;
        }
        // The adapter is built once per view and kept until the view is destroyed.
        if (adapter == null) {
            adapter = new CourseCatalogAdapter(courseId);
            adapter.bindRecyclerView(mClassroomChildRv, true);
            adapter.setSwipeRefreshLayout(swipeRefreshLayout);
            adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tap does nothing unless LoginUtils.ensureLoggedInAndOnline returns true.
                    if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                        return;
                    }
                    CoursePriceInfo coursePriceInfo = new CoursePriceInfo();
                    CourseApi.CourseInfo info = adapter.getItem(position);
                    String courseCatalogId = "";
                    // If getItem returns null, courseCatalogId stays the empty string and the
                    // price info keeps its default fields.
                    if (info != null) {
                        coursePriceInfo.courseCoverMapUrl = info.coverMapUrl;
                        coursePriceInfo.courseName = info.courseName;
                        coursePriceInfo.courseClassHour = info.classHours;
                        coursePriceInfo.originalPrice = info.originalPrice;
                        // Chained assignment: price is copied into both coursePrice and
                        // courseActualAmount.
                        coursePriceInfo.courseActualAmount = coursePriceInfo.coursePrice = info.price;

                        courseCatalogId = info.id;
                    }

                    CourseChapterNewActivity.startActivity(getActivity(),courseId, courseCatalogId, coursePriceInfo);
                }
            });
        }
        // Runs the first fetch; the flag set next makes later visibility changes return early.
        adapter.refresh();

        isDataLoaded = true;
    }

    /**
     * Reloads on demand even after the first load; does nothing while the adapter is null, that is
     * before the first load or after the view is destroyed.
     */
    public void refresh() {
        if (adapter != null)
            adapter.refresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; loadCatalog then returns early, and
        // onViewCreated calls it again.
        this.isVisibleToUser = isVisibleToUser;
        loadCatalog();
    }

}
