/*
 * Shows a confirm dialog for one course chapter and picks its title and button texts from the
 * chapter's price and a global hide flag. newInstance packs the list position and the chapter into
 * the fragment arguments, onCreate reads them back, and onCreateView builds the texts from them.
 * The left button only closes the dialog. The right one checks login, closes the dialog and passes
 * the position to the OnConfirmListener set through setOnConfirmListener.
 */
package cn.elrotia.vocation.course.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.util.LoginUtils;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ChapterPayDialog extends DialogFragment {

    /**
     * Passed back unchanged through onConfirm; stays 0 when the arguments are missing.
     */
    private int position = 0;
    private CourseApi.CourseInfo chapter;
    /**
     * Kept only in this field, not in the arguments, so a rebuilt fragment has no listener until
     * setOnConfirmListener is called again.
     */
    private ChapterPayDialog.OnConfirmListener listener;

    /**
     * Both values go into the arguments bundle so onCreate can read them back whenever the
     * fragment is created.
     */
    public static ChapterPayDialog newInstance(int position, CourseApi.CourseInfo courseChapter) {
        ChapterPayDialog dialog = new ChapterPayDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("courseChapter", courseChapter);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOnConfirmListener(ChapterPayDialog.OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
            chapter = (CourseApi.CourseInfo) bundle.getSerializable("courseChapter");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before the layout is attached to the window. getDialog() is assumed non-null
        // here, so the fragment has to be shown as a dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_pay, container);
        TextView tvTitle = view.findViewById(R.id.title);
        TextView leftTV = view.findViewById(R.id.left_tv);
        TextView rightTV = view.findViewById(R.id.right_tv);
        if (chapter != null) {
            // chapterBuy selects which price string is checked: chapterPrice when true, price
            // otherwise; both branches then apply the same rule.
            if (chapter.chapterBuy) {
                // compareTo ignores scale, so "0" and "0.00" both count as free and get the first
                // text set, while "9.90" compares as -1 and falls to the else branch. A non-empty
                // price has to parse as a number.
                if (TextUtils.isEmpty(chapter.chapterPrice) || new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(chapter.chapterPrice)) == 0) {
                    tvTitle.setText("\u662f\u5426\u7ee7\u7eed\u5b66\u4e60");
                    leftTV.setText("\u5426");
                    rightTV.setText("\u662f");
                } else {
                    // A non-zero price with isHideCourse false sets no text, so the layout's own
                    // texts stay.
                    if (MyApplication.isHideCourse) {
                        tvTitle.setText("\u6b64\u8bfe\u7a0b\u6682\u672a\u5f00\u542f\uff0c\u9700\u63d0\u524d\u9884\u7ea6");
                        leftTV.setText("\u53d6\u6d88");
                        rightTV.setText("\u7acb\u5373\u9884\u7ea6");
                    }
                }
            } else {
                if (TextUtils.isEmpty(chapter.price) || new BigDecimal(BigInteger.ZERO).compareTo(new BigDecimal(chapter.price)) == 0) {
                    tvTitle.setText("\u662f\u5426\u7ee7\u7eed\u5b66\u4e60");
                    leftTV.setText("\u5426");
                    rightTV.setText("\u662f");
                } else {
                    if (MyApplication.isHideCourse) {
                        tvTitle.setText("\u6b64\u8bfe\u7a0b\u6682\u672a\u5f00\u542f\uff0c\u9700\u63d0\u524d\u9884\u7ea6");
                        leftTV.setText("\u53d6\u6d88");
                        rightTV.setText("\u7acb\u5373\u9884\u7ea6");
                    }
                }
            }
        }

        view.findViewById(R.id.left_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        view.findViewById(R.id.right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the check fails, the dialog stays open and no callback fires.
                if (!LoginUtils.ensureLoggedInAndOnline(getContext())) return;
                dismiss();
                if (listener != null) {
                    listener.onConfirm(position);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            // Reads the display size on every onStart. A 1080-pixel width gives (int) (1080 *
            // 0.75) = 810 pixels, and the cast drops any fraction.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // 设置Dialog的宽度为屏幕宽度的3/4，高度自适应
            dialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Taps outside the window do not close it, so touch users close it with the buttons.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Called with the newInstance position only after the login check passes and the dialog is
     * dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm(int pos);
    }
}
