/*
 * A SurfaceView that registers itself as its own holder callback and, once the surface is created,
 * points the given camera's preview at it and starts the preview.
 */
package com.calritia.neimenggu.view;

import java.io.IOException;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览。Surface 建好后开始预览，再回调 onCreateCompleted(此时才能开始录像)。
 * 相机为 null(打开失败)时不预览也不回调。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;
    private onCreateCompletedHandler mCompletedHandler;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * The handler is read only when the surface is created, so it must be set before then to be
     * called.
     */
    public void setCompletedHandler(onCreateCompletedHandler handler) {
        mCompletedHandler = handler;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            // Rotates the preview by 90 degrees for a portrait display.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "预览失败: " + e.getMessage());
            // On an IOException the completion handler is not called.
            return;
        }
        if (mCompletedHandler != null) {
            mCompletedHandler.onCreateCompleted();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // 相机由 GatherActivity 释放
    }

    public interface onCreateCompletedHandler {
        void onCreateCompleted();
    }
}
