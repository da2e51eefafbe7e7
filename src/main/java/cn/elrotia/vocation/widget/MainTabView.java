/*
 * A tab item built from the common_main_custom_tab layout, holding a title, an icon and a hit
 * image. Each constructor inflates the layout into this view and looks up the three children, and
 * the setters change them directly.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.elrotia.vocation.R;

public class MainTabView extends RelativeLayout {

    private TextView titleView;
    private ImageView iconView;
    private ImageView hitView;

    public MainTabView(Context context) {
        super(context);
        initView(context);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        // attachToRoot true puts the layout's views under this RelativeLayout, so findViewById
        // finds them. The three ids must exist in the layout, or later setters fail on null.
        LayoutInflater.from(context).inflate(R.layout.common_main_custom_tab, this, true);
        titleView= findViewById(R.id.main_tab_title);
        iconView=findViewById(R.id.main_tab_icon);
        hitView=findViewById(R.id.main_tab_hit);

    }


    /**
     * INVISIBLE keeps the view's space, so hiding it does not shift the title or icon.
     */
    public void setHitVisible(boolean hitVisible){
        if (hitVisible){
            hitView.setVisibility(VISIBLE);
        }else {
            hitView.setVisibility(INVISIBLE);
        }
    }

    public void setIcon(@DrawableRes int icon){
        iconView.setImageResource(icon);

    }

    public void setTitle(String text){
        titleView.setText(text);
    }


    /**
     * Resource overload; titleId must name a string resource.
     */
    public void setTitle(@StringRes int titleId){
        titleView.setText(titleId);
    }
}
