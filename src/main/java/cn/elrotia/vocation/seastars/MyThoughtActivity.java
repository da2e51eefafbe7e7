/*
 * Shows the user's own posts in a paged list, loaded from TrendRepository, with a header, footer
 * and empty layout that the adapter supplies. initList builds the adapter, binds it to the
 * RecyclerView and starts the first load. Each row fills in its text, time, avatar and image grid.
 * Row taps and image-grid taps send a logged-out user to login. The delete button opens
 * ThoughtDeleteDialog, and refreshThoughtCallBack reloads the list through the same adapter.
 */
package cn.elrotia.vocation.seastars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.util.PictureGridUtils;
import cn.elrotia.vocation.util.TimeUtil;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 * 功能描述：我的思考列表
 */
public class MyThoughtActivity extends NavBaseActivity
    implements ThoughtDeleteDialog.ThoughtRefreshCallback {
  @BindView(R.id.my_thought_rv)
  RecyclerView mRecyclerView;
  /**
   * The adapter is created in initList, so refreshThoughtCallBack relies on initList having run
   * from onCreate.
   */
  private BaseListAdapter2<Post> mAdapter;
  /**
   * The press position is shared by the touch listeners of every row. Each ACTION_DOWN overwrites
   * it before the matching ACTION_UP compares against it.
   */
  private float downX = 0;
  private float downY = 0;

  @SuppressLint("CheckResult")
  private void initList() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mAdapter =
        new BaseListAdapter2<Post>(R.layout.adapter_item_thought_my) {
          @Override
          public int getFooterLayoutId() {
            return R.layout.famous_activity_course_stage_item_footer;
          }

          @Override
          public Observable<List<Post>> loadPage(int page, int pageSize) {
            // A page below 1 is raised to 1, so a page of 0 requests page 1. The repository takes
            // pageSize before page.
            if (page < 1) {
              page = 1;
            }
            return TrendRepository.getInstance().getMergedTrendList(pageSize, page, null, true);
          }

          @Override
          public int getEmptyLayoutId(boolean isEmpty) {
            return R.layout.layout_study_circle_topic_empty;
          }

          @Override
          public void onBindFooter(ListViewHolder holder) {
            super.onBindFooter(holder);
            // The footer text shows only once 8 or more posts are loaded. With 5 posts it is
            // emptied and hidden.
            if (mAdapter.getData().size() >= 8) {
              holder.setText(R.id.tv_content, getString(R.string.list_no_more));
              holder.setVisible(R.id.tv_content, true);
            } else {
              holder.setText(R.id.tv_content, "");
              holder.setVisible(R.id.tv_content, false);
            }
          }

          @SuppressLint("ClickableViewAccessibility")
          @Override
          public void onBindItem(ListViewHolder holder, final int position) {
            ConstraintLayout studyCircleItemLayout =
                (ConstraintLayout) holder.getView(R.id.study_circle_item_layout);
            ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) studyCircleItemLayout.getLayoutParams();
            // Both branches set the margin because row views are recycled, and a value left over
            // from another position would otherwise remain. The first row gets dp_16 and the rest
            // get dp_12.
            if (position == 0) {
              params.topMargin = (int) getResources().getDimension(R.dimen.dp_16);
              studyCircleItemLayout.setLayoutParams(params);
            } else {
              params.topMargin = (int) getResources().getDimension(R.dimen.dp_12);
              studyCircleItemLayout.setLayoutParams(params);
            }
            holder.setText(R.id.my_thought_item_content, getItem(position).getContent());
            // createTime stays 0 when the server sent none, and the time is then skipped.
            if (getItem(position).getCreateTime() > 0) {
              holder.setText(
                  R.id.my_thought_item_time_lately,
                  TimeUtil.formatTimeAgoOrDate(getItem(position).getCreateTime()));
            }
            // With no avatar URL, the avatar is loaded under the creator's uid and the result is
            // stored as the post's avatar URL. Otherwise the existing URL is loaded.
            if (TextUtils.isEmpty(getItem(position).getAvatarUrl())) {
              getItem(position).setAvatarUrl(
                  UserViewHelper.getInstance().loadAvatarOrDefault(
                          BaseApplication.getContext().getApplicationContext(),
                          String.valueOf(getItem(position).getCreateUid()),
                          (ImageView) holder.getView(R.id.my_thought_item_avatar)));
            } else {
              UserViewHelper.getInstance().loadAvatarOrDefault(
                      BaseApplication.getContext().getApplicationContext(),
                      String.valueOf(getItem(position).getAvatarUrl()),
                      (ImageView) holder.getView(R.id.my_thought_item_avatar));
            }
            holder.setText(R.id.my_thought_item_name, getItem(position).getCreateNickName());
            holder.setText(R.id.my_thought_item_content, getItem(position).getContent());
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.my_thought_item_img_list);
            // The image grid is bound when either the thumbnail list or the image list has at
            // least one entry.
            if ((getItem(position).getThumbnailFileUrlList() != null && getItem(position).getThumbnailFileUrlList().size() > 0)
                || (getItem(position).getImageList() != null && getItem(position).getImageList().size() > 0)) {
              PictureGridUtils.bindImageList(
                  getItem(position).getId(),
                  MyThoughtActivity.this,
                  recyclerView,
                  getItem(position).getImageList(),
                  getItem(position).getThumbnailFileUrlList(),
                  0,
                  R.drawable.default_big,
                  2);
              // Image taps are caught here by touch, and not by the row's click listener.
              recyclerView.setOnTouchListener(
                  new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                      if (view.getId() != 0) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) { // 如果是按下

                          downX = event.getX();
                          downY = event.getY();
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                          float upX = event.getX();
                          float upY = event.getY();
                          if (view.getId() != 0) {
                            // A release within 5 pixels of the press on both axes counts as a tap.
                            // For example, a press at (100, 40) and a release at (103, 44) is a
                            // tap, while a release at (110, 40) is not.
                            if (Math.abs(downX - upX) <= 5 && Math.abs(downY - upY) <= 5) {
                              if (!MyApplication.getApp().isLogined()) {
                                LoginSelectActivity.start(MyThoughtActivity.this);
                                // Returning true consumes the tap after opening login. In every
                                // other case the method returns false, so the event passes on to
                                // the grid.
                                return true;
                              }
                            }
                          }
                        }
                      }
                      return false;
                    }
                  });
            } else {
              recyclerView.setVisibility(View.GONE);
            }
            holder.setOnClickListener(
                R.id.my_thought_item_delete,
                new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                    // The dialog receives the post id. The list itself changes only when
                    // refreshThoughtCallBack triggers a reload.
                    ThoughtDeleteDialog.newInstance(getItem(position).getId())
                        .show(getSupportFragmentManager(), "");
                  }
                });
          }
        };
    // The list is bound and load-more is enabled before refresh is called, so the first page
    // arrives with paging already active.
    mAdapter.bindRecyclerView(mRecyclerView, true);
    mAdapter.setLoadMoreEnabled(true);
    mAdapter.refresh();
    mAdapter.setOnItemClickListener(
        new ListViewHolder.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            // For a logged-in user a row tap does nothing.
            if (!MyApplication.getApp().isLogined()) {
              LoginSelectActivity.start(MyThoughtActivity.this);
            }
          }
        });
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, MyThoughtActivity.class));
  }

  @Override
  protected int getContentLayoutRes() {
    return R.layout.activity_my_thought;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initList dereferences mRecyclerView, so it must run after super.onCreate.
    super.onCreate(savedInstanceState);
    setTitle(getString(R.string.starts_sea_my_thought));
    initList();
  }

  @Override
  public void refreshThoughtCallBack() {
    mAdapter.refresh();
  }
}
