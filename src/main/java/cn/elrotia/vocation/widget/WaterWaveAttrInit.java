/*
 * Reads the water-wave view's styled attributes once, in the constructor, and keeps them as fixed
 * values behind getters. Each value is looked up by its index in the WaterWaveView styleable. When
 * an attribute is absent, the fallback next to it is used: fixed colours, colours from app
 * resources, a wave size of 16 dp converted to pixels, mode 0 and a maximum progress of 100.
 * Nothing changes a value after construction.
 */
package cn.elrotia.vocation.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class WaterWaveAttrInit {

    private int borderWidth;
    private int waveColorOne;
    private int waveColorTwo;
    private int textColor;
    private int fillColorOne;
    private int fillColorTwo;
    private int waveOffset;
    private boolean waveShift;
    private boolean waveAnimated;
    private int waveSize;
    private int mode;
    private int maxProgress;


    @SuppressLint("Recycle")
    public WaterWaveAttrInit(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme style supply values the layout leaves out. The 0 means no
        // default style resource is used.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaterWaveView,
                defStyleAttr, 0);
        // Dimensions are read as whole pixel offsets, so fractional pixel values are truncated.
        borderWidth = array.getDimensionPixelOffset(6,
                0);
        waveColorOne = array.getColor(5,
                0xFF33B5E5);
        waveColorTwo = array.getColor(4,
                0xFFBEBEBE);
        fillColorOne = array.getColor(11,
                  context.getResources().getColor(R.color.yellow_600));
        fillColorTwo = array.getColor(10,
                context.getResources().getColor(R.color.yellow_200));

        waveOffset = array.getDimensionPixelOffset(3,
                0);
        waveShift = array.getBoolean(8,
                true);
        waveAnimated = array.getBoolean(7,
                true);
        waveSize = array.getDimensionPixelOffset(0,
                DensityUtils.dp2px(16.0F));
        textColor = array.getColor(9,
                context.getResources().getColor(R.color.yellow_900));
        mode = array.getInteger(2, 0);
        maxProgress = array.getInteger(1, 100);
        // Every value has already been copied into a field, so the array can be recycled here and
        // nothing reads it afterwards.
        array.recycle();
    }

    public int getWaveSize() {
        return waveSize;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getMode() {
        return mode;
    }

    public int getWaveOffset() {
        return waveOffset;
    }

    public int getWaveColorTwo() {
        return waveColorTwo;
    }

    public int getWaveColorOne() {
        return waveColorOne;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getFillColorTwo() {
        return fillColorTwo;
    }

    public int getFillColorOne() {
        return fillColorOne;
    }

    public boolean isWaveAnimated() {
        return waveAnimated;
    }

    public boolean isWaveShift() {
        return waveShift;
    }
}
