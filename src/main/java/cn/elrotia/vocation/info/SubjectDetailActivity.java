/*
 * Shows one subject's detail. It loads the subject record, then builds a paged load-more list of
 * knowledge items and opens an article when a logged-in user taps an item. A pull-to-refresh or a
 * login_success bus event sets forceRefresh and reloads the record, so the next page request uses
 * cursor "0" instead of the last item's subjectId. After a page arrives, an item decoration is
 * added on a 350 ms delay until one has been added. Each async job keeps its own Disposable, which
 * is replaced when the job restarts and disposed in onDestroy.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.adapter.SubjectDetailAdapter;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoRepository;
import cn.elrotia.vocation.info.model.SubjectInfo;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.info.widget.ItemDecoration;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SubjectDetailActivity extends NavBaseActivity {

  @BindView(R.id.swipe_refresh)
  SwipeRefreshLayout mSwipeRefreshLayout;


  @BindView(R.id.info_recycler)
  RecyclerView mRecyclerView;

  @BindView(R.id.subject_title_out)
  TextView mSubjectTitleOut;

  private SubjectDetailAdapter subjectAdapter;
  private Disposable loadDisposable;
  private Disposable loginDisposable;
  private Disposable decorationDisposable;
  private String subjectId;
  private SubjectInfo subjectDetail;
  private String subjectName;
  /**
   * Becomes true once a decoration is added; until then, every delivered page schedules another
   * attempt.
   */
  private boolean decorationAdded;
  /**
   * True from a refresh request until the next page is delivered; while true, loadPage sends
   * cursor "0".
   */
  private boolean forceRefresh;

  private void scheduleItemDecoration() {
    // Cancelling the pending timer means that pages arriving within 350 ms of each other lead to a
    // single attempt.
    if (decorationDisposable != null) {
      decorationDisposable.dispose();
    }
    Observable.timer(350, TimeUnit.MILLISECONDS)
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            decorationDisposable = d;
          }

          @Override
          public void onNext(Long aLong) {
            // The view may already be cleared by the time the timer fires.
            if (mRecyclerView != null) {
              // A decoration is added only when the list has none or its first slot is null;
              // otherwise decorationAdded stays false.
              if (mRecyclerView.getItemDecorationCount() > 0) {
                if (mRecyclerView.getItemDecorationAt(0) == null) {
                  mRecyclerView.addItemDecoration(new ItemDecoration(SubjectDetailActivity.this));
                  decorationAdded = true;
                }
              } else {
                mRecyclerView.addItemDecoration(new ItemDecoration(SubjectDetailActivity.this));
                decorationAdded = true;
              }
            }

          }

          // Timer errors are ignored.
          @Override
          public void onError(Throwable e) {

          }

          @Override
          public void onComplete() {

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
          public void onNext(String aLong) {
            // TextUtils.equals accepts null, and any string other than login_success is ignored.
            if (TextUtils.equals(aLong, "login_success")) {
              // isDestroyed guards against reloading after the activity has been torn down while
              // the event was queued.
              if (!isDestroyed()) {
                forceRefresh = true;
                loadSubject(true);
              }
            }
          }
        });
  }


  public static void start(final Context context, String id, String name) {
    Intent intent = new Intent(context, SubjectDetailActivity.class);
    // These extra keys are the ones onCreate reads back.
    intent.putExtra("intent_subject_id", id);
    intent.putExtra("intent_subject_name", name);
    context.startActivity(intent);
  }

  private void loadSubject(boolean refresh) {
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    // The second argument asks for page 1 of the subject record.
    InfoRepository.getInstance().loadCategoryDetails(subjectId, 1)

        .subscribe(new CommonSubscriber<SubjectInfo>() {
          @Override
          public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            loadDisposable = d;
          }

          @Override
          public void onNext(SubjectInfo info) {
              // Stored before setupAdapter, which passes the field to the adapter's constructor.
              subjectDetail = info;
              // When refresh is requested but the first load has not yet created the adapter, this
              // falls through to setupAdapter.
              if (refresh && subjectAdapter != null) {
                subjectAdapter.refresh();
              } else {
                setupAdapter();
              }
          }

        });
  }

  /**
   * The first call creates, configures and loads the adapter; later calls only refresh it.
   * subjectDetail is handed over only at construction.
   */
  private void setupAdapter() {
    if (subjectAdapter == null) {
      subjectAdapter = new SubjectDetailAdapter(this, subjectDetail, subjectId) {
        @Override
        public Observable<List<SubjectKnowledge>> loadPage(int start, int pageSize) {
          // Page numbers are clamped to start at 1.
          if (start < 1) {
            start = 1;
          }
          // If the last loaded item has subjectId "s10", the next page asks for items after "s10".
          // A forced refresh or an empty list sends "0".
          String cursor = "0";
          if (!forceRefresh) {
            SubjectKnowledge lastInfo = null;
            if (subjectAdapter != null && subjectAdapter.getData() != null && subjectAdapter.getData().size() > 0) {
              lastInfo = subjectAdapter.getData().get(subjectAdapter.getData().size() - 1);
            }
            if (lastInfo != null) {
              cursor = lastInfo.subjectId;
            }
          }
          return InfoRepository.getInstance().loadKnowledgeItems(start, pageSize, SubjectDetailActivity.this.subjectId, cursor).doOnNext(new Consumer<List<SubjectKnowledge>>() {
            @Override
            public void accept(List<SubjectKnowledge> eventInfoBeans) throws Exception {
              // The flag clears only when a page is delivered, so a failed request leaves the next
              // one starting from cursor "0" again.
              forceRefresh = false;
              if (!decorationAdded) {
                scheduleItemDecoration();
              }
            }
          });
        }
      };
      subjectAdapter.setLoadMoreEnabled(true);
      subjectAdapter.setPageSize(10);
      subjectAdapter.setSwipeRefreshLayout(mSwipeRefreshLayout);
      // The list must be bound before refresh() is called on the next line.
      subjectAdapter.bindRecyclerView(mRecyclerView, true);
      subjectAdapter.refresh();
      subjectAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
          // The login check runs before the fast-click guard, so a tap that is blocked for login
          // does not count as a click.
          if (!LoginUtils.ensureLoggedInAndOnline(SubjectDetailActivity.this)) {
            return;
          }
          if (ClickUtils.isFastClick()) {
            return;
          }
          SubjectKnowledge mSubjectKnowledge = subjectAdapter.getItem(position);
          String subjectId = mSubjectKnowledge.id;
          // ids "00" and "000" do not open an article
          if (subjectId != null && !"00".equals(subjectId) && !"000".equals(mSubjectKnowledge.id)) {
            // Analytics are sent only for ids that pass the check above.
            AnalyticsTracker.getInstance().trackPageWithId(SubjectDetailActivity.this, "2_101_knowledge_article", mSubjectKnowledge.id);
            Info info = new Info();
            info.id = mSubjectKnowledge.id;
            EssenceDetailActivity.start(SubjectDetailActivity.this, info);
          }

        }
      });
      mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // Pull-to-refresh reloads the subject record as well as the list.
          forceRefresh = true;
          loadSubject(true);
        }
      });
    } else {
      subjectAdapter.refresh();
    }
  }

  @Override
  protected int getContentLayoutRes() {
    return R.layout.activity_subject_detail_list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Subscribing first lets a login event that arrives during setup still trigger a reload.
    subscribeLoginEvent();
    // subjectId must be set before loadSubject reads it.
    subjectId = getIntent().getStringExtra("intent_subject_id");
    subjectName = getIntent().getStringExtra("intent_subject_name");
    loadSubject(false);
    if (TextUtils.isEmpty(subjectName)) {
      setTitle(getString(R.string.essence_subject_title_1));
    } else {
      setTitle(subjectName);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // All three subscriptions are disposed, so no callback reaches the activity after it is
    // destroyed.
    if (loadDisposable != null) {
      loadDisposable.dispose();
    }
    if (loginDisposable != null) {
      loginDisposable.dispose();
    }
    if (decorationDisposable != null) {
      decorationDisposable.dispose();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The pause event carries the subject id; the resume event on the matching call below carries
    // no id.
    AnalyticsTracker.getInstance().trackEventWithId("2_102_knowledge_subject_type", subjectId);

  }

  @Override
  protected void onResume() {
    super.onResume();
    AnalyticsTracker.getInstance().trackEventNoContext("2_102_knowledge_subject_type");
  }
}
