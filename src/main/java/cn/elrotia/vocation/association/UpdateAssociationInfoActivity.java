/*
 * Lets a logged-in user edit an existing association. It loads the current record through
 * ClubUpdateModel.updateClub, using the id passed in the intent, and fills in the logo, the
 * introduction image, the name and two open/local-only choices. The user can replace either image
 * with PictureSelector, upload it through the view model and submit everything with
 * AssociationRepository.saveAssociation. The fields headerUrl/headerLogo and reasonUrl/reasonText
 * hold what will be saved, and isHeaderUpload decides which pair a picked and uploaded image lands
 * in. The changed flag and those values drive updateSaveButton.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.AssociationSummary;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.viewmodel.ClubUpdateModel;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.ImagePickerDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新社团信息
 */
public class UpdateAssociationInfoActivity extends BaseViewModelActivity<ClubUpdateModel> {
    @BindView(R.id.title_body)
    ConstraintLayout titleLayout;
    @BindView(R.id.association_header_iv)
    ImageView mAssociationHeaderIv;
    @BindView(R.id.association_name_et)
    EditText mAssociationNameEt;
    @BindView(R.id.association_show_ok)
    TextView mAssociationShowOk;
    @BindView(R.id.association_show_cancel)
    TextView mAssociationShowCancel;
    @BindView(R.id.association_member_ok)
    TextView mAssociationMemberOk;
    @BindView(R.id.association_member_cancel)
    TextView mAssociationMemberCancel;
    @BindView(R.id.association_upload_reason)
    ImageView mAssociationUploadReason;
    @BindView(R.id.association_upload_reason_camera)
    ImageView mAssociationUploadReasonCamera;
    @BindView(R.id.right_tv)
    TextView rightTv;

    /**
     * Introduction image URL, shown in the preview and sent as introductionUrl; while it is empty,
     * saving stays disabled.
     */
    private String reasonUrl;
    /**
     * Sent as introduction; it comes from the loaded record's introduction field, but after an
     * upload it holds the same URL as reasonUrl.
     */
    private String reasonText;
    /**
     * Logo URL used for display and sent as logoUrl; it must be non-empty for the save button to
     * enable.
     */
    private String headerUrl;
    private String headerLogo;
    private Disposable disposable;
    /**
     * Both permission flags start as open (true) and are overwritten from the loaded record only
     * when that record has a non-empty name.
     */
    private boolean styleForeign = true;
    private boolean memberForeign = true;
    /**
     * Set before a picker opens. True enables 200x200 cropping and routes the uploaded image to
     * the logo fields; false skips cropping and routes it to the introduction fields.
     */
    private boolean isHeaderUpload;
    /**
     * Last picked image; its local path is shown as a fallback when an upload result carries an
     * empty URL.
     */
    private LocalMedia selectedMedia;
    private ImagePickerDialog photoSourceDialog;
    private AssociationItem clubInfo;
    /**
     * Stays false after loading, so the save button starts disabled. It becomes true on any choice
     * click, on opening an image picker, or when the name differs from the loaded one.
     */
    private boolean changed =false;

    /**
     * Read from the "association_id" extra written by startActivity; it is used both to load and
     * to save.
     */
    private String associationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pads the title bar by the status bar height so its content sits below the status bar on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        associationId = getIntent().getStringExtra("association_id");
        loadAssociationInfo();
    }

    /**
     * Handles each upload result. It closes the loading dialog opened by uploadSelectedImage,
     * stores the URL in the pair chosen by isHeaderUpload and refreshes the matching preview. A
     * null result only dismisses the dialog.
     */
    private void observeUploadResult() {
        getViewModel().getOssResult().observe(this, new Observer<ClubApi.UploadResult>() {
            @Override
            public void onChanged(ClubApi.UploadResult result) {
                LoadingDialog.dismiss();
                if (null != result) {
                    if (isHeaderUpload) {
                        headerUrl = result.url;
                        headerLogo = result.url;
                        if (null != mAssociationHeaderIv) {
                            // An empty URL still overwrites the stored pair, so the preview falls
                            // back to the local file (real path, else compressed path) while
                            // saving stays disabled.
                            if (TextUtils.isEmpty(headerUrl)){

                                UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationHeaderIv, TextUtils.isEmpty(selectedMedia.getRealPath())?selectedMedia.getCompressPath():selectedMedia.getRealPath() );
                            }else {
                                UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationHeaderIv, headerUrl);
                            }
                        }
                    } else {
                        reasonUrl = result.url;
                        reasonText = result.url;
                        if (null != mAssociationUploadReason) {
                            // Reveals the camera overlay once an introduction image exists.
                            mAssociationUploadReasonCamera.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(reasonUrl)){

                                UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationUploadReason,TextUtils.isEmpty(selectedMedia.getRealPath())?selectedMedia.getCompressPath():selectedMedia.getRealPath());
                            }else {
                                UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationUploadReason, reasonUrl);
                            }
                        }
                    }
                    // Rechecks the save button, since the upload may have filled or emptied a
                    // required URL.
                    updateSaveButton();
                }
            }
        });
    }

    /**
     * Observes the record for associationId. Each non-null emission copies the logo, introduction
     * image, name and flags into fields and views, then redraws both choice pairs and the save
     * button. An empty logo or introduction URL leaves the earlier field values untouched.
     */
    private void loadAssociationInfo() {
        getViewModel().updateClub(associationId).observe(this, new Observer<AssociationItem>() {
            @Override
            public void onChanged(AssociationItem associationItem) {
                Log.e("****************", "onChanged");
                if (null != associationItem) {
                    // clubInfo is set before the name is written, so the afterTextChanged fired by
                    // setText compares against the same name and does not mark the form changed.
                    clubInfo = associationItem;
                    if (!TextUtils.isEmpty(associationItem.logoUrl)) {
                        UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationHeaderIv, associationItem.logoUrl);
                        headerUrl = associationItem.logoUrl;
                        headerLogo = associationItem.logo;
                    }
                    if (!TextUtils.isEmpty(associationItem.introductionUrl)) {
                        mAssociationUploadReasonCamera.setVisibility(View.VISIBLE);
                        UserViewHelper.getInstance().loadImageWithDefault(UpdateAssociationInfoActivity.this, mAssociationUploadReason, associationItem.introductionUrl);
                        reasonUrl = associationItem.introductionUrl;
                        reasonText = associationItem.introduction;
                    }
                    if (!TextUtils.isEmpty(associationItem.name)) {
                        mAssociationNameEt.setText(associationItem.name);
                        // Moves the cursor to the end of the loaded name.
                        mAssociationNameEt.setSelection(mAssociationNameEt.getText().length());
                        styleForeign = associationItem.styleIsForeign;
                        memberForeign = associationItem.memberIsForeign;
                    }
                    updateShowSelection();
                    updateMemberSelection();
                    updateSaveButton();
                }
            }
        });
        // Registered once per activity creation, after the load observer, and before any image can
        // be picked and uploaded.
        observeUploadResult();
    }

    /**
     * Creates the source dialog on first use, wiring its gallery and camera choices to openPicker.
     * It then toggles the dialog: a call while it is added dismisses it instead of showing it
     * again.
     */
    private void showPhotoSourceDialog() {
        if (photoSourceDialog == null) {
            photoSourceDialog = new ImagePickerDialog();
            photoSourceDialog.setPhotoSelectListener(new ImagePickerDialog.PhotoSelectListener() {
                @Override
                public void onGallerySelected() {
                    openPicker(false);
                }

                @Override
                public void onCameraSelected() {
                    openPicker(true);
                }
            });
        }

        if (photoSourceDialog.isAdded()) {
            photoSourceDialog.dismiss();
        } else {
            photoSourceDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Request code CHOOSE_REQUEST must match the check in onActivityResult.
     */
    private void openPicker(boolean onlyCamera) {
        // Builds either a camera capture or a one-image gallery pick; selectionData gets an empty
        // list, so nothing starts preselected. The crop and compression settings below apply to
        // both.
        PictureSelector pictureSelector = PictureSelector.create(this);
        PictureSelectionModel pictureSelectionModel;
        if (onlyCamera) {
            //只打开相机
            pictureSelectionModel = pictureSelector.openCamera(PictureMimeType.ofImage())
                    .imageEngine(PictureImageEngine.getInstance());
        } else {
            ArrayList<LocalMedia> selectedImages = new ArrayList<>();
            //已选中的数据
            pictureSelectionModel = pictureSelector.openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectedImages)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(1)   //照片最大限制数据
                    .minSelectNum(1)   //图片最小选择数量
                    .imageSpanCount(3)  //排列图片数量
                    .isPreviewImage(true)  //打开预览
                    .isCamera(false);
        }

        //是否裁剪图片
        if (isHeaderUpload) {
            // Only the logo is cropped, to a 200x200 frame the user can drag and resize freely;
            // introduction images are not cropped.
            pictureSelectionModel.cropImageWideHigh(200, 200)
                    .isDragFrame(true)
                    .freeStyleCropEnabled(true)
                    .isEnableCrop(true);
        } else {
            pictureSelectionModel.isEnableCrop(false);
        }

        //开启图片压缩
        pictureSelectionModel.minimumCompressSize(100) // 小于100kb的图片不压缩
                .isCompress(true)//是否压缩图片
                .compressQuality(80)//压缩质量0-100
                .synOrAsy(true)//同步异步
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //头像
    @OnClick(R.id.association_header_body)
    void onClickAssociationHeader() {
        // Does nothing unless LoginUtils reports the user logged in and online; the same gate
        // guards the introduction picker and saving.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // Marks the form changed as soon as the dialog opens, even if no image is picked
        // afterwards.
        isHeaderUpload = true;
        changed = true;
        showPhotoSourceDialog();
    }

    //名称
    @OnTextChanged(value = R.id.association_name_et, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Records the text before this edit so afterTextChanged can restore it.
        previousText[0] = s.toString();
    }

    /**
     * Limits the name to 10 characters. For example, typing an 11th character after "abcdefghij"
     * puts the 10-character text back and shows a toast. If the earlier text was already over 10
     * characters, the field is cleared instead.
     */
    @OnTextChanged(value = R.id.association_name_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String nameStr = s.toString();
        if (nameStr.length()>10){
            if (previousText[0].length() > 10){
                s.delete(0,nameStr.length());
            }else {
                s.replace(0, s.length(), previousText[0]);
                Toast.makeText(this,getText(R.string.name_max_length),Toast.LENGTH_SHORT).show();
            }
        }
        // Compares against the loaded name; typing the original name back does not reset changed.
        if (null!=clubInfo &&!TextUtils.equals(nameStr,clubInfo.name)){
            changed =true;
        }
        updateSaveButton();
    }
    //外地校生权限  true 开放     false 本校独享
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.association_show_ok)
    void onClickAssociationShowOk() {
        // Each of the four choice handlers sets one flag and marks the form changed; the update
        // method redraws the icons and rechecks the save button.
        styleForeign = true;
        changed = true;
        updateShowSelection();
    }

    //外地校生权限  true 开放     false 本校独享
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.association_show_cancel)
    void onClickAssociationShowCancel() {
        styleForeign = false;
        changed = true;
        updateShowSelection();
    }

    //成员范围权限  true 开放     false 本校
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.association_member_ok)
    void onClickAssociationMemberOk() {
        memberForeign = true;
        changed = true;
        updateMemberSelection();
    }

    //成员范围权限  true 开放     false 本校独享
    @SuppressLint("UseCompatLoadingForDrawables")
    @OnClick(R.id.association_member_cancel)
    void onClickAssociationMemberCancel() {
        memberForeign = false;
        changed = true;
        updateMemberSelection();
    }

    //社团宣言
    @OnClick(R.id.association_upload_reason)
    void onClickAssociationReason() {
        // The introduction image goes straight to the gallery, without the source dialog.
        // isHeaderUpload is cleared first, so cropping is skipped and the result is routed to the
        // introduction fields.
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        isHeaderUpload = false;
        changed =true;
        openPicker(false);
    }


    //保存  完成
    @OnClick(R.id.right_tv)
    void saveClick() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // Built from the current field values, so values the user left alone are resent as they
        // were loaded.
        final AssociationSummary associationSummary =new AssociationSummary();
        associationSummary.associationName =mAssociationNameEt.getText().toString().trim();
        associationSummary.introductionUrl = reasonUrl;
        associationSummary.introduction = reasonText;
        associationSummary.styleIsForeign = styleForeign;
        associationSummary.memberIsForeign = memberForeign;
        associationSummary.logoUrl = headerUrl;
        associationSummary.logo = headerLogo;
        associationSummary.associationId = associationId;
        // Only success is handled here. It clears the create bean held by the application, posts a
        // Category event on the bus, opens AssociationCreateExamineActivity for this id and closes
        // the screen. Errors go to CommonSubscriber's own handling.
        AssociationRepository.getInstance().saveAssociation(associationSummary).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                MyApplication.getApp().clearAssociationCreateBean();
                EventBus.getInstance().post(new Category(18,"",""));
                AssociationCreateExamineActivity.startActivity(UpdateAssociationInfoActivity.this,2,associationId);
                finish();
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker can return null data; nothing changes then.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            List<LocalMedia> selectList;
            selectList = PictureSelector.obtainMultipleResult(data);
            if (null != selectList && selectList.size() > 0) {
                // An introduction image must be exactly 750 wide and no larger than 0x200000 in
                // size. Otherwise a toast is shown and selectedMedia keeps its earlier value.
                // Logos skip this check.
                if (!isHeaderUpload){//检测社团宣言图片规格
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.getWidth() != 750 || localMedia.getSize()>0x200000){
                        ToastUtils.show(this,getString(R.string.association_upload_info_2));
                        return;
                    }
                }
                // Only the first item is used, matching maxSelectNum(1).
                selectedMedia = selectList.get(0);
                uploadSelectedImage();
            }
        }
    }


    /**
     * Shows the selected icon on the open or the local-only option according to styleForeign, then
     * rechecks the save button.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateShowSelection() {
        if (styleForeign) {
            mAssociationShowOk.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
            mAssociationShowCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
        } else {
            mAssociationShowOk.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
            mAssociationShowCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
        }
        updateSaveButton();
    }

    /**
     * Same pattern as updateShowSelection, driven by memberForeign.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateMemberSelection() {
        if (memberForeign) {
            mAssociationMemberOk.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
            mAssociationMemberCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
        } else {
            mAssociationMemberOk.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
            mAssociationMemberCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
        }
        updateSaveButton();
    }

    //判断件提交字体颜色
    private void updateSaveButton() {
        // Checks, in order, changed, a non-blank name, a non-empty logo URL and a non-empty
        // introduction URL. The first failing check greys the text and disables it; only passing
        // all four sets the active colour and enables it. An exception is printed and leaves the
        // button as it was.
        try {
            if (!changed){
                rightTv.setTextColor(getResources().getColor(R.color.gray_600));
                rightTv.setEnabled(false);
                return;
            }

            if (null != mAssociationNameEt && StringUtils.isBlank(mAssociationNameEt.getText().toString().trim())) {
                rightTv.setTextColor(getResources().getColor(R.color.gray_600));
                rightTv.setEnabled(false);
                return;
            }

            if (TextUtils.isEmpty(headerUrl)) {
                rightTv.setTextColor(getResources().getColor(R.color.gray_600));
                rightTv.setEnabled(false);
                return;
            }

            if (TextUtils.isEmpty(reasonUrl)) {
                rightTv.setTextColor(getResources().getColor(R.color.gray_600));
                rightTv.setEnabled(false);
            } else {
                rightTv.setTextColor(getResources().getColor(R.color.gray_a200));
                rightTv.setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back_tv)
    void back() {
        finish();
    }

    /**
     * One-element holder for the name text before the latest edit; beforeTextChanged writes it and
     * afterTextChanged reads it.
     */
    final String[] previousText = new String[1];

    /**
     * Shows a toast and stops when offline. Otherwise it shows the loading dialog, which the
     * upload observer dismisses, and hands selectedMedia to the view model with this storage path
     * prefix.
     */
    private void uploadSelectedImage() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }
        LoadingDialog.show(this,R.string.study_circle_uploading);
        getViewModel().uploadMedia(selectedMedia,"APP/shining-club/club/image/");
    }

    /**
     * The extra key written here must match the one read in onCreate.
     */
    public static void startActivity(Context context, String associationId) {
        Intent intent = new Intent(context, UpdateAssociationInfoActivity.class);
        intent.putExtra("association_id", associationId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_update;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (null != disposable) {
            disposable = null;
        }
        super.onDestroy();
        Log.e("****************", "onDestroy");

    }

    @Override
    public ClubUpdateModel createViewModel() {
        // The provider is scoped to this activity, so the same ClubUpdateModel instance is
        // returned for it across configuration changes.
        return new ViewModelProvider(this).get(ClubUpdateModel.class);
    }


}
