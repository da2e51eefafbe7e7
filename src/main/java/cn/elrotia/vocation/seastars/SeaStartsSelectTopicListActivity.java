/*
 * Shows a paged list of topics and returns the one the user taps to the calling activity. initData
 * builds an adapter whose pages come from TrendRepository, marks hot topics with an icon, and
 * makes each tap put the TopicDetail into the result and finish. When a positive flag is passed
 * in, a search button appears. A topic chosen in SearchActivity comes back through
 * onActivityResult and is passed on unchanged as this activity's result.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.List;

/**
 * Lets the user pick a topic. The chosen TopicDetail goes back to the caller under
 * "SeaStartsTopicBean", with requestCode used as the result code.
 */
public class SeaStartsSelectTopicListActivity extends NavBaseActivity {
  @BindView(R.id.sea_starts_topic_recycle)
  RecyclerView mSeaStartsTopicRecycle;
  @BindView(R.id.sea_starts_topic_swipe)
  SwipeRefreshLayout mSeaStartsTopicSwipe;
  @BindView(R.id.sea_starts_top)
  RelativeLayout mSeaStatusTop;
  @BindView(R.id.search_img)
  ImageView search_img;
  @BindView(R.id.title_tv)
  TextView title_tv;


  private BaseListAdapter2<TopicDetail> mAdapter;
  /**
   * The same static value serves as the request code in startForResult and as the result code in
   * every setResult call. A caller therefore sees resultCode 1 on a selection.
   */
  static int requestCode = 1;
  /**
   * Read from the launching intent in onCreate. It stays -1 when started through start(), which
   * passes no flag.
   */
  private int flag = -1;//标志位


  // 初始化数据
  private void initData() {
    mAdapter =
        new BaseListAdapter2<TopicDetail>(R.layout.adapter_item_sea_starts_topic_list) {
          @Override
          public int getFooterLayoutId() {
            return R.layout.famous_activity_course_stage_item_footer;
          }

          @Override
          public int getHeaderLayoutId(int viewType) {
            return R.layout.head_master_matrix_title_view;
          }

          @Override
          public int getEmptyLayoutId(boolean isEmpty) {
            return R.layout.custom_empty_layout;
          }

          @Override
          public int getSpanCount() {
            return 1;
          }

          @Override
          public void onBindFooter(ListViewHolder holder) {
            super.onBindFooter(holder);
            // The no-more text appears only once 20 or more topics are loaded. Below that it is
            // cleared and hidden.
            if (mAdapter.getData().size() >= 20) {
              holder.setText(R.id.tv_content, getString(R.string.list_no_more));
              holder.setVisible(R.id.tv_content, true);
            } else {
              holder.setText(R.id.tv_content, "");
              holder.setVisible(R.id.tv_content, false);
            }
          }

          @Override
          public void onBindItem(ListViewHolder<TopicDetail> holder, final int i) {
            TopicDetail itemTopicData = getItem(i);

            TextView itemContent = (TextView) holder.getView(R.id.item_content);
            // The name is wrapped in hash marks, so the topic "art" shows as "#art#".
            holder.setText(R.id.item_content, "#" + itemTopicData.topicName + "#");

            // The hot icon sits at the right of the text, with bounds set to its natural size. A
            // row that is not hot has all compound drawables cleared, so a recycled row does not
            // keep the icon.
            if (getItem(i).hot) {
              Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
              drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
              itemContent.setCompoundDrawables(null, null, drawable, null);
            } else {
              Drawable drawable = getResources().getDrawable(R.mipmap.text_hot);
              drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
              itemContent.setCompoundDrawables(null, null, null, null);
            }

            // The listener is on the inner item view and reads the topic through getItem(i) when
            // clicked.
            holder.getView(R.id.item)
                .setOnClickListener(
                    new View.OnClickListener() {
                      @Override
                      public void onClick(View viewRoot) {
                        Intent intent = new Intent();
                        // Throws ClassCastException if TopicDetail is not Serializable.
                        intent.putExtra("SeaStartsTopicBean", (Serializable) getItem(i));
                        setResult(requestCode, intent);
                        finish();
                      }
                    });
          }

          @Override
          public Observable<List<TopicDetail>> loadPage(int page, int pageSize) {
            // A page below 1 is raised to 1 before the topic list is requested with pageSize
            // first.
            if (page < 1) {
              page = 1;
            }

            return TrendRepository.getInstance().getTopicList(pageSize, page, "");
          }
        };

    // The swipe layout is attached before refresh, so the first load can use the refresh
    // indicator.
    mAdapter.bindRecyclerView(mSeaStartsTopicRecycle, true);
    mAdapter.setSwipeRefreshLayout(mSeaStartsTopicSwipe);
    mAdapter.setLoadMoreEnabled(true);
    mAdapter.refresh();

    // Item Listener
    mAdapter.setOnItemClickListener(
        new ListViewHolder.OnItemClickListener() {
          @Override
          public void onItemClick(View view, int position) {
            Intent intent = new Intent();
            // This returns the same result as the inner item view's listener.
            intent.putExtra("SeaStartsTopicBean", (Serializable) mAdapter.getItem(position));
            setResult(requestCode, intent);
            finish();
          }
        });
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, SeaStartsSelectTopicListActivity.class));
  }


  /**
   * The flag travels as an intent extra and decides in onCreate whether the search button shows.
   */
  public static void startForResult(Activity context,int flag) {
    Intent intent=new Intent(context, SeaStartsSelectTopicListActivity.class);
    intent.putExtra("flag",flag);
    context.startActivityForResult(intent, requestCode);
  }


  @OnClick(R.id.back_img)
  void onClickBack() {
    finish();
  }

  @OnClick(R.id.search_img)
  void onSearchClick(){
     // The search result is handled in onActivityResult, which does not check this request code.
     SearchActivity.startForResult(this,1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(data==null){
      return;
    }
    TopicDetail topicBean = (TopicDetail) data.getSerializableExtra("SeaStartsTopicBean");
    Intent intent = new Intent();
    intent.putExtra("SeaStartsTopicBean", topicBean);
    setResult(SeaStartsSelectTopicListActivity.requestCode, intent);
    finish();
  }


  @Override
  protected int getContentLayoutRes() {
    return R.layout.activity_sea_starts_select_topic;
  }

  @Override
  protected boolean hasToolbar() {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Pushes the top bar down by the status bar height, but only on API level 21 and above.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int translucentHeight = StatusBarUtils.getStatusBarHeight(this);

      ConstraintLayout.LayoutParams params =
              (ConstraintLayout.LayoutParams) mSeaStatusTop.getLayoutParams();
      params.topMargin = translucentHeight;
      mSeaStatusTop.setLayoutParams(params);
    }
    this.initData();
    // The flag is read after initData and controls only the search button. Values of 0 and -1 hide
    // it, and 1 shows it.
    flag=getIntent().getIntExtra("flag",-1);
    if(flag>0){
      search_img.setVisibility(View.VISIBLE);
    }else{
      search_img.setVisibility(View.GONE);
    }

    title_tv.setText(getString(R.string.select_topic));
  }


}
