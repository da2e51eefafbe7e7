/*
 * Loads recommended articles for one course into a list, lazily, once the view exists and the page
 * is visible. loadIfReady first checks the network and shows an error view when it is down.
 * Otherwise it fetches the list through CourseRepository on an io thread and handles the result on
 * the main thread. An empty result shows a "暂无推荐" placeholder; a non-empty one fills a
 * BookInfoAdapter, whose long-click handler opens a web page, a topic detail or an essence detail
 * for the article. courseType and courseId are kept across recreation through the saved instance
 * state.
 */
package cn.elrotia.vocation.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.adapter.BookInfoAdapter;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.ViewClickListener;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends LazyLoadFragment {
    @BindView(R.id.classroom_child_rv)
    RecyclerView mCourseSectionRecycle;
    @BindView(R.id.error_view)
    NestedScrollView error_view;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.empty_title)
    TextView empty_title;
    private Unbinder unbinder;
    private boolean userVisible;
    private boolean viewCreated;
    /**
     * Cleared by invalidate; while it is false, every loadIfReady call that passes the view and
     * visibility checks fetches again.
     */
    private boolean loaded;
    /**
     * Read from the "FLAG" argument in onCreate.
     */
    private String flag;
    private String courseType;
    private String courseId;

    /**
     * The values go through the constructor rather than through arguments; onSaveInstanceState and
     * onCreate carry them across recreation.
     */
    public static RecommendFragment newInstance(String courseType,String courseId) {
        RecommendFragment fragment = new RecommendFragment(courseType,courseId);
        return fragment;
    }
    /**
     * A recreated fragment is built through this no-argument constructor, so courseType and
     * courseId are then restored only from the saved state in onCreate.
     */
    public RecommendFragment() {

    }

    public RecommendFragment(String courseType,String courseId){
        this.courseType = courseType;
        this.courseId = courseId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field value serves as the fallback when the key is missing from the
            // saved state.
            courseType = savedInstanceState.getString("courseType", courseType);
            courseId = savedInstanceState.getString("courseId", courseId);
        }
        if (getArguments() != null) {
            // flag stays null when no arguments were set.
            flag = getArguments().getString("FLAG");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_course, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("courseType", courseType);
        outState.putString("courseId", courseId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag before unbinding keeps loadIfReady from touching views that unbind is
        // about to null.
        viewCreated = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initView();
        loadIfReady();
    }

    /**
     * Hides both the list and the error view but does not fetch. A later loadIfReady that passes
     * the gate, for example after invalidate and a visibility change, uses the new id.
     */
    public void updateCourseId(String courseId){
        this.courseId = courseId;
        if (mCourseSectionRecycle != null){
            mCourseSectionRecycle.setVisibility(View.GONE);
        }
        if (error_view != null){
            error_view.setVisibility(View.GONE);
        }

    }

    public void invalidate(){
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        loadIfReady();
    }

    private void initView() {

    }

    private void loadIfReady(){
        if (viewCreated && userVisible && !loaded) {

            // On a network failure it shows the network-error state and returns without fetching.
            // A later loadIfReady call tries again.
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                error_view.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                // The dimension is converted to pixels and truncated to an int for the top margin.
                params.topMargin = (int) getResources().getDimension(R.dimen.dp_50);
                image.setLayoutParams(params);
                image.setImageResource(R.mipmap.ic_net_error);
                empty_title.setText(getString(R.string.error_network_not_available_2));
                return;
            }

            CourseRepository.getInstance()
                    .getChapterInfo(courseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<CourseApi.ArticleInfo>>() {
                        // Errors are swallowed, so the list and error views keep whatever state
                        // they had before the request.
                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onNext(List<CourseApi.ArticleInfo> data) {

                            // Both views are null once the view has been destroyed and unbound
                            // before the response arrived, so the result is dropped.
                            if (mCourseSectionRecycle == null || error_view == null) {
                                return;
                            }
                            // A null or zero-length result shows the placeholder image and the
                            // "暂无推荐" text and hides the list.
                            if (data == null || data.size() == 0) {
                                error_view.setVisibility(View.VISIBLE);
                                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                                params.topMargin = (int) RecommendFragment.this.getResources().getDimension(R.dimen.dp_50);
                                image.setLayoutParams(params);
                                image.setImageResource(R.mipmap.sha_fa);
                                mCourseSectionRecycle.setVisibility(View.GONE);
                                empty_title.setText("暂无推荐");
                                return;
                            }

                            mCourseSectionRecycle.setVisibility(View.VISIBLE);
                            error_view.setVisibility(View.GONE);

                            if (mCourseSectionRecycle != null) {
                                // The click handler indexes this copy, so it matches the list the
                                // adapter was built with.
                                List<CourseApi.ArticleInfo> items = new ArrayList<>();
                                items.addAll(data);
                                BookInfoAdapter adapter = new BookInfoAdapter(RecommendFragment.this.getContext(), items);
                                mCourseSectionRecycle.setAdapter(adapter);
                                adapter.setClickListener(new ViewClickListener() {
                                    @Override
                                    public void onItemLongClick(View view, int position, int intFlag) {
                                        // The adapter's position is one ahead of the list index;
                                        // for example, position 1 reads items[0].
                                        position = position - 1;
                                        if (!LoginUtils.ensureLoggedInAndOnline(view.getContext())) {
                                            return;
                                        }
                                        CourseApi.ArticleInfo articleInfo = items.get(position);
                                        if (articleInfo == null) {
                                            return;
                                        }
                                        // When recruitmented is 0, the article opens its
                                        // sourceLink in the web view if the link is non-empty and
                                        // intFlag is 2, and otherwise opens the topic detail. Any
                                        // other recruitmented value opens the essence detail with
                                        // an Info that carries only the id.
                                        if (articleInfo.recruitmented == 0) {
                                            if (!TextUtils.isEmpty(articleInfo.sourceLink) && intFlag == 2) {
                                                BaseWebActivity.start(RecommendFragment.this.getActivity(), articleInfo.sourceLink, 0);
                                            } else {
                                                WorldTopicDetailActivity.startDetail(RecommendFragment.this.getActivity(), articleInfo.id);
                                            }
                                        } else {
                                            Info info = new Info();
                                            info.id = articleInfo.id;
                                            EssenceDetailActivity.start(RecommendFragment.this.getContext(), info);
                                        }
                                    }

                                    @Override
                                    public void onItemClick(View view, int position) {

                                    }

                                    @Override
                                    public void onItemChildClick(View view, int position) {

                                    }
                                });
                            }

                        }

                        @Override
                        public void onSubscribe(Disposable subscription) {
                            super.onSubscribe(subscription);
                        }
                    });
        }
    }


}
