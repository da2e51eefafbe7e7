/*
 * Shows a course's recommended courses, articles and companies in one list through
 * CourseChapterAdapter2. The three lists come from the constructor or the setters, and
 * refreshAdapter pushes them into an existing adapter. initAdapter runs from onViewCreated and
 * from setUserVisibleHint, and sets the list up once per view, once it is both created and
 * visible. Article clicks open a web page, a topic detail or an essence detail, and course clicks
 * open CourseInfoActivity, each only after a login and network check.
 */
package cn.elrotia.vocation.course.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.adapter.CourseChapterAdapter2;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.listener.ViewClickListener;
import cn.elrotia.vocation.info.EssenceDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseSuggestionFragment extends LazyLoadFragment {

    private Unbinder unbinder;
    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private CourseChapterAdapter2 adapter;
    private boolean viewCreated;
    private boolean visibleToUser;
    private boolean initialized;
    /**
     * These start as empty lists. The constructor and the setters replace them with whatever the
     * caller passes.
     */
    List<CourseApi.RecommendCourse> chapters = new ArrayList<>();
    List<CourseApi.ArticleInfo> books = new ArrayList<>();
    List<CourseApi.CompanyInfo> enterprises = new ArrayList<>();
    private String courseId;


    public CourseSuggestionFragment(String courseId, List<CourseApi.RecommendCourse> chapters,
                                    List<CourseApi.ArticleInfo> books, List<CourseApi.CompanyInfo> enterprises) {
        this.courseId = courseId;
        this.chapters = chapters;
        this.books = books;
        this.enterprises = enterprises;

    }

    public static CourseSuggestionFragment newInstance(String courseId, List<CourseApi.RecommendCourse> chapters,
                                                       List<CourseApi.ArticleInfo> books, List<CourseApi.CompanyInfo> enterprises) {
        return new CourseSuggestionFragment(courseId, chapters, books, enterprises);
    }

    /**
     * Runs from onViewCreated and from setUserVisibleHint. The guard lets only the first call made
     * with both flags true for each created view do the setup.
     */
    private void initAdapter() {
        if (!viewCreated || !visibleToUser) {
            return;
        }
        if (initialized) {
            return;
        }
        initialized = true;
        // The adapter survives view re-creation. On a new view it is reattached to the new list
        // and reloaded with the current lists.
        if (adapter == null) {
            this.adapter = new CourseChapterAdapter2(getActivity(), courseId, chapters, books, enterprises);
            mRecyclerView.setAdapter(adapter);
            adapter.setListener(new ViewClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position, int childPosition) {
                    if (LoginUtils.ensureLoggedInAndOnline(view.getContext())) {
                        // The position indexes books directly.
                        CourseApi.ArticleInfo articleInfo = books.get(position);
                        // When recruitmented is 0, the click opens the source link or the topic
                        // detail. Any other value opens the essence detail by id.
                        if (articleInfo.recruitmented == 0) {
                            // The web page opens only when sourceLink is non-empty and the click
                            // came from child position 2.
                            if (!TextUtils.isEmpty(articleInfo.sourceLink) && childPosition == 2) {
                                BaseWebActivity.start(getActivity(), articleInfo.sourceLink, 0);
                            } else {
                                WorldTopicDetailActivity.startDetail(getActivity(), articleInfo.id);
                            }
                        } else {
                            Info info = new Info();
                            info.id = articleInfo.id;
                            EssenceDetailActivity.start(getContext(), info);
                        }
                    }
                }

                @Override
                public void onItemChildClick(View view, int position) {

                    if (LoginUtils.ensureLoggedInAndOnline(view.getContext())) {
                        CourseInfoActivity.start(getContext(), chapters.get(position).id, 1);
                    }
                }
            });
        } else {
            mRecyclerView.setAdapter(adapter);
            adapter.setChapters(chapters);
            adapter.setBooks(books);
            adapter.setEnterprises(enterprises);
            adapter.notifyDataSetChanged();
        }
        //下拉刷新
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only stops the spinner at once. No data is reloaded.
                mSwipeRefresh.setRefreshing(false);
            }
        });

    }

    /**
     * Does nothing before the adapter exists. The setters alone do not update the shown list, so
     * call this after them.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setChapters(chapters);
            adapter.setBooks(books);
            adapter.setEnterprises(enterprises);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Used when the system re-creates the fragment. The lists stay empty and courseId stays null
     * until the setters supply data.
     */
    public CourseSuggestionFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.recycle_layout, container, false);
        unbinder = ButterKnife.bind(this, layout);
        return layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        // Reset on each new view so that initAdapter sets up the new list view again.
        initialized = false;
        initAdapter();
    }


    /**
     * Each setter only swaps the stored reference. refreshAdapter applies the change.
     */
    public void setBooks(List<CourseApi.ArticleInfo> books) {
        this.books = books;
    }

    public void setEnterprises(List<CourseApi.CompanyInfo> enterprises) {
        this.enterprises = enterprises;
    }

    public void setChapters(List<CourseApi.RecommendCourse> chapters) {
        this.chapters = chapters;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // May run before the view exists. initAdapter then returns until onViewCreated sets
        // viewCreated.
        initAdapter();
    }
}
