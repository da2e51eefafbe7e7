/*
 * Connects SearchActivity's fields and handlers to views under a root view, and unbind removes
 * them. search_edit gets an editor-action listener whose boolean from onEditorAction decides
 * whether the action is consumed, plus a TextWatcher that forwards only afterTextChanged. The
 * clear icon and the close text get debounced click listeners. unbind detaches every listener and
 * nulls every field, and can run only once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SearchActivity_ViewBinding implements Unbinder {

    private SearchActivity target;
    /**
     * Kept because removeTextChangedListener needs the same instance that was added.
     */
    private TextWatcher textWatcher;
    private View editView, clearView, searchView;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        // One lookup serves the field and both listeners; castView then checks that the view is an
        // EditText.
        View searchEditView = Utils.findRequiredView(source, R.id.search_edit, "field 'search_edit', method 'onEditorAction'" +
                ", and method 'afterTextChanged'");
        target.search_edit = Utils.castView(searchEditView, R.id.search_edit, "field 'search_edit'", EditText.class);
        editView = searchEditView;
        ((TextView) searchEditView).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onEditorAction(p0, p1, p2);
            }
        });
        textWatcher = new TextWatcher() {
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
        ((TextView) searchEditView).addTextChangedListener(textWatcher);

        // This local shadows the field, so the field is assigned through this.clearView.
        View clearView = Utils.findRequiredView(source, R.id.search_clear_iv, "field 'mSearchClear' and method 'onClickClearView'");
        target.mSearchClear = Utils.castView(clearView, R.id.search_clear_iv, "field 'mSearchClear'", ImageView.class);
        this.clearView = clearView;
        clearView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClearView();
            }
        });

        target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.ConstraintLayout, "field 'mConstraintLayout'", ConstraintLayout.class);

        // The close text is stored in searchView so unbind can clear its listener.
        View view = Utils.findRequiredView(source, R.id.search_tv, "method 'searchOnclick'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.searchOnclick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // The target is nulled right after this check, so a second unbind always throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recycler = null;
        target.search_edit = null;
        target.mSearchClear = null;
        target.mConstraintLayout = null;

        ((TextView) editView).setOnEditorActionListener(null);
        ((TextView) editView).removeTextChangedListener(textWatcher);
        // The watcher is removed from the edit box first, so text changes no longer reach the
        // activity.
        textWatcher = null;
        editView = null;

        clearView.setOnClickListener(null);
        clearView = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
