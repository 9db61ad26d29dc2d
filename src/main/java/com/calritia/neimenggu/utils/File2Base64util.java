/*
 * Static helpers that convert between files, bitmaps and Base64 text with Android's Base64 DEFAULT
 * flags. Files are read whole into memory, and decoded bytes are written back out. Bitmaps are
 * JPEG-compressed, with quality stepped down until the output fits about 300 KB or the steps run
 * out, before encoding.
 */
package com.calritia.neimenggu.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class File2Base64util {
	@SuppressLint("NewApi")
	public static String encodeBase64File(String path) throws Exception {

		Date t =new Date();
		Integer ts0= getAllSeconds(t);
		File file = new File(path);
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		String r = Base64.encodeToString(buffer, Base64.DEFAULT);
		t =new Date();
		ts0= getAllSeconds(t);


		return r;

	}

	/**
	 * 解码
	 * @param base64Code
	 * @param targetPath
	 * @throws Exception
	 */
	@SuppressLint("NewApi")
	public static void decoderBase64File(String base64Code,String targetPath) throws Exception {
		byte[] buffer = Base64.decode(base64Code,Base64.DEFAULT);
		// Creates the target file or truncates an existing one before writing.
		FileOutputStream out = new FileOutputStream(targetPath);
		out.write(buffer);
		out.close();
	}

	/**
	 * 将bitmap转成base64
	 * @param bitmap
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				Log.e("图片大小",baos.toByteArray().length/1024+"");

				// Quality drops by 6 per pass: 100, 94, 88 … 4, then -2 ends the loop, so there
				// are at most 16 recompressions; if quality 4 is still too large, that output is
				// encoded anyway. Sizes are compared in whole KB, so up to 308223 bytes passes.
				int options = 100;
				while ( baos.toByteArray().length / 1024>300) {	//循环判断如果压缩后图片是否大于300kb,大于继续压缩
					options -= 6;
					if(options <= 0) {
						break;
					}
					//重置baos即清空baos
					baos.reset();
					//这里压缩options%，把压缩后的数据存放到baos中
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
					Log.e("压缩后的图片",baos.toByteArray().length/1024+"");
				}

				baos.flush();
				baos.close();
				// A ByteArrayOutputStream still returns its bytes after close, so encoding after
				// close works.
				result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 将base64转换成bitmap图片
	 * @param string base64字符串
	 * @return bitmap
	 */
	@SuppressLint("NewApi")
	public static Bitmap base64ToBitmap(String string){
		Bitmap bitmap = null;
		// BitmapFactory returns null when the bytes do not form a decodable image.
		byte[] bytes = Base64.decode(string, Base64.DEFAULT);
		bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bitmap;
	}
	/**
	 * Seconds since midnight from the Date's local hour, minute and second; for example, 01:02:03
	 * gives 3600 + 120 + 3 = 3723.
	 */
	public static int getAllSeconds(Date ss) {
		int result =0;
		try {
			result = ss.getHours() *3600+ss.getMinutes()*60+ss.getSeconds(); //全时段
		} catch (Exception e) {
		}

		return result;
	}

}
