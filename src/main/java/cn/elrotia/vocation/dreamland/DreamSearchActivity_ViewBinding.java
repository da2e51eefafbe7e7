/*
 * Connects the search activity to its layout: the constructor finds each required view under the
 * source view, assigns it to the activity's field, and attaches listeners. Those listeners forward
 * editor actions, after-text changes and clicks to the activity's methods. The views and the
 * watcher it attached are kept so that unbind can detach exactly those listeners and clear the
 * fields. unbind can run only once.
 */
package cn.elrotia.vocation.dreamland;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class DreamSearchActivity_ViewBinding implements Unbinder {
  private DreamSearchActivity target;

  private View searchEditView;

  private TextWatcher searchEditTextWatcher;

  private View searchClearView;

  private View cancelView;

  @UiThread
  public DreamSearchActivity_ViewBinding(DreamSearchActivity target) {
    // Uses the window's decor view as the root, so each id is looked up across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DreamSearchActivity_ViewBinding(final DreamSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mCompanyRecycler = Utils.findRequiredViewAsType(source, R.id.company_recycler, "field 'mCompanyRecycler'", RecyclerView.class);
    target.mDreamSearchFinishBody = Utils.findRequiredViewAsType(source, R.id.dream_search_finish_body, "field 'mDreamSearchFinishBody'", LinearLayout.class);
    target.mDreamTab = Utils.findRequiredViewAsType(source, R.id.dream_tab, "field 'mDreamTab'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mCompanySearchBody = Utils.findRequiredViewAsType(source, R.id.company_search_body, "field 'mCompanySearchBody'", ConstraintLayout.class);
    // One view serves as the field and as the source of two callbacks. The description string
    // names all three for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.company_search_edit, "field 'mSearchEdit', method 'onEditorAction', and method 'afterTextChanged'");
    target.mSearchEdit = Utils.castView(view, R.id.company_search_edit, "field 'mSearchEdit'", EditText.class);
    searchEditView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(textView, actionId, event);
      }
    });
    // Only the after-change callback is forwarded. The other two TextWatcher methods are left
    // empty.
    searchEditTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(searchEditTextWatcher);
    view = Utils.findRequiredView(source, R.id.search_clear_iv, "field 'mSearchClear' and method 'onClickClearView'");
    target.mSearchClear = Utils.castView(view, R.id.search_clear_iv, "field 'mSearchClear'", ImageView.class);
    searchClearView = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so the clear
    // action is not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClearView();
      }
    });
    view = Utils.findRequiredView(source, R.id.company_cancel_tv, "method 'onClickCancelView'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCancelView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamSearchActivity target = this.target;
    // A second call finds target already null and throws, so unbind must be paired with a single
    // bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields stops them referring to views after unbinding.
    target.mCompanyRecycler = null;
    target.mDreamSearchFinishBody = null;
    target.mDreamTab = null;
    target.mViewPager = null;
    target.mCompanySearchBody = null;
    target.mSearchEdit = null;
    target.mSearchClear = null;

    ((TextView) searchEditView).setOnEditorActionListener(null);
    ((TextView) searchEditView).removeTextChangedListener(searchEditTextWatcher);
    // The watcher instance was stored as a field so that this exact object could be passed to
    // removeTextChangedListener above.
    searchEditTextWatcher = null;
    searchEditView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
