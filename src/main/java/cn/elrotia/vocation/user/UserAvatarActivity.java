/*
 * Base activity for picking, cropping and uploading a user avatar. showSelectPopup offers camera
 * or gallery, and either choice opens PictureSelector with a square crop and compression. The
 * result returns to onActivityResult, which takes the first picked item as avatarFile and asks the
 * view model to upload it for the cached account id. The observer registered in onCreate gets the
 * outcome. A non-null UrlInfo stores the URL, stamps the user's update time, saves the user and
 * caches the URL. A null value marks failure and calls onUploadFailed. Subclasses can override
 * saveAvatar, uploadAvatar and onUploadFailed.
 */
package cn.elrotia.vocation.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.bean.UrlInfo;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.UserInfoViewModel;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserAvatarActivity  extends BaseViewModelActivity<UserInfoViewModel> {

    /**
     * Current user read in onCreate; the success path sets its updateTime and saveAvatar hands it
     * back to UserViewHelper.
     */
    private UserInfo userInfo;
    /**
     * Set from the uploaded URL on success; it stays null until an upload succeeds in this
     * instance.
     */
    protected String avatarUrl;

    /**
     * Local file of the last picked image; onActivityResult sets it before uploadAvatar reads it.
     */
    private File avatarFile;

    /**
     * Name made when the popup opens; it is kept across recreation under the key "ImageName".
     */
    private String imageName;
    /**
     * True after a successful upload, false after a failed one.
     */
    public boolean isUploaded = false;

    @Override
    public UserInfoViewModel createViewModel() {
        // A provider scoped to this activity returns the same UserInfoViewModel across
        // configuration changes.
        return new ViewModelProvider(this).get(UserInfoViewModel.class);
    }

    private void observeUpload(){
        // Observing with this activity as owner delivers values only while it is active and
        // removes the observer when it is destroyed.
        getViewModel().getUserInfo().observe(this, new Observer<UrlInfo>() {
            @Override
            public void onChanged(UrlInfo urlInfo) {
                // A null value is the failure signal; a non-null one carries the uploaded URL.
                if(urlInfo != null){
                    Log.e("文件上传成功", urlInfo.url + "");
                    isUploaded = true;
                    ToastUtils.show(getApplicationContext(), "头像上传成功");
                    avatarUrl = urlInfo.url;
                    // Stamped before saveAvatar so the saved user carries the new update time.
                    userInfo.updateTime = System.currentTimeMillis();
                    // avatarFile can still be null when the last upload result is delivered again
                    // to a recreated activity that has not picked an image.
                    if(avatarFile != null){
                        saveAvatar(avatarFile);
                    }
                    UserCache.setAccountAvatar(urlInfo.url);
                }else{
                    isUploaded = false;
                    ToastUtils.show(getApplicationContext(), "头像上传失败...");
                    onUploadFailed();
                }
            }
        });
    }

    /**
     * Empty hook for subclasses, so by default a failure only shows the toast.
     */
    protected void onUploadFailed(){

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker may return no Intent; returning early keeps obtainMultipleResult from
        // reading a null.
        if (data == null) {
            return;
        }
        // Only a successful result for CHOOSE_REQUEST, the code openPictureSelector passes to
        // forResult, is handled.
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode){
            List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
            if (localMedia != null && localMedia.size() > 0) {
                // Only the first item is used; the gallery is limited to one pick.
                LocalMedia chooseImg = localMedia.get(0);
                avatarFile = new File(MediaUtils2.getMediaRealPath(chooseImg));
                uploadAvatar();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // imageName and userInfo are both set before super.onCreate, so they are already in place
        // if the base class calls subclass code during creation.
        if(savedInstanceState != null){
            imageName = savedInstanceState.getString("ImageName");
        }
        userInfo = UserViewHelper.getInstance().getCurrentUser();
        super.onCreate(savedInstanceState);

        // Registered once per activity instance, after super.onCreate.
        observeUpload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreate reads back.
        outState.putString("ImageName", imageName);
        super.onSaveInstanceState(outState);
    }

    /**
     * By default the file is ignored and only userInfo, with its new updateTime, is stored as the
     * current user.
     */
    protected void saveAvatar(File avatar){
        UserViewHelper.getInstance().setCurrentUser(userInfo);
    }

    protected void uploadAvatar(){
        // The view model uploads avatarFile for this account id and posts the result to the
        // observer from observeUpload.
        String accountId = UserCache.getAccountId();
        getViewModel().uploadUserInfo(avatarFile, accountId);
    }

    protected void showSelectPopup(View anchorView){
        // For example, a millisecond timestamp t gives the name "t.png".
        imageName = System.currentTimeMillis() + ".png";
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight( ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with no parent because the popup becomes its container through setContentView.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_picture, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPictureSelector(true);
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.dcim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPictureSelector(false);
                popupWindow.dismiss();
            }
        });

        popupWindow.setContentView(contentView);
        // Focusable lets the popup take key events such as back, and outside-touchable lets
        // touches outside it reach the popup.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Shown at offset 0,0 with no gravity in the toolbar's window, so it covers the screen
        // from the top-left.
        popupWindow.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
    }

    private void openPictureSelector(boolean openCamera){
        PictureSelectionModel model;

        // Camera mode captures a single photo. Gallery mode shows three images per row, needs
        // exactly one pick, has no camera tile and allows preview.
        if(openCamera){
            model = PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .imageEngine(PictureImageEngine.getInstance());
        }else{
            // Empty list, so no image starts out selected.
            List<LocalMedia> selectList = new ArrayList<>();
            model = PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectList)// 是否传入已选图片
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(1)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .isPreviewImage(true)// 是否可预览图片
                    .isCamera(false);
        }

        // Both sources share these crop settings: a fixed 1:1 frame with grid, no rotation,
        // scaling allowed, and compression at quality 80. The result comes back to
        // onActivityResult with CHOOSE_REQUEST.
        model.isEnableCrop(true)// 是否裁剪
                .withAspectRatio(1,1)
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .rotateEnabled(false)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否长按放大缩小图片
                .circleDimmedLayer(false)
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩质量
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
