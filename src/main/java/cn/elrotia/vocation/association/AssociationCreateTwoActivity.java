/*
 * Second step of creating an association: the user picks a front and a back ID-card photo, each is
 * uploaded through ClubCreateModel, and the returned file key and URL are kept per side. The
 * bottom button is enabled only when both file keys are non-empty. Progress is shared with the
 * other steps through the static draft MyApplication.mAssociationCreateBean: it is read in
 * initView and by the fetchClub observer, and written by saveDraft on the bottom button, the back
 * image and the system back press. One upload runs like this: a side is clicked, which sets
 * isPositiveSide, then the picker dialog, openPicker, onActivityResult, uploadIdCard, and finally
 * the getOssResult observer stores the result for that side. A Category event on the event bus
 * whose getType2() is 11 finishes the activity.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.association.viewmodel.ClubCreateModel;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.ImagePickerDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public class AssociationCreateTwoActivity extends BaseViewModelActivity<ClubCreateModel> {

    @BindView(R.id.title_layout)
    View titleLayout;
    @BindView(R.id.association_step_line_1)
    ImageView mAssociationLine1;
    @BindView(R.id.association_step_line_1_select)
    ImageView mAssociationLine1Select;
    @BindView(R.id.association_step_2)
    TextView mAssociationStep2;
    @BindView(R.id.association_step_2_content)
    TextView mAssociationStep2Content;
    @BindView(R.id.association_identity_positive)
    ImageView mAssociationIdentityPositive;
    @BindView(R.id.association_identity_back)
    ImageView mAssociationIdentityBack;
    @BindView(R.id.bottom_tv)
    TextView bottomTv;

    /**
     * The id fields hold upload file keys and drive the submit rule; the path fields hold URLs
     * used only for display and for the draft.
     */
    private String positiveIdentityId;
    private String positiveIdentityPath;
    private String backIdentityId;
    private String backIdentityPath;

    /**
     * Set by the two side click handlers and read when an upload result arrives, so a result is
     * stored on whichever side was clicked last.
     */
    private boolean isPositiveSide;
    /**
     * First picked item; the result observer also reads it to show the local file when the upload
     * returns no URL.
     */
    private LocalMedia selectedMedia;
    private Disposable viewModelSubscription;
    /**
     * Assigned in onSubscribe; disposed in onDestroy and before any resubscription.
     */
    private Disposable busSubscription;
    /**
     * Created lazily on first use and reused afterward, so its listener is registered only once.
     */
    private ImagePickerDialog pickerDialog;


    /**
     * Passes no extras; everything this screen restores comes from the static draft or the view
     * model.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AssociationCreateTwoActivity.class);
        context.startActivity(intent);
    }

    protected boolean isTranslucent() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_create_two;
    }

    @Override
    public ClubCreateModel createViewModel() {
        // ViewModelProvider(this) scopes the model to this activity, so it survives configuration
        // changes along with its LiveData.
        return new ViewModelProvider(this).get(ClubCreateModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pads the title bar down by the status bar height so it sits below the status bar on API
        // 21 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        // Runs after super.onCreate because it reads the bound view fields, which must be set by
        // then.
        initView();
        subscribeBusEvents();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initView() {
        // 底部
        bottomTv.setAlpha(1f);
        bottomTv.setEnabled(true);
        // 顶部
        mAssociationLine1.setVisibility(View.GONE);
        mAssociationLine1Select.setVisibility(View.VISIBLE);
        mAssociationStep2.setBackground(getResources().getDrawable(R.drawable.oval_solid_ca4b61_faecef));
        mAssociationStep2.setTextColor(getResources().getColor(R.color.color_ffffff));
        mAssociationStep2Content.setTextColor(getResources().getColor(R.color.color_ca4b61));

        // A side is restored from the draft only when its URL is non-empty; its id is copied along
        // with it.
        MemberProfile clubMember = MyApplication.mAssociationCreateBean;
        if (clubMember != null) {

            if (!TextUtils.isEmpty(clubMember.createIdentityBackUrl)) {
                UserViewHelper.getInstance().loadImageWithDefault(this, mAssociationIdentityBack, MyApplication.mAssociationCreateBean.createIdentityBackUrl);
                backIdentityId = MyApplication.mAssociationCreateBean.createIdentityBack;
                backIdentityPath = MyApplication.mAssociationCreateBean.createIdentityBackUrl;
            }
            if (!TextUtils.isEmpty(MyApplication.mAssociationCreateBean.createIdentityFrontUrl)) {
                UserViewHelper.getInstance().loadImageWithDefault(this, mAssociationIdentityPositive, MyApplication.mAssociationCreateBean.createIdentityFrontUrl);
                positiveIdentityId = MyApplication.mAssociationCreateBean.createIdentityFront;
                positiveIdentityPath = MyApplication.mAssociationCreateBean.createIdentityFrontUrl;
            }

            if (bottomTv != null) {
                // For example, if the front id is "a" and the back id is null, canSubmit is false,
                // so the button is disabled at alpha 0.3.
                boolean canSubmit = !TextUtils.isEmpty(positiveIdentityId) && !TextUtils.isEmpty(backIdentityId);
                bottomTv.setEnabled(canSubmit);
                bottomTv.setAlpha(canSubmit ? 1.0f : 0.3f);
            }
        }
        // These are registered after the draft restore, so a later fetchClub emission can
        // overwrite what was just restored.
        observeDraft();
        observeIdentityResult();
    }

    private void observeIdentityResult() {
        // The loading dialog is dismissed for every emission, including a null result, which
        // changes no state.
        getViewModel().getOssResult().observe(this, (Observer<ClubApi.UploadResult>) result -> {
            LoadingDialog.dismiss();
            if (result != null) {
                if (isPositiveSide) {
                    positiveIdentityId = result.fileKey;
                    positiveIdentityPath = result.url;
                    if (mAssociationIdentityPositive != null) {
                        // With an empty server URL, the preview falls back to the local file: the
                        // real path if present, otherwise the compressed path. The corner radius
                        // is dp_4 truncated to int pixels.
                        if (TextUtils.isEmpty(positiveIdentityPath)) {
                            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(
                                    AssociationCreateTwoActivity.this,
                                    mAssociationIdentityPositive,
                                    TextUtils.isEmpty(selectedMedia.getRealPath()) ? selectedMedia.getCompressPath() : selectedMedia.getRealPath(),
                                    R.drawable.default_big,
                                    (int) getResources().getDimension(R.dimen.dp_4));
                        } else {
                            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(
                                    AssociationCreateTwoActivity.this,
                                    mAssociationIdentityPositive,
                                    positiveIdentityPath,
                                    R.drawable.default_big,
                                    (int) getResources().getDimension(R.dimen.dp_4));
                        }
                    }
                } else {
                    backIdentityId = result.fileKey;
                    backIdentityPath = result.url;
                    if (mAssociationIdentityBack != null) {
                        if (TextUtils.isEmpty(backIdentityPath)) {
                            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(
                                    AssociationCreateTwoActivity.this,
                                    mAssociationIdentityBack,
                                    TextUtils.isEmpty(selectedMedia.getRealPath()) ? selectedMedia.getCompressPath() : selectedMedia.getRealPath(),
                                    R.drawable.default_big,
                                    (int) getResources().getDimension(R.dimen.dp_4));
                        } else {
                            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(
                                    AssociationCreateTwoActivity.this,
                                    mAssociationIdentityBack,
                                    backIdentityPath,
                                    R.drawable.default_big,
                                    (int) getResources().getDimension(R.dimen.dp_4));
                        }
                    }
                }
                // Recomputed after every non-null result, so the button turns on as soon as the
                // second side's key arrives.
                if (bottomTv != null) {
                    boolean canSubmit = !TextUtils.isEmpty(positiveIdentityId) && !TextUtils.isEmpty(backIdentityId);
                    bottomTv.setEnabled(canSubmit);
                    bottomTv.setAlpha(canSubmit ? 1.0f : 0.3f);
                }
            }
        });
    }

    @OnClick(R.id.association_identity_back)
    void onClickIdentityBack() {
        // The side must be recorded before the dialog opens, because the result handler relies on
        // it.
        isPositiveSide = false;
        showPickerDialog();
    }

    @OnClick(R.id.association_identity_positive)
    void onClickIdentityPositive() {
        isPositiveSide = true;
        showPickerDialog();
    }

    private void showPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = new ImagePickerDialog();
            pickerDialog.setPhotoSelectListener(new ImagePickerDialog.PhotoSelectListener() {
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
        // Acts as a toggle: if the dialog is already attached, a click dismisses it; otherwise it
        // shows with an empty tag.
        if (pickerDialog.isAdded()) {
            pickerDialog.dismiss();
        } else {
            pickerDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 打开相机或相册
     */
    private void openPicker(boolean fromCamera) {
        // Gallery mode allows exactly one image (min and max 1), shows a 3-column grid with
        // preview and no camera tile, and starts from an empty preselection. Camera mode sets only
        // the image engine. Both modes share the compression chain below.
        PictureSelectionModel model;
        if (fromCamera) {
            model = PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .imageEngine(PictureImageEngine.getInstance());
        } else {
            model = PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(new ArrayList<>())
                    .imageEngine(PictureImageEngine.getInstance())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .isPreviewImage(true)
                    .isCamera(false);
        }

        // CHOOSE_REQUEST is the request code that onActivityResult checks for. It must match there.
        model.minimumCompressSize(100)
                .isCompress(true)
                .compressQuality(80)
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Calling super first lets the base class and any fragments still see the result.
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent, for example when picking is cancelled, returns before the request check.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && PictureConfig.CHOOSE_REQUEST == requestCode) {
            // Only the first item is used; a null or empty list leaves the previous selection and
            // starts no upload.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (list != null && list.size() > 0) {
                selectedMedia = list.get(0);
                uploadIdCard();
            }
        }
    }

    private void uploadIdCard() {
        // The connectivity check comes before the loading dialog, so offline users get a toast, no
        // dialog appears, and no upload starts.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            LoadingDialog.show(this, R.string.study_circle_uploading);

            // The second argument is the remote folder prefix for the upload; the result comes
            // back through the getOssResult observer, not as a return value.
            getViewModel().uploadMedia(selectedMedia, "APP/shining-club/club/id-card/image/");
        } else {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
        }
    }

    @OnClick(R.id.bottom_tv)
    void saveClick() {
        // Saving first lets the next step read this step's keys from the static draft; this
        // activity is not finished here.
        saveDraft();
        AssociationCreateThreeActivity.startActivity(AssociationCreateTwoActivity.this);
    }

    private void subscribeBusEvents() {
        // Disposes any earlier subscription so repeated calls never leave two bus listeners
        // active.
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        // Events are delivered on the main thread, so finish() is called on the UI thread.
        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The disposable is captured here because subscribe(Observer) returns
                        // nothing to hold on to.
                        busSubscription = disposable;
                    }

                    @Override
                    public void onNext(@NotNull Category bean) {
                        // Only type2 equal to 11 closes this screen; every other Category event is
                        // ignored.
                        if (11 == bean.getType2()) {
                            AssociationCreateTwoActivity.this.finish();
                        }
                    }
                });
    }

    @OnClick(R.id.back_img)
    void back() {
        // Leaving through the back image saves the draft the same way the system back press does.
        saveDraft();
        finish();
    }

    private void observeDraft() {
        // A null profile skips the restore, but the button state is still recomputed from the
        // current ids.
        getViewModel().fetchClub().observe(this, new Observer<MemberProfile>() {
            @Override
            public void onChanged(MemberProfile memberProfile) {
                if (memberProfile != null) {
                    if (mAssociationIdentityBack != null && !TextUtils.isEmpty(memberProfile.createIdentityBackUrl)) {
                        UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateTwoActivity.this, mAssociationIdentityBack, memberProfile.createIdentityBackUrl);
                        backIdentityPath = memberProfile.createIdentityBackUrl;
                        backIdentityId = memberProfile.createIdentityBack;
                    }
                    if (mAssociationIdentityPositive != null && !TextUtils.isEmpty(memberProfile.createIdentityFrontUrl)) {
                        UserViewHelper.getInstance().loadImageWithDefault(AssociationCreateTwoActivity.this, mAssociationIdentityPositive, memberProfile.createIdentityFrontUrl);
                        positiveIdentityId = memberProfile.createIdentityFront;
                        positiveIdentityPath = memberProfile.createIdentityFrontUrl;
                    }
                }
                if (bottomTv != null) {
                    boolean canSubmit = !TextUtils.isEmpty(positiveIdentityId) && !TextUtils.isEmpty(backIdentityId);
                    bottomTv.setEnabled(canSubmit);
                    bottomTv.setAlpha(canSubmit ? 1.0f : 0.3f);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Saved before super so the draft is written before the activity starts finishing.
        saveDraft();
        super.onBackPressed();
    }

    private void saveDraft() {
        // Creates the draft on first save; then all four fields are written, so a side that was
        // never set is stored as null.
        if (MyApplication.mAssociationCreateBean == null) {
            MyApplication.mAssociationCreateBean = new MemberProfile();
        }
        MyApplication.mAssociationCreateBean.createIdentityFront = positiveIdentityId;
        MyApplication.mAssociationCreateBean.createIdentityFrontUrl = positiveIdentityPath;
        MyApplication.mAssociationCreateBean.createIdentityBack = backIdentityId;
        MyApplication.mAssociationCreateBean.createIdentityBackUrl = backIdentityPath;
    }

    @Override
    protected void onDestroy() {
        // 解绑
        if (viewModelSubscription != null) {
            // Both disposables are released before super.onDestroy tears down the base class.
            viewModelSubscription.dispose();
        }
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        super.onDestroy();
    }
}
