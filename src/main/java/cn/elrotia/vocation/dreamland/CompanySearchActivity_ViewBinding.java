/*
 * Binds CompanySearchActivity's views and handlers. It finds the history layout, the history
 * label, the search field, the search button and the clear icon by ID. It forwards the field's
 * editor actions and after-text changes, and clicks on both the button and the icon, to the
 * activity's methods. The views that carry listeners and the text watcher are kept in fields so
 * unbind can detach them. unbind nulls the activity's view fields, removes every listener added
 * here, and may run only once.
 */
package cn.elrotia.vocation.dreamland;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.flowtag.FlowTagLayout;

public class CompanySearchActivity_ViewBinding implements Unbinder {
    private CompanySearchActivity target;

    private View editView;
    private TextWatcher editTextWatcher;
    private View searchButtonView;
    private View clearView;

    /**
     * Uses the window's decor view as the search root, so binding must follow setContentView.
     */
    @UiThread
    public CompanySearchActivity_ViewBinding(CompanySearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompanySearchActivity_ViewBinding(CompanySearchActivity target, View source) {
        this.target = target;

        target.companyHistoryBody = Utils.findRequiredViewAsType(source, R.id.company_history_body, "field 'companyHistoryBody'", FlowTagLayout.class);
        target.companyHistoryTv = Utils.findRequiredViewAsType(source, R.id.company_history_tv, "field 'companyHistoryTv'", TextView.class);
        View view;
        // Looked up once as a plain View because it serves one field and two handlers. The message
        // names all three if the ID is missing.
        view = Utils.findRequiredView(source, R.id.company_search_edit, "field 'mSearchEdit', method 'onEditorAction', and method 'afterTextChanged'");
        target.mSearchEdit = Utils.castView(view, R.id.company_search_edit, "field 'mSearchEdit'", EditText.class);
        editView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onEditorAction(p0, p1, p2);
            }
        });
        // Only afterTextChanged forwards to the activity. The watcher is kept in a field because
        // removing it needs the same instance.
        editTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(editTextWatcher);
        view = Utils.findRequiredView(source, R.id.company_search_tv, "field 'mSearchTv' and method 'onClick'");
        target.mSearchTv = Utils.castView(view, R.id.company_search_tv, "field 'mSearchTv'", TextView.class);
        searchButtonView = view;
        // The debouncing listener drops rapid repeat clicks, so quick double taps run onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_clear_iv, "field 'mSearchClear' and method 'onClickClearView'");
        target.mSearchClear = Utils.castView(view, R.id.search_clear_iv, "field 'mSearchClear'", ImageView.class);
        clearView = view;
        // Forwards to onClickClearView with the same debouncing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearView();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanySearchActivity target = this.target;
        // target is cleared first, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.companyHistoryBody = null;
        target.companyHistoryTv = null;
        target.mSearchEdit = null;
        target.mSearchTv = null;
        target.mSearchClear = null;

        ((TextView) editView).setOnEditorActionListener(null);
        ((TextView) editView).removeTextChangedListener(editTextWatcher);
        editTextWatcher = null;
        editView = null;
        searchButtonView.setOnClickListener(null);
        searchButtonView = null;
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
