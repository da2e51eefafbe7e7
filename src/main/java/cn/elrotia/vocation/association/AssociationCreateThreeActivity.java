/*
 * Runs the third step of creating an association. It collects a name of at most 10 characters, a
 * square-cropped logo, an introduction image that must be 750 px wide, and two yes/no options. All
 * draft state lives in the shared MyApplication.mAssociationCreateBean: back, system back and
 * submit write it, and onCreate restores from it. An image is picked through PictureSelector,
 * arrives in onActivityResult, and is uploaded through ClubCreateModel. The upload observer
 * registered at startup uses isPickingHeader to decide whether the result becomes the logo or the
 * introduction image. Submit is enabled only when the name, logo URL and introduction URL are all
 * non-empty.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.association.viewmodel.ClubCreateModel;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.widget.ImagePickerDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

public class AssociationCreateThreeActivity extends BaseViewModelActivity<ClubCreateModel> {

    private static final int TOTAL_STEPS = 3;
    /**
     * 【title_layout】字段映射，标题布局
     */
    @BindView(R.id.title_layout)
    View titleLayout;
    /**
     * 【bottom_tv】字段映射，底部操作按钮
     */
    @BindView(R.id.bottom_tv)
    TextView bottomTv;
    /**
     * 【association_step_line_1】字段映射，步骤1与步骤2之间的连接线
     */
    @BindView(R.id.association_step_line_1)
    ImageView mAssociationLine1;
    /**
     * 【association_step_line_1_select】字段映射，选中状态的步骤1步骤2连接线
     */
    @BindView(R.id.association_step_line_1_select)
    ImageView mAssociationLine1Select;
    /**
     * 【association_step_line_2】字段映射，步骤2与步骤3之间的连接线
     */
    @BindView(R.id.association_step_line_2)
    ImageView mAssociationLine2;
    /**
     * 【association_step_line_2_select】字段映射，选中状态的步骤2步骤3连接线
     */
    @BindView(R.id.association_step_line_2_select)
    ImageView mAssociationLine2Select;
    /**
     * 【association_step_2】字段映射，步骤2序号标签
     */
    @BindView(R.id.association_step_2)
    TextView mAssociationStep2;
    /**
     * 【association_step_2_content】字段映射，步骤2右侧文字描述
     */
    @BindView(R.id.association_step_2_content)
    TextView mAssociationStep2Content;
    /**
     * 【association_step_3】字段映射，步骤3序号标签
     */
    @BindView(R.id.association_step_3)
    TextView mAssociationStep3;
    /**
     * 【association_step_3_content】字段映射，步骤3右侧文字描述
     */
    @BindView(R.id.association_step_3_content)
    TextView mAssociationStep3Content;
    /**
     * 【association_header_iv】字段映射，协会封面图片展示区域
     */
    @BindView(R.id.association_header_iv)
    ImageView mAssociationHeaderIv;
    /**
     * 【association_name_et】字段映射，协会名称输入框
     */
    @BindView(R.id.association_name_et)
    EditText mAssociationNameEt;
    /**
     * 【association_upload_reason_camera】字段映射，申请理由图片上传后显示的相机图标
     */
    @BindView(R.id.association_upload_reason_camera)
    ImageView mAssociationUploadReasonCamera;
    /**
     * 【association_upload_reason】字段映射，申请理由图片上传后的预览图
     */
    @BindView(R.id.association_upload_reason)
    ImageView mAssociationUploadReason;
    /**
     * 【association_show_ok】字段映射，公开模式选项“公开”按钮
     */
    @BindView(R.id.association_show_ok)
    TextView mAssociationShowOk;
    /**
     * 【association_show_cancel】字段映射，公开模式选项“不公开”按钮
     */
    @BindView(R.id.association_show_cancel)
    TextView mAssociationShowCancel;
    /**
     * 【association_member_ok】字段映射，成员选项确认按钮
     */
    @BindView(R.id.association_member_ok)
    TextView mAssociationMemberOk;
    /**
     * 【association_member_cancel】字段映射，成员选项取消按钮
     */
    @BindView(R.id.association_member_cancel)
    TextView mAssociationMemberCancel;
    /**
     * 是否正在选择头像（true=选择封面图，false=选择申请理由图）
     */
    private boolean isPickingHeader;

    /**
     * The logo and introduction pairs are filled either from the bean at startup or by an upload
     * result. After an upload, the file id is set to the same value as the URL.
     */
    private String headerUrl, headerFileId, reasonFileId, reasonUrl;

    /** 协会公开模式是否选中“公开”（默认公开） */
    private boolean isShowSelected = true;
    /** 成员选项是否选中确认（默认确认） */
    private boolean isMemberSelected = true;

    /**
     * 保存页面数据到全局创建Bean（协会名称、图片、公开模式、成员选项）。
     */
    private void saveCreateBean() {
        // The bean is created lazily, so this can run even if no earlier step has filled it.
        if (MyApplication.mAssociationCreateBean == null)
            MyApplication.mAssociationCreateBean = new MemberProfile();
        MyApplication.mAssociationCreateBean.associationName =  mAssociationNameEt.getText().toString().trim();
        MyApplication.mAssociationCreateBean.introductionUrl = reasonUrl;
        MyApplication.mAssociationCreateBean.introduction = reasonFileId;
        // The "show" choice is stored as styleIsForeign and the member choice as memberIsForeign.
        MyApplication.mAssociationCreateBean.styleIsForeign = isShowSelected;
        MyApplication.mAssociationCreateBean.memberIsForeign = isMemberSelected;
        MyApplication.mAssociationCreateBean.logoUrl = headerUrl;
        MyApplication.mAssociationCreateBean.logo = headerFileId;
        MyApplication.mAssociationCreateBean.createUid = UserCache.getAccountId();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void restoreFromBean() {
        // The step header is always drawn in its final state: the plain connector lines are
        // hidden, the selected lines are shown, and steps 2 and 3 are highlighted.
        mAssociationLine1.setVisibility(View.GONE);
        mAssociationLine2.setVisibility(View.GONE);
        mAssociationLine1Select.setVisibility(View.VISIBLE);
        mAssociationLine2Select.setVisibility(View.VISIBLE);
        mAssociationStep2.setBackground(getResources().getDrawable(R.drawable.oval_solid_ca4b61_faecef));
        mAssociationStep2.setTextColor(getResources().getColor(R.color.color_ffffff));
        mAssociationStep3.setBackground(getResources().getDrawable(R.drawable.oval_solid_ca4b61_faecef));
        mAssociationStep3.setTextColor(getResources().getColor(R.color.color_ffffff));
        mAssociationStep2Content.setTextColor(getResources().getColor(R.color.color_ca4b61));
        mAssociationStep3Content.setTextColor(getResources().getColor(R.color.color_ca4b61));

        // With no bean, the two choices keep their defaults of true and the check icons keep their
        // layout state, because neither update method runs.
        if (MyApplication.mAssociationCreateBean != null) {
            if (!TextUtils.isEmpty(MyApplication.mAssociationCreateBean.logoUrl)) {
                UserViewHelper.getInstance().loadImageWithDefault(this, mAssociationHeaderIv, MyApplication.mAssociationCreateBean.logoUrl);
                headerUrl = MyApplication.mAssociationCreateBean.logoUrl;
                headerFileId = MyApplication.mAssociationCreateBean.logo;
            }
            if (!TextUtils.isEmpty(MyApplication.mAssociationCreateBean.introductionUrl)) {
                mAssociationUploadReasonCamera.setVisibility(View.VISIBLE);
                UserViewHelper.getInstance().loadImageWithDefault(this, mAssociationUploadReason, MyApplication.mAssociationCreateBean.introductionUrl);
                reasonUrl = MyApplication.mAssociationCreateBean.introductionUrl;
                reasonFileId = MyApplication.mAssociationCreateBean.introduction;
            }
            // The two choices are restored only when a name was saved. A bean with an empty name
            // leaves both at their defaults of true.
            if (!TextUtils.isEmpty(MyApplication.mAssociationCreateBean.associationName)) {
                mAssociationNameEt.setText(MyApplication.mAssociationCreateBean.associationName);
                // Puts the cursor at the end of the restored name.
                mAssociationNameEt.setSelection(mAssociationNameEt.getText().length());
                isShowSelected = MyApplication.mAssociationCreateBean.styleIsForeign;
                isMemberSelected = MyApplication.mAssociationCreateBean.memberIsForeign;
            }
            updateShowCheckIcons();
            updateMemberCheckIcons();
        }
        // The upload observer is registered here, during onCreate, so it is in place before any
        // upload can start.
        updateSubmitButton();
        observeUploadResult();
    }

    /**
     * Passes no extras; the screen gets all its state from the shared bean.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, AssociationCreateThreeActivity.class));
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_create_three;
    }

    @Override
    public ClubCreateModel createViewModel() {
        // The provider is scoped to this activity, so the same model instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(ClubCreateModel.class);
    }
    @OnClick(R.id.bottom_tv)
    void saveClick() {
        // The bean is filled before createClub is called. Any emission of the returned LiveData,
        // whatever its value, clears the bean, posts a Category event, opens the examine screen
        // and closes this one.
        saveCreateBean();
        getViewModel().createClub().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                MyApplication.getApp().clearAssociationCreateBean();
                EventBus.getInstance().post(new Category(11, "", ""));
                AssociationCreateExamineActivity.startActivity(AssociationCreateThreeActivity.this, 0, "");
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds top padding equal to the status bar height so the title row sits below the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusHeight, 0, 0);
        }

        restoreFromBean();
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }


    @OnClick(R.id.association_header_iv)
    void onClickAssociationHeader() {
        // The flag must be set before the picker opens, because onActivityResult and the upload
        // observer read it later to route the image. The logo offers a camera-or-gallery choice,
        // while the introduction image below goes straight to the gallery.
        this.isPickingHeader = true;
        showPhotoDialog();
    }

    @OnClick(R.id.association_upload_reason)
    void onClickAssociationReason() {
        this.isPickingHeader = false;
        openPicker(false);
    }

    @OnClick(R.id.association_show_ok)
    @SuppressLint("UseCompatLoadingForDrawables")
    void onClickAssociationShowOk() {
        // One boolean backs both options, so choosing either one deselects the other.
        isShowSelected = true;
        updateShowCheckIcons();
    }

    @OnClick(R.id.association_show_cancel)
    @SuppressLint("UseCompatLoadingForDrawables")
    void onClickAssociationShowCancel() {
        isShowSelected = false;
        updateShowCheckIcons();
    }

    @OnClick(R.id.association_member_ok)
    @SuppressLint("UseCompatLoadingForDrawables")
    void onClickAssociationMemberOk() {
        isMemberSelected = true;
        updateMemberCheckIcons();
    }

    @OnClick(R.id.association_member_cancel)
    @SuppressLint("UseCompatLoadingForDrawables")
    void onClickAssociationMemberCancel() {
        isMemberSelected = false;
        updateMemberCheckIcons();
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateShowCheckIcons() {
        // The selected and unselected circles are placed as relative-start drawables, so they
        // follow the layout direction.
        if (isShowSelected) {
            mAssociationShowOk.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
            mAssociationShowCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
        } else {
            mAssociationShowOk.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
            mAssociationShowCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateMemberCheckIcons() {
        if (isMemberSelected) {
            mAssociationMemberOk.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
            mAssociationMemberCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
        } else {
            mAssociationMemberOk.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_unselect_1), null, null, null);
            mAssociationMemberCancel.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    getResources().getDrawable(R.mipmap.ic_circle_select_1), null, null, null);
        }
    }
    /**
     * Holds the name text as it was just before the latest edit, so afterTextChanged can roll back
     * to it.
     */
    final String[] textBeforeChange = new String[1];
    @OnTextChanged(value = R.id.association_name_et, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textBeforeChange[0] = s.toString();
    }

    @OnTextChanged(value = R.id.association_name_et, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        String name = s.toString();
        // Names over 10 characters are rejected. For example, if the old text "abcdefghij" (10)
        // becomes 12 characters after a paste, the old text is restored and a toast is shown. If
        // the old text was already over 10, the field is emptied. The replace or delete fires the
        // watcher again, and that nested pass sees 10 or fewer characters and only refreshes the
        // button.
        if (name.length() > 10) {
            if ((textBeforeChange[0]).length() <= 10) {
                s.replace(0, s.length(), textBeforeChange[0]);
                Toast.makeText(this, getText(R.string.name_max_length), Toast.LENGTH_SHORT).show();
            } else {
                s.delete(0, name.length());
            }
        }
        updateSubmitButton();

    }
    private void updateSubmitButton() {
        try {
            // A null name field skips the name check. A blank name, an empty logo URL or an empty
            // introduction URL each disable the button and dim it to 30% opacity.
            if (mAssociationNameEt != null && StringUtils.isBlank(mAssociationNameEt.getText().toString().trim())) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }
            if (TextUtils.isEmpty(headerUrl)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }
            if (TextUtils.isEmpty(reasonUrl)) {
                bottomTv.setEnabled(false);
                bottomTv.setAlpha(0.3f);
                return;
            }
            bottomTv.setEnabled(true);
            bottomTv.setAlpha(1.0f);
        } catch (
                Exception e) {
            // On an exception the button keeps whatever state it had.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back_img)
    void back() {
        // Saving before finishing lets a later visit restore this draft.
        saveCreateBean();
        finish();
    }

    private LocalMedia selectedMedia;
    private ImagePickerDialog photoSelectDialog;

    private void showPhotoDialog() {
        // The dialog is built once and reused. If it is already added, a tap dismisses it instead
        // of showing it again.
        if (photoSelectDialog == null) {
            photoSelectDialog = new ImagePickerDialog();
            photoSelectDialog.setPhotoSelectListener(new ImagePickerDialog.PhotoSelectListener() {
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
        if (photoSelectDialog.isAdded()) {
            photoSelectDialog.dismiss();
        } else {
            photoSelectDialog.show(getSupportFragmentManager(), "");
        }
    }
    @Override
    public void onBackPressed() {
        // System back saves the draft the same way as the back icon.
        saveCreateBean();
        super.onBackPressed();
    }


    private Disposable disposable;

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable = null;
        }
        super.onDestroy();
    }
    /**
     * 打开图片选择器。
     *
     * @param fromCamera true 表示打开相机拍照，false 表示从图库选择图片
     */
    private void openPicker(boolean fromCamera) {
        // Camera mode sets only the image engine. Gallery mode allows exactly one image, shown
        // three per row with preview and no camera tile. The empty selection list means nothing
        // starts preselected.
        PictureSelector selector = PictureSelector.create(this);
        PictureSelectionModel pictureModel = null;
        if (fromCamera) {
            // 从相机拍摄
            pictureModel = selector.openCamera(PictureMimeType.ofImage())
                    .imageEngine(PictureImageEngine.getInstance())
                    ;
        } else {
            // 从图库选择
            ArrayList<LocalMedia> mSelectList = new ArrayList<>();

            pictureModel = selector.openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)//设置主题样式
                    .selectionData(mSelectList)
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .isPreviewImage(true)// 是否可预览图片
                    .isCamera(false);
        }

        // Logo images are cropped to a fixed 1:1 frame with a grid, scaling and dragging allowed,
        // but no rotation or free-form crop. Introduction images are not cropped.
        if (isPickingHeader) {
            pictureModel.isEnableCrop(true)
                    .withAspectRatio(1, 1)
                    .freeStyleCropEnabled(false)
                    .showCropGrid(true)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .isDragFrame(true);
        } else {
            pictureModel.isEnableCrop(false);
        }
        // Compression at quality 80 is enabled, but files under 100 KB are left uncompressed. The
        // result comes back to onActivityResult with CHOOSE_REQUEST.
        pictureModel.minimumCompressSize(100)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when picking is cancelled, ends handling with no change.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (PictureConfig.CHOOSE_REQUEST == requestCode) {
                List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
                if (images != null) {
                    if (images.size() > 0) {
                        if (!isPickingHeader) {
                            // 申请理由图片要求宽度为750像素，且大小不超过2MB；宽度未知时读取文件尺寸判断
                            LocalMedia media = images.get(0);
                            // The introduction image must be exactly 750 px wide and at most 2 ×
                            // 1024 × 1024 = 2,097,152 bytes. If the width is known (non-zero) and
                            // either check fails, only the toast is shown.
                            if (media.getWidth() == 750 && media.getSize() <= 2 * 1024 * 1024) {
                                this.selectedMedia = images.get(0);
                                uploadSelectedImage();
                            } else {
                                if (media.getWidth() != 0) {
                                    ToastUtils.showLong(this, getString(R.string.association_upload_info_2));
                                } else {
                                    // When the reported width is 0, only the file's bounds are
                                    // decoded to read the real width. On this path only the width
                                    // is checked, so a 750 px file of 3 MB would be accepted.
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    Bitmap bitmap = BitmapFactory.decodeFile(MediaUtils2.getMediaRealPath(media), options);
                                    if (options.outWidth == 750) {
                                        this.selectedMedia = images.get(0);
                                        uploadSelectedImage();
                                    } else {
                                        ToastUtils.showLong(this, getString(R.string.association_upload_info_2));
                                    }
                                    // With inJustDecodeBounds set, decodeFile normally returns no
                                    // bitmap; the recycle call covers the case where one is
                                    // returned.
                                    if (bitmap != null) {
                                        bitmap.recycle();
                                    }
                                }
                            }
                        } else {
                            // Logo images are uploaded with no size or width check.
                            this.selectedMedia = images.get(0);
                            uploadSelectedImage();
                        }
                    }
                }

            }
        }
    }
    /**
     * 上传选中的图片。
     * 网络可用时显示加载对话框并启动上传流程。
     */
    private void uploadSelectedImage() {
        // The loading dialog shown here is dismissed by the upload observer. When offline, only a
        // toast is shown and nothing is uploaded.
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.show(this, R.string.study_circle_uploading);
            // Uploads go under the given folder prefix; the result arrives through getOssResult.
            getViewModel().uploadMedia(selectedMedia, "APP/shining-club/club/image/");
        } else {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
        }
    }
    private void observeUploadResult() {
        getViewModel().getOssResult().observe(this, new Observer<ClubApi.UploadResult>() {
            @Override
            public void onChanged(ClubApi.UploadResult result) {
                // The result is routed by the value of isPickingHeader at the time it arrives.
                if (result != null) {
                    if (isPickingHeader) {
                        headerUrl = result.url;
                        headerFileId = result.url;
                        if (mAssociationHeaderIv != null) {
                            // An empty URL leaves headerUrl empty, which keeps submit disabled. In
                            // that case the preview shows the local file, using the real path or
                            // else the compressed path.
                            if (TextUtils.isEmpty(headerUrl)){
                                UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateThreeActivity.this, mAssociationHeaderIv, TextUtils.isEmpty(selectedMedia.getRealPath()) ? selectedMedia.getCompressPath() : selectedMedia.getRealPath());
                            }else {
                                UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateThreeActivity.this, mAssociationHeaderIv, headerUrl);
                            }
                        }
                    } else {
                        reasonUrl = result.url;
                        reasonFileId = result.url;
                        if (mAssociationUploadReason != null) {
                            // The camera icon is shown over the introduction preview once an image
                            // is set.
                            mAssociationUploadReasonCamera.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(reasonUrl)){

                                UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateThreeActivity.this, mAssociationUploadReason, TextUtils.isEmpty(selectedMedia.getRealPath()) ? selectedMedia.getCompressPath() : selectedMedia.getRealPath());
                            }else {
                                UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateThreeActivity.this, mAssociationUploadReason,reasonUrl);
                            }

                        }
                    }
                    // Any non-null result re-checks the submit button. The loading dialog below is
                    // dismissed even for a null result.
                    updateSubmitButton();
                }
                LoadingDialog.dismiss();
            }
        });
    }
}
