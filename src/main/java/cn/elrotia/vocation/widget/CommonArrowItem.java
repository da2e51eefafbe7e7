/*
 * Compound row that inflates its layout into itself and keeps the three child views for the
 * setters. The title text, the value text and the arrow's visibility are read from XML attributes
 * once, in the constructor.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrotia.vocation.R;

/**
 * Settings row: a title on the left, a value and an arrow on the right. The title, the starting
 * value and whether the arrow shows come from the layout (arrowTitle, arrowContent,
 * arrowShowArrow); the value is changed with setContent.
 */
public class CommonArrowItem extends LinearLayout {

    private TextView titleView;
    private TextView contentView;
    private ImageView arrowView;

    public CommonArrowItem(Context context) {
        // Chains to the three-argument constructor, so every path inflates the row the same way.
        this(context, null);
    }

    public CommonArrowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, the layout's children go directly into this LinearLayout, which
        // is why orientation and gravity are set on this view.
        LayoutInflater.from(context).inflate(R.layout.widget_common_arrow_item, this, true);
        titleView = findViewById(R.id.arrow_item_title);
        contentView = findViewById(R.id.arrow_item_content);
        arrowView = findViewById(R.id.arrow_item_arrow);

        // Rows created in code (attrs null) start with empty texts and the arrow as the layout
        // defines it.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonArrowItem);
            titleView.setText(a.getString(R.styleable.CommonArrowItem_arrowTitle));
            contentView.setText(a.getString(R.styleable.CommonArrowItem_arrowContent));
            // The arrow shows unless arrowShowArrow is false; a hidden arrow is GONE rather than
            // INVISIBLE, so it takes no space.
            arrowView.setVisibility(a.getBoolean(R.styleable.CommonArrowItem_arrowShowArrow, true) ? View.VISIBLE : View.GONE);
            // The TypedArray is a pooled object and must be recycled after reading.
            a.recycle();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * The value shown on the right, "" when none.
     */
    public String getContent() {
        CharSequence text = contentView.getText();
        return text == null ? "" : text.toString();
    }
}
