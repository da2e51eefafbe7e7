/*
 * A search screen whose single text field drives two views. While the user types, afterTextChanged
 * shows a paged list of company suggestions from DreamlandRepository, with the typed text
 * highlighted in each name. A suggestion click or the keyboard search action then calls
 * refreshResults, which hides that list, shows the tabbed result pager and passes keyword to the
 * company tab (index 0) or the recruitment tab (index 1). searchPending records that a keyword
 * still has to be delivered. updateTabStyle runs refreshResults on every tab selection and clears
 * the flag afterwards, so the tab selected right after a search also receives the keyword.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.entity.CategoryCompany;
import cn.elrotia.vocation.dreamland.recruit.RecruitmentSearchFragment;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.pager.CollectPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 梦想岛搜索
 */
public class DreamSearchActivity extends NavBaseActivity {

    @BindView(R.id.company_recycler)
    RecyclerView mCompanyRecycler;

    @BindView(R.id.dream_search_finish_body)
    LinearLayout mDreamSearchFinishBody;

    @BindView(R.id.dream_tab)
    TabLayout mDreamTab;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @BindView(R.id.company_search_body)
    ConstraintLayout mCompanySearchBody;

    @BindView(R.id.company_search_edit)
    EditText mSearchEdit;

    @BindView(R.id.search_clear_iv)
    ImageView mSearchClear;

    private BaseListAdapter2<CategoryCompany> companyAdapter;
    private CollectPagerAdapter pagerAdapter;
    /**
     * Current search text with spaces removed. The suggestion highlighter, the suggestion paging
     * request and both result tabs all read it.
     */
    private String keyword;
    /**
     * Index of the shown result tab. It is seeded from the DREAM_SEARCH_TYPE extra, reduced to 0
     * or 1 in setupTabs and updated on each tab selection.
     */
    private int tabIndex = 0;
    public static final String DREAM_SEARCH_TYPE = "dream_search_type";
    private FamousService.SearchFilter searchRequest;
    /**
     * Set by a search or a suggestion click, and cleared only in updateTabStyle after a selected
     * tab has been refreshed.
     */
    private boolean searchPending = false;

    /**
     * Builds the suggestion adapter. onCreate calls it, and afterTextChanged calls it again if the
     * adapter is still null.
     */
    private void initView() {
        companyAdapter = new BaseListAdapter2<CategoryCompany>(R.layout.item_dream_search) {
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The "no more" footer appears only once 20 or more suggestions are loaded. With
                // 12 loaded, the footer text is blanked and hidden.
                if (companyAdapter.getData().size() >= 20) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);
                }
            }

            @Override
            public void onBindItem(ListViewHolder holder, int position) {
                String title = getItem(position).companyName;
                TextView skipAll = (TextView) holder.getView(R.id.company_title);
                if (TextUtils.isEmpty(title)) {
                    skipAll.setVisibility(View.INVISIBLE);
                } else {
                    skipAll.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString(title);
                    if (! TextUtils.isEmpty(keyword)) {
                        // Finds the first case-insensitive match. For the title "Acme Tech" and
                        // the keyword "tech", start is 5 and the span covers 5 to 9. Lowercasing
                        // can change a string's length for some characters, so the bound check
                        // keeps the span end inside the original title.
                        int start = title.toLowerCase().indexOf(keyword.toLowerCase());
                        if (start >= 0 && title.length() >= start + keyword.length()) {
                            spannableString.setSpan(new ForegroundColorSpan
                                            (getResources().getColor(R.color.color_207dd4)),
                                    start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    skipAll.setText(spannableString);
                }
            }

            @Override
            public Observable<List<CategoryCompany>> loadPage(int page, int pageSize) {
                // Clamps the page to at least 1, so a 0 from the adapter still requests the first
                // page.
                return DreamlandRepository.getInstance().fetchCompanies(keyword, Math.max(page, 1), pageSize);
            }


            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };
        companyAdapter.setLoadMoreEnabled(true);
        companyAdapter.bindRecyclerView(mCompanyRecycler, true);
        // Copies the clicked company name into keyword and runs it as a search.
        companyAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (companyAdapter.getItem(position) != null) {
                    keyword = companyAdapter.getItem(position).companyName;
                }
                searchPending = true;

                if (mSearchEdit != null) {
                    // setText fires afterTextChanged, which shows the suggestion list again and
                    // reloads it. refreshResults must therefore come after this call so that it
                    // hides the list last.
                    mSearchEdit.setText(keyword);
                    mSearchEdit.setSelection(mSearchEdit.getText().length());
                }
                refreshResults();
            }
        });
    }

    /**
     * Creates the two result pages, company search and recruitment search. Each tab gets a custom
     * view, and the tab that matches tabIndex is selected and styled.
     */
    private void setupTabs() {
        searchRequest = new FamousService.SearchFilter();
        List<Fragment> fragments = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.company_search_company));
        labels.add(getString(R.string.company_search_recruit));
        for (int i = 0; i < labels.size(); i++) {
            if (i == 0) {
                fragments.add(CompanySearchFragment.newInstance());
            } else {
                Bundle bundle = new Bundle();
                // The recruitment page is given type 3 and initDataKey false. It receives its
                // keyword later through updateRequest in refreshResults.
                bundle.putInt(RecruitmentSearchFragment.recruitmentTypeKey, 3);
                bundle.putBoolean(RecruitmentSearchFragment.initDataKey, false);
                Fragment recruitmentSearchFragment = RecruitmentSearchFragment.newInstance();
                recruitmentSearchFragment.setArguments(bundle);
                fragments.add(recruitmentSearchFragment);
            }

        }

        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, labels);
        // A limit equal to the page count (2) keeps both fragments attached while off screen, so
        // refreshResults can still update whichever page is hidden.
        mViewPager.setOffscreenPageLimit(labels.size());
        mViewPager.setAdapter(pagerAdapter);
        mDreamTab.setupWithViewPager(mViewPager);
        // updateTabStyle looks for the title and the indicator inside the custom view, and it
        // ignores tabs that have none.
        for (int i = 0; i < mDreamTab.getTabCount(); i++) {
            TabLayout.Tab tab = mDreamTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createCampusTabView(i));
            }
        }
        mDreamTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                mViewPager.setCurrentItem(index, false);
                updateTabStyle(tab, true, index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int index = tab.getPosition();
                updateTabStyle(tab, false, index);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Any extra other than 0 maps to the recruitment tab. An extra of 5, for example, becomes
        // 1.
        int pagerIndex = tabIndex == 0 ? 0 : 1;
        tabIndex = pagerIndex;
        TabLayout.Tab activeTap = mDreamTab.getTabAt(pagerIndex);
        if (null != mViewPager) {
            mViewPager.setCurrentItem(tabIndex, false);
        }
        // The listener was added after setupWithViewPager had already selected tab 0, so no
        // selection event reaches it for that tab. This call applies the initial style and runs
        // refreshResults directly.
        updateTabStyle(activeTap, true, tabIndex);
    }

    /**
     * Switches from the suggestion list to the tabbed results. The keyboard is hidden only when
     * there is a keyword. The keyword is pushed to the current tab only while searchPending is
     * set, so a plain tab switch just changes what is visible.
     */
    private void refreshResults() {
        if (!TextUtils.isEmpty(keyword)) {
            hide();
        }
        if (null != mCompanyRecycler) {
            mCompanyRecycler.setVisibility(View.GONE);
        }

        if (null != mDreamSearchFinishBody) {
            mDreamSearchFinishBody.setVisibility(View.VISIBLE);
        }
        if (tabIndex == 0) {
            if (searchPending) {
                if (pagerAdapter != null && pagerAdapter.getFragments().get(tabIndex) != null) {
                    CompanySearchFragment companyFragment = (CompanySearchFragment) pagerAdapter.getFragments().get(tabIndex);
                    if (companyFragment != null) {
                        companyFragment.setKeyword(keyword);
                    }
                }
            }
        } else {
            if (searchPending) {
                if (pagerAdapter != null && pagerAdapter.getFragments().get(1) != null) {
                    // The filter object is reused between searches, and only its keyword is
                    // overwritten, so any other fields already set on it carry over.
                    if (searchRequest == null) {
                        searchRequest = new FamousService.SearchFilter();
                    }
                    searchRequest.keyword = keyword;
                    RecruitmentSearchFragment recruitmentSearchFragment = (RecruitmentSearchFragment) pagerAdapter.getFragments().get(1);
                    if (recruitmentSearchFragment != null) {
                        recruitmentSearchFragment.updateRequest(searchRequest, true);
                    }
                }
            }
        }
    }

    public static void start(Context context, int tabIndex) {
        Intent starter = new Intent(context, DreamSearchActivity.class);
        starter.putExtra(DREAM_SEARCH_TYPE, tabIndex);
        context.startActivity(starter);
    }

    /**
     * Reads the field when it is bound, otherwise falls back to keyword. It trims the text and
     * removes inner spaces, so " ab c " becomes "abc".
     */
    private String getSearchText() {
        String text = keyword;
        if (null != mSearchEdit) {
            text = mSearchEdit.getText().toString().trim();
        }
        return text.replaceAll(" ", "");
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_dream_search;
    }

    /**
     * Shows or hides the tab's indicator and changes its title colour and weight. Selecting a tab
     * also records it as tabIndex and runs refreshResults before searchPending is cleared. That
     * order lets a pending keyword reach the newly selected tab exactly once.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select, int index) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tabText = tab.getCustomView().findViewById(R.id.tab_campus_title);
            View cursor = tab.getCustomView().findViewById(R.id.tab_campus_indicator);
            if (select) {
                cursor.setVisibility(View.VISIBLE);
            } else {
                cursor.setVisibility(View.INVISIBLE);
            }

            if (select) {
                tabIndex = index;
                refreshResults();
                searchPending = false;
                tabText.setTextColor(getResources().getColor(R.color.color_ca4b61));
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                tabText.setTextColor(getResources().getColor(R.color.gray_600));
                tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }

    /**
     * Runs after each edit. Non-blank text shows the suggestion list and reloads it from page one.
     * Empty or blank text shows the result pager instead.
     */
    @OnTextChanged(value = R.id.company_search_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            // Spaces are removed, not only trimmed. Input of "   " therefore gives an empty
            // keyword: the pager stays visible, the clear icon still shows, and the early return
            // below skips the request.
            keyword = editable.toString().trim().replace(" ", "");

            if (keyword.length() > 0) {
                if (null != mCompanyRecycler) {
                    mCompanyRecycler.setVisibility(View.VISIBLE);
                }

                if (null != mDreamSearchFinishBody) {
                    mDreamSearchFinishBody.setVisibility(View.GONE);
                }
            } else {
                if (null != mCompanyRecycler) {
                    mCompanyRecycler.setVisibility(View.GONE);
                }

                if (null != mDreamSearchFinishBody) {
                    mDreamSearchFinishBody.setVisibility(View.VISIBLE);
                }
            }

            mSearchClear.setVisibility(View.VISIBLE);
        } else {
            keyword = "";
            if (null != mSearchClear) {
                mSearchClear.setVisibility(View.GONE);
            }
            if (null != mCompanyRecycler) {
                mCompanyRecycler.setVisibility(View.GONE);
            }
            if (null != mDreamSearchFinishBody) {
                mDreamSearchFinishBody.setVisibility(View.VISIBLE);
            }
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Guards the case where the text changes before onCreate has built the adapter.
        if (companyAdapter == null) {
            initView();
        }
        companyAdapter.refresh();
    }

    /**
     * Connectivity is checked before the action is examined. When offline, every editor action is
     * consumed with a toast.
     */
    @OnEditorAction(value = R.id.company_search_edit)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), getString(R.string.api_error_network_not_available));
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = getSearchText();
            // A query that is empty after space removal shows a hint and starts no search.
            if (TextUtils.isEmpty(query)) {
                ToastUtils.show(this, getString(R.string.search_key));
                return true;
            }
            keyword = query;
            searchPending = true;
            refreshResults();
            return true;
        }

        // Returning false for other actions lets the field handle them in the default way.
        return false;
    }

    @OnClick(R.id.company_cancel_tv)
    void onClickCancelView() {
        // Hides the keyboard before finishing, while mSearchEdit still has a window token.
        hide();
        finish();
    }

    /**
     * Closes the soft keyboard attached to the search field's window.
     */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    @OnClick(R.id.search_clear_iv)
    void onClickClearView() {
        // Clearing the text fires afterTextChanged, which resets keyword and hides the clear icon.
        // The visibility lines below set the same state explicitly.
        mSearchEdit.setText("");
        mCompanyRecycler.setVisibility(View.GONE);
        mDreamSearchFinishBody.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //顶部留出状态栏高度
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCompanySearchBody.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            mCompanySearchBody.setLayoutParams(layoutParams);
        }

        // Must be read before setupTabs, which reduces it to a valid page index.
        tabIndex = getIntent().getIntExtra(DREAM_SEARCH_TYPE, 0);

        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();

        mCompanyRecycler.setVisibility(View.GONE);

        mDreamSearchFinishBody.setVisibility(View.VISIBLE);
        // setupTabs runs refreshResults through updateTabStyle. searchPending is still false at
        // this point, so no tab is sent a keyword yet.
        setupTabs();
        initView();
    }
}
