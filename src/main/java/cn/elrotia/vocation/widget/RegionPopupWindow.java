/*
 * Builds a full-width panel from widget_region_popup and gives each of its three RecyclerViews a
 * vertical LinearLayoutManager and one of the caller's adapters. The window itself handles only
 * the close button and outside taps; every pick happens inside the adapters.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;

/**
 * Bottom panel for picking a region: the province, city and district lists side by side. The
 * lists are the caller's adapters, which also handle the taps (and close the panel when the pick
 * is complete); the close button or a tap outside just closes it.
 */
public class RegionPopupWindow extends PopupWindow {

    public RegionPopupWindow(Activity activity,
                             RecyclerView.Adapter<?> provinceAdapter,
                             RecyclerView.Adapter<?> cityAdapter,
                             RecyclerView.Adapter<?> districtAdapter) {
        super(activity);
        // The view is inflated with no parent, so the root's layout params are dropped, and the
        // window's size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_region_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow handles outside taps and the back key through its background drawable, so a
        // fully transparent one is set; the layout's own background stays the only visible frame.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_InputMethod);

        bind(activity, (RecyclerView) view.findViewById(R.id.region_province_list), provinceAdapter);
        bind(activity, (RecyclerView) view.findViewById(R.id.region_city_list), cityAdapter);
        bind(activity, (RecyclerView) view.findViewById(R.id.region_district_list), districtAdapter);
        view.findViewById(R.id.region_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each list gets its own LinearLayoutManager because a layout manager can be attached to only
     * one RecyclerView.
     */
    private static void bind(Activity activity, RecyclerView list, RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }
}
