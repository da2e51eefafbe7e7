/*
 * Shows industry categories in one list and the career function items of the selected category in
 * another. On creation, getData fetches the categories, marks the first as selected, saves its id
 * and name, and then fetches that category's items, or uses an empty id when no categories exist.
 * Picking another category updates industryId, industryName and the neighbour positions, then
 * calls loadCareerItems. Both fetch paths put type "2" items first, flag the last of them with
 * showCurrency, then add type "1" items and drop any other type before handing the list to
 * careerAdapter.
 */
package cn.elrotia.vocation.careermap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.careermap.adapter.IndustryTypeAdapter;
import cn.elrotia.vocation.careermap.adapter.SixFunctionAdapter;
import cn.elrotia.vocation.careermap.model.CareerFunctionItem;
import cn.elrotia.vocation.careermap.service.CareerMapRepository;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.webview.FunctionWebActivity;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 生涯地图库
 */
public class CareerMapListActivity extends NavBaseActivity {
    /**
     * Index just before the selected category, paired with lastPosition just after it. Example:
     * picking position 3 gives 2 and 4, and position 0 gives -1 and 1.
     */
    private int firstPosition = -1;
    private int lastPosition = 1;
    private SixFunctionAdapter careerAdapter;
    private IndustryTypeAdapter typeAdapter;
    @BindView(R.id.type_rl)
    RecyclerView type_rl;
    @BindView(R.id.content_rl)
    RecyclerView content_rl;
    /**
     * Id of the selected category; empty until the categories load or when none exist.
     */
    private String industryId = "";
    private String industryName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters are created before getData, so its callbacks always find them set.
        initView();
        setupFunctionButton();
        getData();
    }

    private void getData() {
        // flatMap makes the item request wait for the category list and use the first category's
        // id.
        MasterMatrixRepository.getInstance().fetchIndustryCategories().subscribeOn(Schedulers.io()).flatMap(new Function<List<IndustryInfo>, ObservableSource<List<CareerFunctionItem>>>() {
            @Override
            public ObservableSource<List<CareerFunctionItem>> apply(List<IndustryInfo> industryInfos) {
                if (industryInfos != null && industryInfos.size() > 0) {
                    // The first category is marked selected before the list reaches the adapter.
                    industryInfos.get(0).isSelect = true;
                    industryId = industryInfos.get(0).id;
                    industryName = industryInfos.get(0).industryName;
                    typeAdapter.setData(industryInfos);
                    typeAdapter.notifyDataSetChanged();
                    return CareerMapRepository.getInstance().getImages(industryInfos.get(0).id);
                } else {
                    // With no categories the type adapter is left as it is, and items are
                    // requested with an empty id.
                    return CareerMapRepository.getInstance().getImages("");
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<CareerFunctionItem>>() {
            @Override
            public void onNext(List<CareerFunctionItem> careerFunctionItems) {
                // Example: result types [1,2,3,2] give [item 1, item 3 (showCurrency), item 0],
                // and the type "3" item is dropped.
                List<CareerFunctionItem> showItems = new ArrayList<>();
                if (careerFunctionItems != null && careerFunctionItems.size() > 0) {
                    for (int i = 0; i < careerFunctionItems.size(); i++) {
                        if ("2".equals(careerFunctionItems.get(i).type)) {
                            showItems.add(careerFunctionItems.get(i));
                        }
                    }
                    if (!showItems.isEmpty()) {
                        // Only the last type "2" item is flagged; if no item has type "2", none is
                        // flagged.
                        showItems.get(showItems.size() - 1).showCurrency = true;
                    }
                    for (int i = 0; i < careerFunctionItems.size(); i++) {
                        if ("1".equals(careerFunctionItems.get(i).type)) {
                            showItems.add(careerFunctionItems.get(i));
                        }
                    }

                    // A null or empty result skips this step, so the previous list stays on
                    // screen.
                    careerAdapter.setData(showItems);
                    careerAdapter.setCareerCode(industryName);
                }
            }
        });
    }

    private void initView() {
        setTitle(R.string.main_nav_tab_career_map);
        setTitleRightImage(0);

        careerAdapter = new SixFunctionAdapter(this);
        careerAdapter.bindRecyclerView(content_rl, false);

        typeAdapter = new IndustryTypeAdapter(this);
        // The neighbour positions are updated even when the reload below is skipped.
        typeAdapter.setSelectListener((position, category) -> {
            if (position == 0) {
                firstPosition = -1;
                lastPosition = 1;
            } else {
                firstPosition = position - 1;
                lastPosition = position + 1;
            }
            if (content_rl != null && type_rl != null) {
                industryId = category;
                // The name is read at the same position from the adapter's list, so the adapter
                // must still hold the list passed to it in getData.
                industryName = typeAdapter.getData().get(position).industryName;
                loadCareerItems();
            }
        });

        typeAdapter.bindRecyclerView(type_rl, false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CareerMapListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Uses the same ordering as getData's subscriber, so a change to one must be made to both.
     */
    private void loadCareerItems() {
        CareerMapRepository.getInstance().getImages(industryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CareerFunctionItem>>() {
                    @Override
                    public void onNext(List<CareerFunctionItem> careerFunctionItems) {
                        List<CareerFunctionItem> showItems = new ArrayList<>();
                        if (careerFunctionItems != null && careerFunctionItems.size() > 0) {
                            for (int i = 0; i < careerFunctionItems.size(); i++) {
                                if ("2".equals(careerFunctionItems.get(i).type)) {
                                    showItems.add(careerFunctionItems.get(i));
                                }
                            }
                            if (!showItems.isEmpty()) {
                                showItems.get(showItems.size() - 1).showCurrency = true;
                            }
                            for (int i = 0; i < careerFunctionItems.size(); i++) {
                                if ("1".equals(careerFunctionItems.get(i).type)) {
                                    showItems.add(careerFunctionItems.get(i));
                                }
                            }

                            careerAdapter.setData(showItems);
                            careerAdapter.setCareerCode(industryName);
                        }
                    }
                });
    }

    private void setupFunctionButton() {
        // rightIconView can be null, in which case the button gets no click handler.
        TextView functionButton = rightIconView;
        if (functionButton != null) {
            functionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same target screen and argument as the detail screen's function
                    // icon.
                    FunctionWebActivity.start(CareerMapListActivity.this, 10);
                }
            });
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_career_map_list;
    }

    /**
     * Returns the neighbour indices set by the category listener, which stay -1 and 1 until
     * another category is picked.
     */
    public int getFirstPosition() {
        return firstPosition;
    }

    public int getLastPosition() {
        return lastPosition;
    }
}
