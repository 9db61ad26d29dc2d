/*
 * Replaces ImageView drawing entirely: each onDraw renders the drawable into an offscreen bitmap
 * the size of the content area, then paints a circle filled from that bitmap through a
 * BitmapShader, so the view's scale type has no effect.
 */
package com.calritia.neimenggu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图像按 centerCrop 裁剪后画成圆
 */
public class CircleImageView extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused between draws while the content size stays the same; recreated when it changes.
     */
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        if (mBitmap == null || mBitmap.getWidth() != width || mBitmap.getHeight() != height) {
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        mBitmap.eraseColor(Color.TRANSPARENT);
        // 按 centerCrop 把图像画进与视图等大的位图
        Rect oldBounds = drawable.copyBounds();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw > 0 && dh > 0) {
            // The larger ratio makes the drawable cover both sides: a 200x100 drawable in a
            // 100x100 area scales by 1, gets bounds from -50,0 to 150,100, and its middle 100
            // pixels show.
            float scale = Math.max((float) width / dw, (float) height / dh);
            int sw = Math.round(dw * scale);
            int sh = Math.round(dh * scale);
            int left = (width - sw) / 2;
            int top = (height - sh) / 2;
            drawable.setBounds(left, top, left + sw, top + sh);
        } else {
            // A drawable with no intrinsic size is stretched to fill the area.
            drawable.setBounds(0, 0, width, height);
        }
        drawable.draw(new Canvas(mBitmap));
        // Restoring the bounds keeps this drawing from changing the drawable's own bounds.
        drawable.setBounds(oldBounds);

        mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // The bitmap starts at the content area's corner, so the canvas is moved past the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
        canvas.restore();
    }
}
