/*
 * Shows a full-width popup with a copy option and, for the entry's author only, a delete option
 * for a study-circle entry. The constructor builds the view, sets the popup window flags and wires
 * click handlers that capture the constructor's arguments. Copy puts the content on the clipboard.
 * Delete checks login and then opens a StudyCircleDeleteDialog through showDeleteDialog, whose
 * source flag and fragment manager depend on the hosting activity's type.
 */
package cn.elrotia.vocation.course.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

public class StudyCircleReportPopup extends PopupWindow {

    /**
     * The activity given to the constructor, used for the clipboard service, for strings and for
     * picking a fragment manager.
     */
    private Context context;
    private int selectedPosition = -1;

    public StudyCircleReportPopup(Activity context, String sourceName, String content, String authorId, String sourceId) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.popup_study_circle_report_copy_or_delete, null);
        TextView copy = view.findViewById(R.id.sc_report_copy);
        View spit = view.findViewById(R.id.view);
        TextView delete = view.findViewById(R.id.sc_report_delete);
        UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();
        // Delete and its separator show only when a user is signed in and that user's uid equals
        // authorId; a guest or any other user sees copy alone.
        if (userInfo == null) {
            delete.setVisibility(View.GONE);
            spit.setVisibility(View.GONE);
        } else {
            if (userInfo.uid.equals(authorId)) {
                delete.setVisibility(View.VISIBLE);
                spit.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                spit.setVisibility(View.GONE);
            }
        }

        ConstraintLayout popupLayout = view.findViewById(R.id.sc_report_popup_layout);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a background drawable and outside touches enabled, lets a tap
        // outside the popup or the back key close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(content);
                StudyCircleReportPopup.this.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the login check fails, the popup stays open and no dialog opens.
                if (LoginUtils.ensureLoggedInAndOnline(v.getContext())) {
                    showDeleteDialog(sourceName, sourceId);
                    StudyCircleReportPopup.this.dismiss();
                }
            }
        });
        // A tap on any part of the root layout that the options do not handle closes the popup.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StudyCircleReportPopup.this.dismiss();
            }
        });
    }

    private void copyToClipboard(String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(null, content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.show(context, context.getString(R.string.copy_two));
    }

    /**
     * Only these three activity types open the dialog; any other host shows nothing.
     * CourseChapterNewActivity passes fromTabs false and the other two pass true, which later
     * selects event type 4 or 14 in StudyCircleDeleteDialog.
     */
    private void showDeleteDialog(String noteName, String sourceId) {
        if (context instanceof CourseChapterNewActivity) {
            CourseChapterNewActivity mContext = (CourseChapterNewActivity) context;
            StudyCircleDeleteDialog.newInstance(sourceId, noteName, false).show(mContext.getSupportFragmentManager(), "");
        } else if (context instanceof CourseTabsActivity) {
            CourseTabsActivity mContext = (CourseTabsActivity) context;
            StudyCircleDeleteDialog.newInstance(sourceId, noteName, true).show(mContext.getSupportFragmentManager(), "");
        } else if (context instanceof CourseInfoActivity) {
            CourseInfoActivity mContext = (CourseInfoActivity) context;
            StudyCircleDeleteDialog.newInstance(sourceId, noteName, true).show(mContext.getSupportFragmentManager(), "");
        }

    }

    @Override
    public void showAsDropDown(View view) {
        super.showAsDropDown(view);
    }
}
