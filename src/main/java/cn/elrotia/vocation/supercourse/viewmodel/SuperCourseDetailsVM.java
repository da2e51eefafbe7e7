/*
 * Loads the data for a course chapter's detail screen by running two repository requests on io
 * threads and pairing their results with zip. The combining function publishes the score info, a
 * fixed two-entry menu and the procedure tree through the LiveDataHolder events. Before publishing
 * the tree, it merges procedures and groups into one list at each level. The subscriber then
 * builds a summary task item on the main thread and clears the loading state. setIds must be
 * called before loadDetails, because the requests read the ids it stores.
 */
package cn.elrotia.vocation.supercourse.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.supercourse.api.SuperCourseRepository;
import cn.elrotia.vocation.supercourse.b.CourseDetail;
import cn.elrotia.vocation.supercourse.b.ItemDescriptor;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SuperCourseDetailsVM extends BasicAndroidViewModel {

    private int courseId;
    private String projectId;
    private String memberId;
    private Disposable disposable;

    /**
     * Events from the zip function use postValue, and events from the subscriber use setValue.
     * Both success and error set loadingState to false, and nothing here sets it to true.
     */
    public LiveDataHolder liveData = new LiveDataHolder();

    public SuperCourseDetailsVM(@NonNull Application application) {
        super(application);
    }

    public void setIds(int courseId, String projectId, String memberId) {
        this.courseId = courseId;
        this.projectId = projectId;
        this.memberId = memberId;
    }

    public void loadDetails() {
        // zip waits for one result from each request and pairs them. If either request fails, the
        // combined stream fails and onError clears the loading state.
        Observable.zip(SuperCourseRepository.getInstance().getChapterDetails(projectId, memberId, courseId).subscribeOn(Schedulers.io()),
                SuperCourseRepository.getInstance().getChapterBaseInfo(projectId, courseId).subscribeOn(Schedulers.io()),
                new BiFunction<ProcedureGroup, CourseDetail, CourseDetail>() {
                    @Override
                    public CourseDetail apply(ProcedureGroup procedureGroup, CourseDetail courseDetail) throws Exception {
                        // This function runs on an io thread, before observeOn switches to the
                        // main thread, so the results are posted to the main thread.
                        liveData.scoreData.postValue(courseDetail);

                        // The menu is fixed: type 0 is the task description and type 1 the
                        // supporting materials, each with its own icon.
                        List<ItemDescriptor> menuItems = new ArrayList<>();
                        ItemDescriptor descriptor = new ItemDescriptor();
                        descriptor.type = 0;
                        descriptor.resId = R.mipmap.ic_super_course_task_des;
                        descriptor.des = "任务说明";
                        menuItems.add(descriptor);
                        descriptor = new ItemDescriptor();
                        descriptor.type = 1;
                        descriptor.resId = R.mipmap.ic_super_course_data;
                        descriptor.des = "配套资料";
                        menuItems.add(descriptor);
                        liveData.menuData.postValue(menuItems);

                        // When models exist, each model gets taskType 0, and its own procedures
                        // followed by its groups become assembleGroupProcedures. For example, a
                        // model with 2 procedures and 1 group gets a 3-item list in that order.
                        List<ProcedureGroup.ProcedureItem> list = procedureGroup.models;
                        if (list != null && !list.isEmpty()) {
                            for (ProcedureGroup.ProcedureItem item : list) {
                                item.taskType = 0;
                                List<ProcedureGroup.ProcedureItem> gp = new ArrayList<>();
                                if (item.procedures != null && !item.procedures.isEmpty()) {
                                    gp.addAll(item.procedures);
                                }
                                if (item.groups != null && !item.groups.isEmpty()) {
                                    gp.addAll(item.groups);
                                }
                                item.assembleGroupProcedures = gp;
                            }
                        } else {
                            // Without models, the group's top-level procedures and groups are
                            // merged the same way, each item is marked taskType 1, and the list is
                            // stored on the group itself.
                            List<ProcedureGroup.ProcedureItem> itemList = new ArrayList<>();
                            if (procedureGroup.procedures != null && !procedureGroup.procedures.isEmpty()) {
                                itemList.addAll(procedureGroup.procedures);
                            }
                            if (procedureGroup.groups != null && !procedureGroup.groups.isEmpty()) {
                                itemList.addAll(procedureGroup.groups);
                            }
                            for (ProcedureGroup.ProcedureItem item : itemList) {
                                item.taskType = 1;
                            }
                            procedureGroup.assembleGroupProcedures = itemList;
                        }
                        liveData.detailData.postValue(procedureGroup);
                        return courseDetail;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<CourseDetail>() {
            @Override
            public void onNext(CourseDetail courseDetail) {
                liveData.loadingState.setValue(false);

                // taskType 2 marks the summary item, whose total and current score come from the
                // base-info result.
                ProcedureGroup.ProcedureItem item = new ProcedureGroup.ProcedureItem();
                item.total_score = courseDetail.total;
                item.curr_score = courseDetail.acquireIntegral;
                item.name = "学习成果";
                item.taskType = 2;
                liveData.taskData.setValue(item);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                liveData.loadingState.setValue(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * One holder per view model instance; each field is a separate event stream for the detail
     * screen.
     */
    public class LiveDataHolder {
        public MutableLiveEvent<CourseDetail> scoreData = new MutableLiveEvent<>();
        public MutableLiveEvent<List<ItemDescriptor>> menuData = new MutableLiveEvent<>();
        public MutableLiveEvent<ProcedureGroup.ProcedureItem> taskData = new MutableLiveEvent<>();
        public MutableLiveEvent<ProcedureGroup> detailData = new MutableLiveEvent<>();
        public MutableLiveEvent<Boolean> loadingState = new MutableLiveEvent<>();
    }
}
