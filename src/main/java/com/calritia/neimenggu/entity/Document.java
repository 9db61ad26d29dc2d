/*
 * Plain data holder for a flag, a picture name and path, a video name and path, and a video
 * thumbnail, each with a getter and a setter. Nothing here links the flag to the other fields or
 * checks any of their values.
 */
package com.calritia.neimenggu.entity;

import android.graphics.Bitmap;

public class Document {

	private boolean isPic;
	private String picName;
	private String picPath;
	private String videoName;
	private String videoPath;
	/**
	 * Holds a decoded Bitmap in memory, unlike the path fields, which hold only strings.
	 */
	private Bitmap videoThu;

	public boolean getIsPic() {
		return isPic;
	}

	public void setIsPic(boolean isPic) {
		this.isPic = isPic;
	}

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public Bitmap getVideoThu() {
		return videoThu;
	}

	public void setVideoThu(Bitmap videoThu) {
		this.videoThu = videoThu;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

}
