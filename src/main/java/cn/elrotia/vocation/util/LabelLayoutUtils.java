/*
 * Fills a horizontal LinearLayout with label views that have image separators between them and a
 * closing marker image after them. Views are added one at a time while a running total of measured
 * widths is kept, and filling stops once that total reaches the available width.
 */
package cn.elrotia.vocation.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.InfoLabel;

import java.util.List;

/**
 * 类名：LabelLayoutUtils
 * 类用途：标签填充布局工具
 */
public class LabelLayoutUtils {


    /**
     * 获取视图宽度
     */
    public static int measureWidth(View v) {
        // UNSPECIFIED in both directions asks the view for its natural, unconstrained size, which
        // works even when the view has never been laid out.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        v.measure(w, h);
        return v.getMeasuredWidth();
    }

    /**
     * 填充标签
     */
    public static void fillLabels(Context context, LinearLayout linearLayout, List<InfoLabel> labels) {
        // A null context, null or empty labels, or a null layout all end here, and the layout is
        // hidden when one exists.
        if (context == null || labels == null || labels.size() <= 0 || linearLayout == null) {
            if (linearLayout != null) {
                linearLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }

        // Views from a previous fill are cleared, so repeated calls do not append to old content.
        linearLayout.removeAllViews();

        int usedWidth = 0;
        int leftWidth = 0;
        // Width budget: the layout's measured width once it has been laid out, otherwise the
        // screen width minus 65dp. For example, on a 1080px screen at density 3, 65dp is 195px,
        // giving 885px.
        int expendWidth = DensityUtils.dp2px(65);
        if (linearLayout.getMeasuredWidth() <= 0) {
            leftWidth = DensityUtils.getScreenWidth() - expendWidth;
        } else {
            leftWidth = linearLayout.getMeasuredWidth();
        }
        if (leftWidth <= 0) {
            return;
        }

        View labelView = null;
        TextView tvContent = null;
        // A single closing-marker view is reused; every path that adds it either returns or is the
        // last pass of the loop, so it is added at most once.
        ImageView imgQuo = new ImageView(context);
        imgQuo.setBackgroundResource(R.drawable.info_label_bg_3);

        int count = labels.size();
        ImageView imgSep = null;
        for (int i = 0; i < count; i++) {
            // Null or blank entries are skipped but still count toward count, so the last-item
            // branch below runs only when the final entry itself is shown.
            if (labels.get(i) != null && !TextUtils.isEmpty(labels.get(i).name)) {
                labelView = LayoutInflater.from(context).inflate(R.layout.info_activity_info_item_label_1, null);
                tvContent = (TextView) labelView.findViewById(R.id.label_content);
                tvContent.setText(labels.get(i).name);
                linearLayout.addView(labelView);


                // Only the text view's natural width is added to the total, not the inflated row's
                // padding or margins.
                usedWidth += measureWidth(tvContent);
                // The budget has been reached, so the row is cut short: the previous separator is
                // removed and the closing marker is added last.
                if (usedWidth >= leftWidth) {
                    if (tvContent != null) {
                        linearLayout.removeView(tvContent);
                    }
                    if (imgSep != null) {
                        linearLayout.removeView(imgSep);
                    }

                    linearLayout.addView(imgQuo);

                    return;
                } else {
                    // A single label always gets the marker without a width check.
                    if (count == 1) {
                        linearLayout.addView(imgQuo);
                    } else if (i == count - 1) {
                        linearLayout.addView(imgQuo);
                        // For the last label, the marker's width also counts; if it tips the total
                        // over the budget, the row is trimmed and the loop ends without a marker.
                        usedWidth += measureWidth(imgQuo);
                        if (usedWidth >= leftWidth) {
                            if (tvContent != null) {
                                linearLayout.removeView(tvContent);
                            }
                            if (imgSep != null) {
                                linearLayout.removeView(imgSep);
                            }
                            return;
                        }
                    } else {
                        // A new separator view is created for each gap between labels and its
                        // width is added to the total.
                        imgSep = new ImageView(context);
                        imgSep.setBackgroundResource(R.drawable.info_label_bg_2);
                        linearLayout.addView(imgSep);

                        usedWidth += measureWidth(imgSep);
                        if (usedWidth >= leftWidth) {
                            if (tvContent != null) {
                                linearLayout.removeView(tvContent);
                            }
                            linearLayout.removeView(imgSep);

                            linearLayout.addView(imgQuo);
                            return;
                        }

                    }
                }
            }

        }
    }
}
