/*
 * Makes a blurred, resized copy of a bitmap on the device with RenderScript's Gaussian intrinsic.
 * Within one call it creates a RenderScript context, builds input and output allocations, runs the
 * script, copies the result back into the copy and releases everything.
 */
package cn.elrotia.vocation.association.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur of a bitmap (RenderScript intrinsic), used for blurred club backgrounds.
 */
public final class BlurUtils {

    /**
     * The intrinsic accepts radii in (0, 25].
     */
    private static final float MAX_RADIUS = 25f;

    private BlurUtils() {
    }

    /**
     * Scales source to width x height (at least 1 x 1) and blurs the copy with the given radius,
     * clamped to (0, 25]. The source bitmap is left unchanged.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius, int width, int height) {
        // Math.max keeps zero or negative sizes at 1, because createScaledBitmap rejects them. For
        // example, 0 x 300 becomes 1 x 300.
        Bitmap output = Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), false);
        // createScaledBitmap may hand back the source itself when the size already matches;
        // copying it keeps the source untouched. The U8_4 element also needs ARGB_8888 pixels in a
        // mutable bitmap for copyTo.
        if (output == source || output.getConfig() != Bitmap.Config.ARGB_8888) {
            output = output.copy(Bitmap.Config.ARGB_8888, true);
        }
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        try {
            Allocation input = Allocation.createFromBitmap(rs, output);
            // The output allocation has the same type (size and element) as the input, as forEach
            // requires.
            Allocation result = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The radius is clamped to [0.1, 25]. For example, 40 becomes 25, and 0 or a negative
            // value becomes 0.1, because the intrinsic rejects a radius of 0.
            script.setRadius(Math.max(0.1f, Math.min(MAX_RADIUS, radius)));
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            input.destroy();
            result.destroy();
            script.destroy();
        } finally {
            // The context is destroyed even if a script step throws; the exception still reaches
            // the caller.
            rs.destroy();
        }
        return output;
    }
}
