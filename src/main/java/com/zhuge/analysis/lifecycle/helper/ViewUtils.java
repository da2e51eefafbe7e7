/*
 * Helpers to find the activity behind a context and to decide whether a view is visible on screen,
 * checking the view itself and then each view ancestor.
 */
package com.zhuge.analysis.lifecycle.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import com.zhuge.analysis.util.Logger;

public final class ViewUtils {
    public static Activity getActivity(Context context) {
        if (!(context instanceof ContextWrapper)) {
            return null;
        }
        ContextWrapper contextWrapper = (ContextWrapper) context;
        if (contextWrapper instanceof Activity) {
            return (Activity) contextWrapper;
        }
        // Wrappers that are not activities are unwrapped recursively through their base contexts
        // until an activity or a non-wrapper is reached.
        Context baseContext = contextWrapper.getBaseContext();
        if (baseContext instanceof ContextWrapper) {
            return getActivity(baseContext);
        }
        return null;
    }

    public static boolean isViewHidden(View view) {
        if(view == null) {
            return true;
        }

        if (view.getWindowVisibility() == View.GONE  || view.getWidth() <= 0 || view.getHeight() <= 0 || view.getAlpha() <= 0) {
            return true;
        }

        Rect localRect = new Rect();
        // A view whose visibility flag is not VISIBLE still counts as shown while an animation
        // keeps its final state via fill-after.
        return !view.getLocalVisibleRect(localRect) ||
                (view.getVisibility() != View.VISIBLE &&
                        (view.getAnimation() == null || !view.getAnimation().getFillAfter()));
    }

    public static boolean isViewExposed(View view) {
        if (view == null) {
            return false;
        }

        if (isViewHidden(view)) {
            return false;
        }
        ViewParent parent = view.getParent();
        do {
            // Reaching a parent that is not a View, such as the window's root, means every view
            // ancestor passed the hidden check.
            if (!(parent instanceof View)) {
                return true;
            }

            if (isViewHidden((View) parent)) {
                return false;
            }
            parent = parent.getParent();
        } while(parent != null);

        Logger.i("ZhugeExpose", "get view parent is not a view: ");
        return false;
    }
}
