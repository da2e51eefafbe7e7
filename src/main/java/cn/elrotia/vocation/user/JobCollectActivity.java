/*
 * Lists the current user's saved job postings, loaded page by page from
 * UserRepository.getRecommendations, with pull-to-refresh, a custom empty view and a footer. Each
 * row shows a title, the company logo and name, a deadline badge and a wrapping set of labels
 * built from address, industry and function tags. Tapping a row records its position after a login
 * check and opens InfoDetailActivity. When a result for REQUEST_CODE comes back with the FOLLOW
 * extra false, the row at that recorded position is removed. onResume and onPause report the same
 * analytics key.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DateUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.pager.TextFormatUtil;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.DayTimeUtils;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JobCollectActivity extends NavBaseActivity {
    @BindView(R.id.job_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.job_refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Built once in initView; onActivityResult, the footer and the divider logic all read its
     * data.
     */
    private BaseListAdapter2<RecomListBean> recruitmentAdapter;
    /**
     * Position of the last tapped row; it is written on click and read when the detail screen's
     * result arrives.
     */
    private int clickedPosition;

    /**
     * onActivityResult acts on a returned result only when it carries this request code together
     * with RESULT_OK and data.
     */
    public static final int REQUEST_CODE = 10;
    /**
     * Key of the result extra; a false value means the posting should leave this list.
     */
    public static final String FOLLOW = "follow";

    public static void start(Context context) {
        Intent intent = new Intent(context, JobCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_job_collect;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == REQUEST_CODE && data != null) {
            // The extra defaults to true, so a result without it keeps the row.
            if (!data.getBooleanExtra(FOLLOW, true)) {
                recruitmentAdapter.removeItem(clickedPosition);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.job_collect);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same key is reported again from onPause, through trackEvent instead of
        // trackEventNoContext.
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_position");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEvent("2_102_my_position");
    }

    private void initView() {
        recruitmentAdapter = new BaseListAdapter2<RecomListBean>(R.layout.item_dream_recruitment) {
            @Override
            public Observable<List<RecomListBean>> loadPage(int page, int size) {
                // Page numbers below 1 are raised to 1, so a request for page 0 fetches the first
                // page.
                if (page < 1) {
                    page = 1;
                }
                return UserRepository.getInstance().getRecommendations(page, size);
            }

            @Override
            public int getEmptyLayoutId(boolean custom) {
                return R.layout.recruitment_empty_layout;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean custom) {
                super.onBindEmptyView(holder, custom);
                // Replaces the empty view's title and image with the saved-jobs wording and
                // picture.
                holder.setText(R.id.empty_title, getString(R.string.job_collect_empty));
                holder.setImageResource(R.id.image, R.mipmap.ic_job_empty);
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" text shows only once 20 or more rows are loaded; for example, 12
                // rows leave the footer text empty and hidden.
                if (recruitmentAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder<RecomListBean> holder, int position) {
                RecomListBean footer = getItem(position);

                holder.setText(R.id.recommend_title, footer.title);
                ImageView recommendImage = (ImageView) holder.getView(R.id.recommend_image);
                // Loads the logo with corners rounded by the dp_4 dimension, passing default_big
                // to the helper as the fallback drawable.
                UserViewHelper.getInstance().loadRoundedImageWithRing(JobCollectActivity.this, recommendImage,
                        footer.companyLogo, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_4));

                TextView recommendDate = (TextView) holder.getView(R.id.recommend_date);
                // Status 2 gets the gray expired badge and hides the recommended icon; any other
                // status uses the ff542b badge styling and the deadline rules below.
                if (footer.recruitmentStatus == 2) {
                    recommendDate.setVisibility(View.VISIBLE);
                    recommendDate.setText(getString(R.string.recruitment_expired));
                    recommendDate.setTextColor(getResources().getColor(R.color.gray_800));
                    recommendDate.setBackgroundResource(R.drawable.rectangle_round_999999_2);
                    holder.setVisible(R.id.recommend_icon, false);
                } else {
                    recommendDate.setBackgroundResource(R.drawable.rectangle_round_ff542b_2);
                    recommendDate.setTextColor(getResources().getColor(R.color.color_ff542b));
                    // closeTime is in epoch milliseconds, like Date.getTime. A missing or past
                    // time hides the badge, a time later today shows the end-today text, and
                    // anything later shows the day count from DayTimeUtils.daysBetween; for
                    // example, a closeTime three days ahead takes the last branch.
                    if (footer.closeTime == null || footer.closeTime < new Date().getTime()) {
                        recommendDate.setVisibility(View.GONE);
                    } else if (DateUtils.isToday(new Date(footer.closeTime))) {
                        //今天 结束时间 (yyyy-mm-dd==yyyy-mm-dd)
                        recommendDate.setVisibility(View.VISIBLE);
                        recommendDate.setText(getString(R.string.recruitment_end_today));
                    } else {
                        recommendDate.setVisibility(View.VISIBLE);
                        String days = DayTimeUtils.daysBetween(footer.closeTime, new Date().getTime());
                        recommendDate.setText(getString(R.string.campus_item_time, days));
                    }
                    // Only on this branch does the recommended icon follow the row's flag; expired
                    // rows always hide it.
                    holder.setVisible(R.id.recommend_icon, footer.recommended);
                }

                TextView recommendCompany = (TextView) holder.getView(R.id.recommend_company);
                // A null or empty company name hides the field so it takes no space.
                if (TextUtils.isEmpty(footer.companyName)) {
                    recommendCompany.setVisibility(View.GONE);
                } else {
                    recommendCompany.setVisibility(View.VISIBLE);
                    holder.setText(R.id.recommend_company, footer.companyName);
                }

                // Labels are ordered as address, then industry, then function tags; empty values are
                // skipped.
                List<String> labels = new ArrayList<>();
                if(!TextUtils.isEmpty(footer.address)){
                    labels.add(footer.address);
                }

                // A non-empty industryName wins; the industries list is formatted only when that
                // name is empty and the list has entries.
                if(!TextUtils.isEmpty(footer.industryName)){
                    labels.add(footer.industryName);
                } else {
                    if(footer.industries != null && footer.industries.size()>0) {
                        labels.add(TextFormatUtil.getIndustryName(footer.industries));
                    }
                }

                // getLabelList may return null, which is checked before its labels are added.
                List<String> labelList = TextFormatUtil.getLabelList(footer.functions);
                if (labelList != null && labelList.size() > 0)  {
                    labels.addAll(labelList);
                }

                RecyclerView mRecyclerView = (RecyclerView) holder.getView(R.id.label_recycler);
                // Labels flow in a row and wrap onto new lines.
                mRecyclerView.setLayoutManager(new FlexboxLayoutManager(JobCollectActivity.this, FlexDirection.ROW, FlexWrap.WRAP));
                // A new label adapter is set on every bind with this row's labels; an empty label
                // entry skips setText.
                mRecyclerView.setAdapter(new BaseListAdapter2<String>(R.layout.recruitment_item_label, labels) {
                    @Override
                    public void onBindItem(ListViewHolder<String> labelHolder, int labelPosition) {
                        if (!TextUtils.isEmpty(getItem(labelPosition))) {
                            String label = getItem(labelPosition);
                            ((TextView) labelHolder.getView(R.id.label_content)).setText(label);
                        }
                    }
                });
                // The bottom divider is hidden only on the last row of a list shorter than 5. With
                // 3 rows, position 2 gives 2+1 == 3 and is hidden; with 6 rows every divider
                // shows.
                View view = holder.getView(R.id.recruitment_bottom_view);
                if (recruitmentAdapter!=null && (recruitmentAdapter.getSize() < 5)
                        && (recruitmentAdapter.getSize() == (position + 1))) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        };
        // The list is bound and the refresh layout attached before refresh starts the first load.
        recruitmentAdapter.bindRecyclerView(mRecyclerView, true);
        recruitmentAdapter.setSwipeRefreshLayout(mRefreshLayout);
        recruitmentAdapter.refresh();

        recruitmentAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When the login check fails, the tap is dropped and no position is recorded.
                if (!LoginUtils.ensureLoggedIn(JobCollectActivity.this)) {
                    return;
                }
                // Recorded before the detail screen starts, so onActivityResult knows which row to
                // remove.
                clickedPosition = position;
                InfoDetailActivity.start(JobCollectActivity.this, recruitmentAdapter.getItem(position), 3);
            }
        });
    }
}
