/*
 * Applies a Gaussian blur to a bitmap through RenderScript's built-in blur intrinsic, creating and
 * destroying a RenderScript context on every call.
 */
package com.app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 使用 RenderScript 对位图进行高斯模糊
 */
public class RenderScriptBlur {
    @TargetApi(18)
    public static Bitmap blurBitmap(Context context, Bitmap inBitmap, int radius) throws RSRuntimeException {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            Element element = Element.U8_4(rs);
            // The output aliases the input, so the blurred pixels are written back into the
            // caller's bitmap and that same reference is returned.
            Bitmap outBitmap = inBitmap;
            Allocation tmpIn = Allocation.createFromBitmap(rs, inBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, element);

            theIntrinsic.setInput(tmpIn);
            // ScriptIntrinsicBlur accepts only radii above 0 and up to 25. Any other value throws
            // here.
            theIntrinsic.setRadius(radius);

            theIntrinsic.forEach(tmpOut);

            tmpOut.copyTo(outBitmap);
            return outBitmap;
        } finally {
            // The context is destroyed whether the blur finished or threw.
            if (rs != null) {
                rs.destroy();
            }
        }
    }
}
