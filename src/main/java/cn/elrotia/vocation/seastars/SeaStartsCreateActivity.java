/*
 * Lets the user write a post with pictures and an optional topic, then publish it. init restores a
 * draft from UserCache (slot 1 when the flag extra is zero or less, slot 2 otherwise) and fills
 * mMediaAdapter, in which a blank LocalMedia entry serves as the trailing add tile. The back paths
 * either hand unsaved content to SaveTopicDialog or clear the draft slot. onClickCreate sends the
 * text and topic through submitTopic, and on success uploadImages and uploadFile push the picture
 * files one at a time through the shared mFileList and mUploadIndex. A global layout listener
 * measures the soft keyboard height once into the static keyboardHeight.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;
import cn.elrotia.vocation.masterMatrix.model.NamedCount;
import cn.elrotia.vocation.seastars.model.PostRequest;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布星主动态
 */
public class SeaStartsCreateActivity extends NavBaseActivity implements ListViewHolder.OnItemClickListener {

    /**
     * Intent extra keys written by start and read in init; the topic extra is only put when a
     * topic is passed, so init reads null otherwise.
     */
    private static final String EXTRA_SOURCE_BEAN = "extra_source_bean";
    private static final String EXTRA_FLAG = "flag";

    /**
     * 编辑文本框
     */
    @BindView(R.id.study_circle_create_et)
    EditText mEditText;

    /**
     * Shows the entries of mMediaAdapter, pictures plus the add tile.
     */
    @BindView(R.id.img_list)
    RecyclerView mRecyclerView;

    /**
     * Acts as the publish button: clicks go to onClickCreate, and every content change recomputes
     * its enabled state and alpha (1.0 with non-blank text or more than one media entry, 0.5
     * otherwise).
     */
    @BindView(R.id.contents)
    TextView mContents;


    /**
     * 字数统计
     */
    @BindView(R.id.tv_number)
    TextView mStudyCircleCreateNumber;

    /**
     * Shows the chosen topic name, or the select-topic prompt after the topic is cleared.
     */
    @BindView(R.id.lable_name_tv)
    TextView lable_name_tv;

    /**
     * Extra label shown only while no topic is chosen; init, onActivityResult and
     * onClickClearLabel toggle it together with labelClear.
     */
    @BindView(R.id.lable_name_2_tv)
    TextView lable_name_2_tv;

    /**
     * Clear button for the topic; hidden when the topic is fixed (flag above zero) or none is
     * chosen.
     */
    @BindView(R.id.label_name_clear)
    ImageView labelClear;

    /**
     * Header area whose height and top padding onCreate grow by the status bar height.
     */
    @BindView(R.id.top_view)
    View top_view;

    @BindView(R.id.top_view_c)
    ConstraintLayout top_view_c;

    /**
     * Topic row; clicking it opens the topic picker, and its window token is what the
     * hideSoftKeyboard calls use.
     */
    @BindView(R.id.topic)
    ConstraintLayout topic;

    //标签
    private TopicDetail selectedTopic;


    /**
     * Holds picked pictures followed by a blank LocalMedia entry with an empty path that acts as
     * the add tile; the code tells them apart with TextUtils.isEmpty(getPath()).
     */
    private BaseListAdapter2<LocalMedia> mMediaAdapter;


    /**
     * Posting mode from the flag extra: zero or less uses draft slot 1 and lets the topic change,
     * above zero uses slot 2 and locks the topic. It is -1 when the extra is missing.
     */
    private int mFlag = -1;
    /**
     * Set when a publish request starts and cleared only in its onError, so repeated taps send one
     * request.
     */
    private boolean mPublishing = false;
    /**
     * 最多选择图片张数
     */
    private int mMaxSelectNum = 9;

    /**
     * Keyboard state from the previous layout pass; the layout listener compares its new reading
     * with this to catch the change from hidden to shown.
     */
    boolean mKeyboardVisible = false;
    ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = null;
    /**
     * Static, so a height measured in one instance stays for later ones, and
     * addOnSoftKeyBoardVisibleListener registers nothing once it is above zero.
     */
    public static int keyboardHeight = 0;

    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;

    /**
     * Restores the screen from the intent and the draft cache. It must run after ButterKnife.bind,
     * since every step touches bound views, and it sets the draft text before adding the
     * TextWatcher, so the watcher does not fire for restored text.
     */
    private void init() {
        selectedTopic = (TopicDetail) getIntent().getSerializableExtra(EXTRA_SOURCE_BEAN);
        mFlag = getIntent().getIntExtra(EXTRA_FLAG, -1);

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        // Slot 1 drafts also keep a topic: the cached one is used only when the caller passed
        // none, so an explicit topic wins.
        if (mFlag <= 0) {
            mEditText.setText(UserCache.getStaMasterEdit1());
            if (selectedTopic == null) {
                selectedTopic = UserCache.getStaMasterBean();
                lable_name_2_tv.setVisibility(View.VISIBLE);
            } else {
                lable_name_2_tv.setVisibility(View.GONE);
            }
        } else {
            lable_name_2_tv.setVisibility(View.GONE);
            mEditText.setText(UserCache.getStaMasterEdit2());
        }

        if (selectedTopic != null) {
            lable_name_tv.setText(selectedTopic.topicName);
            lable_name_2_tv.setVisibility(View.GONE);
        } else {
            lable_name_2_tv.setVisibility(View.VISIBLE);
        }
        // With a fixed topic (flag above zero) the clear button stays hidden; otherwise it appears
        // only when the label already shows text.
        if (mFlag > 0) {
            if (selectedTopic != null) {
                lable_name_tv.setText(selectedTopic.topicName);
            }
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(lable_name_tv.getText().toString())) {
                lable_name_2_tv.setVisibility(View.VISIBLE);
                labelClear.setVisibility(View.GONE);
            } else {
                lable_name_2_tv.setVisibility(View.GONE);
                labelClear.setVisibility(View.VISIBLE);
            }
        }
        // Initial counter is the restored length over 600, for example 12 characters gives
        // "12/600"; later updates come from the string resource in afterTextChanged.
        mStudyCircleCreateNumber.setText(mEditText.getText().toString().length()+"/600");

        // Registered before mMediaAdapter is assigned, so the text must not change between here
        // and the adapter creation or afterTextChanged would read a null adapter.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Publishing is allowed with non-blank text or more than one media entry; a lone
                // entry is taken to be the add tile, so two means at least one picture.
                // Whitespace-only text keeps the button at alpha 0.5.
                if ((s != null && s.toString().trim().length() > 0) || (mMediaAdapter.getData().size() > 1)) {
                    mContents.setAlpha(1.0f);
                    mContents.setEnabled(true);
                } else {
                    mContents.setEnabled(false);
                    mContents.setAlpha(0.5f);
                }
                // Counts raw length including spaces, unlike the trimmed length used for enabling.
                mStudyCircleCreateNumber.setText(getString(R.string.starts_sea_create_number_2, s.toString().length()));
            }
        });

        mMediaAdapter = new BaseListAdapter2<LocalMedia>(R.layout.studycircle_img_create_item) {
            @Override
            public void onBindItem(ListViewHolder<LocalMedia> holder, final int position) {
                LocalMedia media = holder.getItem();
                if (!TextUtils.isEmpty(media.getPath())) {
                    UserViewHelper.getInstance()
                            .loadImageWithDefault(SeaStartsCreateActivity.this, (ImageView) holder.getView(R.id.img), media.getRealPath());

                    holder.setVisible(R.id.image_clear, true);
                } else {
                    holder.setImageResource(R.id.img, R.drawable.study_circle_add_trend_img_bg);

                    holder.setVisible(R.id.image_clear, false);
                }

                holder.setOnClickListener(R.id.image_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured at bind time, then rebinds with
                        // notifyDataSetChanged so the remaining rows get fresh positions.
                        mMediaAdapter.removeItem(position);
                        mMediaAdapter.notifyDataSetChanged();

                        // With nine pictures shown there is no add tile; deleting one leaves eight
                        // real entries, so a blank one is appended to bring the tile back. With
                        // eight pictures plus the tile, a delete leaves seven and the existing
                        // tile stays.
                        int w = 0;
                        for (LocalMedia m : mMediaAdapter.getData()) {
                            if (!TextUtils.isEmpty(m.getPath())) {
                                w++;
                            }
                        }
                        if (w == 8) {
                            mMediaAdapter.addItem(new LocalMedia());
                        }

                        // Same enable rule as the TextWatcher, rerun here because removing a
                        // picture does not change the text.
                        if (mEditText.getText().toString().trim().length() > 0 || (mMediaAdapter.getData().size() > 1)) {
                            mContents.setAlpha(1.0f);
                            mContents.setEnabled(true);
                        } else {
                            mContents.setAlpha(0.5f);
                            mContents.setEnabled(false);
                        }
                    }
                });
            }
        };

        List<LocalMedia> images = null;
        // Picture draft comes from the slot matching mFlag, like the text.
        if (mFlag <= 0) {
            images = UserCache.getStaMasterImages1();
        } else {
            images = UserCache.getStaMasterImages2();
        }

        // Cached pictures are added exactly as saved; only an empty or missing cache gets a fresh
        // blank add tile.
        if (images != null && images.size() > 0) {
            mMediaAdapter.getData().addAll(images);
            mMediaAdapter.notifyDataSetChanged();
        } else {
            mMediaAdapter.addItem(new LocalMedia());
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(this);

        // Enables publishing when the draft already has content and moves the cursor to the end of
        // the restored text.
        if (mEditText.getText().toString().length() > 0 || mMediaAdapter.getData().size() > 1) {
            mContents.setAlpha(1.0f);
            mContents.setEnabled(true);
            Selection.setSelection(mEditText.getText(), mEditText.length());
        }

    }


    /**
     * Any view attached to the window works, since only its window token is passed; a null context
     * or view makes this do nothing.
     */
    private void hideSoftKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Requests focus, then toggles the input method; any exception is printed and swallowed so
     * onResume carries on.
     */
    public static void showKeyBoard(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.requestFocus();
            InputMethodManager manager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts this screen and, when the caller is a NavBaseActivity or BaseViewModelActivity, swaps
     * in the slide-from-bottom enter animation; other contexts get the default transition. The
     * type becomes mFlag.
     */
    public static void start(Context context, TopicDetail studyTopicBean, int type) {
        Intent intent = new Intent(context, SeaStartsCreateActivity.class);
        if (studyTopicBean != null) {
            intent.putExtra(EXTRA_SOURCE_BEAN, studyTopicBean);
        }
        intent.putExtra(EXTRA_FLAG, type);
        context.startActivity(intent);
        if (context instanceof NavBaseActivity) {
            NavBaseActivity activity = (NavBaseActivity) context;
            if (null != activity) {
                activity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
            }
        } else if (context instanceof BaseViewModelActivity) {
            BaseViewModelActivity activity = (BaseViewModelActivity) context;
            if (null != activity) {
                activity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
            }
        }
    }

    private void setupKeyboardListener() {
        addOnSoftKeyBoardVisibleListener();
    }


    /**
     * Compares the root view's bottom with the bottom of the visible frame and treats a gap above
     * 100 dp as a keyboard; with density 3.0 the gap must exceed 300 px.
     */
    private boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }


    /**
     * Sends the post first and uploads pictures only after the server returns the new id, so
     * imageNum is the picture count before any upload. The caller sets mPublishing and disables
     * the button beforehand.
     */
    private void submitTopic(String content, String topicId, final List<LocalMedia> mediaList, final int flag) {
        PostRequest post = new PostRequest();

        // A null topic id is sent as an empty string, the same value onClickCreate passes when no
        // topic is chosen.
        post.topicId = topicId == null ? "" : topicId;
        post.content = content.trim();
        post.imageNum = mediaList.size();

        TrendRepository.getInstance().publishTrend(post).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<IdOnly>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(IdOnly response) {
                        hideSoftKeyboard(SeaStartsCreateActivity.this, topic);
                        // Clears the draft slot with empty lists: flag 1 clears slot 2, any other
                        // flag clears slot 1 together with its saved topic.
                        if (flag == 1) {
                            UserCache.setStaMasterEdit2("");
                            UserCache.setStaMasterImages2(new ArrayList<LocalMedia>());
                        } else {
                            UserCache.setStaMasterEdit1("");
                            UserCache.setStaMasterBean(null);
                            UserCache.setStaMasterImages1(new ArrayList<LocalMedia>());
                        }

                        // Builds a comma-joined list of real paths with a trailing comma, e.g.
                        // paths a and b give "a,b,", and stores it with the id and count in
                        // MyApplication.map before starting the uploads.
                        if (mediaList.size() != 0) {
                            String id = "";
                            for (int i = 0; i < mediaList.size(); i++) {
                                id = id + MediaUtils2.getMediaRealPath(mediaList.get(i)) + ",";
                            }
                            NamedCount uploadInfo = new NamedCount(response.id, mediaList.size(), id);
                            MyApplication.map.put(response.id, uploadInfo);
                            uploadImages(response.id, mediaList);
                        }

                        // Posts a StarItem on EventBus, shows the success toast and finishes with
                        // the slide-down exit animation; uploads already started continue through
                        // their own callbacks.
                        StarItem item = new StarItem(1, null, null);
                        EventBus.getInstance().post(item);

                        ToastUtils.show(BaseApplication.getContext(), R.string.study_circle_topic_success);
                        finish();
                        overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Clears the in-progress flag and re-enables the button so the user can
                        // try again; the draft and the typed content stay as they are.
                        mPublishing = false;
                        mContents.setEnabled(true);
                    }
                });
    }


    /**
     * Shared by uploadImages and uploadFile: the files queued for the current post and the index
     * of the one in flight.
     */
    private int mUploadIndex = 0;
    private List<File> mFileList = new ArrayList<>();

    /**
     * Resets the shared queue, checks that every file exists and only then starts the first
     * upload. If any file is missing it shows a toast and uploads none of them. It reads index 0,
     * so the list must be non-empty; submitTopic only calls it when pictures exist.
     */
    private void uploadImages(final String trendId, List<LocalMedia> mediaList) {
        mFileList.clear();
        mUploadIndex = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            LocalMedia media = mediaList.get(i);
            File file = new File(MediaUtils2.getMediaRealPath(media));
            if (!file.exists()) {
                Log.e("文件大小", "文件不存在!");
                ToastUtils.show(this, getString(R.string.error_no_file));
                return;
            }
            mFileList.add(file);
        }
        uploadFile(mFileList.get(0), trendId);
    }

    /**
     * Uploads one file; the next file is started from this call's callback, so uploads run
     * strictly one after another in list order.
     */
    private void uploadFile(File file, final String trendId) {
        TrendRepository.getInstance()
                .uploadTrendImage(file, trendId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(Object response) {
                        // Advances the index and starts the next file while any remain; with three
                        // files, success at index 0 starts 1, and after index 2 the index reaches
                        // 3 and the chain stops.
                        mUploadIndex++;
                        if (mUploadIndex < mFileList.size()) {
                            uploadFile(mFileList.get(mUploadIndex), trendId);
                        }
                        Log.e("文件上传成功", "" + response);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Failure advances the same way, so one failed file is skipped and the
                        // rest still upload.
                        mUploadIndex++;
                        if (mUploadIndex < mFileList.size()) {
                            uploadFile(mFileList.get(mUploadIndex), trendId);
                        }
                        Log.e("文件上传失败", "" + t.getMessage());
                    }
                });
    }

    /**
     * Registers a layout listener on the decor view that measures the keyboard height; returns at
     * once if a height is already stored in the static field.
     */
    public void addOnSoftKeyBoardVisibleListener() {
        if (keyboardHeight > 0) {
            return;
        }
        final View decorView = getWindow().getDecorView();

        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect rect = new Rect();
                //获取root在窗体的可视区域
                decorView.getWindowVisibleDisplayFrame(rect);
                //可视区域高度
                int rootInvisibleHeight = rect.bottom - rect.top;
                //可视区域不足窗体高度的80%时，认为键盘显示
                int decorHeight = decorView.getHeight();

                // Local reading for this pass; it shadows the field, which still holds the
                // previous pass's value for the comparison below. Example: decor height 2000 and
                // visible height 1200 give 0.6, so the keyboard counts as shown.
                boolean mKeyboardVisible = rootInvisibleHeight * 1.0 / decorHeight < 0.8;

                int statusBarHeight = 0;

                // Reads the system status_bar_height dimension id by reflection on the internal
                // resource class and resolves it to pixels; if any step throws, statusBarHeight
                // stays 0 and the whole gap is stored.
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = SeaStartsCreateActivity.this.getApplicationContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Height is stored only on the change from hidden to shown: continuing the example
                // with a 60 px status bar, 2000 - 1200 - 60 gives 740.
                if (mKeyboardVisible && mKeyboardVisible != SeaStartsCreateActivity.this.mKeyboardVisible) {
                    keyboardHeight = (decorHeight - rootInvisibleHeight) - statusBarHeight;
                }
                // Keeps this pass's reading so the next pass can detect the next change.
                SeaStartsCreateActivity.this.mKeyboardVisible = mKeyboardVisible;
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_sea_starts_create;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Handles the gallery result and the topic picker result; a null data intent, such as from a
     * cancelled pick, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            //图片、视频、音频选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                    // Replaces the whole list with the picker's result, since the picker was given
                    // the current picks as its starting selection. Picking three gives three
                    // entries plus a blank add tile; picking nine leaves no tile because nine is
                    // not below mMaxSelectNum.
                    mMediaAdapter.clear();
                    mMediaAdapter.addItems(selectList);
                    if (mMediaAdapter.getSize() < mMaxSelectNum) {
                        mMediaAdapter.addItem(new LocalMedia());
                    }


                    if (mEditText.getText().toString().trim().length() > 0 || mMediaAdapter.getData().size() > 1) {
                        mContents.setAlpha(1.0f);
                        mContents.setEnabled(true);
                    } else {
                        mContents.setAlpha(0.5f);
                        mContents.setEnabled(false);
                    }
                    break;
            }
        } else if (resultCode == SeaStartsSelectTopicActivity.REQUEST_CODE) {
            // The topic picker reports with its REQUEST_CODE as the result code; the topic arrives
            // under the SeaStartsTopicBean extra and the clear button is turned on.
            selectedTopic = (TopicDetail) data.getSerializableExtra("SeaStartsTopicBean");
            lable_name_tv.setText(selectedTopic.topicName);
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        // Hides the keyboard before either showing the dialog or closing.
        hideSoftKeyboard(SeaStartsCreateActivity.this, topic);
        // Content counts by the same rule as the publish button; SaveTopicDialog receives the
        // text, topic, the full media list including any add tile, and mFlag to pick the draft
        // slot.
        if ((mEditText.getText().toString().trim().length() > 0) || (mMediaAdapter.getData().size() > 1)) {

            //有输入内容，或者有添加的图片，弹出是否要保存的对话框
            SaveTopicDialog.newInstance(this, mEditText.getText().toString(), selectedTopic, mMediaAdapter.getData(), mFlag)
                    .show(getSupportFragmentManager(), "");
        } else {
            // With nothing entered, the matching slot's draft text and pictures are cleared before
            // closing.
            if (mFlag > 0) {
                UserCache.setStaMasterEdit2("");
                UserCache.setStaMasterImages2(null);
            } else {
                UserCache.setStaMasterEdit1("");
                UserCache.setStaMasterImages1(null);
            }

            finish();
            overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
        }
    }

    @OnClick({
            R.id.back
    })
    void onClickBack() {
        // Same flow as onBackPressed, for the on-screen back button.
        hideSoftKeyboard(SeaStartsCreateActivity.this, topic);
        if ((mEditText.getText().toString().trim().length() > 0) || (mMediaAdapter.getData().size() > 1)) {

            //有输入内容，或者有添加的图片，弹出是否要保存的对话框
            SaveTopicDialog.newInstance(this, mEditText.getText().toString(), selectedTopic, mMediaAdapter.getData(), mFlag)
                    .show(getSupportFragmentManager(), "");
        } else {
            if (mFlag > 0) {
                UserCache.setStaMasterEdit2("");
                UserCache.setStaMasterImages2(null);
            } else {
                UserCache.setStaMasterEdit1("");
                UserCache.setStaMasterImages1(null);
            }

            finish();
            overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
        }
    }


    @OnClick({
            R.id.label_name_clear
    })
    void onClickClearLabel() {
        // Drops the topic so the next publish sends an empty topic id, and resets the label to the
        // select-topic prompt.
        selectedTopic = null;
        labelClear.setVisibility(View.GONE);
        lable_name_2_tv.setVisibility(View.VISIBLE);
        lable_name_tv.setText(getString(R.string.select_topic));
    }

    @OnClick({
            R.id.contents
    })
    void onClickCreate() {
        // Ignores taps while a request is in flight, then requires a network connection.
        if (mPublishing) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }
        // With neither text nor pictures nothing happens; otherwise only entries with a path are
        // sent, so the blank add tile never reaches submitTopic.
        if ((mEditText.getText().toString().trim().length() > 0) || (mMediaAdapter.getData().size() > 1)) {
            //可以发表
            List<LocalMedia> mediaList = new ArrayList<>();
            for (LocalMedia media : mMediaAdapter.getData()) {
                if (!TextUtils.isEmpty(media.getPath())) {
                    mediaList.add(media);
                }
            }
            // Set before the request so a second tap during it returns early.
            mPublishing = true;
            mContents.setEnabled(false);
            if (selectedTopic != null) {
                submitTopic(mEditText.getText().toString(), selectedTopic.id, mediaList, mFlag);
            } else {
                submitTopic(mEditText.getText().toString(), "", mediaList, mFlag);
            }
        }
    }

    /**
     * 跳转到选择话题页面
     */
    @OnClick({
            R.id.topic
    })
    void onClickJobTv() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }
        hideSoftKeyboard(SeaStartsCreateActivity.this, topic);
        // Only posts with a changeable topic may open the picker, with request code 1; fixed-topic
        // posts get a toast instead.
        if (mFlag <= 0) {
            SeaStartsSelectTopicActivity.startForResult(this, 1);
        } else {
            Toast.makeText(this, "话题已限定，不可更改话题哦~", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Binds views before init, since init reads them, then adjusts the header for the status bar
     * and starts keyboard measuring.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode lets the layout shrink above the keyboard so the input and picture list stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ButterKnife.bind(this);
        init();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();


        // On Lollipop and later the header grows by the status bar height: top_view becomes 44 dp
        // plus the bar with matching extra top padding, and top_view_c moves down to bar height
        // plus 24 dp minus dp_10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) top_view.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(44f) + statusBarHeight;
            top_view.setLayoutParams(layoutParams);

            int paddingLeft = top_view.getPaddingLeft();
            int paddingTop = top_view.getPaddingTop();
            int paddingRight = top_view.getPaddingRight();
            int paddingBottom = top_view.getPaddingBottom();
            top_view.setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom);

            ConstraintLayout.LayoutParams mLayoutParams = (ConstraintLayout.LayoutParams) top_view_c.getLayoutParams();
            mLayoutParams.topMargin = (int) (statusBarHeight + DensityUtils.dp2px(24f) - this.getResources().getDimension(R.dimen.dp_10));
            top_view_c.setLayoutParams(mLayoutParams);
        }


        setupKeyboardListener();
    }

    /**
     * A tap on the blank add tile opens the gallery preloaded with the current picks; a tap on a
     * picture previews all pictures starting at it.
     */
    @Override
    public void onItemClick(View v, int position) {
        LocalMedia media = mMediaAdapter.getItem(position);
        //预览图片
        List<LocalMedia> allMedias = new ArrayList<>();
        allMedias.addAll(mMediaAdapter.getData());
        if (TextUtils.isEmpty(media.getPath())) {
            // The add tile is the last entry, so dropping the last index leaves only real pictures
            // as the preselection.
            allMedias.remove(mMediaAdapter.getData().size() - 1);

            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(allMedias)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(9)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .isPreviewImage(true) //  是否可预览图片
                    .isCamera(true) // 是否显示拍照按钮
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .compressQuality(80)
                    .synOrAsy(true)  //同步true或异步false 压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        } else {
            // Real pictures come before the add tile, so the adapter position also indexes this
            // filtered list; tapping position 2 previews the third picture.
            ArrayList<LocalMedia> previewMedia = new ArrayList<>();
            for (LocalMedia m : mMediaAdapter.getData()) {
                if (!TextUtils.isEmpty(m.getPath())) {
                    previewMedia.add(m);
                }
            }
            PictureSelector.create(SeaStartsCreateActivity.this)
                    .themeStyle(R.style.picture_default_style_study)//主题样式设置
                    .imageEngine(PictureImageEngine.getInstance())
                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                    .openExternalPreview(position, previewMedia);
        }

    }

    @Override
    protected void onResume() {
        // Refocuses the input and toggles the keyboard on each resume, including the return from
        // the gallery or the topic picker.
        super.onResume();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        showKeyBoard(mEditText);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumed reach here; when something has focus the keyboard is
        // hidden and the result of that call is returned instead of the default handling.
        if (getCurrentFocus() != null) {
            //点击空白位置 隐藏软键盘
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
