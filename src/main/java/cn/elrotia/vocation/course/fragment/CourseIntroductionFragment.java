/*
 * Shows a list of content strings through an ImagePreviewAdapter in a RecyclerView. Contents can
 * arrive through setContents before or after the view exists. setupAdapter builds the adapter only
 * once the list view is bound. onDestroyView drops the adapter, so the next view builds a fresh
 * one filled from the stored contents.
 */
package cn.elrotia.vocation.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.adapter.ImagePreviewAdapter;

import java.util.List;

public class CourseIntroductionFragment extends LazyLoadFragment {

    private Unbinder unbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mClassroomChildRv;

    private ImagePreviewAdapter adapter;
    /**
     * The latest list given to setContents. It outlives the view, so a re-created view shows it
     * again.
     */
    private List<String> contents;


    public CourseIntroductionFragment() {

    }

    public static CourseIntroductionFragment newInstance() {
        return new CourseIntroductionFragment();
    }

    /**
     * The adapter is created once per view, when the view exists (contents set earlier are kept for
     * onViewCreated). It is filled with whatever contents holds at that moment, which may still be
     * null.
     */
    private void setupAdapter() {
        if (adapter == null && mClassroomChildRv != null) {
            adapter = new ImagePreviewAdapter();
            adapter.bindRecyclerView(mClassroomChildRv, false);
            adapter.setData(contents);
        }
    }

    /**
     * With an existing adapter and a non-empty list, the adapter is rebound and its data replaced.
     * Otherwise setupAdapter runs, which does nothing while an adapter exists, so a null or empty
     * list leaves the shown rows unchanged.
     */
    public void setContents(List<String> contents) {
        this.contents = contents;
        if (adapter != null && contents != null && contents.size() > 0) {

                adapter.bindRecyclerView(mClassroomChildRv, false);
                adapter.setData(this.contents);
        } else {
            setupAdapter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.recycle_layout_no_refresh, container, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cleared so setupAdapter builds a new adapter for the next view instead of keeping one
        // tied to the old list.
        adapter = null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
    }
}
