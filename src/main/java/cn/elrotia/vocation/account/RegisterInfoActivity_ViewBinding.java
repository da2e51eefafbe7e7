/*
 * Connects RegisterInfoActivity's views to its fields and handlers. The constructor finds four
 * views by id, stores them in the activity, and attaches click, editor-action and text-change
 * listeners that forward to onClickView, onEditorAction and textChange. It keeps its own reference
 * to each view that got a listener so unbind can detach them. unbind clears the activity's view
 * fields and those listeners, and a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RegisterInfoActivity_ViewBinding implements Unbinder {

    /**
     * unbind sets this to null; null marks a binding that has already been cleared.
     */
    private RegisterInfoActivity target;
    private View                 view2131297892;
    private View                 view2131297889;
    private View                 view2131297242;
    /**
     * Kept so unbind can remove the exact watcher instance that was added.
     */
    private TextWatcher          view2131297242TextWatcher;
    private View                 view2131297978;

    @UiThread
    public RegisterInfoActivity_ViewBinding(RegisterInfoActivity target) {
        // Uses the window's decor view as the root for every id lookup, so the content layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the other steps, so a repeated call fails at the check above.
        this.target = null;

        target.registerSuccess = null;
        target.registerJump = null;
        target.inputSchool = null;
        target.mRecyclerView = null;

        this.view2131297892.setOnClickListener(null);
        this.view2131297892 = null;
        this.view2131297889.setOnClickListener(null);
        this.view2131297889 = null;
        ((TextView)this.view2131297242).setOnEditorActionListener(null);
        ((TextView)this.view2131297242).removeTextChangedListener(this.view2131297242TextWatcher);
        this.view2131297242TextWatcher = null;
        this.view2131297242 = null;
        this.view2131297978.setOnClickListener(null);
        this.view2131297978 = null;
    }

    @UiThread
    public RegisterInfoActivity_ViewBinding(final RegisterInfoActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws when the id is missing from the layout, and the
        // description string is used in that error.
        view = Utils.findRequiredView(source, R.id.register_success, "field 'registerSuccess' and method 'onClickView'");
        target.registerSuccess = Utils.castView(view, R.id.register_success, "field 'registerSuccess'", TextView.class);
        view2131297892 = view;
        // DebouncingOnClickListener drops a click that arrives before the re-enable it posts to
        // the main thread has run, so a fast double tap reaches onClickView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_jump, "field 'registerJump' and method 'onClickView'");
        target.registerJump = Utils.castView(view, R.id.register_jump, "field 'registerJump'", TextView.class);
        view2131297889 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.input_school, "field 'inputSchool', method 'onEditorAction', and method 'textChange'");
        target.inputSchool = Utils.castView(view, R.id.input_school, "field 'inputSchool'", EditText.class);
        view2131297242 = view;
        ((TextView)view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
                return target.onEditorAction(p0, p1, p2);
            }
        });
        // Only onTextChanged forwards. It fires for typing and for setText alike, which is why the
        // activity tracks selectingFromList.
        view2131297242TextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable p0) {
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.textChange();
            }
        };
        ((TextView)view).addTextChangedListener(view2131297242TextWatcher);
        // The list view gets no listener, so only the field is stored and unbind just nulls it.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.register_school_recycle, "field 'mRecyclerView'", RecyclerView.class);
        // The search button is bound only for clicks; no activity field holds it.
        view = Utils.findRequiredView(source, R.id.search, "method 'onClickView'");
        view2131297978 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }
}
