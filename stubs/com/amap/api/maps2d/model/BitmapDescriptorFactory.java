// Stand-in for AMap 2D BitmapDescriptorFactory: icons from a drawable resource or a drawn default pin.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    /** A pin of the given hue (0-360, 240 is blue), its tip at the bottom centre. */
    public static BitmapDescriptor defaultMarker(float hue) {
        Bitmap pin = Bitmap.createBitmap(36, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pin);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.HSVToColor(new float[] {hue, 0.8f, 0.9f}));
        Path tip = new Path();
        tip.moveTo(18, 50);
        tip.lineTo(5, 26);
        tip.lineTo(31, 26);
        tip.close();
        canvas.drawPath(tip, paint);
        canvas.drawCircle(18, 18, 17, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(18, 18, 6, paint);
        return new BitmapDescriptor(pin, 0);
    }
}
