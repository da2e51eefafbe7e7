/*
 * Shows one keyword string on a page and lets the user copy it or save the page body. The string
 * arrives through newInstance or the three-argument constructor and is written to course_data_key
 * once the views are bound in onCreateView. A save click asks RxPermissions for storage read and
 * write access and hands mCourseDataBody to JumpUtil.saveViewImage only when both are granted;
 * otherwise it shows a toast. A copy click passes the same string to JumpUtil.copyToClipboard.
 * onViewCreated and setUserVisibleHint each record their flag, then call loadData.
 */
package cn.elrotia.vocation.course;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.util.JumpUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;
import cn.elrotia.vocation.api.CommonSubscriber;

/**
 * 教材下载内容
 */
public class CourseMaterialDownloadsFragment extends LazyLoadFragment {

    private Unbinder unbinder;
    @BindView(R.id.course_data_body)
    ConstraintLayout mCourseDataBody;
    @BindView(R.id.course_data_key)
    TextView course_data_key;

    private boolean viewCreated;// 视图已创建
    private boolean userVisible;// 用户可见
    private boolean loaded;// 已加载数据

    /**
     * Leaves title, key and value null.
     */
    public CourseMaterialDownloadsFragment() {

    }

    private String title;
    private String key;
    private String value;


    public static CourseMaterialDownloadsFragment newInstance(String title, String key, String value) {
        return new CourseMaterialDownloadsFragment(title, key, value);
    }

    /**
     * The strings are kept only in fields; value is the one displayed and copied.
     */
    public CourseMaterialDownloadsFragment(String title, String key, String value) {
        this.title = title;
        this.value = value;
        this.key = key;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must come after ButterKnife.bind, which is what sets course_data_key.
        course_data_key.setText(value);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewCreated = true;
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        loadData();
    }


    @OnClick(R.id.course_data_save)
    void onClickSave() {
        // RxPermissions.request emits a single Boolean that is true only when every listed
        // permission is granted, so a partial grant takes the toast path.
        new RxPermissions(getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean granted) {
                        super.onNext(granted);
                        if (granted) {
                            JumpUtil.saveViewImage(getContext(),mCourseDataBody);
                        } else {
                            ToastUtils.show(getContext(),
                                    getContext().getString(R.string.normal_permission));
                        }
                    }
                });
    }

    @OnClick(R.id.course_data_copy)
    void onClickCopy() {
        // Copies the keyword shown on the page; getContext() must be non-null when clicked.
        JumpUtil.copyToClipboard(getContext(),
                value,
                getContext().getString(R.string.normal_copy_success));
    }


    private void loadData() {
    }
}
