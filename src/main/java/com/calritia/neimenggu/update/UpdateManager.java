/*
 * Keeps one shared instance holding the version info and context last given to setUpdateVersion,
 * which must be called before showNoticeDialog. The dialog offers later or update. Only the yes
 * button opens the download URL with ACTION_VIEW; the listener does nothing for any other button.
 */
package com.calritia.neimenggu.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calritia.neimenggu.R;
import com.calritia.neimenggu.dialog.CustomDialogNoAndYes;

/**
 * 软件更新：提示有新版本，确认后用浏览器打开下载地址
 */
public class UpdateManager {
	private static UpdateManager updateManager;

	private UpdateVersion updateVersion;
	private Context context;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	public void setUpdateVersion(UpdateVersion updateVersion, Context context) {
		this.updateVersion = updateVersion;
		this.context = context;
	}

	public void showNoticeDialog() {
		CustomDialogNoAndYes noticeDialog = new CustomDialogNoAndYes(context, R.style.mystyle, "版本更新", "检测到新版本，是否升级？", "以后再说", "立即更新", new CustomDialogNoAndYes.CustomDialogNoAndYesListener() {

			@Override
			public void OnClick(View v) {
				if (v.getId() == R.id.dialog_yes) {
					// The URL is read when the button is pressed, so it reflects the latest
					// setUpdateVersion call.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateVersion.getDownloadUrl()));
					context.startActivity(intent);
				}
			}
		});
		noticeDialog.show();
	}
}
