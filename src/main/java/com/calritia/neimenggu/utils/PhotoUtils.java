/*
 * Starts the system camera, gallery and crop activities with startActivityForResult. Results come
 * back to the calling activity's onActivityResult with the given request code. The usual path is
 * to take or pick a picture, crop it into a destination Uri, then load that Uri as a Bitmap.
 * getPath turns a gallery Uri into a file path by querying the media data column, handling
 * document, content and file Uris.
 */
package com.calritia.neimenggu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

/**
 * 拍照、相册选图、裁剪，以及Uri与路径、Bitmap之间的转换
 */
public class PhotoUtils {
	private static final String TAG = "PhotoUtils";

	/**
	 * 拍照，照片写入outputUri（Android 4.4以上为FileProvider的content Uri）
	 */
	public static void takePicture(Activity activity, Uri outputUri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The grant flags let the camera app write to a content Uri it does not own.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// With EXTRA_OUTPUT set, the full image is written to that Uri rather than returned in the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开相册选图
	 */
	public static void openPic(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Accepts any image MIME type; the picked Uri comes back as the result intent's data.
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 裁剪orgUri的图片，结果写入desUri
	 */
	public static void cropImageUri(Activity activity, Uri orgUri, Uri desUri, int aspectX, int aspectY, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(orgUri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX and aspectY fix the frame ratio, and outputX and outputY the pixel size.
		// Example: 1, 1, 300, 300 gives a 300 by 300 square.
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, desUri);
		// Keeps the bitmap out of the result intent; the cropped image is read from desUri
		// instead.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 读取Uri对应的图片，失败返回null
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		try {
			// Decodes the full-size image, so a large photo yields a large bitmap.
			return MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
	}

	/**
	 * 相册返回的Uri转成文件路径
	 */
	@SuppressLint("NewApi")
	public static String getPath(Context context, Uri uri) {
		// Document Uris from the picker carry an id of the form type:value, which is split on the
		// colon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			// Only split[1] is used here, joined to the primary external storage root.
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// primary:DCIM/xxx.jpg
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// image:123
				Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// split[0] picks the media table, defaulting to images unless it is video or
				// audio. split[1] is the row id matched against _ID.
				if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] { split[1] });
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Other content Uris are queried directly for their data column.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			// A file Uri already holds the path.
			return uri.getPath();
		}
		// Also reached for document Uris from any other provider.
		return null;
	}

	/**
	 * Returns the DATA column of the first matching row, or null when the query gives no cursor or
	 * no rows.
	 */
	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// moveToFirst is false on an empty result, which falls through to null.
			if (cursor != null && cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider has no data column; the finally
				// block still closes the cursor.
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
