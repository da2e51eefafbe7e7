/*
 * Screen for composing a post with text and up to nine images under an industry. When start passes
 * an id, name and expert flag, the industry is fixed and the draft text and images come from the
 * second set of UserCache slots. Without them, the user picks an industry through
 * IndustryTimeSpaceListActivity, its reply arrives in onActivityResult, and the draft comes from
 * the first set. The image grid keeps a placeholder entry with an empty path that opens the
 * picture selector. Submitting passes the text, industry and real images to
 * StudyCircleConfirmDialog, and leaving with text opens StudyCircleConfirmDialog2.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.masterMatrix.widget.StudyCircleConfirmDialog;
import cn.elrotia.vocation.masterMatrix.widget.StudyCircleConfirmDialog2;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterMatrixCreateActivity extends NavBaseActivity implements ListViewHolder.OnItemClickListener {
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    private static final String EXTRA_SOURCE_NAME = "extra_source_name";
    private static final String EXTRA_SOURCE_BIG_CATTLE = "extra_source_bigCattle";
    private BaseListAdapter2<LocalMedia> imageAdapter;

    @BindView(R.id.study_circle_create_et)
    EditText mEditText;

    @BindView(R.id.img_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.contents)
    TextView mContents;

    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;

    @BindView(R.id.tex_editStatus)
    TextView createNumber;

    private String sourceId;
    private String sourceName;
    private Boolean sourceBigCattle;
    /**
     * Upper bound on grid entries after a picker result: a placeholder is appended only while
     * fewer images than this are present.
     */
    private int maxImageCount = 9;
    private int createMode = 0;//1表示已带入指定行业，0表示需自行选择行业

    @BindView(R.id.job_tv)
    TextView job_tv;
    /**
     * Null until init builds it from the extras or onActivityResult reads one from the picker;
     * onClickCreate refuses to submit while it is null.
     */
    private IndustryInfo industryInfo;//选中的的行业

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_create;
    }

    /**
     * The id decides the mode later: init treats a null or empty id as self-select mode and
     * anything else as fixed-industry mode.
     */
    public static void start(Context context, String id, String name, Boolean bigCattle) {
        Intent intent = new Intent(context, MasterMatrixCreateActivity.class);
        intent.putExtra(EXTRA_SOURCE_ID, id);
        intent.putExtra(EXTRA_SOURCE_NAME, name);
        intent.putExtra(EXTRA_SOURCE_BIG_CATTLE, bigCattle);
        context.startActivity(intent);
    }

    /**
     * Starts with no extras, so the user must pick an industry before submitting.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MasterMatrixCreateActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the focus calls and init, because both use the bound views.
        ButterKnife.bind(this);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        init();
        // Pads the title bar by the status bar height so its content sits below the status bar.
        int height = StatusBarUtils.getStatusBarHeight(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        constraintLayout.setPadding(0, height, 0, 0);
    }

    @OnClick(R.id.toolbar_back)
    void onClickBack() {
        // Non-blank trimmed text opens StudyCircleConfirmDialog2 with the text and the full
        // adapter list. It passes mode 2 and the source industry when an id was given, and
        // otherwise mode 1 with the picked industry, or empty id and name if none is picked. Blank
        // text clears the draft text slot for the current mode and closes.
        if (mEditText.getText().toString().trim().length() > 0) {
            if (sourceId != null && sourceId.length() > 0) {
                StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString().trim(), sourceId, sourceName, imageAdapter.getData(), 2).show(getSupportFragmentManager(), "");
            } else {
                if (industryInfo == null) {
                    StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString().trim(), "", "", imageAdapter.getData(), 1).show(getSupportFragmentManager(), "");
                } else {
                    StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString().trim(), industryInfo.id, industryInfo.industryName, imageAdapter.getData(), 1).show(getSupportFragmentManager(), "");
                }
            }
        } else {
            if (sourceId != null && sourceId.length() > 0) {
                UserCache.setMasterId1("");
            } else {
                UserCache.setMasterEdit1("");
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Returns without closing while the edit text field is unbound.
        if (mEditText == null) {
            return;
        }
        // Unlike the toolbar back button, this tests and passes untrimmed text, so whitespace-only
        // text still opens the dialog.
        if (!(mEditText.getText().toString().length() > 0)) {
            finish();
        } else {
            if (sourceId != null && sourceId.length() > 0) {
                StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString(), sourceId, sourceName, imageAdapter.getData(), 2).show(getSupportFragmentManager(), "");
            } else {
                if (industryInfo == null) {
                    StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString(), "", "", imageAdapter.getData(), 1).show(getSupportFragmentManager(), "");
                } else {
                    StudyCircleConfirmDialog2.newInstance(this, mEditText.getText().toString(), industryInfo.id, industryInfo.industryName, imageAdapter.getData(), 1).show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    @OnClick(R.id.contents)
    void onClickCreate() {
        // Submitting needs the network, non-blank text and a chosen industry. If either of the
        // last two is missing, the industry toast is shown.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, this.getString(R.string.api_error_network_not_available));
        } else {
            if (mEditText.getText().toString().trim().length() > 0 && industryInfo != null) {

                List<LocalMedia> imageList = new ArrayList<>();
                // Keeps only entries with a non-empty path, which drops the placeholder. For
                // example, grid [a, b, placeholder] sends [a, b].
                for (LocalMedia localMedia : imageAdapter.getData()) {
                    if (!TextUtils.isEmpty(localMedia.getPath())) {
                        imageList.add(localMedia);
                    }
                }
                // With a source id, the dialog gets that id and mode 2; otherwise it gets the
                // picked industry's id and mode 1. Both calls also pass the expert flag and
                // createMode.
                if (sourceId != null && sourceId.length() > 0) {
                    StudyCircleConfirmDialog.newInstance(this, mEditText.getText().toString(), sourceId, imageList, 2, industryInfo.expert, createMode).show(getSupportFragmentManager(), "");
                } else {
                    StudyCircleConfirmDialog.newInstance(this, mEditText.getText().toString(), industryInfo.id, imageList, 1, industryInfo.expert, createMode).show(getSupportFragmentManager(), "");
                }
            } else {
                ToastUtils.show(this, "请选择行业");
            }
        }
    }

    private void init() {
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        sourceName = getIntent().getStringExtra(EXTRA_SOURCE_NAME);
        // The default of false covers the no-extras start, where the flag is never put.
        sourceBigCattle = getIntent().getBooleanExtra(EXTRA_SOURCE_BIG_CATTLE, false);
        // In fixed-industry mode, industryInfo comes straight from the extras and the job text
        // gets no right arrow. onClickJobTv also ignores taps in this mode.
        if (sourceId != null && sourceId.length() > 0) {
            createMode = 1;
            job_tv.setText(sourceName);
            industryInfo = new IndustryInfo();
            industryInfo.id = sourceId;
            industryInfo.industryName = sourceName;
            industryInfo.expert = sourceBigCattle;
            mEditText.setText(UserCache.getMasterEdit2());
        } else {
            createMode = 0;
            Drawable drawableRight_1 = getResources().getDrawable(R.drawable.ic_more_right);
  /*这一步必须要做,否则不会显示.*/
            drawableRight_1.setBounds(0, 0, drawableRight_1.getMinimumWidth(), drawableRight_1.getMinimumHeight());
            job_tv.setCompoundDrawables(null, null, drawableRight_1, null);
            mEditText.setText(UserCache.getMasterEdit1());
        }


        // Restored draft text enables the submit control and moves the cursor to the end; an empty
        // draft leaves the control as it was.
        if ((mEditText.getText().toString().length() > 0)) {
            mContents.setEnabled(true);
            mContents.setAlpha(1f);
            Selection.setSelection(mEditText.getText(), mEditText.length());
        }

        // The counter shows the current length out of 600, so a 42-character draft reads 42/600.
        createNumber.setText(mEditText.getText().toString().length() + "/" + 600);

        imageAdapter = new BaseListAdapter2<LocalMedia>(R.layout.master_matrix_img_create_item) {

            @Override
            public void onBindItem(ListViewHolder<LocalMedia> holder, int position) {
                LocalMedia localMedia = holder.getItem();
                ImageView imageView = (ImageView) holder.getView(R.id.img);
                // An entry whose real path resolves shows its image with a visible clear button.
                // The placeholder shows the add icon and hides the clear button.
                if (!TextUtils.isEmpty(MediaUtils2.getMediaRealPath(localMedia))) {
                    imageView.setBackground(null);
                    UserViewHelper.getInstance().loadRoundedImage(MasterMatrixCreateActivity.this, imageView, MediaUtils2.getMediaRealPath(localMedia));
                    holder.setVisible(R.id.image_clear, true);
                } else {
                    imageView.setBackground(null);
                    holder.setImageResource(R.id.img, R.drawable.add_image);
                    holder.setVisible(R.id.image_clear, false);
                }
                // Removes the tapped entry, then counts the remaining real images. Exactly 8 means
                // the grid held nine images and no placeholder, so one is appended to allow adding
                // again. With 8 images plus a placeholder, removing one leaves 7, and no second
                // placeholder is added.
                holder.setOnClickListener(R.id.image_clear, v -> {
                    imageAdapter.removeItem(position);
                    imageAdapter.notifyDataSetChanged();
                    int imageNum = 0;
                    for (LocalMedia localMedia1 : imageAdapter.getData()) {
                        if (!TextUtils.isEmpty(localMedia1.getPath())) {
                            imageNum++;
                        }
                    }
                    if (imageNum == 8) {
                        LocalMedia addMedia = new LocalMedia();
                        imageAdapter.addItem(addMedia);
                    }
                });
            }
        };
        // Draft images come from the UserCache slot that matches the mode. A stored non-empty list
        // is shown as is; otherwise the grid starts with just the placeholder.
        List<LocalMedia> list = null;
        if (sourceId != null && sourceId.length() > 0) {
            list = UserCache.getMasterImages2();
        } else {
            list = UserCache.getMasterImages1();
        }
        if (list != null && list.size() > 0) {
            imageAdapter.getData().addAll(list);
            imageAdapter.notifyDataSetChanged();
        } else {
            LocalMedia addMedia = new LocalMedia();
            imageAdapter.addItem(addMedia);
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(View v, final int position) {
        // Tapping the placeholder opens the gallery with the current entries preselected, up to
        // nine. Tapping an image previews all real images starting at the tapped position, whose
        // index matches because the placeholder comes last.
        LocalMedia localMedia = imageAdapter.getItem(position);
        List<LocalMedia> selectList = new ArrayList<>();
        selectList.addAll(imageAdapter.getData());
        if (TextUtils.isEmpty(localMedia.getPath())) {
            // Drops the last entry, the placeholder, so it is not handed to the picker as a
            // selected image.
            selectList.remove(imageAdapter.getData().size() - 1);
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectList)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .compressQuality(60)
                    .synOrAsy(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            ArrayList<LocalMedia> images = new ArrayList<>();
            for (LocalMedia localMedia1 : imageAdapter.getData()) {
                if (!TextUtils.isEmpty(localMedia1.getPath())) {
                    images.add(localMedia1);
                }
            }
            // Preview failures are printed and otherwise ignored, leaving the screen as it was.
            try {
                PictureSelector.create(this).themeStyle(R.style.picture_default_style_study)
                        .imageEngine(PictureImageEngine.getInstance())
                        .isNotPreviewDownload(true)
                        .openExternalPreview(position, images);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables the submit control only for non-blank text and dims it to half opacity otherwise.
     * The counter counts untrimmed characters, so "  a " reads 4/600.
     */
    @OnTextChanged(value = R.id.study_circle_create_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        boolean isHasContent = false;

        if (s != null && s.toString().trim().length() > 0) {
            isHasContent = true;
        }

        mContents.setEnabled(isHasContent);
        mContents.setAlpha(isHasContent ? 1f : 0.5f);
        createNumber.setText(s.toString().length() + "/" + 600);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data changes nothing, whatever its codes.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // The picker returns the whole selection, so the grid is replaced rather than
                // extended. A placeholder is then appended unless nine images fill it: picking 3
                // gives 4 entries, and picking 9 gives 9.
                List<LocalMedia> imageRequestList = PictureSelector.obtainMultipleResult(data);
                imageAdapter.clear();
                imageAdapter.addItems(imageRequestList);
                if (imageAdapter.getSize() < maxImageCount) {
                    LocalMedia addMedia = new LocalMedia();
                    imageAdapter.addItem(addMedia);
                }
            }
        } else if (resultCode == 1) {
            industryInfo = (IndustryInfo) data.getSerializableExtra("IndustryBean");
            job_tv.setText(industryInfo.industryName);
        }
    }

    /**
     * 清除缓存
     */
    private void clearPictureCache() {
        // Removes the picture library's cache directories for this context.
        PictureFileUtils.deleteAllCacheDirFile(this);
    }


    @OnClick(R.id.job_tv)
    void onClickJobTv() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, this.getString(R.string.api_error_network_not_available));
        } else {
            // Only self-select mode opens the industry list; with a source id, a tap does nothing
            // beyond the network check.
            if (sourceId == null || sourceId.length() == 0) {
                IndustryTimeSpaceListActivity.startForResult(this, 1);
            }
        }
    }

    /**
     * 方法描述：有焦点时触摸页面隐藏软键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, the touch is consumed with the result of hiding the keyboard,
        // and default handling is skipped.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

}
