/*
 * Renders text into bitmaps so it can be shown where only images can be set, such as remote views.
 * Both methods read the same TextConfig, build an anti-aliased, centre-aligned TextPaint with an
 * optional asset typeface, and draw onto a new ARGB_8888 bitmap. generateTextBmp sizes the bitmap
 * to the measured text on one line; generateTextBmpMultiLines uses the configured width and height
 * and wraps the text to that width.
 */
package com.dorvalia.desktopwidgets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

public class RemoteViewsUtil {
    private static final String TAG = "RemoteViewsUtil";

    /**
     * Plain holder of rendering settings; width and height are read only by the multi-line method,
     * and a null typefacePath keeps the default typeface.
     */
    public static class TextConfig {
        public String text;
        public int    width;
        public int    height;
        public int    textSize;                    //px
        public int    textColor;
        public boolean fakeBold;                    // 是否加粗
        public String typefacePath;                 // 字体文件路径
    }

    /**
     * 生成文本转换成的图片
     */
    public static Bitmap generateTextBmp(Context context, TextConfig config) {

        String text = config.text;
        // An empty string is swapped for a space so measuring and drawing always get at least one
        // character; a null text would throw here.
        if (text.length() == 0) {
            text = " ";
        }

        // 自定义字体
        TextPaint textPaint = new TextPaint();
        // typefacePath is a path inside the app's assets; a missing asset makes createFromAsset
        // fail instead of falling back.
        if (config.typefacePath != null) {
            //从assets目录下加载字体
            Typeface font = Typeface.createFromAsset(context.getAssets(), config.typefacePath);
            textPaint.setTypeface(font);
        }

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);
        textPaint.setFakeBoldText(config.fakeBold);
        // With CENTER alignment the x passed to drawText is the middle of the text, which is why
        // it is drawn at half the bitmap width.
        textPaint.setTextAlign(Paint.Align.CENTER);


        Rect originalRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), originalRect);
        // The measured bounds are enlarged by 25% to leave a margin around the glyphs; e.g. bounds
        // 100×40 px give a 125×50 bitmap.
        int realWidth = (int) ((originalRect.right - originalRect.left) * 1.25f);
        int realHeight = (int) ((originalRect.bottom - originalRect.top) * 1.25f);
        // Bitmap.createBitmap throws for a zero or negative size, so empty bounds, such as the
        // space used for empty text, are raised to 1 px.
        realWidth = realWidth > 0 ? realWidth : 1;
        realHeight = realHeight > 0 ? realHeight : 1;
        Bitmap textBitmap = Bitmap.createBitmap(realWidth, realHeight, Bitmap.Config.ARGB_8888);

        Canvas textCanvas = new Canvas(textBitmap);
        // The baseline sits at the bounds' height, so text above the baseline fits and the extra
        // 25% leaves room for descenders below it.
        textCanvas.drawText(text, (realWidth / 2), originalRect.bottom - originalRect.top, textPaint);
        return textBitmap;
    }

    /**
     * 生成文本转换成的图片 多行渲染
     */
    public static Bitmap generateTextBmpMultiLines(Context context, TextConfig config) {

        String text = config.text;
        if (text.length() == 0) {
            text = " ";
        }
        int width = config.width;
        int height = config.height;

        Log.d(TAG, "generateTextBmp: w: " + width + " h: " + height);
        // If either dimension is not positive, both become 1 so createBitmap can succeed; the
        // result is then a 1×1 bitmap.
        if (width <= 0 || height <= 0) {
            width = 1;
            height = 1;
        }

        // 自定义字体
        TextPaint textPaint = new TextPaint();
        if (config.typefacePath != null) {
            //从assets目录下加载字体
            Typeface font = Typeface.createFromAsset(context.getAssets(), config.typefacePath);
            textPaint.setTypeface(font);
        }

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(config.textColor);
        textPaint.setTextSize(config.textSize);
        textPaint.setFakeBoldText(config.fakeBold);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Lines wrap at the bitmap's width, so each centered line fits inside it.
        int maxWidth = width;

        // Wraps text at maxWidth with 1.2× line spacing, no extra spacing, and font padding
        // included at the top and bottom.
        StaticLayout staticLayout = new StaticLayout(
                text,
                textPaint,
                maxWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.2f,
                0.0f,
                true);
        Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        canvas.save();
        // x moves to the centre because the centre-aligned paint draws each line around the
        // layout's left edge; y centres the whole text block, e.g. height 200 and layout 80 give
        // an offset of 60. If the layout is taller than the bitmap the offset goes negative and
        // lines outside the bitmap are cut off.
        canvas.translate(width / 2 , height / 2 - staticLayout.getHeight() / 2);   // 设置画布的偏移
        staticLayout.draw(canvas);
        canvas.restore();
        return textBitmap;
    }

}
