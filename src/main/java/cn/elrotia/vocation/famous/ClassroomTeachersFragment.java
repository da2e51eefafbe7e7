/*
 * Shows the teachers of one course in a RecyclerView. onCreateView inflates the layout and binds
 * the list with ButterKnife. onViewCreated then reads the course id from the arguments and starts
 * loading, and onDestroyView releases the binding. Each row shows the avatar, name, description,
 * subject and style, and shows an education line only when that field is present.
 */
package cn.elrotia.vocation.famous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;

import io.reactivex.Observable;

import java.util.List;

public class ClassroomTeachersFragment extends LazyLoadFragment {

    @BindView(R.id.classroom_teachers_rv)
    RecyclerView mClassroomTeachersRv;
    /**
     * A new adapter is created in loadTeachers each time the view is created.
     */
    private BaseListAdapter2 teachersAdapter;

    private Unbinder unbinder;

    public static ClassroomTeachersFragment newInstance() {
        return new ClassroomTeachersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_pay_teachers, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is null only if onCreateView never ran. Unbinding nulls mClassroomTeachersRv,
        // which must not be used after this point.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The caller must put a "course_id" string in the arguments before the view is created.
        // The adapter captures that id and uses it for every load.
        loadTeachers(getArguments().getString("course_id"));
    }

    private void loadTeachers(String courseId){
        teachersAdapter = new BaseListAdapter2<FamousService.TeacherInfo>(R.layout.adapter_classroom_pay_teachers_item) {
            @Override
            public Observable<List<FamousService.TeacherInfo>> loadPage(int pageIndex, int pageSize) {
                return FamousApi.getInstance().getTeachers(courseId);
            }

            @Override
            public void onBindItem(ListViewHolder<FamousService.TeacherInfo> holder, int position) {
                FamousService.TeacherInfo item = getItem(position);
                ImageView avatar = holder.getView(R.id.avatar);
                UserViewHelper.getInstance().loadImageWithDefault(ClassroomTeachersFragment.this.getActivity(), avatar, item.avatar);
                //教授名字
                holder.setText(R.id.name , item.name);
                //个人简介
                holder.setText(R.id.description , item.description);
                //擅长
                holder.setText(R.id.subject , ClassroomTeachersFragment.this.getString(R.string.course_detail_teacher_subject , StringUtil.nullToEmpty(item.subject)));
                //风格
                holder.setText(R.id.style , ClassroomTeachersFragment.this.getString(R.string.course_detail_teacher_style , StringUtil.nullToEmpty(item.style)));
                //学历
                if(item.education != null){
                    // Visibility is set in both branches because rows are recycled. A row without
                    // education could otherwise keep the education line shown for an earlier item.
                    holder.setVisible(R.id.education , true);
                    holder.setText(R.id.education , ClassroomTeachersFragment.this.getString(R.string.course_detail_teacher_education , StringUtil.nullToEmpty(item.education)));
                }else{
                    holder.setVisible(R.id.education , false);
                }

            }
        };
        // mClassroomTeachersRv is already bound here because onViewCreated runs after
        // onCreateView, and refresh is called only once the adapter is on the list.
        mClassroomTeachersRv.setAdapter(teachersAdapter);
        teachersAdapter.refresh();
    }
}
