/*
 * Screen for composing text with up to maxSelect images, which it then hands to PublishDialog. The
 * text starts from a draft in UserCache, and its length drives the create button's enabled state
 * and a counter. The image grid holds the picked images followed by one empty LocalMedia that
 * serves as the add tile. onItemClick opens the gallery from that tile or a preview from a real
 * image, and onActivityResult rebuilds the list from the gallery result. Both back actions go
 * through ExitDraftDialog when text is present.
 */
package cn.elrotia.vocation.studycircle;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudyCircleCreateActivity extends NavBaseActivity implements ListViewHolder.OnItemClickListener {

    /**
     * Read from the start intent and passed unchanged to PublishDialog.
     */
    private String sourceId;

    @BindView(R.id.study_circle_create_et)
    EditText mEditText;
    @BindView(R.id.contents)
    TextView mContents;
    @BindView(R.id.img_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;
    @BindView(R.id.study_circle_create_number)
    TextView mStudyCircleCreateNumber;

    private static final String EXTRA_SOURCE_ID = "extra_source_id";

    private BaseListAdapter2<LocalMedia> mediaAdapter;

    /**
     * Upper bound on picked images; it also decides whether the add tile is appended. The literal
     * 8 in the clear handler equals this minus one, so the two must change together.
     */
    private int maxSelect = 9;

    private void initViews() {
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);

        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();

        //获取此处的文字，配合之前的保存文字值
        String text = UserCache.getStudyCircleEdit();
        mEditText.setText(text);

        // A restored draft enables create and moves the cursor to its end.
        if (mEditText.getText().toString().length() > 0) {
            mContents.setEnabled(true);
            Selection.setSelection(mEditText.getText(), mEditText.length());
        }

        //联动状态
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Create is enabled exactly when the text is non-empty, and the counter shows the
                // current length through the formatted string resource.
                mContents.setEnabled(s != null && s.toString().length() > 0);
                mStudyCircleCreateNumber.setText(getString(R.string.starts_sea_create_number, s.toString().length()));
            }
        });

        mediaAdapter = new BaseListAdapter2<LocalMedia>(R.layout.studycircle_img_create_item) {
            @Override
            public void onBindItem(ListViewHolder<LocalMedia> holder, int position) {
                LocalMedia data = holder.getItem();
                if (!TextUtils.isEmpty(data.getPath())) {
                    UserViewHelper.getInstance().loadImageWithDefault(StudyCircleCreateActivity.this, (ImageView) holder.getView(R.id.img), data.getRealPath());
                    holder.setVisible(R.id.image_clear, true);
                } else {
                    holder.setImageResource(R.id.img, R.drawable.study_circle_add_trend_img_bg);
                    holder.setVisible(R.id.image_clear, false);
                }

                holder.setOnClickListener(R.id.image_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the tapped item, then counts the real images left. Exactly 8
                        // means the list was full at 9 with no add tile, so one is appended; with
                        // fewer, a tile is already at the end. Example: 9 images, remove one, 8
                        // left, tile added; 5 images plus tile, remove one, 4 left, nothing added.
                        mediaAdapter.removeItem(position);
                        mediaAdapter.notifyDataSetChanged();
                        int sortCount = 0;
                        for (LocalMedia localMedia : mediaAdapter.getData()) {
                            if (!TextUtils.isEmpty(localMedia.getPath())){
                                sortCount++;
                            }
                        }
                        if (sortCount == 8){
                            mediaAdapter.addItem(new LocalMedia());
                        }
                    }
                });
            }
        };

        // The grid opens with only the add tile.
        mediaAdapter.addItem(new LocalMedia());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mediaAdapter);
        mediaAdapter.setOnItemClickListener(this);
    }

    public static void start(Context context, String sourceId) {
        Intent starter = new Intent(context, StudyCircleCreateActivity.class);
        starter.putExtra(EXTRA_SOURCE_ID, sourceId);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, a result other than RESULT_OK, or a different request code leaves
        // the list as it was.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

                // The gallery was opened with the current selection, so its result is the whole
                // new list: old items are replaced, and the add tile is re-appended only below
                // maxSelect. Example: 9 returned gives no tile; 4 returned gives 5 items with the
                // tile last.
                mediaAdapter.clear();
                mediaAdapter.addItems(selectList);
                if (mediaAdapter.getSize() < maxSelect) {
                    mediaAdapter.addItem(new LocalMedia());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back asks about the draft when there is text and otherwise just finishes, leaving
        // the stored draft alone.
        if (mEditText.getText().toString().length() > 0) {
            ExitDraftDialog.newInstance(this, mEditText.getText().toString()).show(getSupportFragmentManager(), "");

        } else {
            finish();
        }
    }

    @OnClick(R.id.toolbar_back)
    void onClickBack() {
        if (mEditText.getText().toString().length() > 0) {
            ExitDraftDialog.newInstance(this, mEditText.getText().toString()).show(getSupportFragmentManager(), "");

        } else {
            // Unlike system back, the toolbar back clears the stored draft when the text is empty.
            UserCache.setStudyCircleEdit("");
            finish();
        }
    }

    @OnClick(R.id.contents)
    void onClickCreate() {
        if (mEditText.getText().toString().length() > 0) {
            // Only items with a path go to PublishDialog, which keeps the add tile out.
            List<LocalMedia> selectList = new ArrayList<LocalMedia>();
            for (LocalMedia localMedia : mediaAdapter.getData()) {
                if (!TextUtils.isEmpty(localMedia.getPath())) {
                    selectList.add(localMedia);
                }
            }
            PublishDialog.newInstance(this, mEditText.getText().toString(), sourceId, selectList).show(getSupportFragmentManager(), "");

        } else {
            EmptyContentDialog.newInstance().show(getSupportFragmentManager(), "");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        // Pads the title down by the status bar height on API 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            constraintLayout.setPadding(0, statusHeight, 0, 0);
        }
    }

    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_study_circle_create;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The add tile sits last, so an empty path means the tile was tapped.
        LocalMedia localMedia = mediaAdapter.getItem(position);
        List<LocalMedia> selectList = new ArrayList<>();
        selectList.addAll(mediaAdapter.getData());
        if (TextUtils.isEmpty(localMedia.getPath())) {
            // Drops the tile from the copy, so the gallery's preselection holds only real images;
            // the gallery caps the selection at maxSelect and requires at least one image.
            selectList.remove(mediaAdapter.getData().size() - 1);
            PictureSelector.create(StudyCircleCreateActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectList)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(maxSelect)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isPreviewImage(true)
                    .isCamera(true)
                    .setOutputCameraPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator)
                    .minimumCompressSize(100)
                    .isCompress(true)
                    .compressQuality(80)
                    .synOrAsy(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {

            // The preview gets only the real images; they come before the tile, so the adapter
            // position indexes this list directly.
            ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
            for (LocalMedia localMedia1 : mediaAdapter.getData()) {
                if (!TextUtils.isEmpty(localMedia1.getPath())) {
                    selectedMedia.add(localMedia1);
                }
            }
            PictureSelector.create(StudyCircleCreateActivity.this)
                    .themeStyle(R.style.picture_default_style_study)
                    .imageEngine(PictureImageEngine.getInstance())
                    .isNotPreviewDownload(true)
                    .openExternalPreview(position, selectedMedia);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while a view has focus hides the keyboard and returns
        // the hide call's result. The default handling runs only when nothing has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }
}
