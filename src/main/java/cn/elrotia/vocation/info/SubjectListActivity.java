/*
 * Shows the subject icons for one subject id in a single list, and opens SubjectDetailActivity
 * with the id and name of the tapped subject. The adapter is built once in onCreate with load-more
 * off and a page size of 20. Its loadPage ignores the paging arguments and asks only by subjectId.
 * A login_success bus event refreshes the list while the activity is alive, and the subscription
 * is disposed in onDestroy. The empty, loading, load-more and footer layouts are replaced with
 * this screen's own.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.model.SubjectIcon;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SubjectListActivity extends NavBaseActivity {

  /**
   * The subject id travels under the literal key intent_subject_id, the same key
   * SubjectDetailActivity uses.
   */
  public static final String EXTRA_NAME = "extra_name";

  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout mSwipeRefreshLayout;

  @BindView(R.id.info_recycler)
  RecyclerView mRecyclerView;

  private BaseListAdapter2<SubjectIcon> subjectAdapter;

  private String subjectId;
  /**
   * The default title applies when the intent lacks EXTRA_NAME; an extra that is present but null
   * replaces it with null.
   */
  private String title = "学科通识";
  private Disposable loginDisposable;

  private void setupAdapter() {
    subjectAdapter = new BaseListAdapter2<SubjectIcon>(R.layout.item_subject_list) {
     @Override
      public int getEmptyLayoutId(boolean firstPageLoaded) {
        return R.layout.info_empty_layout;
      }

      @Override
      public int getLoadingLayoutId(boolean firstPageLoaded) {
        return R.layout.recycler_default_loading;
      }

      @Override
      public int getLoadingMoreLayoutId() {
        return R.layout.recycler_default_loading_more;
      }

      @Override
      public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
      }

      @Override
      public Observable<List<SubjectIcon>> loadPage(int start, int pageSize) {
        // start and pageSize are unused, so every request, refresh included, returns the whole
        // topic list for subjectId.
        return InfoRepository.getInstance().loadTopicItems(subjectId);
      }

      @Override
      public void onBindEmptyView(ListViewHolder holder, boolean firstPageLoaded) {
        super.onBindEmptyView(holder, firstPageLoaded);
        holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
        holder.setText(R.id.empty_hint, getString(R.string.world_topic_collect_empty));
      }

      @Override
      public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // With fewer than 10 loaded items, the progress view and text are hidden; from 10 on, they
        // are shown.
        if (subjectAdapter.getData().size() < 10){
          holder.setVisible(R.id.progress_view, false);
          holder.setVisible(R.id.tv_content, false);
        }else {
          holder.setVisible(R.id.progress_view, true);
          holder.setVisible(R.id.tv_content, true);
        }
      }

      @Override
      public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // With 12 items the footer text is cleared and hidden; only once 20 or more are loaded
        // does it show the no-more message.
        if (subjectAdapter.getData().size() < 20){
          holder.setText(R.id.tv_content, "");
          holder.setVisible(R.id.tv_content, false);
        }else {
          holder.setText(R.id.tv_content, getString(R.string.list_no_more));
          holder.setVisible(R.id.tv_content, true);
        }
      }

      @Override
      public void onBindItem(ListViewHolder<SubjectIcon> holder, int position) {
        // The item comes from the holder itself, not from getItem(position).
        SubjectIcon subjectIcon = holder.getItem();
        holder.setText(R.id.subject_title, subjectIcon.name);
        ImageView imageView = (ImageView) holder.getView(R.id.subject_img);
        UserViewHelper.getInstance().loadCoverImage(SubjectListActivity.this, imageView, subjectIcon.icon);
      }
    };
    // Load-more is off, so the list is filled only by refresh.
    subjectAdapter.setLoadMoreEnabled(false);
    subjectAdapter.setPageSize(20);
    subjectAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
    subjectAdapter.bindRecyclerView(mRecyclerView, false);
    subjectAdapter.refresh();
    subjectAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
      @Override
      public void onItemClick(View v, int position) {
        // Unlike the detail screen, taps here need no login; only the fast-click guard applies.
        if (ClickUtils.isFastClick()) {
          return;
        }
        SubjectIcon mSubjectIcon = subjectAdapter.getItem(position);
        // A null item is ignored, and no analytics are sent for it.
        if (mSubjectIcon != null) {
          AnalyticsTracker.getInstance().trackPageWithId(SubjectListActivity.this, "2_101_knowledge_subject_type", mSubjectIcon.id);
          SubjectDetailActivity.start(SubjectListActivity.this, mSubjectIcon.id, mSubjectIcon.name);
        }
      }
    });
  }

  private void subscribeLoginEvent() {
    if (loginDisposable != null) {
      loginDisposable.dispose();
    }

    EventBus.getInstance()
        .toObservable(String.class)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommonSubscriber<String>() {
          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            loginDisposable = d;
          }

          @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
          @Override
          public void onNext(String accountEvents) {
            // Only the exact string login_success triggers a refresh.
            if (accountEvents.equals("login_success")) {
              // The adapter check covers events that arrive before setupAdapter has run in
              // onCreate.
              if (!isDestroyed() && subjectAdapter != null) {
                subjectAdapter.refresh();
              }
            }
          }
        });
  }


  public static void start(final Context context, String id, String name) {
    Intent intent = new Intent(context, SubjectListActivity.class);
    intent.putExtra("intent_subject_id", id);
    intent.putExtra(EXTRA_NAME, name);
    context.startActivity(intent);
  }

  @Override
  protected int getContentLayoutRes() {
    return R.layout.activity_subject_list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    subscribeLoginEvent();
    // The null check guards both extras; without an intent, subjectId stays null and the default
    // title is used.
    if (getIntent() != null) {
      subjectId = getIntent().getStringExtra("intent_subject_id");
      if (getIntent().hasExtra(EXTRA_NAME)) {
        title = getIntent().getStringExtra(EXTRA_NAME);
      }
    }
    // The title is set before the adapter's first refresh starts loading.
    setTitle(title);
    setupAdapter();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (loginDisposable != null) {
      loginDisposable.dispose();
    }

  }

  @Override
  protected void onPause() {
    super.onPause();
    // The pause event carries subjectId, while the resume event below is sent without it.
    AnalyticsTracker.getInstance().trackEventWithId("2_102_knowledge_type", subjectId);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsTracker.getInstance().trackEventNoContext("2_102_knowledge_type");
  }
}
