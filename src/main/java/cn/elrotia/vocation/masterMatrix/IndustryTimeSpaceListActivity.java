/*
 * Lists industries for selection and returns the chosen one to the caller. onCreate applies the
 * toolbar and light status bar, then loadIndustries fetches the list on the io scheduler and, on
 * the main thread, installs an adapter whose rows show a name, an expert flag and a cover image.
 * Tapping a row puts the IndustryInfo under the extra "IndustryBean", sets result code 1 and
 * finishes; a result with code 1 that comes back from SearchActivity is forwarded the same way.
 * The fetch's Disposable is kept and disposed in onDestroy.
 */
package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.List;

public class IndustryTimeSpaceListActivity extends NavBaseActivity {
    /**
     * Used both as the request code in startForResult and as the result code set on a selection.
     * onActivityResult compares against the literal 1, so it matches this value only while the
     * field holds 1.
     */
    static int resultCode = 1;
    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;
    @BindView(R.id.study_circle_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.search_img)
    ImageView searchImg;
    @BindView(R.id.title_tv)
    TextView title_tv;
    int selectedId = -1;

    /**
     * Sets up the header and a vertical list, then fetches industries only when an account id is
     * cached.
     */
    private void loadIndustries() {
        searchImg.setVisibility(View.VISIBLE);
        title_tv.setText(getString(R.string.industry_time_and_space_select));
        mClassroomChildRv.setBackgroundColor(getResources().getColor(R.color.bg_f4f5f6));
        // 设置分类列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mClassroomChildRv.setLayoutManager(layoutManager);

        // With no cached account id, nothing is fetched, the list gets no adapter and subscription
        // stays null.
        if (UserCache.getAccountId() == null) {
            return;
        }

        UserCache.getAccountId();

        // The fetch runs on the io scheduler and is delivered on the main thread, where the
        // adapter is installed.
        MasterMatrixRepository.getInstance().fetchIndustryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<IndustryInfo>>() {

                    @Override
                    public void onNext(List<IndustryInfo> industries) {
                        // A new adapter is built from each delivered list. Rows read from the
                        // captured industries list, so pos indexes straight into it.
                        mClassroomChildRv.setAdapter(new BaseListAdapter2<IndustryInfo>(R.layout.adapter_item_search_industry,
                                industries) {

                            @Override
                            public void onBindItem(ListViewHolder<IndustryInfo> holder, int pos) {
                                ImageView imageView = (ImageView) holder.getView(R.id.image_item);
                                // The image_flag view is shown only for entries whose expert field
                                // is true.
                                holder.setVisible(R.id.image_flag, getItem(pos).expert);
                                TextView textView = (TextView) holder.getView(R.id.item_name);
                                textView.setText(industries.get(pos).industryName);

                                // getDimension returns pixels as a float and the cast truncates
                                // it; for example, 2dp at a density of 2.75 is 5.5 pixels, which
                                // becomes a ring width of 5.
                                UserViewHelper.getInstance().loadRoundedImageWithRing(imageView.getContext(), imageView, industries.get(pos).appCoverSImageUrl,
                                        R.drawable.default_big, (int) IndustryTimeSpaceListActivity.this.getResources().getDimension(R.dimen.dp_2));

                                holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chosen IndustryInfo is sent under IndustryBean. The
                                        // cast throws at run time if IndustryInfo does not
                                        // implement Serializable.
                                        final Intent it = new Intent();
                                        it.putExtra("IndustryBean", (Serializable) industries.get(pos));
                                        IndustryTimeSpaceListActivity.this.setResult(resultCode, it);
                                        IndustryTimeSpaceListActivity.this.finish();
                                    }
                                });
                            }
                        });
                    }

                    // Errors get only CommonSubscriber's handling; the list keeps no adapter.
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    // Stores the Disposable so onDestroy can cancel a fetch that is still running.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        subscription = disposable;
                    }
                });
    }

    /**
     * Opens the screen without asking for a result, so the setResult call made on a selection
     * reaches no caller.
     */
    public static void start(Context context) {
        final Intent it = new Intent(context, IndustryTimeSpaceListActivity.class);
        context.startActivity(it);
    }

    /**
     * Starts the screen for a result with request code 1. The caller then receives the chosen
     * industry under IndustryBean.
     */
    public static void startForResult(Activity activity, int flag) {
        final Intent it = new Intent(activity, IndustryTimeSpaceListActivity.class);
        it.putExtra("flag", flag);
        activity.startActivityForResult(it, resultCode);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_industry_time_space_list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent is what a screen finished without setResult delivers, for example after a
        // back press from search, so this screen stays open.
        if (data == null) {
            return;
        }
        // Here resultCode is the parameter, which shadows the static field; requestCode is not
        // checked. A result of 1 from SearchActivity carries an IndustryInfo, which is forwarded
        // under the same key and result code, and this screen closes so the original caller gets
        // the pick.
        if (resultCode == 1) {
            IndustryInfo industryInfo = (IndustryInfo) data.getSerializableExtra("IndustryBean");
            Intent it = new Intent();
            it.putExtra("IndustryBean", industryInfo);
            this.setResult(IndustryTimeSpaceListActivity.resultCode, it);
            this.finish();
            this.finish();
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Sets up the toolbar and status bar after super.onCreate, then starts the industry fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, true);
        loadIndustries();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Disposable subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription is null when the account check stopped the fetch, which is why it is
        // checked before disposing.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @OnClick(R.id.back_img)
    void payBackOnclick() {
        finish();
    }

    /**
     * Search is started with request code 1, and its result comes back through onActivityResult
     * above.
     */
    @OnClick(R.id.search_img)
    void searchOnclick() {
        SearchActivity.startForResult(this, 1);
    }
}
