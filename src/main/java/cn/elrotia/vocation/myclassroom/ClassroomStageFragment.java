package cn.elrotia.vocation.myclassroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One stage tab of a four-level catalogue (CourseListActivity): the stage's chapters with their
 * points, bound like the three-level list. The chapters arrive parceled in "stage_list"; they are
 * matched by id to the activity's own containers, which keep the element details a parcel drops.
 */
public class ClassroomStageFragment extends Fragment {

    public static ClassroomStageFragment newInstance() {
        return new ClassroomStageFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));

        CourseListActivity activity = (CourseListActivity) getActivity();
        List<FamousService.NewContainer> parceled = getArguments().getParcelableArrayList("stage_list");
        List<FamousService.NewContainer> chapters = new ArrayList<>();
        Map<String, FamousService.NewContainer> known = new HashMap<>();
        collect(activity.topContainers, known);
        if (parceled != null) {
            for (FamousService.NewContainer chapter : parceled) {
                FamousService.NewContainer original = known.get(chapter.id);
                chapters.add(original != null ? original : chapter);
            }
        }

        Map<FamousService.NewContainer, List<FamousService.NewContainer>> relations = new HashMap<>();
        for (FamousService.NewContainer chapter : chapters) {
            relations.put(chapter, chapter.children);
        }
        ContainerAdapter adapter = new ContainerAdapter(activity, chapters);
        adapter.setData(chapters, relations);
        recyclerView.setAdapter(adapter);

        // The chapter last studied is opened, else the first one.
        FamousService.NewContainer current = getArguments().getParcelable("chapter_container");
        int expand = 0;
        for (int i = 0; current != null && i < chapters.size(); i++) {
            if (TextUtils.equals(chapters.get(i).id, current.id)) {
                expand = i;
                break;
            }
        }
        if (!chapters.isEmpty()) {
            adapter.expandGroup(expand);
        }
        return recyclerView;
    }

    private void collect(List<FamousService.NewContainer> list, Map<String, FamousService.NewContainer> known) {
        if (list == null) {
            return;
        }
        for (FamousService.NewContainer container : list) {
            if (container != null) {
                known.put(container.id, container);
                collect(container.children, known);
            }
        }
    }
}
