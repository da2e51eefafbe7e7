/*
 * Shows a full-screen popup that lists service features in a RecyclerView, each row with a name, a
 * description and an optional icon loaded by Glide. Callers fill it with setItems and open it with
 * showAsDropDown, which starts a slide-up animation on the content; when that animation ends, the
 * host activity's window alpha drops to 0.4 with FLAG_DIM_BEHIND. The delete button plays a
 * slide-down animation whose end dismisses the popup, while the complete button dismisses at once.
 * Each dismiss goes through the overridden dismiss, which sets the window alpha back to 1.0. The
 * context must be an Activity, because each of these steps casts it to one.
 */
package cn.elrotia.vocation.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import com.bumptech.glide.Glide;

import java.util.List;

public class CourseFeaturesPopupWindow extends PopupWindow {
    /**
     * Holds the rows shown in the RecyclerView; setItems replaces its data and hasItems reads its
     * size.
     */
    private BaseListAdapter2<FamousService.ServiceItem> adapter;
    private Context context;
    /**
     * Played by the delete button; the popup is dismissed from this animation's end callback.
     */
    private TranslateAnimation hideAnimation;
    private int selectedIndex = -1;
    /**
     * Started from showAsDropDown; its end callback applies the dim to the activity window.
     */
    private TranslateAnimation showAnimation;
    private TextView titleView;
    /**
     * Target of both animations, so only the content slides while the full-screen window stays in
     * place.
     */
    private ConstraintLayout contentLayout;

    public CourseFeaturesPopupWindow(Context context) {
        super(context,null);
        this.context = context;
        // Both sizes are MATCH_PARENT, so the popup covers the whole screen unless
        // showAsDropDown shrinks it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Builds the views, the adapter and both animations, so every field is set before the
        // constructor returns.
        initView(this.context, R.layout.course_features_pop_layout);
    }

    private void initView(Context context, @LayoutRes int layoutRes) {
        // Inflated with a null parent, so the root's XML layout params are ignored and the popup's
        // own MATCH_PARENT sizes decide its extent.
        View contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        contentLayout = contentView.findViewById(R.id.content_layout);
        titleView = contentView.findViewById(R.id.title);
        // Swallow clicks on the content so they do not reach the background
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });


        // Closes with no slide-out animation, then sets the window alpha to 1.0.
        contentView.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CourseFeaturesPopupWindow.this.dismiss();
                WindowManager.LayoutParams attributes = ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().getAttributes();
                attributes.alpha = 1.0f;
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().setAttributes(attributes);
            }
        });
        setContentView(contentView);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);
        contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only starts the slide-out; the popup stays shown for the 400 ms until
                // hideAnimation's end callback dismisses it.
                CourseFeaturesPopupWindow.this.contentLayout.startAnimation(CourseFeaturesPopupWindow.this.hideAnimation);
            }
        });
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        this.adapter = new BaseListAdapter2<FamousService.ServiceItem>(R.layout.course_features_pop_item) {
            @Override
            public void onBindItem(ListViewHolder<FamousService.ServiceItem> listViewHolder, int i) {
                // Position i indexes into the list last passed to setItems.
                FamousService.ServiceItem feature = getItem(i);
                listViewHolder.setText(R.id.title, feature.name);
                listViewHolder.setText(R.id.content, feature.description);
                ImageView imageView = (ImageView) listViewHolder.getView(R.id.img);
                // A feature with a null icon gets no Glide load at all.
                if (listViewHolder.getItem().icon != null) {
                    Glide.with(CourseFeaturesPopupWindow.this.context).load(listViewHolder.getItem().icon).into(imageView);
                }
            }
        };
        recyclerView.setAdapter(this.adapter);

        // Runs after contentLayout is found, and showAsDropDown relies on showAnimation already
        // existing when it is called.
        initAnimations();
    }

    private void initAnimations() {
        // Y runs from 1.0 to 0 of the parent, so the content starts one full
        // parent height below and rises into place over 450 ms.
        this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        this.showAnimation.setInterpolator(new LinearInterpolator());
        this.showAnimation.setDuration(450);
        this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            // The dim waits for the slide-in to finish. Window alpha 0.4 with FLAG_DIM_BEHIND
            // shades the activity behind.
            public void onAnimationEnd(Animation animation) {
                WindowManager.LayoutParams attributes = ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().getAttributes();
                attributes.alpha = 0.4f;
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().setAttributes(attributes);
            }
        });
        // This mirrors the show slide: Y runs from 0 to 1.0 of the parent, so the content drops
        // one full parent height over 400 ms, and no interpolator is set here.
        this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        this.hideAnimation.setDuration(400);
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Dismissal waits until the content has slid out of view.
                CourseFeaturesPopupWindow.this.dismiss();
                WindowManager.LayoutParams attributes = ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().getAttributes();
                attributes.alpha = 1.0f;
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) CourseFeaturesPopupWindow.this.context).getWindow().setAttributes(attributes);
            }
        });
    }

    public boolean hasItems() {
        // Gives true when the adapter holds at least one item and false for an empty list.
        return this.adapter.getData().size() > 0;
    }

    @Override
    public void dismiss() {
        // The popup window is removed first, then the activity window returns to full opacity;
        // FLAG_DIM_BEHIND is added again, not cleared.
        super.dismiss();
        WindowManager.LayoutParams attributes = ((Activity) this.context).getWindow().getAttributes();
        attributes.alpha = 1.0f;
        ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) this.context).getWindow().setAttributes(attributes);
    }

    public void setItems(List<FamousService.ServiceItem> list) {
        // Replaces the data that onBindItem reads for each row.
        this.adapter.setData(list);
    }

    @Override
    public void showAsDropDown(View view) {
        // Only on API 24, the height is cut to the space below the anchor; other versions keep MATCH_PARENT.
        // For example, a 1920 px screen with the anchor bottom at 300 gives 1620. The new height
        // stays set for later shows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            setHeight(view.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        // The content animation starts before the window is shown, so the slide begins as soon as
        // the popup appears, and the dim follows once the slide ends.
        this.contentLayout.startAnimation(showAnimation);
        super.showAsDropDown(view);
    }
}
