/*
 * Runs a search screen whose input is focused and given the keyboard half a second after onCreate.
 * Each doSearch call pushes a non-empty keyword into a SearchInfoAdapter, which loads the results.
 * The title row follows a single EventBus subscription held in disposable, opened at the end of
 * onCreate and disposed in onDestroy. Tapping a result opens the article detail for logged-in
 * users and the login screen for everyone else.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Search screen. Every text change, the search key and the search button pass the trimmed keyword
 * to SearchInfoAdapter. A title row is shown or hidden according to status strings posted on
 * EventBus.
 */
public class SearchInfoActivity extends NavBaseActivity {

    private SearchInfoAdapter adapter;

    @BindView(R.id.search_info_recycler)
    RecyclerView mRecyclerView;

    @BindView(R.id.content)
    EditText mContent;

    @BindView(R.id.delete)
    ImageView mDelete;

    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Used only as the wait before the input is focused and the keyboard is shown.
     */
    private static final int SEARCH_DELAY_MS = 500;

    /**
     * EventBus subscription for search status; replaced in observeSearchState and disposed in
     * onDestroy.
     */
    private Disposable disposable;


    @Override
    protected int getContentLayoutRes() {
        return R.layout.info_activity_search_info;
    }

    private void observeSearchState() {
        // Disposing any earlier subscription keeps at most one listener active if this is called
        // again.
        if (disposable != null) {
            disposable.dispose();
        }

        // Only String events arrive here; any string other than the two status values leaves the
        // title as it is.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String status) {
                        // mTitle becomes null once its binding is cleared, and from then on events
                        // are ignored.
                        if (mTitle != null) {
                            if ("search_info_has_data".equals(status)) {
                                mTitle.setVisibility(View.VISIBLE);
                            } else if ("search_info_no_data".equals(status)) {
                                mTitle.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeping the disposable from subscription time is what lets onDestroy or
                        // a repeat call cancel this subscription.
                        disposable = d;
                    }
                });
    }

    @Override
    protected int getToolbarLayoutRes() {
        return R.layout.appbar_search_info;
    }

    @OnClick(R.id.delete)
    void delete() {
        mContent.setText("");
    }

    @OnEditorAction(R.id.content)
    boolean editListener(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the search action, even when the keyword is empty and only a
        // toast is shown; other actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = mContent.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(this, "请输入内容");
                return true;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the focused view's window token before the search
            // runs.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            doSearch();
            return true;
        }

        return false;
    }

    private void doSearch() {
        String keyword = mContent.getText().toString().trim();
        // A blank or whitespace-only keyword is skipped, so clearing the field leaves the adapter
        // on its last keyword.
        if (!TextUtils.isEmpty(keyword)) {

            adapter.setKeyword(keyword);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    private void showKeyboard() {
        // When the delay ends, on the main thread, the field is made focusable, takes focus and is
        // given the soft keyboard.
        Observable.timer(SEARCH_DELAY_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        mContent.setFocusable(true);
                        mContent.setFocusableInTouchMode(true);
                        mContent.requestFocus();
                        InputMethodManager manager = ((InputMethodManager)
                                mContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
                        if (manager != null) {
                            manager.showSoftInput(mContent, 0);
                        }
                    }
                });
    }



    @OnClick(R.id.search)
    void search() {
        doSearch();
    }


    public static void start(Context context) {
        Intent intent = new Intent(context, SearchInfoActivity.class);
        context.startActivity(intent);
    }

    @OnTextChanged(R.id.content)
    void textChange() {
        doSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableBack();

        showKeyboard();
        adapter = new SearchInfoAdapter(this, 2);
        adapter.bindRecyclerView(mRecyclerView, true);

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {



                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(SearchInfoActivity.this);
                } else {
                    // The adapter's own Info row is passed to the detail screen.
                    Info info = adapter.getItem(position);
                    InfoDetailActivity.startInfo(SearchInfoActivity.this, info, false);
                }




            }
        });

        observeSearchState();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy, so no status event reaches the activity after it is
        // torn down.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
