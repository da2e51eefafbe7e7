/*
 * Lets the user look up industries by name and hands the chosen one back to the calling screen.
 * Either every text edit or the keyboard's search action calls adapter.refresh when the trimmed
 * text is non-empty. loadPage then reads the edit box at load time and ignores page and pageSize.
 * Tapping a result sets result code 1 with the item as the Serializable extra "IndustryBean" and
 * finishes. onCreate pads the header for the translucent status bar and creates the adapter last,
 * which both text callbacks depend on.
 */
package cn.elrotia.vocation.masterMatrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.List;

public class SearchActivity extends NavBaseActivity {

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.search_edit)
    EditText search_edit;
    @BindView(R.id.search_clear_iv)
    ImageView mSearchClear;
    @BindView(R.id.ConstraintLayout)
    ConstraintLayout mConstraintLayout;

    private BaseListAdapter2 adapter;
    /**
     * Holds the IME search text with spaces removed; loadPage reads the edit box directly instead.
     */
    private String keyword;
    private Disposable disposable;
    /**
     * Serves both as the request code in startForResult and as the result code in setResult. Its
     * value 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must test for 1.
     */
    static int resultCode = 1;
    int selectedPosition=-1;

    /**
     * 初始化搜索结果列表
     */
    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);

        adapter = new BaseListAdapter2<IndustryInfo>(R.layout.adapter_search_item) {
            @Override
            public void onBindItem(final ListViewHolder<IndustryInfo> holder, final int position) {
                TextView name_tv = (TextView)holder.getView(R.id.name_tv);
                name_tv.setText(holder.getItem().industryName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent date = new Intent();
                        // The cast requires IndustryInfo to be Serializable; otherwise the tap
                        // throws ClassCastException.
                        date.putExtra("IndustryBean", (Serializable) holder.getItem());
                        setResult(resultCode, date);
                        finish();
                    }
                });
            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.layout_master_matrix_empty;
            }

            @Override
            public Observable<List<IndustryInfo>> loadPage(int page, int pageSize) {
                return MasterMatrixRepository.getInstance()
                        .fetchIndustriesByName(search_edit.getText().toString());
            }
        };
        recycler.setAdapter(adapter);
    }

    /**
     * 关闭页面
     */
    @OnClick(R.id.search_tv)
    void searchOnclick() {
        finish();
    }

    /**
     * 输入框确定事件
     */
    @OnEditorAction(R.id.search_edit)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), getString(R.string.api_error_network_not_available));
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = getSearchText();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.show(this, getString(R.string.search_key));
                return true;
            } else {
                hide();
            }

            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.show(getApplicationContext(), getString(R.string.api_error_network_not_available));
                return true;
            }
            // Always holds at this point, because a non-empty keyword implies non-empty trimmed
            // text.
            if (search_edit.getText().toString().trim().length() > 0) {
                adapter.refresh();
            }
            return true;
        }
        return false;
    }

    private String getSearchText() {
        // Trims the ends, then removes every space character; for example, " a b " becomes "ab".
        // Tabs inside the text are kept.
        return search_edit.getText().toString().trim().replaceAll(" ", "");
    }

    /**
     * 输入框文字改变监听
     */
    @OnTextChanged(value = R.id.search_edit, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        if (mSearchClear != null) {
            if (editable.length() > 0) {
                mSearchClear.setVisibility(View.VISIBLE);
            } else {
                mSearchClear.setVisibility(View.GONE);
            }
        }

        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(getApplicationContext(), getString(R.string.api_error_network_not_available));
            return;
        }
        if (search_edit != null) {
            if (search_edit.getText().toString().trim().length() > 0) {
                adapter.refresh();
            }
        }
    }

    /**
     * Stores flag under "flag" and always uses resultCode 1 as the request code.
     */
    public static void startForResult(Activity context, int flag) {
        Intent starter = new Intent(context, SearchActivity.class);
        starter.putExtra("flag", flag);
        context.startActivityForResult(starter, resultCode);
    }

    @OnClick(R.id.search_clear_iv)
    void onClickClearView() {
        // Setting empty text fires afterTextChanged, which hides the clear icon and skips the
        // reload.
        search_edit.setText("");
    }

    public void hide() {
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit box's window token, so it needs the box to be attached to the window.
        inputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTranslucentStatus(this, true);
        search_edit.setFocusable(true);
        search_edit.setFocusableInTouchMode(true);
        // Focus goes to the search box when the screen opens.
        search_edit.requestFocus();
        ViewGroup.LayoutParams layoutParams = mConstraintLayout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status-bar height is added to the existing top padding; for example, 10 px plus
            // a 63 px bar gives 73 px.
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mConstraintLayout.setLayoutParams(layoutParams);
            //状态栏透明化的同时需要添加一个状态栏高度样式的内边距。
            mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), mConstraintLayout.getPaddingTop() + statusBarHeight,
                    mConstraintLayout.getPaddingRight(), mConstraintLayout.getPaddingBottom());
        } else {
            //低版本上顶部内边距固定为 44dp
            mConstraintLayout.setPadding(mConstraintLayout.getPaddingLeft(), DensityUtils.dp2px(44), mConstraintLayout.getPaddingRight(), mConstraintLayout.getPaddingBottom());
        }
        // Created last; afterTextChanged and onEditorAction both call adapter.refresh and need it
        // set.
        initRecycler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed only when non-null.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected boolean hasToolbar() {
        // The layout supplies its own search header instead of a base toolbar.
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_tag_search;
    }
}
