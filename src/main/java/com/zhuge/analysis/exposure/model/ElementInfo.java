/*
 * Pairs a view, held only through a weak reference, with a fixed string tag and a replaceable set
 * of JSON properties.
 */
package com.zhuge.analysis.exposure.model;

import android.view.View;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ElementInfo {
    private JSONObject properties;
    private final WeakReference<View> view;
    private final String tag;

    public ElementInfo(View view, String tag) {
        this.view = new WeakReference<>(view);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public View getView() {
        // Returns null once the view has been garbage collected, so callers must check before use.
        return view.get();
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }
}
