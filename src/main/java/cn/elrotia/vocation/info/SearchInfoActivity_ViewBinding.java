/*
 * Wires SearchInfoActivity's views: it fills four view fields and forwards the input's editor
 * actions and text changes, and clicks on delete, back and search, to the matching activity
 * methods. Each wired view is kept in a field so that unbind can detach its listener before
 * dropping the reference.
 */
package cn.elrotia.vocation.info;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SearchInfoActivity_ViewBinding implements Unbinder {
    private SearchInfoActivity activity;
    private View contentView;
    private TextWatcher textWatcher;
    private View deleteView;
    private View backView;
    private View searchView;

    @UiThread
    public SearchInfoActivity_ViewBinding(SearchInfoActivity activity) {
        // When no source is given, views are looked up in the window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SearchInfoActivity_ViewBinding(final SearchInfoActivity activity, View source) {
        this.activity = activity;
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_info_recycler, "field 'mRecyclerView'", RecyclerView.class);
        // A single lookup of content serves the field and both handlers; castView then checks that
        // it is an EditText.
        View view = Utils.findRequiredView(source, R.id.content, "field 'mContent', method 'editListener', and method 'textChange'");
        activity.mContent = Utils.castView(view, R.id.content, "field 'mContent'", EditText.class);
        contentView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return activity.editListener(p0, p1, p2);
            }
        });
        // Only onTextChanged forwards, so the activity's textChange runs once for each edit,
        // including edits made in code such as delete clearing the field.
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                activity.textChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(textWatcher);
        view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'delete'");
        activity.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
        deleteView = view;
        // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a rapid
        // double tap calls the activity method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.delete();
            }
        });
        activity.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // back and search have no fields; only their click listeners are wired.
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.search, "method 'search'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.search();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchInfoActivity activity = this.activity;
        // The first unbind clears activity, so any later call throws here.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.mRecyclerView = null;
        activity.mContent = null;
        activity.mDelete = null;
        // After the fields are cleared, the input's editor-action listener and text watcher are
        // detached, so the released activity receives no further callbacks.
        activity.mTitle = null;
        ((TextView) this.contentView).setOnEditorActionListener(null);
        ((TextView) this.contentView).removeTextChangedListener(this.textWatcher);
        this.textWatcher = null;
        this.contentView = null;
        // For the same reason, click listeners are removed from the stored views before those
        // references are dropped.
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
        this.searchView.setOnClickListener(null);
        this.searchView = null;
    }
}
