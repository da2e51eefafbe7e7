package cn.elrotia.vocation.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

/**
 * 沉浸式状态栏下的页面内容适配
 */
public class ImmersiveUtil {

    private ImmersiveUtil() {
    }

    /**
     * 让页面内容让出系统栏的位置。传入 android.R.id.content 时作用于页面布局的根控件。
     */
    public static void apply(View contentView) {
        if (contentView == null) {
            return;
        }
        View target = contentView;
        if (contentView instanceof ViewGroup && ((ViewGroup) contentView).getChildCount() > 0
                && contentView.getId() == android.R.id.content) {
            target = ((ViewGroup) contentView).getChildAt(0);
        }
        target.setFitsSystemWindows(true);
        ViewCompat.requestApplyInsets(target);
    }
}
