/*
 * Runs the company search screen. Typing toggles the clear icon and the search button. The search
 * button, the keyboard's search action and a tapped history tag all run the same steps: check the
 * network, normalise the keyword, hide the keyboard, open CompanySearchFinishActivity and save the
 * keyword. History tags are read from CommonPrefs in onCreate and reloaded in onResume, so
 * keywords saved before leaving appear on return. A bus subscription hides the keyboard when a
 * back signal arrives and is disposed in onDestroy.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.dreamland.adapter.CompanyHistoryAdapter;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.widget.flowtag.FlowTagLayout;
import cn.elrotia.vocation.widget.flowtag.OnTagSelectListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Search page with keyword history. Every search hides the keyboard, opens
 * CompanySearchFinishActivity and saves the keyword to CommonPrefs.
 */
public class CompanySearchActivity extends NavBaseActivity {

    @BindView(R.id.company_history_body)
    FlowTagLayout companyHistoryBody;
    @BindView(R.id.company_history_tv)
    TextView      companyHistoryTv;
    @BindView(R.id.company_search_edit)
    EditText      mSearchEdit;
    @BindView(R.id.company_search_tv)
    TextView      mSearchTv;
    @BindView(R.id.search_clear_iv)
    ImageView     mSearchClear;
    /**
     * Subscription to the bus, kept so it can be disposed on re-registration and in onDestroy.
     */
    private Disposable             disposable;
    private String                 keyword;
    private CompanyHistoryAdapter historyAdapter;

    /**
     * Disposes any earlier subscription first, so at most one bus listener stays active. The new
     * one is stored by onSubscribe.
     */
    private void registerBusEvents() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String key) {
                        // Only the string search_go_back triggers an action. The checks skip the
                        // keyboard call while the activity is finishing or before binding.
                        if (key.equals("search_go_back")) {
                            if (!isFinishing()) {
                                if (mSearchEdit != null) {
                                    KeyboardUtils.hideKeyboard(CompanySearchActivity.this);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    /**
     * Uses the same rule as afterTextChanged. Input " a b " gives the keyword "ab", and input made
     * only of spaces gives an empty string.
     */
    private String getKeyword() {
        String keyword = mSearchEdit.getText().toString().trim();
        return keyword.replaceAll(" ", "");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CompanySearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * The clear icon shows for any text, even spaces. The search button enables only when text
     * remains after removing spaces, so "  " shows the icon but keeps search disabled.
     */
    @OnTextChanged(value = R.id.company_search_edit,
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            String text = editable.toString()
                    .trim()
                    .replace(" ", "");
            if (text.length() > 0) {
                mSearchTv.setEnabled(true);
            } else {
                mSearchTv.setEnabled(false);
            }
            mSearchClear.setVisibility(View.VISIBLE);
        } else {
            mSearchClear.setVisibility(View.GONE);
            mSearchTv.setEnabled(false);
        }
    }

    /**
     * Hides the soft keyboard using the edit field's window token.
     */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
    }

    @OnClick(R.id.company_search_tv)
    void onClick() {
        // The network check comes before the keyword check, so offline the network toast shows
        // even when the field is empty.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.api_error_network_not_available));
            return;
        }
        keyword = getKeyword();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, getString(R.string.search_key));
            return;
        }

        hide();
        CompanySearchFinishActivity.start(this, keyword);
        CommonPrefs.getInstance()
                .saveKeyword(keyword);
    }

    @OnClick(R.id.search_clear_iv)
    void onClickClearView() {
        // Setting empty text runs afterTextChanged, which hides the clear icon and disables
        // search.
        mSearchEdit.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.search));
        registerBusEvents();
        // Puts focus on the search field when the screen opens.
        mSearchEdit.setFocusable(true);
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.requestFocus();
        List<String> mKeywords = CommonPrefs.getInstance()
                .getKeywords();
        // History views are hidden when the list is null or empty. setTags still receives that
        // list.
        if (mKeywords != null && mKeywords.size() > 0) {
            companyHistoryBody.setVisibility(View.VISIBLE);
            companyHistoryTv.setVisibility(View.VISIBLE);
        } else {
            companyHistoryBody.setVisibility(View.GONE);
            companyHistoryTv.setVisibility(View.GONE);
        }
        historyAdapter = new CompanyHistoryAdapter(this);
        companyHistoryBody.setAdapter(historyAdapter);
        historyAdapter.setTags(mKeywords);
        companyHistoryBody.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, String item) {
                if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.show(getApplicationContext(),
                            getString(R.string.api_error_network_not_available));
                    return;
                }
                if (TextUtils.isEmpty(item)) {
                    ToastUtils.show(CompanySearchActivity.this, getString(R.string.search_key));
                    return;
                }

                // Fills the field with the tag, which also runs afterTextChanged, and moves the
                // cursor to the end.
                mSearchEdit.setText(item);
                mSearchEdit.setSelection(item.length());
                // Normalised like getKeyword: trimmed, then all spaces removed.
                keyword = item.trim();
                keyword = keyword.replaceAll(" ", "");
                hide();
                CompanySearchFinishActivity.start(CompanySearchActivity.this, keyword);
                CommonPrefs.getInstance()
                        .saveKeyword(keyword);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops bus delivery before the activity goes away.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @OnEditorAction(R.id.company_search_edit)
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Offline, every editor action is consumed with a toast, whatever its action ID.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(),
                    getString(R.string.api_error_network_not_available));
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = getKeyword();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(this, getString(R.string.search_key));
                return true;
            }

            hide();
            CompanySearchFinishActivity.start(this, keyword);
            CommonPrefs.getInstance()
                    .saveKeyword(keyword);
            return true;
        }
        // Actions other than search return false, so the default handling applies.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history after returning from a search. Here the views are only made visible, and
        // the tags are only replaced when the list is non-empty.
        if (historyAdapter != null) {
            List<String> mKeywords = CommonPrefs.getInstance()
                    .getKeywords();
            if (mKeywords != null && mKeywords.size() > 0) {
                companyHistoryBody.setVisibility(View.VISIBLE);
                companyHistoryTv.setVisibility(View.VISIBLE);
                historyAdapter.setTags(mKeywords);
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        // Content layout supplied to NavBaseActivity.
        return R.layout.activity_company_search;
    }
}
