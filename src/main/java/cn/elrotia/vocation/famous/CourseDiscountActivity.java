/*
 * Shows bundled course offers: a row of course types on top and, below it, the groups of the
 * chosen type, each listing its courses. Groups arrive through the launching intent and onCreate
 * buckets them by type; loadTypes then fetches the type list, keeps only types that have local
 * groups, and selects the first type and its first group. Type taps reset the group selection and
 * swap the group list, while group taps go through selectGroup, which toggles selection, shows
 * bundle price and saving, and shows or hides the buy bar. mSelectedTypePos and mSelectedGroupPos
 * index into the two adapters and must stay in step with the items' selected flags.
 */
package cn.elrotia.vocation.famous;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.pay.PayActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.api.CommonSubscriber;
import com.bumptech.glide.Glide;
import com.zhuge.analysis.stat.ZhugeSDK;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseDiscountActivity extends NavBaseActivity {

    private static final String EXTRA_DATA = "extra_data";

    @BindView(R.id.discount_img)
    ImageView mDiscountImg;
    @BindView(R.id.discount_recycler)
    RecyclerView mRecycler;
    @BindView(R.id.money)
    TextView mMoney;
    @BindView(R.id.discount)
    TextView mDiscount;
    @BindView(R.id.buy_layout)
    ConstraintLayout mBuyLayout;
    @BindView(R.id.type_recycler_view)
    RecyclerView mTypeRecycler;

    private FamousApi mFamousService;

    private BaseListAdapter2<FamousService.NewContainer> mTypeAdapter;
    private BaseListAdapter2<FamousService.Groups> mGroupAdapter;

    /**
     * Adapter index of the group most recently selected, or -1 before any selection; it is used to
     * clear the old flag and is read by buy and reportRegistrationClick.
     */
    private int mSelectedGroupPos = -1;

    /**
     * Starts at 0 to match loadTypes, which marks the first type in the filtered list selected.
     */
    private int mSelectedTypePos = 0;

    private static final String EXTRA_URL = "extra_url";

    /**
     * Built once in onCreate; every list in it has at least one group, and a type id with no key
     * has no groups at all.
     */
    private Map<Integer, List<FamousService.Groups>> mGroupsByType;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.famous_activity_registration_discount;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * onCreate loops over the groups extra without a null check, so callers must pass a list, even
     * an empty one.
     */
    public static void start(Context context, String imgUrl, ArrayList<FamousService.Groups> groups) {
        Intent intent = new Intent(context, CourseDiscountActivity.class);
        intent.putExtra(EXTRA_URL, imgUrl);
        intent.putParcelableArrayListExtra(EXTRA_DATA, groups);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFamousService = FamousApi.getInstance();

        String imgUrl = getIntent().getStringExtra(EXTRA_URL);
        Glide.with(this).load(imgUrl).into(mDiscountImg);

        ArrayList<FamousService.Groups> groups = getIntent().getParcelableArrayListExtra(EXTRA_DATA);
        mGroupsByType = new HashMap<>();
        // Groups of types 1, 2, 1 give {1: [g0, g2], 2: [g1]}, keeping intent order within each
        // type.
        for (FamousService.Groups g : groups) {
            Integer gt = g.type;
            if (mGroupsByType.get(gt) != null) {
                mGroupsByType.get(gt).add(g);
            } else {
                List<FamousService.Groups> gs = new ArrayList<>();
                gs.add(g);
                mGroupsByType.put(gt, gs);
            }
        }

        // Both adapters must exist before the loadTypes callback calls setData on them and
        // selectGroup.
        setupTypeList();
        setupGroupList();
        loadTypes();
    }

    private void setupGroupList() {
        mGroupAdapter = new BaseListAdapter2<FamousService.Groups>(R.layout.famous_activity_registration_discount_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.Groups> holder, int position) {
                FamousService.Groups group = getItem(position);
                ImageView markImg = (ImageView) holder.getView(R.id.mark);
                // The ring mark is the only per-row sign of selection, so selectGroup must notify
                // the row after flipping the flag.
                if (group.selected) {
                    //选择状态
                    markImg.setImageResource(R.drawable.ic_select_ring);
                } else {
                    //未选择状态
                    markImg.setImageResource(R.drawable.red_300_ring);
                }
                holder.setText(R.id.title, group.name);
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.discount_recycler);
                // A new inner adapter is built on every bind, so each row always shows its own
                // group's groupGoods.
                BaseListAdapter2<FamousService.GroupGoods> gAdapter = new BaseListAdapter2<FamousService.GroupGoods>(R.layout.famous_activity_registration_discount_course_item, group.groupGoods) {
                    @Override
                    public void onBindItem(ListViewHolder<FamousService.GroupGoods> holder, int position) {
                        FamousService.GroupGoods goods = getItem(position);
                        holder.setText(R.id.course_name, goods.goodsName);
                        holder.setText(R.id.course_time, String.valueOf(goods.classHours));
                        holder.setText(R.id.course_price, getString(R.string.course_price, Float.valueOf(goods.price)));
                    }
                };
                recyclerView.setAdapter(gAdapter);
                // A course tap inside a group opens the single-course payment page with the
                // course's goodsId and its courseId, held here in goodsName.
                gAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String goodsName = gAdapter.getItem(position).courseId;
                        String id= gAdapter.getItem(position).goodsId;
                        ClassroomPayActivity.start(CourseDiscountActivity.this,id,goodsName);
                    }
                });
            }
        };
        mRecycler.setAdapter(mGroupAdapter);
        // Tapping the same row again goes through selectGroup's toggle branch rather than
        // reselecting.
        mGroupAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectGroup(position);
            }
        });
    }

    private void setupTypeList() {
        mTypeAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.famous_activity_course_discount_type_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.NewContainer> holder, int position) {
                FamousService.NewContainer courseType = getItem(position);
                TextView content = (TextView) holder.getView(R.id.content);
                // The selected chip gets the yellow background with gray text; all others the
                // primary background with blue text.
                if (courseType.selected) {
                    content.setBackgroundResource(R.drawable.rectangle_btn_yellow_400);
                    content.setTextColor(getResources().getColor(R.color.gray_50));
                } else {
                    content.setBackgroundResource(R.drawable.rectangle_btn_primary_200);
                    content.setTextColor(getResources().getColor(R.color.blue_50));
                }

                content.setText(courseType.name);
            }
        };
        mTypeRecycler.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The old type is cleared by index before the index moves; this relies on the type
                // adapter having been filled by loadTypes.
                mTypeAdapter.getItem(mSelectedTypePos).selected = false;
                FamousService.NewContainer courseType = mTypeAdapter.getItem(position);
                courseType.selected = true;
                mSelectedTypePos = position;
                mTypeAdapter.notifyDataSetChanged();

                // Group objects outlive setData because they stay in mGroupsByType, so the old
                // flag is cleared here; without it, returning to a type would show a stale ring.
                if (mSelectedGroupPos != -1) {
                    mGroupAdapter.getItem(mSelectedGroupPos).selected = false;
                }
                mSelectedGroupPos = -1;
                // Every type in the list came through loadTypes' filter, so this list is non-empty
                // and selectGroup(0) runs, refreshing price and buy bar.
                List<FamousService.Groups> groups = mGroupsByType.get(courseType.id);
                mGroupAdapter.setData(groups);
                //类型切换默认选中第一个
                if (groups != null && groups.size() > 0) {
                    selectGroup(0);
                }
            }
        });

    }

    /**
     * Records the buy tap with the selected group's name and price and the type's name; any
     * exception is caught and printed, so buy continues.
     */
    private void reportRegistrationClick() {
        try {
            FamousService.Groups groups = mGroupAdapter.getItem(mSelectedGroupPos);
            String type = mTypeAdapter.getItem(mSelectedTypePos).name;

            JSONObject object = new JSONObject();
            object.put("联报课程名称", groups.name);
            object.put("联报课程价格", groups.price);
            object.put("联报课程分类", type);
            ZhugeSDK.getInstance().track(this, "点击联报页“立即抢购”", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTypes() {
        // Fetches types on the io scheduler and delivers them on the main thread, where the
        // adapters can be changed.
        mFamousService.getContainers("0", 1, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                @Override
                public void onNext(List<FamousService.NewContainer> list) {
                    //过滤本地没有数据的类型
                    Iterator<FamousService.NewContainer> iter = list.iterator();
                    // Removing through the iterator is what allows deletion during the loop;
                    // server types 1, 2, 3 with local groups only for 1 and 3 leave [1, 3].
                    while (iter.hasNext()) {
                        FamousService.NewContainer tp = iter.next();
                        if (!mGroupsByType.containsKey(tp.id)) {
                            iter.remove();
                        }
                    }

                    // With no matching types both lists stay empty and nothing is selected.
                    if (list.isEmpty()) {
                        return;
                    }
                    FamousService.NewContainer type = list.get(0);
                    if (type == null) {
                        return;
                    }

                    type.selected = true;
                    mTypeAdapter.setData(list);

                    // Non-null and non-empty, since the type survived the filter above.
                    List<FamousService.Groups> groups = mGroupsByType.get(type.id);
                    mGroupAdapter.setData(groups);

                    //默认选中第一个
                    if (groups != null && groups.size() > 0) {
                        selectGroup(0);
                    }
                }
            });
    }

    /**
     * Tapping the current row flips its flag while mSelectedGroupPos stays put, so a second tap
     * deselects and a third reselects; tapping another row selects it, clears and redraws the old
     * row, and moves the index.
     */
    private void selectGroup(int position) {
        FamousService.Groups selected = mGroupAdapter.getItem(position);
        if (mSelectedGroupPos == position) {
            //反选
            selected.selected = !selected.selected;
        } else {
            //选择
            selected.selected = true;
            if (mSelectedGroupPos != -1) {
                FamousService.Groups group = mGroupAdapter.getItem(mSelectedGroupPos);
                group.selected = false;
                mGroupAdapter.notifyItemChanged(mSelectedGroupPos);
            }
            mSelectedGroupPos = position;
        }
        mGroupAdapter.notifyItemChanged(position);

        // The saving is the sum of course prices minus the bundle price: courses at 100 and 80 in
        // a group priced 150 show 150 and a discount of 30. Prices are strings, and Float.valueOf
        // throws on non-numeric text.
        if (selected.selected) {
            mMoney.setText(StringUtil.formatFloatString(selected.price));
            float totalMoney = 0;

            for (FamousService.GroupGoods goods : selected.groupGoods) {
                totalMoney += Float.valueOf(goods.price);
            }
            float discountMoney = totalMoney - Float.valueOf(selected.price);
            mDiscount.setText(getString(R.string.course_discount, discountMoney));
            // The buy bar is visible only while a group is selected, which is the only state in
            // which buy can run.
            mBuyLayout.setVisibility(View.VISIBLE);
        } else {
            mBuyLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.classroom_pay_title_back)
    void payBackOnclick() {
        finish();
    }

    @OnClick(R.id.buy)
    void buy() {
        // Without login the user is sent to login and no analytics event or payment starts.
        if (!MyApplication.getApp().isLogined()) {
            LoginSelectActivity.start(this);
            return;
        }

        reportRegistrationClick();

        FamousService.Groups g = mGroupAdapter.getItem(mSelectedGroupPos);

        // One pay item per course; each carries the bundle price in extraInfo and the class hours
        // as text in remark.
        List<PayService.PayItem> payItems = new ArrayList<>();
        for (FamousService.GroupGoods goods : g.groupGoods) {
            PayService.PayItem pay = new PayService.PayItem();
            pay.name = goods.goodsName;
            pay.price = goods.price;
            pay.remark = String.valueOf(goods.classHours);
            pay.extraInfo = g.price;
            payItems.add(pay);
        }

        // The first course's goodsId is passed as the product id, so a group needs at least one
        // course; the group's name and id describe the bundle.
        PayActivity.start(this, g.groupGoods.get(0).goodsId, payItems, g.name, g.id, 2, true);
    }
}
