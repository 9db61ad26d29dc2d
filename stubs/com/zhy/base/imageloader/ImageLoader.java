// Stand-in for hongyang's base-imageloader ImageLoader: each load is handed on to Glide.
package com.zhy.base.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /** Shows the image at an http(s) URL or file path as a bitmap; with no path it only cancels the view's load. */
    public void load(String path, ImageView imageView) {
        if (path == null || path.isEmpty()) {
            Glide.clear(imageView);
            return;
        }
        Glide.with(context).load(path).asBitmap().into(imageView);
    }
}
