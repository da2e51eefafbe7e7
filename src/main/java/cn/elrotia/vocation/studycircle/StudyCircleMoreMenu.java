package cn.elrotia.vocation.studycircle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.util.LoginUtils;

/**
 * The detail screen's "more" menu: one entry, which opens the report screen for the topic.
 */
class StudyCircleMoreMenu extends PopupWindow {

    StudyCircleMoreMenu(final Activity activity, final String topicId) {
        super(activity);
        TextView report = new TextView(activity);
        int padding = (int) activity.getResources().getDimension(R.dimen.dp_16);
        report.setPadding(padding, padding, padding, padding);
        report.setTextColor(Color.DKGRAY);
        report.setBackgroundColor(Color.WHITE);
        report.setText(R.string.study_circle_more_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (LoginUtils.ensureLoggedIn(activity)) {
                    StudyCircleReportActivity.start(activity, topicId);
                }
            }
        });
        setContentView(report);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background, so a touch outside or back closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
