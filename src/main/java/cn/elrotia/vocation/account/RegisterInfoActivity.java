/*
 * Lets a newly registered user search for a school, pick one and save it to their profile. Typing,
 * the search button or the keyboard's search action store a trimmed keyword and refresh
 * schoolAdapter. The adapter's loadPage builds its request through searchSchools, which reads
 * keyword when the load subscribes. Picking a row copies its name and numeric id into currentUser,
 * enables the submit view and hides the list, and selectingFromList makes the text change that
 * follows skip one search. onCreate must set userRepository and currentUser before init, because
 * the adapter and click handler use both.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserAvatarActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.CodeItem;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registration step where the user picks a school from search results. Submitting saves the
 * profile through UserRepository.updateStudent. Skip, back and a successful save all post "login_success" and
 * then finish.
 */
public class RegisterInfoActivity extends UserAvatarActivity {

    /**
     * Delay passed to debounce in searchSchools.
     */
    private static final int DEBOUNCE_MS              = 400;

    @BindView(R.id.register_success)
    TextView                   registerSuccess;
    @BindView(R.id.register_jump)
    TextView                   registerJump;
    @BindView(R.id.input_school)
    EditText                   inputSchool;
    @BindView(R.id.register_school_recycle)
    RecyclerView               mRecyclerView;
    /**
     * Set just before a list pick calls setText, so textChange ignores the one change event that
     * follows; textChange clears it again.
     */
    boolean                    selectingFromList = false;
    /**
     * Profile sent by submitRegister. onCreate loads it, or creates an empty UserInfo when there
     * is no current user, and a list pick fills schoolName and schoolId.
     */
    private UserInfo           currentUser;
    private UserRepository     userRepository;
    /**
     * Holds only the updateStudent subscription, so onDestroy can cancel it.
     */
    private Disposable         disposable;

    private BaseListAdapter2<CodeItem> schoolAdapter;


    /**
     * Last non-empty trimmed search text, e.g. typing "  abc " stores "abc". searchSchools reads
     * it when the adapter's load subscribes, so it must be set before refresh().
     */
    private String keyword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterInfoActivity.class));
    }

    /**
     * One handler for skip, submit and search; the view id picks the branch.
     */
    @OnClick({R.id.register_jump, R.id.register_success,R.id.search})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.register_jump:
                currentUser = UserViewHelper.getInstance().getCurrentUser();
                EventBus.getInstance().post("login_success");
                finish();
                break;
            case R.id.register_success:
                submitRegister();
                break;
            case R.id.search:
                // For the search button, blank or whitespace-only text does nothing; otherwise the
                // keyboard is hidden and the list reloads for the new keyword.
                String k = inputSchool.getText().toString().trim();
                if (!TextUtils.isEmpty(k)) {
                    KeyboardUtils.hideKeyboard(this);// 隐藏键盘
                    this.keyword = k;
                    schoolAdapter.refresh();
                }
                break;
        }
    }

    /**
     * Handles only IME_ACTION_SEARCH and returns true so the editor takes no further action; other
     * actions return false and keep their default handling. It uses the same empty-text check as
     * the search button.
     */
    @OnEditorAction(R.id.input_school)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String k = inputSchool.getText().toString().trim();
            if (!TextUtils.isEmpty(k)) {
                KeyboardUtils.hideKeyboard(this);// 隐藏键盘
                this.keyword = k;
                schoolAdapter.refresh();
            }
            return true;
        }
        return false;

    }

    /**
     * Runs on every edit, including the setText from a list pick.
     */
    @OnTextChanged(value = R.id.input_school)
    void textChange() {
        // Text set by picking a school from the list must not trigger a new search
        if (selectingFromList) {
            selectingFromList = false;
            return;
        }
        // Any typed change disables submit until a row is picked again, and shows the list that
        // the last pick hid.
        registerSuccess.setEnabled(false);
        if (mRecyclerView.getVisibility() != View.VISIBLE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        String k = inputSchool.getText().toString().trim();
        // Clearing the field leaves keyword and the list results as they were.
        if (!TextUtils.isEmpty(k)) {
            this.keyword = k;
            schoolAdapter.refresh();
        }
    }

    /**
     * On success, reloads the current user, posts "login_success" and finishes. On error, the base
     * handler runs first and then UserViewHelper.clearCurrentUser(). The disposable is kept so onDestroy can
     * cancel a pending update.
     */
    private void submitRegister() {
        // Request runs on the io scheduler and its callbacks on the main thread; currentUser
        // carries whatever school the last list pick stored.
        String accountId = UserCache.getAccountId();
        UserRepository.getInstance().updateStudent(accountId, currentUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        currentUser = UserViewHelper.getInstance().getCurrentUser();
                        EventBus.getInstance().post("login_success");
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        UserViewHelper.getInstance().clearCurrentUser();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; returns without change when the
     * window or its attributes are null.
     */
    private void setWindowAlpha(float alpha) {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params == null) {
            return;
        }
        params.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(params);
    }


    /**
     * page goes straight to the repository; loadPage clamps it to at least 1 beforehand.
     */
    private Observable<List<CodeItem>> searchSchools(int page) {
       return Observable.just(1)
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Integer, ObservableSource<? extends List<CodeItem>>>() {
                    @Override
                    public ObservableSource<? extends List<CodeItem>> apply(Integer integer) throws Exception {
                        // keyword is read here, when the request is built, not when searchSchools
                        // is called.
                        // The toast rides on the adapter's own subscription, so each search sends one request.
                        return userRepository.searchSchools(true,false,keyword,page)
                                .doOnNext(new io.reactivex.functions.Consumer<List<CodeItem>>() {
                            @Override
                            public void accept(List<CodeItem> codeItems) {
                                // A null or empty result shows school_error_1 but still passes the
                                // list on to the adapter.
                                if (codeItems == null || codeItems.size()<=0){
                                    ToastUtils.show(RegisterInfoActivity.this, getString(R.string.school_error_1));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Builds the school list adapter, the row click that records a choice, and a touch listener
     * that hides the keyboard while scrolling.
     */
    private void init() {
        schoolAdapter = new BaseListAdapter2<CodeItem>(R.layout.search_school_subject_item_200) {

            @Override
            public int getItemLayoutId(int position) {
                return super.getItemLayoutId(position);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
            }

            @Override
            public int getItemViewType(int position) {
                return super.getItemViewType(position);
            }

            @Override
            public void onBindItem(ListViewHolder<CodeItem> holder, int position) {
                // A row whose item is null or whose name is empty gets no text set.
                if (null != getItem(position) ) {
                    if (!TextUtils.isEmpty(getItem(position).name)) holder.setText(R.id.content, getItem(position).name);
                }
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isError) {
                super.onBindEmptyView(holder, isError);
            }

            @Override
            public Observable<List<CodeItem>> loadPage(int page, int pageSize) {
                // Pages below 1 become 1, e.g. page 0 calls searchSchools(1); pageSize is not
                // passed on.
                if (page < 1) page = 1;
                return searchSchools(page);
            }
        };
        schoolAdapter.bindRecyclerView(mRecyclerView, true);

        schoolAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                registerSuccess.setEnabled(true);
                KeyboardUtils.hideKeyboard(RegisterInfoActivity.this);
                // Must be set before the setText below, because setText calls textChange
                // synchronously through the text watcher.
                selectingFromList = true;
                CodeItem codeItem = schoolAdapter.getItem(position);
                String name = codeItem.name;
                String code = codeItem.id;

                // Only rows with a non-empty id update the profile and the field; Integer.valueOf
                // needs a decimal id, e.g. "1024" gives 1024, and throws NumberFormatException
                // otherwise. The list is hidden either way.
                if (!TextUtils.isEmpty(code)) {
                    currentUser.schoolName = name;
                    currentUser.schoolId =Integer.valueOf(code);
                    inputSchool.setText(name);
                    // Puts the cursor after the inserted name.
                    inputSchool.setSelection(inputSchool.getText().length());
                }
                mRecyclerView.setVisibility(View.GONE);
            }
        });

       // Dragging the list hides the keyboard; returning false leaves the event to RecyclerView,
       // so scrolling still works.
       this.mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            KeyboardUtils.hideKeyboard(RegisterInfoActivity.this);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_register_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userRepository = UserRepository.getInstance();
        currentUser = UserViewHelper.getInstance().getCurrentUser();
        if(null ==currentUser){
            currentUser = new UserInfo();
        }
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending profile update so its callbacks don't post or finish after destroy.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for back, so the screen closes without saving the school choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentUser = UserViewHelper.getInstance().getCurrentUser();
            EventBus.getInstance().post("login_success");
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
