// Stand-in for ShareSDK's OnekeyShare: a plain dialog offers the platforms; the picked one gets the share's
// parameters through the customize callback, and they go on to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class OnekeyShare {

    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME};
    private static final String[] LABELS = {"微信好友", "微信朋友圈"};

    private String title, titleUrl, text, url, imageUrl;
    private ShareContentCustomizeCallback callback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    // The stand-in has no SSO, no edit page to skip and no QZone site line, and always shows a dialog:
    // these change nothing.
    public void disableSSOWhenAuthorize() {
    }

    public void setSilent(boolean silent) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setDialogMode() {
    }

    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle("分享")
                .setItems(LABELS, (dialog, which) -> share(context, ShareSDK.getPlatform(PLATFORMS[which])))
                .show();
    }

    private void share(Context context, Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        if (callback != null) {
            callback.onShare(platform, params);
        }
        String body = params.getUrl() == null ? params.getText() : params.getText() + " " + params.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(send, params.getTitle()));
        PlatformActionListener listener = platform.getPlatformActionListener();
        if (listener != null) {
            // Completion is reported as soon as the chooser opens, whether or not anything is
            // sent; the real ShareSDK reports it only when the platform answers.
            listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
