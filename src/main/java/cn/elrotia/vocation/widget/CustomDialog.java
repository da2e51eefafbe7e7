/*
 * Builds one of several dialogs from a type code, inflating a matching layout and wiring its
 * buttons to optional listeners supplied by the caller. The caller constructs it with a type,
 * stores texts, flags and listeners through the setters, and then shows it. onCreateView reads
 * those fields once to pick the layout and run that layout's setup method, and onStart then sizes
 * the window. Button handlers report to the cancel, confirm, input or copy listener, skip any
 * listener that is null, and most then dismiss. Setter values are read only while the view is
 * created, so they must be set before the dialog is shown.
 */
package cn.elrotia.vocation.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.JumpUtil;

import com.tbruyelle.rxpermissions2.RxPermissions;
import cn.elrotia.vocation.api.CommonSubscriber;

public class CustomDialog extends DialogFragment {

    public static final String TAG = "mdf";

    //普通样式
    public static final int TYPE_CUSTOM = 0;
    //数据
    public static final int TYPE_COURSE_DATA = 1;
    /**
     * Shares initContentViews with TYPE_CUSTOM and TYPE_LOGIN and differs from them only in the
     * layout inflated.
     */
    public static final int TYPE_COURSE_RECORD = 2;
    //协议更新
    public static final int TYPE_AGREEMENT_UPDATE = 3;
    //微信数据
    public static final int TYPE_WX_COURSE_DATA = 4;
    //输入内容
    public static final int TYPE_DEPARTMENT = 5;
    //退团
    public static final int TYPE_QUIT_CLUB = 6;
    /**
     * A title-only confirmation: cancel dismisses without calling cancelListener, and submit
     * notifies confirmListener first.
     */
    public static final int TYPE_CLUB = 7;
    //关注
    public static final int TYPE_FOLLOW = 8;
    //登录
    public static final int TYPE_LOGIN = 9;
    /**
     * Two buttons that notify cancelListener or confirmListener, if set, and then dismiss.
     */
    public static final int TYPE_DONOT_BUY = 10;
    //移除用户
    public static final int TYPE_REMOVE_USER = 11;

    /**
     * Holds the view inflated for the chosen type. Every setup method looks up its children here,
     * so onCreateView assigns it before calling the setup method.
     */
    private View rootView;
    /**
     * Stays 0 (TYPE_CUSTOM) when the no-argument constructor is used. A value that matches no case
     * in onCreateView leaves rootView null, so no content view is returned.
     */
    private int dialogType;
    private String title;
    /**
     * Shown as body text in the content and agreement layouts, as the key text in
     * TYPE_COURSE_DATA, and as the prefilled input in TYPE_DEPARTMENT.
     */
    private String content;//或 key
    private String content2 = null;
    private String content3 = null;
    /**
     * Given to the image loader for the WX layout's image, and checked for emptiness before that
     * layout is saved as an image.
     */
    private String wechatId;
    /**
     * A value of 1 selects the teacher texts, -1 the practice texts, and any other value the group
     * texts.
     */
    private int wxType;
    private String cancelText;
    private String submitText;
    /**
     * When non-null, this wins over content and is shown with link handling, so clickable spans in
     * it respond to taps.
     */
    private SpannableString richContent;
    private SpannableString richContent2;
    private boolean hideCancel;
    /**
     * Only initContentViews reads this flag. The agreement layout wires its check box either way.
     */
    private boolean checkEnabled;
    private boolean roundButton;
    private CancelListener cancelListener;
    private ConfirmListener confirmListener;
    private InputListener inputListener;
    private CopyListener copyListener;

    /**
     * The type fixes which layout and setup path onCreateView uses.
     */
    public CustomDialog(int type) {
        dialogType = type;
    }

    /**
     * Leaves dialogType at its default of 0, which onCreateView treats as TYPE_CUSTOM.
     */
    public CustomDialog() {
    }

    public interface CancelListener {
        void cancel();
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Receives the trimmed, non-empty text from the TYPE_DEPARTMENT input.
     */
    public interface InputListener {
        void onInput(String content);
    }

    /**
     * Only the course-data save view calls this.
     */
    public interface CopyListener {
        void onCopy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after the view exists, when the dialog window is available. The width is set to 75%
        // of the shorter screen side, so portrait and landscape give the same width, and the
        // height wraps the content. Example: a 1080 x 2340 display gives min 1080, and (int) (1080
        // * 0.75) = 810 px.
        Dialog dialog = getDialog();
        if (null != dialog) {
            DisplayMetrics dm = new DisplayMetrics();
            if (getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = Math.min(dm.widthPixels, dm.heightPixels);
                if (null != dialog.getWindow()) {
                    dialog.getWindow().setLayout((int) (width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested here, before the fragment's view becomes the
        // dialog's content, because window features cannot be requested after that. The
        // transparent background leaves only the layout's own drawing visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置背景透明
        // Each case inflates into container and then calls that layout's setup method, which
        // expects rootView to be set.
        switch (dialogType) {
            // Type 99 has no named constant and is reached only by passing the literal 99.
            case 99:
                rootView = inflater.inflate(R.layout.delete_seastars_dialog, container);//删除海星
                bindDeleteSeastarsButtons();
                break;
            case TYPE_AGREEMENT_UPDATE:
                rootView = inflater.inflate(R.layout.custom_agreement_update_dialog, container);//协议更新
                initAgreementViews();
                break;
            case TYPE_CLUB:
                rootView = inflater.inflate(R.layout.custom_dialog_club, container);
                initClubViews();
                break;
            case TYPE_QUIT_CLUB:
                rootView = inflater.inflate(R.layout.custom_dialog_quit_club, container);//退出拼团
                initQuitClubViews();
                break;
            case TYPE_COURSE_RECORD:
            case TYPE_LOGIN:
            case TYPE_CUSTOM:
                // Picks the layout by type: TYPE_COURSE_RECORD gets the course-record layout,
                // TYPE_CUSTOM the plain one, and the remaining case, TYPE_LOGIN, the login layout.
                // All three must contain the title, three content, cancel and submit ids that
                // initContentViews looks up.
                rootView = inflater.inflate(dialogType == TYPE_COURSE_RECORD ? R.layout.custom_dialog_course_record : (dialogType == TYPE_CUSTOM ? R.layout.custom_dialog : R.layout.custom_dialog_login), container);
                initContentViews();
                break;
            case TYPE_COURSE_DATA:
                rootView = inflater.inflate(R.layout.custom_dialog_course_data, container);
                bindCourseDataListeners();
                break;
            case TYPE_WX_COURSE_DATA:
                rootView = inflater.inflate(R.layout.custom_dialog_wx_course_data, container);
                TextView wx = rootView.findViewById(R.id.course_data_key);
                TextView name = rootView.findViewById(R.id.course_data_name);
                ImageView img = rootView.findViewById(R.id.course_data_img);
                // wxType picks the texts: 1 for teacher, -1 for practice, and any other value for
                // group.
                if (wxType == 1) {//teacher
                    name.setText(getString(R.string.course_add_teacher_wx));
                    SpannableString spannable = new SpannableString(getString(R.string.course_one_to_one_wx));
                    // Characters at indexes 2 to 4 are enlarged to 1.4 times and the rest stay at
                    // normal size. The string must be at least 9 characters long, or setSpan
                    // throws IndexOutOfBoundsException.
                    spannable.setSpan(new RelativeSizeSpan(1f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1.4f), 2, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1f), 5, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    wx.setText(spannable);
                } else if (wxType == -1) {
                    // The practice texts are plain, with no size spans.
                    name.setText(getString(R.string.practice_add_wx_1));
                    wx.setText(getString(R.string.practice_add_wx_2));
                } else {//group
                    name.setText(getString(R.string.course_add_group_wx));
                    SpannableString spannable = new SpannableString(getString(R.string.course_one_to_group_wx));
                    // Follows the same pattern, but the enlarged span covers indexes 2 and 3 only.
                    // This string needs at least 8 characters.
                    spannable.setSpan(new RelativeSizeSpan(1f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1.4f), 2, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new RelativeSizeSpan(1f), 4, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    wx.setText(spannable);
                }
                // wechatId is handed to the shared image helper as the source for img.
                UserViewHelper.getInstance().loadRoundedImageWithRing(wx.getContext(), img, wechatId, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_0));
                // The buttons for this layout are wired in bindCourseDataButtons, which also saves
                // count_cl as an image.
                bindCourseDataButtons();
                break;
            case TYPE_DEPARTMENT:
                rootView = inflater.inflate(R.layout.custom_dialog_department, container);
                initDepartmentViews();
                break;
            case TYPE_DONOT_BUY:
                rootView = inflater.inflate(R.layout.custom_dialog_donot_buy, container);
                bindDonotBuyButtons();
                break;
            case TYPE_FOLLOW://关注
                rootView = inflater.inflate(R.layout.custom_dialog_follow, container);
                initFollowViews();
                break;
            case TYPE_REMOVE_USER:
                rootView = inflater.inflate(R.layout.custom_dialog_remove_user, container);//移除用户
                bindRemoveUserButtons();
                break;
        }
        return rootView;
    }

    /**
     * Call this before showing the dialog. coach_id is stored as wxType and compared with 1 and -1
     * in onCreateView.
     */
    public void setWxInfo(String wechat, int coach_id) {
        wechatId = wechat;
        wxType = coach_id;
    }

    //普通弹窗
    private void initContentViews() {
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        TextView content = rootView.findViewById(R.id.custom_dialog_content);
        TextView content2 = rootView.findViewById(R.id.custom_dialog_content_2);
        TextView content3 = rootView.findViewById(R.id.custom_dialog_content_3);
        // Each text slot hides itself when it has nothing to show, so the layout shrinks to the
        // parts that are filled.
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }

        // Rich text wins over plain content. LinkMovementMethod lets ClickableSpans in it respond
        // to taps, and the transparent highlight colour hides the tap highlight.
        if (null != richContent) {//设置文字内容；
            content.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setVisibility(View.VISIBLE);
            content.setText(richContent);
        } else if (!TextUtils.isEmpty(this.content)) {
            content.setVisibility(View.VISIBLE);
            content.setText(this.content);
        } else {
            content.setVisibility(View.GONE);
        }
        if (null != richContent2) {
            content2.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content2.setMovementMethod(LinkMovementMethod.getInstance());
            content2.setVisibility(View.VISIBLE);
            content2.setText(richContent2);
        } else if (!TextUtils.isEmpty(this.content2)) {
            content2.setVisibility(View.VISIBLE);
            content2.setText(this.content2);
        } else {
            content2.setVisibility(View.GONE);
        }
        // The third slot accepts plain text only and has no rich variant.
        if (!TextUtils.isEmpty(this.content3)) {
            content3.setVisibility(View.VISIBLE);
            content3.setText(this.content3);
        } else {
            content3.setVisibility(View.GONE);
        }
        // This lookup may return null in layouts without a check box, which is why it is
        // null-checked before use.
        CheckBox checkBox = rootView.findViewById(R.id.custom_dialog_check);
        Button cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        Button submit = rootView.findViewById(R.id.custom_dialog_submit);
        // The check box shows only when requested and present in the layout. Submit's enabled
        // state follows it from the start, so submit stays off until the box is ticked.
        if (checkEnabled && null != checkBox) {
            checkBox.setVisibility(View.VISIBLE);
            submit.setEnabled(checkBox.isChecked());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            });
        }
        // roundButton restyles only cancel, replacing its background and text colour.
        if (roundButton) {
            cancel.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_ffffff_30));
            cancel.setTextColor(getResources().getColor(R.color.color_ca4b61));
        }
        if (hideCancel) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
        }
        // An empty submitText or cancelText keeps the label defined in the layout.
        if (!TextUtils.isEmpty(submitText)) {
            submit.setText(submitText);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }
        // Cancel reports to cancelListener and submit to confirmListener, and each then dismisses.
        cancel.setOnClickListener(this::onNegativeClick);
        submit.setOnClickListener(this::onOkClick);
    }

    //输入弹窗
    private void initDepartmentViews() {
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        EditText editText = rootView.findViewById(R.id.custom_dialog_edit);
        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        LinearLayout layout = rootView.findViewById(R.id.dialog_body);

        // The input takes focus here, so the keyboard shown later targets it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        //点击外部区域，自动隐藏键盘
        installTouchHideKeyboard();

        // Unlike the plain layout, an empty title falls back to a string resource instead of being
        // hidden.
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        } else {
            title.setText(getString(R.string.association_department_2));
        }

        // The prefill comes from content, the same field that other types show as body text.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            //设置光标位置到末尾
            editText.setSelection(editText.getText().length());
        }
        // Cancel only hides the keyboard and dismisses, without calling cancelListener. Submit
        // validates the text first and can leave the dialog open.
        cancel.setOnClickListener(v -> hideKeyboardAndDismiss(editText, v));
        submit.setOnClickListener(v -> onDepartmentSubmit(editText, v));

        // The Handler is bound to the thread running onCreateView, so the keyboard request runs
        // there 200 ms after setup returns, not while the view is still being built. Any exception
        // while posting is printed and ignored.
        try {
            //延时弹出键盘
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(editText);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //agreement
    private void initAgreementViews() {
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        TextView content = rootView.findViewById(R.id.custom_dialog_content);
        TextView content2 = rootView.findViewById(R.id.custom_dialog_content_2);
        TextView content3 = rootView.findViewById(R.id.custom_dialog_content_3);
        CheckBox checkBox = rootView.findViewById(R.id.custom_dialog_check);
        Button submit = rootView.findViewById(R.id.custom_dialog_submit);
        Button cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        // An empty title hides the title view, the same as in the plain layout.
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(submitText)) {
            submit.setText(submitText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancel.setText(cancelText);
        }

        // Submit's enabled state follows the check box, and the layout decides whether submit
        // starts out disabled. Unlike initContentViews, the check box is wired here without a null
        // check, so this layout must contain it.
        // The new version must be accepted with the check box: submit is off until it is ticked.
        submit.setEnabled(checkBox.isChecked());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            }
        });
        // The body slots follow the same rules as initContentViews: rich text wins over plain
        // text, and an empty slot is hidden.
        if (null != richContent) {
            content.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setVisibility(View.VISIBLE);
            content.setText(richContent);
        } else if (!TextUtils.isEmpty(this.content)) {
            content.setVisibility(View.VISIBLE);
            content.setText(this.content);
        } else {
            content.setVisibility(View.GONE);
        }
        if (null != richContent2) {
            content2.setHighlightColor(getResources().getColor(android.R.color.transparent));
            content2.setMovementMethod(LinkMovementMethod.getInstance());
            content2.setVisibility(View.VISIBLE);
            content2.setText(richContent2);
        } else if (!TextUtils.isEmpty(this.content2)) {
            content2.setVisibility(View.VISIBLE);
            content2.setText(this.content2);
        } else {
            content2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.content3)) {
            content3.setVisibility(View.VISIBLE);
            content3.setText(this.content3);
        } else {
            content3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(submitText)) {
            submit.setText(submitText);
        }
        // Submit reports to confirmListener and cancel to cancelListener, and each then dismisses.
        submit.setOnClickListener(this::onCourseConfirmClick);
        cancel.setOnClickListener(this::onCancelTap);

    }

    //drop club
    private void initQuitClubViews() {
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        // There is only a null check here, so an empty title string clears the layout's title
        // instead of keeping it.
        if (this.title != null) {
            title.setText(this.title);
        }
        // Cancel dismisses without notifying cancelListener, while submit notifies confirmListener
        // first.
        cancel.setOnClickListener(this::onCloseDialog);
        submit.setOnClickListener(this::onSaveClick);

    }

    //拼团
    private void initClubViews() {

        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        // An empty title keeps the layout's own text.
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        // Same button shape as the quit-club dialog: cancel only dismisses.
        cancel.setOnClickListener(this::onCloseTap);
        submit.setOnClickListener(this::onConfirmClick);

    }

    //选课弹窗
    private void bindDonotBuyButtons() {
        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        // Both buttons notify their listener, if set, before dismissing.
        cancel.setOnClickListener(this::onCancelClick);
        submit.setOnClickListener(this::onSubmitClick);
    }

    //课程资料
    private void bindCourseDataListeners() {
        ImageView close = rootView.findViewById(R.id.course_data_close);
        TextView key = rootView.findViewById(R.id.course_data_key);
        TextView save = rootView.findViewById(R.id.course_data_save);
        TextView copy = rootView.findViewById(R.id.course_data_copy);
        // Closing dismisses without calling cancelListener.
        close.setOnClickListener(v -> onBackClick(v));
        // content is shown as the key text, and an empty value keeps the layout's text.
        if (!TextUtils.isEmpty(this.content)) {
            key.setText(this.content);
        }
        // The copy view notifies confirmListener and the save view notifies copyListener. Neither
        // dismisses, so the dialog stays up for more taps.
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != copyListener) {
                    copyListener.onCopy();
                }
            }
        });
    }

    //关注
    private void initFollowViews() {

        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        TextView title = rootView.findViewById(R.id.custom_dialog_title);
        if (!TextUtils.isEmpty(this.title)) {
            title.setText(this.title);
        }
        // Cancel only dismisses, while submit notifies confirmListener and then dismisses.
        cancel.setOnClickListener(this::onCloseClick);
        submit.setOnClickListener(this::onPositiveClick);

    }

    //微信课程资料
    private void bindCourseDataButtons() {

        TextView course_data_save = rootView.findViewById(R.id.course_data_save);
        ImageView course_data_close = rootView.findViewById(R.id.course_data_close);
        ConstraintLayout count_cl = rootView.findViewById(R.id.count_cl);
        // Save passes the close icon, whose context is used for toasts and saving, and count_cl,
        // the area saved as an image, to saveLayoutImage. Close notifies cancelListener and
        // dismisses.
        course_data_save.setOnClickListener(v -> saveLayoutImage(course_data_close, count_cl, v));
        course_data_close.setOnClickListener(v -> onCourseCancelClick(v));

    }

    //移除用户
    private void bindRemoveUserButtons() {
        TextView cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        TextView submit = rootView.findViewById(R.id.custom_dialog_submit);
        // Both buttons notify their listener, if set, and then dismiss.
        cancel.setOnClickListener(this::onDismissCancelClick);
        submit.setOnClickListener(this::onRemoveUserClick);

    }

    //删除海星
    private void bindDeleteSeastarsButtons() {
        View cancel = rootView.findViewById(R.id.custom_dialog_cancel);
        View submit = rootView.findViewById(R.id.custom_dialog_submit);
        // Cancel dismisses without notifying any listener, while submit notifies confirmListener
        // first.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmListener) {
                    confirmListener.onConfirm();
                }
                dismiss();
            }
        });
    }

    /**
     * Hides the soft keyboard on each ACTION_DOWN that reaches the dialog window's decor view
     * itself, that is, touches no child view consumes, such as taps on empty dialog area.
     */
    private void installTouchHideKeyboard() {
        try {
            // getDialog() and getWindow() are dereferenced inside the try, so if either is missing
            // the exception is printed and skipped instead of thrown.
            getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //当点击外部空白处时，关闭软键盘
                    if (null == getActivity()) {
                        // Returning false here and at the end never consumes the touch, so normal
                        // handling of the touch continues.
                        return false;
                    }

                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Each link in the chain is checked because the dialog may have no focused
                        // view, or no window token, when the touch arrives.
                        if (null != getDialog() && null != getDialog().getCurrentFocus() && null != getDialog().getCurrentFocus().getWindowToken()) {
                            inputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //输入确认
    private void onDepartmentSubmit(EditText editText, View v) {

        // Whitespace-only input counts as empty, so a toast is shown and the dialog stays open.
        // Example: "  " trims to "" and returns here.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            ToastUtils.show(BaseApplication.getContext(), getString(R.string.association_department_3));
            return;
        }
        //关闭键盘
        try {
            ((InputMethodManager) (BaseApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener gets the trimmed text, so " A " arrives as "A". dismiss follows even when
        // no listener is set.
        if (null != inputListener) {
            inputListener.onInput(editText.getText().toString().trim());
        }
        dismiss();
    }

    //cancel
    private void hideKeyboardAndDismiss(EditText editText, View v) {
        //关闭键盘
        try {
            ((InputMethodManager) (BaseApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal runs even if hiding the keyboard failed, because that failure is caught and
        // printed above.
        dismiss();
    }


    private void saveLayoutImage(ImageView icon, ConstraintLayout view, View roo) {
        // confirmListener fires first, before any check, so it is called even when nothing gets
        // saved.
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        if (null == icon) {
            return;
        }
        // An empty wechatId shows a toast and returns without dismissing the dialog.
        if (TextUtils.isEmpty(wechatId)) {
            ToastUtils.show(icon.getContext(), getString(R.string.practice_add_wx_empty));
            return;
        }
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits true only when every requested permission is granted. In that case
        // the view is saved through JumpUtil; otherwise a permission toast is shown, using the
        // icon's context instead of the fragment's.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new CommonSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                super.onNext(aBoolean);
                if (aBoolean) {
                    //保存图片
                    JumpUtil.saveViewImage(icon.getContext(), view);

                } else {
                    ToastUtils.show(icon.getContext(), icon.getContext().getString(R.string.normal_permission));
                }
            }
        });
        // dismiss runs straight after subscribing, without waiting for the permission result.
        dismiss();
    }

    /**
     * The handlers below follow one of two shapes: notify the listener if it is set and then
     * dismiss, or dismiss alone. Each is bound by exactly one setup method above.
     */
    private void onDismissCancelClick(View v) {
        if (null != cancelListener) {
            cancelListener.cancel();
        }
        dismiss();
    }

    private void onRemoveUserClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onSaveClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onCloseDialog(View v) {
        //取消退出拼团
        dismiss();
    }

    private void onBackClick(View v) {
        //关闭页面
        dismiss();
    }

    private void onCancelClick(View v) {
        if (null != cancelListener) {
            cancelListener.cancel();
        }
        dismiss();
    }

    private void onSubmitClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        //取消关注
        dismiss();
    }

    private void onPositiveClick(View v) {
        //去关注
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onCancelTap(View v) {
        if (null != cancelListener) {
            cancelListener.cancel();
        }
        dismiss();
    }

    private void onCourseConfirmClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onCourseCancelClick(View v) {
        if (null != cancelListener) {
            cancelListener.cancel();
        }
        dismiss();
    }

    private void onCloseTap(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    private void onNegativeClick(View v) {
        if (null != cancelListener) {
            cancelListener.cancel();
        }
        dismiss();
    }

    private void onOkClick(View v) {
        if (null != confirmListener) {
            confirmListener.onConfirm();
        }
        dismiss();
    }

    /**
     * Every setter only stores its value. Values take effect at the next onCreateView, so set them
     * before the dialog is shown.
     */
    public void setRoundButton(boolean roundButton) {
        this.roundButton = roundButton;
    }

    public void setCancelText(String cancel) {
        this.cancelText = cancel;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSubmitText(String mSubmitText) {
        this.submitText = mSubmitText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    /**
     * A non-null value overrides setContent in the content and agreement layouts.
     */
    public void setRichContent(SpannableString richContent) {
        this.richContent = richContent;
    }

    public void setRichContent2(SpannableString richContent2) {
        this.richContent2 = richContent2;
    }

    public void setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
    }

    /**
     * Only the plain content layouts read this flag.
     */
    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void setCopyListener(CopyListener copyListener) {
        this.copyListener = copyListener;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * What a null or empty title does depends on the layout. It hides the title in the content and
     * agreement layouts, keeps the layout's text in club and follow, and falls back to a string
     * resource in department. In quit-club, null keeps the layout's text while an empty string
     * clears it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
