/*
 * Lets the user search for a school or subject of one of four kinds and returns the picked item to
 * the calling activity as a result. A caller starts it through start with a kind, onCreate reads
 * that kind from the intent, and init then sets the hint and builds a paging list adapter whose
 * loadPage calls searchSource. Typing non-empty text or pressing the search key stores the trimmed
 * text in keyword and refreshes the adapter, and searchSource reads keyword when its request runs.
 * Tapping a row with a non-empty id puts name, id and kind into the result intent and finishes.
 */
package cn.elrotia.vocation.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.CodeItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchCollegeSubjectActivity extends NavBaseActivity {

    /**
     * Request code that start passes to startActivityForResult; the calling activity compares it
     * in onActivityResult to recognise results from this screen.
     */
    public static final int REQUEST_CODE = 20;
    public static final String EXTRA_NAME = "extra.name";
    public static final String EXTRA_ID = "extra.id";
    public static final String EXTRA_TYPE = "extra.type";
    /**
     * The four kind values pick the input hint in init and the repository query in searchSource;
     * any value other than 1, 2 or 3 falls through to the postgraduate subject hint and query.
     */
    public static final int UNDERGRADUATE_SCHOOL=1;//本科院校
    public static final int UNDERGRADUATE_SUBJECT=2;//本科专业
    public static final int POSTGRADUATE_SCHOOL=3;//研究生院校
    public static final int POSTGRADUATE_SUBJECT=4;//研究生专业
    private BaseListAdapter2<CodeItem> adapter;
    private UserRepository userRepository;
    /**
     * Kind read from EXTRA_TYPE in onCreate, defaulting to UNDERGRADUATE_SCHOOL when the extra is
     * absent; it is also copied into the result intent.
     */
    private int type;
    /**
     * Last non-empty trimmed query; clearing the field leaves it unchanged, so any later page load
     * still searches the previous text.
     */
    private String keyword;
    /**
     * View type returned for heading rows; getItemLayoutId maps it to the title layout, and every
     * other type gets the adapter's default row layout.
     */
    public static final int ITEM_TYPE = 11;
    /**
     * Delay in milliseconds given to debounce in every branch of searchSource.
     */
    private static final int DEBOUNCE_MILLIS = 400;

    @BindView(R.id.ConstraintLayout)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.content)
    EditText mContent;

    @BindView(R.id.delete)
    ImageView mDelete;

    /**
     * Must run after onCreate has set type and userRepository, because the hint choice and every
     * later page load depend on them.
     */
    private void init() {
        if (type==UNDERGRADUATE_SCHOOL){
            mContent.setHint(R.string.undergraduate_school_hint);
        }else if (type==UNDERGRADUATE_SUBJECT){
            mContent.setHint(R.string.undergraduate_subject_hint);
        }else if (type==POSTGRADUATE_SCHOOL){
            mContent.setHint(R.string.postgraduate_school_hint);
        }else {
            mContent.setHint(R.string.postgraduate_subject_hint);

        }
        // The layout given to the constructor is the default row layout, which
        // super.getItemLayoutId returns for any view type other than ITEM_TYPE.
        adapter = new BaseListAdapter2<CodeItem>(R.layout.search_school_subject_item) {
            @Override
            public int getItemLayoutId(int viewType) {
                if (viewType == ITEM_TYPE) {
                    return R.layout.search_school_subject_title_item;
                }
                return super.getItemLayoutId(viewType);
            }

            @Override
            public int getEmptyLayoutId(boolean showEmpty) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean showEmpty) {
                super.onBindEmptyView(holder, showEmpty);
                holder.setText(R.id.hint, getString(R.string.company_search_empty));
                holder.setImageResource(R.id.img,R.mipmap.sha_fa);
            }

            @Override
            public int getItemViewType(int position) {
                // Rows whose name equals one of the two heading strings get ITEM_TYPE and so are
                // inflated with the title layout; null items and all other names fall back to the
                // default type.
                if (getItem(position) != null) {
                    // group headings use the title layout
                    if ("学术硕士".equals(getItem(position).name) || "专业硕士".equals(getItem(position).name))
                        return ITEM_TYPE;
                }
                return super.getItemViewType(position);
            }

            @Override
            public void onBindItem(ListViewHolder<CodeItem> holder, int position) {
                // Wraps every occurrence of the current trimmed query inside the name in a
                // coloured font tag and renders the result with Html.fromHtml; for example, name
                // "Bei Normal" with query "Bei" shows a coloured "Bei" followed by plain "
                // Normal". The query is read from the field at bind time, not from keyword.
                TextView textView = (TextView) holder.getView(R.id.content);
                textView.setText(Html.fromHtml(getItem(position).name.replace(mContent.getText().toString().trim(), "<font color='" + "#207dd4" + "'>" + mContent.getText().toString().trim() + "</font>")));

            }

            @Override
            public Observable<List<CodeItem>> loadPage(int page, int pageSize) {
                // Page numbers below 1 are raised to 1, so a request for page 0 loads page 1.
                if (page < 1) {
                    page = 1;
                }

                return searchSource(page);
            }

        };
        // postgraduate subjects are not paged
        adapter.bindRecyclerView(mRecyclerView, type != POSTGRADUATE_SUBJECT);

        // Only rows with a non-empty id produce a result; rows whose id is null or empty are
        // ignored and the screen stays open.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                CodeItem item = adapter.getItem(position);
                Intent intent=new Intent();
                String name=item.name;
                String id=item.id;
                if (!TextUtils.isEmpty(id)){

                    intent.putExtra(EXTRA_NAME,name);
                    intent.putExtra(EXTRA_ID,id);
                    intent.putExtra(EXTRA_TYPE,type);
                    // The caller receives RESULT_OK with name, id and kind in onActivityResult
                    // under REQUEST_CODE; the keyboard is hidden before finishing.
                    setResult(RESULT_OK,intent);
                    hideKeyboard(SearchCollegeSubjectActivity.this,mContent);
                    finish();
                }

            }
        });
    }




    /**
     * Builds a subscriber whose onNext replaces the adapter's whole data set with the emitted
     * list.
     */
    private CommonSubscriber<List<CodeItem>> buildSubscriber() {
        return new CommonSubscriber<List<CodeItem>>() {
            @Override
            public void onNext(List<CodeItem> list) {
                adapter.setData(list);
            }
        };
    }



    /**
     * Hides the soft keyboard attached to the given view's window; flags 0 puts no restriction on
     * hiding it.
     */
    private  void hideKeyboard(Context context,View view){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }


    /**
     * Starts the picker for a result; the activity passed in must handle REQUEST_CODE in
     * onActivityResult to read EXTRA_NAME, EXTRA_ID and EXTRA_TYPE.
     */
    public static void start(Activity context, int type) {
        Intent intent = new Intent(context, SearchCollegeSubjectActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * Builds the request for one page according to type: undergraduate and postgraduate schools
     * both call searchSchools with the two flags swapped, undergraduate subjects call
     * searchSubjects, and any other kind calls searchMasterSubjects. Each branch starts from a
     * single item passed through debounce and switchMap, and keyword is read inside apply, so the
     * request uses the value keyword holds when the stream is subscribed, not when it was built.
     */
    private Observable<List<CodeItem>> searchSource(final int page) {
        if (type==UNDERGRADUATE_SCHOOL){
            return Observable.just(1)
                    .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Integer, ObservableSource<? extends List<CodeItem>>>() {
                        @Override
                        public ObservableSource<? extends List<CodeItem>> apply(Integer integer) throws Exception {
                            return userRepository.searchSchools(true,false,keyword,page);
                        }
                    });

        }else if (type==UNDERGRADUATE_SUBJECT){
            return Observable.just(1)
                    .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Object, Observable<List<CodeItem>>>() {
                        @Override
                        public Observable<List<CodeItem>> apply(Object o) throws Exception {
                            return userRepository.searchSubjects(keyword,page);
                        }
                    });

        }else if (type==POSTGRADUATE_SCHOOL){

            return Observable.just(1)
                    .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                    .switchMap(new Function<Integer, ObservableSource<? extends List<CodeItem>>>() {
                        @Override
                        public ObservableSource<? extends List<CodeItem>> apply(Integer integer) throws Exception {
                            return userRepository.searchSchools(false,true,keyword,page);
                        }
                    });

        }

        // Fallback for POSTGRADUATE_SUBJECT and any unrecognised kind; page is not passed here,
        // matching the unpaged binding chosen in init.
        return Observable.just(1)
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .switchMap(new Function<Object, ObservableSource<? extends List<CodeItem>>>() {
                    @Override
                    public ObservableSource<? extends List<CodeItem>> apply(Object o) throws Exception {
                        return userRepository.searchMasterSubjects(keyword);
                    }
                });
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @OnClick(R.id.cancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.delete)
    void delete() {
        mContent.setText("");

    }

    @OnTextChanged(R.id.content)
    void textChange() {

        // Runs on every edit, including the programmatic one from delete. Non-empty text updates
        // keyword and reloads the list through refresh; empty text only hides the delete icon.
        String search= mContent.getText().toString().trim();
        if (!TextUtils.isEmpty(search)){
            keyword = search;
            // mDelete can still be null here, because the view binding attaches this text watcher
            // before it assigns mDelete.
            if (null!=mDelete){
                mDelete.setVisibility(View.VISIBLE);
            }
            adapter.refresh();
        } else {
            if (null!=mDelete){
                mDelete.setVisibility(View.GONE);
            }
        }

    }

    @OnEditorAction(R.id.content)
    boolean editListener(TextView view, int actionId, KeyEvent event) {
        // Only the search key is handled; returning true consumes it, while false for any other
        // action lets the editor apply its default behaviour. Empty input shows a prompt toast and
        // is still consumed, so no search runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String search = mContent.getText().toString().trim();
            if (TextUtils.isEmpty(search)) {

                ToastUtils.show(this,getString(R.string.search_key));
                return true;
            }
            keyword = search;
            // Hides the keyboard from the focused view's window before reloading; HIDE_NOT_ALWAYS
            // leaves it open if it was forced open.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            adapter.refresh();
            return true;
        }

        return false;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContent and mConstraintLayout are used right after super.onCreate, so the views must
        // already be bound when that call returns.
        StatusBarUtils.setLightStatusBar(this,true);
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        ViewGroup.LayoutParams layoutParams = mConstraintLayout.getLayoutParams();

        // From Lollipop on, the status bar height is added to the existing top padding, so a top
        // padding of 16 px with a 63 px status bar becomes 79 px. On older versions the top
        // padding is replaced by 44 dp converted to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            mConstraintLayout.setLayoutParams(layoutParams);
            int  paddingLeft=mConstraintLayout.getPaddingLeft();
            int paddingTop=   mConstraintLayout.getPaddingTop();
            int paddingRight= mConstraintLayout.getPaddingRight();
            int paddingBottom=mConstraintLayout.getPaddingBottom();
            mConstraintLayout.setPadding(paddingLeft,paddingTop+statusBarHeight,paddingRight,paddingBottom);
        }else {
            int  paddingLeft=mConstraintLayout.getPaddingLeft();
            int paddingTop=   DensityUtils.dp2px(44.0f);
            int paddingRight= mConstraintLayout.getPaddingRight();
            int paddingBottom=mConstraintLayout.getPaddingBottom();
            mConstraintLayout.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

        }
        // type and userRepository are set before init, because init reads type and the adapter's
        // page loads call userRepository.
        type= getIntent().getIntExtra(EXTRA_TYPE,UNDERGRADUATE_SCHOOL);
        userRepository = UserRepository.getInstance();
        mContent.setFocusable(true);
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        init();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_search;
    }


}
