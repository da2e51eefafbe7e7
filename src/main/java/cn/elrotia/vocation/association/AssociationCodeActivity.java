/*
 * Shows an association's QR code card and lets the viewer either replace the code or save the card
 * as an image, chosen by the identity type passed in. onCreate reads the extras, sets the button
 * label and calls loadAssociationCode. That method fetches the detail and switches between an
 * empty-state block and the code image, recording the outcome in hasCode. For identity types 1 and
 * 2, a tap opens a one-image picker, and onActivityResult hands the pick to uploadSelectedImage.
 * That method uploads the file, then saveCodeUrl writes the new URL back to the association. The
 * two request disposables are shared with onDestroy, which cancels both.
 */
package cn.elrotia.vocation.association;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.AssociationCard;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.JumpUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.MediaUtils2;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssociationCodeActivity extends NavBaseActivity {

    @BindView(R.id.title_layout)
    ConstraintLayout titleLayout;
    @BindView(R.id.body_ly)
    ConstraintLayout bodyLy;
    @BindView(R.id.logo_iv)
    ImageView logoIv;
    @BindView(R.id.code_iv)
    ImageView codeIv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.place_tv)
    TextView placeTv;
    @BindView(R.id.association_code_add_body)
    ConstraintLayout codeAddBody;
    @BindView(R.id.association_identity_add_1)
    ImageView associationAddImg;
    @BindView(R.id.empty_qr_img)
    ImageView emptyQrImg;
    @BindView(R.id.association_identity_add_2)
    TextView associationAddTv;
    @BindView(R.id.hint_empty_tv)
    TextView hintEmptyView;

    /**
     * Read from the intent. When it is empty, loadAssociationCode does nothing, and saveCodeUrl
     * would send an empty id.
     */
    private String associationId;
    /**
     * Values 1 and 2 select the upload path. Any other value, including the default 0 when the
     * extra is absent, selects the save-to-storage path.
     */
    private int identityType;
    /**
     * Set to true only when the fetched detail has a QR URL or an upload succeeds. The
     * save-to-storage branch of onClickSave does nothing while it is false.
     */
    private  boolean hasCode;
    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_code;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the status bar height as the title layout's top margin on API 21 and later. Older
        // versions keep the margin from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams linearParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
            linearParams.topMargin = statusBarHeight;
            titleLayout.setLayoutParams(linearParams);
        }
        // The keys match the extras written by startActivity below.
        associationId = getIntent().getStringExtra("association_id");
        identityType = getIntent().getIntExtra("identity_type", 0);
        StatusBarUtils.setLightStatusBar(this, true);
        // The same label rule as onClickSave: types 1 and 2 see the update text, everyone else
        // sees the save text.
        if (identityType == 1 || identityType == 2) {
            saveTv.setText(getString(R.string.code_update));
        }else {
            saveTv.setText(getString(R.string.code_save));
        }
        loadAssociationCode();
    }

    private Disposable loadDisposable;
    private Disposable uploadDisposable;

    private void loadAssociationCode() {
        // Without an id there is nothing to fetch, so the views keep their inflated state.
        if (TextUtils.isEmpty(associationId)) {
            return;
        }
        // Cancels an earlier fetch still in flight, so an older response cannot overwrite a newer
        // one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        AssociationRepository.getInstance().fetchDetail(associationId).subscribe(new CommonSubscriber<AssociationCard>() {
            @Override
            public void onNext(@NonNull AssociationCard association) {
                if (nameTv != null) {
                    nameTv.setText(association.name);
                }
                if (logoIv != null) {
                    UserViewHelper.getInstance().loadRoundedImageWithRing(AssociationCodeActivity.this, logoIv,
                            association.logoUrl, R.mipmap.ic_mine_new, (int) getResources().getDimension(R.dimen.size_dp_4));
                }
                // An empty URL shows the empty block. Types 1 and 2 see the add icon and text with
                // one hint. Others see a placeholder QR with a different hint and nothing to tap
                // that does anything, since hasCode is false.
                if (TextUtils.isEmpty(association.qrCodeUrl)) {
                    hasCode = false;
                    if (identityType == 1 || identityType == 2) {
                        hintEmptyView.setText(getString(R.string.code_update_1));
                        associationAddImg.setVisibility(View.VISIBLE);
                        associationAddTv.setVisibility(View.VISIBLE);
                        emptyQrImg.setVisibility(View.GONE);
                    }else {
                        hintEmptyView.setText(getString(R.string.code_update_2));
                        associationAddImg.setVisibility(View.GONE);
                        associationAddTv.setVisibility(View.GONE);
                        emptyQrImg.setVisibility(View.VISIBLE);
                    }
                    // In both empty cases the code image and the save and place labels are hidden,
                    // so only the empty block shows.
                    codeAddBody.setVisibility(View.VISIBLE);
                    hintEmptyView.setVisibility(View.VISIBLE);
                    codeIv.setVisibility(View.GONE);
                    saveTv.setVisibility(View.GONE);
                    placeTv.setVisibility(View.GONE);
                }else {
                    // With a URL, the empty block is hidden and the code image, save button and
                    // place label are shown.
                    hasCode = true;
                    codeAddBody.setVisibility(View.GONE);
                    hintEmptyView.setVisibility(View.GONE);
                    codeIv.setVisibility(View.VISIBLE);
                    saveTv.setVisibility(View.VISIBLE);
                    placeTv.setVisibility(View.VISIBLE);
                    if (codeIv != null) {
                        UserViewHelper.getInstance().loadRoundedImageWithRing(AssociationCodeActivity.this, codeIv,
                                association.qrCodeUrl, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Captured here, because fetchDetail's subscribe returns nothing this method
                // keeps. This lets the next load or onDestroy cancel the request.
                loadDisposable = d;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both pending requests are cancelled before the activity is torn down, so no callback
        // touches views after destruction.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnClick(R.id.back_img)
    void back() {
        this.finish();
    }

    /**
     * Shared by the save button and the empty block. The branch taken depends only on
     * identityType, not on which view was tapped.
     */
    @OnClick({R.id.save_tv, R.id.association_code_add_body})
    void onClickSave() {
        if (identityType == 1 || identityType == 2) {
            // Uploading needs a logged-in user with a connection. When this check fails, the
            // picker is not opened.
            if (!LoginUtils.ensureLoggedInAndOnline(this)) {
                return;
            }
            openImagePicker();
        }else {
            // There is nothing to save without a code, so a tap on the empty placeholder is
            // ignored.
            if (!hasCode) {
                return;
            }
            // RxPermissions requests both storage permissions together and emits a single Boolean,
            // which is true only when both are granted.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            super.onNext(granted);
                            if (granted) {
                                // Saves bodyLy, the whole card area with name and logo, rather
                                // than just the QR image.
                                JumpUtil.saveViewImage(AssociationCodeActivity.this, bodyLy);
                            }else {
                                ToastUtils.show(AssociationCodeActivity.this, getString(R.string.normal_permission));
                            }
                        }
                    });
        }
    }

    private void openImagePicker() {
        PictureSelector pictureSelector = PictureSelector.create(this);
        // A new empty list is passed each time, so an earlier pick is never preselected in the
        // gallery.
        ArrayList<LocalMedia> mSelectionMedias = new ArrayList<>();
        pictureSelector.openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style_study)
                .selectionData(mSelectionMedias)//已选数据同步
                .imageEngine(PictureImageEngine.getInstance())//图片加载引擎
                .maxSelectNum(1)//最大选择数
                .minSelectNum(1)//最小选择数
                .imageSpanCount(3) //横向个数
                .isPreviewImage(true)//是否可预览图片
                .isCamera(false) //是否调用相机
                .minimumCompressSize(100) //图片大小 kb 小于100kb 的图片不被压缩
                .isCompress(true) //是否压缩图片
                .compressQuality(80) //图片压缩后输出质量
                .synOrAsy(true)//开启同步或异步压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent ends handling before the result and request codes are checked.
        if (data == null) return;
        if (resultCode == RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            // maxSelectNum is 1, so only the first item is used. An empty list leaves
            // selectedMedia unchanged and uploads nothing.
            if (result != null && result.size() > 0) {
                selectedMedia = result.get(0);
                uploadSelectedImage();
            }
        }
    }

    /**
     * Set by onActivityResult and read by uploadSelectedImage right after.
     */
    private LocalMedia selectedMedia;

    private void uploadSelectedImage() {
        // Connectivity is checked before the progress dialog opens, so this exit only shows a
        // toast.
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.show(AssociationCodeActivity.this, getString(R.string.api_error_network_not_available));
            return;
        }
        // The dialog opens here, and each early return below dismisses it. On a successful upload
        // it stays open until saveCodeUrl gets its reply.
        showProgressDialog(R.string.study_circle_uploading, true);
        if (selectedMedia == null) {
            dismissProgressDialog();
            return;
        }
        File file = new File(MediaUtils2.getMediaRealPath(selectedMedia));
        if (!file.exists()) {
            dismissProgressDialog();
            return;
        }
        // A newer upload replaces any unfinished one, so only the latest pick is saved.
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }
        // The upload runs on the io scheduler, and its callbacks come back on the main thread,
        // where views may be changed.
        AssociationRepository.getInstance().uploadConfigFile(file, "APP/shining-club/club/image/")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ClubApi.UploadResult>() {
                    @Override
                    public void onNext(@NotNull ClubApi.UploadResult uploadResult) {
                        try {
                            // The new image is shown and hasCode becomes true as soon as the
                            // upload returns, before the URL update is confirmed.
                            UserViewHelper.getInstance().loadRoundedImageWithRing(AssociationCodeActivity.this, codeIv,
                                    uploadResult.url, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                            saveCodeUrl(uploadResult.url);
                            hasCode = true;
                            codeAddBody.setVisibility(View.GONE);
                            hintEmptyView.setVisibility(View.GONE);
                            codeIv.setVisibility(View.VISIBLE);
                            saveTv.setVisibility(View.VISIBLE);
                            placeTv.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload leaves the views as they were and only closes the
                        // dialog.
                        super.onError(e);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        uploadDisposable = d;
                    }
                });
    }

    private void saveCodeUrl(String url) {
        // Sends a card with only the id and the new QR URL set. The dialog from
        // uploadSelectedImage closes on either outcome.
        AssociationCard associationCard = new AssociationCard();
        associationCard.cardId = associationId;
        associationCard.qrCode = url;
        AssociationRepository.getInstance().updateDetail(associationCard).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@NonNull Object o) {
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dismissProgressDialog();
            }
        });
    }

    /**
     * identity_type receives type, which decides between the upload and save behaviours described
     * above.
     */
    public static void startActivity(Context context, String associationId, int type) {
        Intent starter = new Intent(context, AssociationCodeActivity.class);
        starter.putExtra("association_id", associationId);
        starter.putExtra("identity_type", type);
        context.startActivity(starter);
    }
}
