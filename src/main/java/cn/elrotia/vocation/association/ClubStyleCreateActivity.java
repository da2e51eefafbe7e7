/*
 * Runs a compose screen where the user writes text and attaches up to nine images, then posts them
 * to an association. The adapter's list holds the picked LocalMedia items followed, when there is
 * room, by one empty-path placeholder that opens the gallery, so the checks count images by
 * non-empty path or by the list holding more than one item. A draft is restored from UserCache on
 * start and handed to SaveDialogFragment on leaving. Sending first submits a Post, and only after
 * the server returns its id are the image files uploaded one after another, chained through
 * mUploadIndex and mFilesToUpload.
 */
package cn.elrotia.vocation.association;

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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Post;
import cn.elrotia.vocation.association.widget.SaveDialogFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;
import cn.elrotia.vocation.masterMatrix.model.NamedCount;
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
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item click listener, so taps on a thumbnail or on the placeholder arrive
 * in onItemClick.
 */
public class ClubStyleCreateActivity extends NavBaseActivity implements ListViewHolder.OnItemClickListener {

    private static final String EXTRA_SOURCE_BEAN_KEY = "extra_source_bean";

    @BindView(R.id.study_circle_create_et)
    EditText mEditText;
    @BindView(R.id.contents)
    TextView mContents;
    @BindView(R.id.img_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;
    @BindView(R.id.tv_number)
    TextView mStudyCircleCreateNumber;

    @BindView(R.id.top_view_c)
    ConstraintLayout top_view_c;

    private BaseListAdapter2<LocalMedia> mMediaAdapter;
    /**
     * Upper bound on images; a picker result smaller than this gets the placeholder appended after
     * it.
     */
    private int maxImageCount = 9;
    /**
     * Last keyboard state seen by the layout listener, kept so the hidden-to-shown transition can
     * be detected.
     */
    boolean mKeyboardVisible = false;
    ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = null;
    /**
     * Index into mFilesToUpload of the file currently uploading; both are reset by uploadFiles and
     * advanced only from the upload callbacks.
     */
    private int mUploadIndex = 0;
    private List<File> mFilesToUpload = new ArrayList<>();

    /**
     * Read from the "association_id" extra that start() sets; when it is null the Post is sent
     * with an empty clubId.
     */
    private String associationId;

    /**
     * Must run after ButterKnife.bind, since it uses the bound views; it restores the draft text
     * and images, installs the text watcher and the adapter, and sets the send button's first
     * state.
     */
    private void init() {
        associationId = getIntent().getStringExtra("association_id");
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setText(UserCache.getClubMasterEdit2());
        // The first counter value is built as a plain "n/600" string; later updates go through a
        // string resource.
        mStudyCircleCreateNumber.setText(mEditText.getText().toString().length() + "/600");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Send stays disabled and half transparent only while the trimmed text is empty and
            // the list holds at most one item; a single image is enough to enable it.
            @Override
            public void afterTextChanged(Editable editable) {
                if ((editable == null || editable.toString().trim().length() <= 0) && mMediaAdapter.getData().size() <= 1) {
                    mContents.setEnabled(false);
                    mContents.setAlpha(0.5F);
                } else {
                    mContents.setAlpha(1);
                    mContents.setEnabled(true);
                }
                mStudyCircleCreateNumber.setText(getString(R.string.starts_sea_create_number_2, editable.toString().length()));
            }
        });
        // Binds each slot: an item with a path shows its image and a clear button, and the
        // empty-path item shows the add drawable without one.
        mMediaAdapter = new BaseListAdapter2<LocalMedia>(R.layout.studycircle_img_create_item) {
            @Override
            public void onBindItem(ListViewHolder<LocalMedia> holder, final int position) {
                LocalMedia media = holder.getItem();
                if (!TextUtils.isEmpty(media.getPath())) {
                    UserViewHelper.getInstance().loadImageWithDefault(ClubStyleCreateActivity.this, (ImageView) holder.getView(R.id.img), media.getRealPath());
                    holder.setVisible(R.id.image_clear, true);
                } else {
                    // an item without a path is the "add image" placeholder
                    holder.setImageResource(R.id.img, R.drawable.study_circle_add_trend_img_bg);
                    holder.setVisible(R.id.image_clear, false);
                }
                holder.setOnClickListener(R.id.image_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // notifyDataSetChanged rebinds every slot, so the positions captured by
                        // these click listeners line up with the list again after the removal.
                        mMediaAdapter.removeItem(position);
                        mMediaAdapter.notifyDataSetChanged();
                        int num = 0;
                        for (LocalMedia localMedia : mMediaAdapter.getData()) {
                            if (!TextUtils.isEmpty(localMedia.getPath())) {
                                num++;
                            }
                        }
                        // the list was full, so the placeholder has to come back
                        if (num == 8) {
                            // Example: nine images and no placeholder, one cleared, leaves num 8
                            // and the placeholder is appended; eight images plus placeholder, one
                            // cleared, leaves num 7 and nothing is added.
                            mMediaAdapter.addItem(new LocalMedia());
                        }
                        // Same enable rule as the text watcher, recomputed here because removing
                        // an image does not change the text and so does not trigger it.
                        if ((mEditText.getText().toString().trim().length() > 0)
                                || mMediaAdapter.getData().size() > 1) {
                            mContents.setAlpha(1);
                            mContents.setEnabled(true);
                        } else {
                            mContents.setAlpha(0.5F);
                            mContents.setEnabled(false);
                        }
                    }
                });
            }
        };
        // Cached images are added as stored; the placeholder is added here only when there is no
        // cached list.
        List<LocalMedia> clubMasterImages = UserCache.getClubMasterImages2();
        if (clubMasterImages != null && clubMasterImages.size() > 0) {
            mMediaAdapter.getData().addAll(clubMasterImages);
            mMediaAdapter.notifyDataSetChanged();
        } else {
            mMediaAdapter.addItem(new LocalMedia());
        }
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mMediaAdapter);
        mMediaAdapter.setOnItemClickListener(this);
        // A restored draft enables sending at once and puts the cursor after the restored text.
        if (mEditText.getText().toString().length() > 0 || mMediaAdapter.getData().size() > 1) {
            mContents.setAlpha(1F);
            mContents.setEnabled(true);
            Selection.setSelection(mEditText.getText(), mEditText.length());
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_create_style;
    }

    private void setupKeyboardListener() {
        addOnSoftKeyBoardVisibleListener();
    }

    /**
     * Without a network connection only a toast is shown, and with neither text nor an image
     * nothing happens; placeholders are filtered out so only real images are submitted.
     */
    @OnClick(R.id.contents)
    void onClickCreate() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(ClubStyleCreateActivity.this, ClubStyleCreateActivity.this.getString(R.string.api_error_network_not_available));
            return;
        }
        if (mEditText.getText().toString().trim().length() > 0 || mMediaAdapter.getData().size() > 1) {
            List<LocalMedia> mediaList = new ArrayList<>();
            for (LocalMedia media : mMediaAdapter.getData()) {
                if (!TextUtils.isEmpty(media.getPath())) {
                    mediaList.add(media);
                }
            }
            submitTopic(mEditText.getText().toString(), mediaList);
        }
    }

    /**
     * Sends the Post first, because the image uploads need the id returned in IdOnly and so can
     * only start in onNext. Missing club or account ids are sent as empty strings, and imageNum
     * tells the server how many files will follow.
     */
    private void submitTopic(final String trim, final List<LocalMedia> images) {
        Post post = new Post();
        post.clubId = associationId == null ? "" : associationId;
        post.createUid = UserCache.getAccountId() != null ? UserCache.getAccountId() : "";
        post.content = trim.trim();
        post.imageNum = images.size();
        AssociationRepository.getInstance()
                .queryDetail(post)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<IdOnly>() {
                    @Override
                    public void onNext(IdOnly idOnly) {
                        // Only a successful send clears the cached draft text and images.
                        UserCache.setClubMasterEdit2("");
                        UserCache.setClubMasterImages2(new ArrayList<LocalMedia>());
                        if (images.size() != 0) {
                            // Every real path is joined with a trailing comma, e.g. two images
                            // give "a.jpg,b.jpg,"; the NamedCount stored in MyApplication.map
                            // under the new id records that string and the image count.
                            String paths = "";
                            for (int i = 0; i < images.size(); i++) {
                                paths += MediaUtils2.getMediaRealPath(images.get(i)) + ",";
                            }
                            NamedCount namedCount = new NamedCount(idOnly.id, images.size(), paths);
                            MyApplication.map.put(idOnly.id, namedCount);
                            // The upload chain starts before finish(), and its callbacks keep
                            // running after this screen has closed.
                            uploadFiles(idOnly.id, images);
                        }
                        // A Category event with value 1 is posted on EventBus after every
                        // successful send.
                        Category category = new Category(1, null, null);
                        EventBus.getInstance().post(category);
                        ToastUtils.show(BaseApplication.getContext(), R.string.study_circle_topic_success);
                        finish();
                        overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }
                });

    }

    /**
     * Toggles the input method rather than forcing it open, so a call while it is already shown
     * can hide it; a null field is ignored and any exception is printed and swallowed.
     */
    public static void showKeyBoard(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be a NavBaseActivity, or the cast throws after the activity has already
     * been started; the new screen slides in from the bottom.
     */
    public static void start(Context context, String associationId) {
        Intent intent = new Intent(context, ClubStyleCreateActivity.class);
        intent.putExtra("association_id", associationId);
        context.startActivity(intent);
        Activity activity = (NavBaseActivity) context;
        if (activity != null) {
            activity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE lets the window shrink above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Binding must come before init(), which reads the bound views.
        ButterKnife.bind(this);
        init();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // From Lollipop on, top_view_c is pushed below the status bar, e.g. a 72-pixel status bar
        // gives a 72-pixel top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) top_view_c.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            top_view_c.setLayoutParams(layoutParams);
        }

        setupKeyboardListener();
    }

    /**
     * Placeholder taps open the gallery with the current images preselected; taps on an image open
     * a full-screen preview.
     */
    @Override
    public void onItemClick(View view, int position) {
        LocalMedia localMedia = mMediaAdapter.getItem(position);
        List<LocalMedia> selectionMedias = new ArrayList<>();
        selectionMedias.addAll(mMediaAdapter.getData());
        if (TextUtils.isEmpty(localMedia.getPath())) {
            // placeholder clicked: drop it from the selection and open the gallery
            selectionMedias.remove(mMediaAdapter.getData().size() - 1);
            // Removing the last element relies on the placeholder sitting at the end; the complete
            // new selection comes back in onActivityResult under CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectionMedias)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // The preview list holds only real images; because the placeholder is last, the tapped
            // adapter position indexes the same image in this list.
            ArrayList<LocalMedia> list = new ArrayList<>();
            for (LocalMedia selectedMedia : mMediaAdapter.getData()) {
                if (!TextUtils.isEmpty(selectedMedia.getPath())) {
                    list.add(selectedMedia);
                }
            }
            try {
                PictureSelector.create(ClubStyleCreateActivity.this)
                        .themeStyle(R.style.picture_default_style_study)
                        .imageEngine(PictureImageEngine.getInstance())
                        .isNotPreviewDownload(true)
                        .openExternalPreview(position, list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Measures keyboard height once per process: keyboardHeight is static, so once a value above
     * zero is stored, later instances skip registering a listener.
     */
    public void addOnSoftKeyBoardVisibleListener() {
        if (keyboardHeight > 0) { //避免已经赋值过的情况下，再次设值。目前无需重复赋值
            return;
        }

        final View decorView = getWindow().getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                int visibleHeight = rect.bottom - rect.top;
                int screenHeight = decorView.getHeight();
                // The keyboard counts as shown when less than 80 percent of the decor view is
                // visible; e.g. decor 2000 px and visible 1200 px give 0.6, so shown, and with a
                // 60 px status bar keyboardHeight becomes 2000 - 1200 - 60 = 740.
                boolean visible = visibleHeight / ((double) screenHeight) < 0.8;

                int statusBarHeight = 0;//状态栏高度
                // The status bar height is read from a platform-internal dimension by reflection;
                // if that fails it stays 0 and is not subtracted.
                try {
                    Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                    Object dimenInstance = dimenClass.newInstance();
                    int statusBarHeightId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
                    statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(statusBarHeightId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Height is recorded only on the hidden-to-shown transition, not on every layout
                // pass while the keyboard stays open.
                if (visible && (visible != mKeyboardVisible)) { //显示键盘
                    keyboardHeight = screenHeight - visibleHeight - statusBarHeight;
                }
                mKeyboardVisible = visible;
            }

        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    /**
     * Shared by all instances; 0 means no height has been measured yet.
     */
    public static int keyboardHeight = 0;

    /**
     * Ignores null data and anything but a successful CHOOSE_REQUEST. Since the gallery was given
     * the current images, its result is the full new set and replaces the list; e.g. picking 4
     * gives 4 images plus the placeholder, while picking 9 gives no placeholder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == PictureConfig.CHOOSE_REQUEST) {

                List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);

                mMediaAdapter.clear();
                mMediaAdapter.addItems(mediaList);

                if (mMediaAdapter.getSize() < maxImageCount) {
                    mMediaAdapter.addItem(new LocalMedia());
                }
                if ((mEditText.getText().toString().trim().length() > 0)
                        || mMediaAdapter.getData().size() > 1) {
                    mContents.setAlpha(1);
                    mContents.setEnabled(true);
                } else {
                    mContents.setAlpha(0.5F);
                    mContents.setEnabled(false);
                }
            }
        }
    }

    /**
     * With text or an image, SaveDialogFragment is shown with the text and the adapter list,
     * placeholder included; otherwise the cached draft is cleared and the screen slides down. A
     * null image cache is handled by the null check in init.
     */
    @OnClick(R.id.toolbar_back)
    void onClickBack() {
        if ((mEditText.getText().toString().trim().length() > 0)
                || mMediaAdapter.getData().size() > 1) {
            SaveDialogFragment.newInstance(this, mEditText.getText().toString(), mMediaAdapter.getData())
                    .show(getSupportFragmentManager(), "");

        } else {
            UserCache.setClubMasterEdit2("");
            UserCache.setClubMasterImages2(null);
            finish();
            overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
        }
    }

    /**
     * System back follows the same rule as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        if ((mEditText.getText().toString().trim().length() > 0)
                || mMediaAdapter.getData().size() > 1) {
            SaveDialogFragment.newInstance(this, mEditText.getText().toString(), mMediaAdapter.getData())
                    .show(getSupportFragmentManager(), "");

        } else {
            UserCache.setClubMasterEdit2("");
            UserCache.setClubMasterImages2(null);
            finish();
            overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Runs on every return, including from the gallery or the preview, so focus and the keyboard
     * come back each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        showKeyBoard(mEditText);
    }

    /**
     * A touch that reaches the activity while some view has focus only hides the keyboard and
     * returns the hide result instead of passing the event on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Callers must pass a non-empty list, since the first file is taken at index 0. Compressed
     * copies are preferred; if any file is missing, a toast is shown and nothing is uploaded, not
     * even files checked before it.
     */
    private void uploadFiles(String topicIdNew, List<LocalMedia> images) {
        mFilesToUpload.clear();
        mUploadIndex = 0;

        for (int i = 0; i < images.size(); i++) {
            LocalMedia media = images.get(i);
            File file;
            if (media.isCompressed()) {
                file = new File(media.getCompressPath());
            } else {
                file = new File(media.getRealPath());
            }
            if (!file.exists()) {
                Log.e("文件大小", "文件不存在!");
                ToastUtils.show(ClubStyleCreateActivity.this, ClubStyleCreateActivity.this.getString(R.string.error_no_file));
                return;
            }
            mFilesToUpload.add(file);
        }

        uploadFile(mFilesToUpload.get(0), topicIdNew);
    }

    // uploads the files one after another, moving on whether the previous one succeeded or not
    private void uploadFile(File file, final String topicIdNew) {
        // Only one upload runs at a time, because the next one starts from this one's callback.
        // E.g. with three files the index goes 0, 1, 2 and the chain stops when it reaches 3.
        AssociationRepository.getInstance().uploadFile(file, topicIdNew)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        mUploadIndex++;
                        if (mUploadIndex < mFilesToUpload.size()) {
                            uploadFile(mFilesToUpload.get(mUploadIndex), topicIdNew);
                        }
                        Log.e("文件上传失败", e.getMessage() + "");
                    }

                    @Override
                    public void onNext(Object object) {
                        mUploadIndex++;
                        if (mUploadIndex < mFilesToUpload.size()) {
                            uploadFile(mFilesToUpload.get(mUploadIndex), topicIdNew);
                        }
                        Log.e("文件上传成功", object + "");
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                    }
                });
    }
}
