/*
 * Covers the settings screen: opinion feedback with empty and filled text, the version check with
 * a current and an older installed version, a server version whose part has two digits, and
 * logging out from the main screen. The settings helper creates and signs in one account, then
 * opens SetActivity. The version tests choose the branch by editing the installed versionName
 * through the Robolectric package manager shadow.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.calritia.neimenggu.guide.ViewPagerActivity;
import com.calritia.neimenggu.utils.Init;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SetJobsTest extends AppTest {
    /**
     * One account and password shared by every test here.
     */
    static final String ME = "13800000001", PW = "pw1";

    private SetActivity settings() {
        account(ME, PW);
        signedIn(ME, PW);
        return open(SetActivity.class);
    }

    @Test
    public void opinionIsSentAndEmptyTextRefused() {
        SetActivity set = settings();
        click(set, R.id.ln_some);
        OpinionFeedbackActivity opinion = open(OpinionFeedbackActivity.class, nextStarted(set));
        // Submitting with nothing typed must give the empty-text refusal.
        click(opinion, R.id.btn_opinion_submit);
        assertEquals("反馈内容不能为空", toast());
        type(opinion, R.id.edt_opinion_content, "定位不准，请改进");
        click(opinion, R.id.btn_opinion_submit);
        // The success toast is polled with until rather than read once, since it follows the
        // server's reply.
        until(() -> "提交成功，感谢您的反馈".equals(toast()));
    }

    @Test
    public void versionCheckSaysLatestOrOffersTheStorePage() {
        SetActivity set = settings();
        TextView state = set.findViewById(R.id.textView_3);
        // With the default installed version, the check run on opening ends in 已是最新版本 on
        // textView_3.
        until(() -> "已是最新版本".equals(state.getText().toString()));

        // the installed app is older than the server's 1.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // The update row runs the check again, now with "0.9" installed, which is older than the
        // server's "1.0".
        click(set, R.id.ln_update);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，是否升级？",
                ((TextView) update.findViewById(R.id.dialog_content)).getText().toString());
        update.findViewById(R.id.dialog_yes).performClick();
        Intent store = nextStarted(set);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Accepting the dialog starts ACTION_VIEW on the store page URL.
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.calritia.neimenggu", store.getDataString());
    }

    @Test
    public void aTwoDigitPartOfTheServersVersionIsNewer() throws Exception {
        account(ME, PW);
        signedIn(ME, PW);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
        // "1.10" against "1.9": compared part by part as numbers, 10 > 9, so the server's version
        // is newer and a dialog appears; a plain string comparison would put "1.10" below "1.9".
        serverGone("{\"or\":\"1\",\"vn\":\"1.10\",\"url\":\"http://server.example:8181/app\"}");
        open(SetActivity.class);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutClearsTheFlagAndOpensTheGuide() {
        account(ME, PW);
        signedIn(ME, PW);
        // The controller is kept so that the test can later drive pause, stop and destroy itself.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        MainActivity.mTabHost.getTabWidget().getChildAt(2).performClick();
        until(() -> main.findViewById(R.id.ln_set) != null);
        main.findViewById(R.id.ln_set).performClick();
        SetActivity set = open(SetActivity.class, nextStarted(main));
        click(set, R.id.btn_exit);
        // After exit the registered flag read through Init is "0".
        assertEquals("0", Init.getIsRegisted(app));
        assertTrue(set.isFinishing());
        assertEquals(ViewPagerActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Android destroys the finished screen; the process lives on for the guide, and the fixes stop
        screen.pause().stop().destroy();
        // Once MainActivity is destroyed, no location update listener may remain registered.
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }
}
