/*
 * Bitmap helpers. Scaling delegates to RealNameActivity.zoomImage, and saving writes a JPEG at the
 * highest quality setting.
 */
package com.calritia.neimenggu.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.calritia.neimenggu.RealNameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class ImageTools {

	// 缩放到指定宽高，与RealNameActivity.zoomImage相同
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return RealNameActivity.zoomImage(bitmap, width, height);
	}

	// 保存图片到 dirPath/fileName（JPEG），目录不存在时创建，同名文件覆盖
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirPath, String fileName) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// If the directory cannot be created, opening the file fails and the error is only
			// logged.
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Quality 100 keeps the most detail at the largest file size.
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e("ImageTools", e.toString());
		} finally {
			if (out != null) {
				try {
					// Closed in finally, so the stream is released even when writing fails.
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
