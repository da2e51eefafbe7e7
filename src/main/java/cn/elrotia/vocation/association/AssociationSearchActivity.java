/*
 * Lets the user search clubs by name from the keyboard's search key. Each search() builds a new
 * AssociationSearchAdapter for the trimmed keyword, binds it to the list with a page size of 10
 * and refreshes it. Tapping a result opens that club's detail once the login check passes, and the
 * cancel button closes the screen.
 */
package cn.elrotia.vocation.association;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.member.AssociationSearchAdapter;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * 搜索社团：输入社团名称后按键盘的搜索键，按名称查询社团列表（GET v2/club/list?name=），
 * 点击结果进入社团详情。AssociationSearchAdapter 的关键字在构造时固定，每次搜索换一个新的适配器。
 */
public class AssociationSearchActivity extends NavBaseActivity {

    @BindView(R.id.association_search_et)
    EditText mSearchEt;
    @BindView(R.id.association_search_list)
    RecyclerView mRecyclerView;

    /**
     * Adapter of the latest search; every search() replaces it, and the item click listener reads
     * it.
     */
    private AssociationSearchAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AssociationSearchActivity.class));
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_search;
    }

    @Override
    protected boolean hasToolbar() {
        // No toolbar; the screen uses its own search field and cancel button.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.association_search_cancel)
    void onClickCancel() {
        finish();
    }

    /**
     * An empty keyword only shows a hint; otherwise a new adapter is bound for the keyword and its
     * first page is requested.
     */
    void search() {
        String keyword = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(this, getString(R.string.search_key));
            return;
        }
        // Hides the keyboard before showing results; this step is skipped when the service is
        // unavailable.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A fresh adapter each time, because the keyword is fixed when it is built; the old one is
        // simply replaced on the list.
        adapter = new AssociationSearchAdapter(this, keyword);
        adapter.setPageSize(10);
        adapter.bindRecyclerView(mRecyclerView, false);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Stops here when LoginUtils.ensureLoggedInAndOnline returns false.
                if (!LoginUtils.ensureLoggedInAndOnline(AssociationSearchActivity.this)) {
                    return;
                }
                // Reads the adapter field, which at click time holds the adapter bound to the
                // list.
                AssociationDetailActivity.startActivity(AssociationSearchActivity.this, adapter.getItem(position).id);
            }
        });
        // Requests the first page for the new keyword.
        adapter.refresh();
    }
}
