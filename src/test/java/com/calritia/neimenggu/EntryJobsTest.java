/*
 * Tests of the entry jobs, driving them from a fresh install. The splash opens the guide; register
 * and log in share one pager screen, and the password is reset from the guide or from settings.
 * Later the splash starts again with stored data as in a new process. Screens opened through
 * `screen` are recorded and destroyed newest first after each test, so none keeps listening on the
 * process-wide EventBus. Statics are reset before each test, adding to those `AppTest` resets. The
 * last test checks where the main screen's guide overlay sits, using real text widths.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.fragment.RegisteFragment;
import com.calritia.neimenggu.guide.ViewPagerActivity;
import com.calritia.neimenggu.splash.Splash;
import com.calritia.neimenggu.utils.Init;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Issue 6's entry jobs (register, log in, reset the password) and issue 5's guide overlay. */
public class EntryJobsTest extends AppTest {
    private static final String PHONE = "13900000007";
    /**
     * Controllers in opening order; `back` removes the newest, and `closeScreens` destroys what is
     * left.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void freshProcess() {
        // what a new process starts with
        RegisteFragment.isGetSms = false;
        RealNameActivity.isRegiste = false;
        MyApplication.userPhone = null;
        MyApplication.maskviewStr = "点击此处可一键110快速报警";
    }

    /** The screens a test opened, closed after it (they listen on the process-wide EventBus). */
    @After
    public void closeScreens() {
        // Goes in reverse of opening, so a screen is destroyed before the one that opened it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).destroy();
        }
    }

    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // `setup` takes the activity through creation to resumed and visible, as a real start
        // would.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Back pressed on the last screen opened, which closes it. */
    private void back() {
        // Removed from the list first so `closeScreens` does not destroy it a second time.
        ActivityController<?> top = screens.remove(screens.size() - 1);
        top.get().onBackPressed();
        top.pause().stop().destroy();
    }

    @Test
    public void registerWithTheTextedCodeReachesRealNameAndTheNextStartLogsIn() {
        ViewPagerActivity guide = guide();
        click(guide, R.id.btn_registe);
        RegisteActivity registe = screen(RegisteActivity.class, nextStarted(guide));
        // Page 0 is the register page; page 1 is the log-in page on the same screen.
        View page = page(registe, 0);
        typeIn(page, R.id.edt_phone, PHONE);
        typeIn(page, R.id.edt_password, "pw1");
        // The first OK, with no code yet, asks the server to text one and reveals the code field.
        click(registe, R.id.btn_ok);
        until(() -> page.findViewById(R.id.ln_sms).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送", toast());
        // `smsCode` returns the code the server issued for this phone.
        typeIn(page, R.id.edt_sms, server.smsCode(PHONE));
        click(registe, R.id.btn_ok);

        Intent next = nextStarted(registe);
        assertEquals(RealNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(registe.isFinishing());
        // Hands the guide the result RegisteActivity would return; on OK the guide closes.
        shadowOf(guide).receiveResult(new Intent(guide, RegisteActivity.class), Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
        RealNameActivity realName = screen(RealNameActivity.class, next);
        // On this path the right title button reads 跳过 and leads straight to MainActivity.
        Button skip = realName.getbtn_right();
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(realName).getComponent().getClassName());

        // the next start, in a new process
        MyApplication.userPhone = null;
        Splash splash = screen(Splash.class, new Intent(app, Splash.class));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals(PHONE, MyApplication.userPhone);
        // The stored promotion code must equal the `pce` from a fresh `/login` for the same
        // account.
        assertEquals(post("/login", credentials(PHONE, "pw1")).getString("pce"), Init.getPromotionCode(app));
    }

    @Test
    public void logInFromTheGuideOpensMainAndClosesTheEntryScreens() {
        account(PHONE, "pw1");
        ViewPagerActivity guide = guide();
        click(guide, R.id.btn_login);
        RegisteActivity registe = screen(RegisteActivity.class, nextStarted(guide));
        View page = page(registe, 1);
        typeIn(page, R.id.edt_phone, PHONE);
        typeIn(page, R.id.edt_password, "pw1");
        click(registe, R.id.btn_ok);

        assertEquals(MainActivity.class.getName(), nextStarted(registe).getComponent().getClassName());
        assertTrue(registe.isFinishing());
        // As after registering, the guide closes once the screen it opened returns OK.
        shadowOf(guide).receiveResult(new Intent(guide, RegisteActivity.class), Activity.RESULT_OK, null);
        assertTrue(guide.isFinishing());
        assertEquals(PHONE, MyApplication.userPhone);
        assertEquals(post("/login", credentials(PHONE, "pw1")).getString("pce"), Init.getPromotionCode(app));
    }

    @Test
    public void resetAForgottenPasswordFromTheGuideThenTheNextStartLogsIn() {
        account(PHONE, "pw1");
        // Stores a password that differs from the server's, so the stored log-in data does not
        // match the account before the reset.
        signedIn(PHONE, "changed-elsewhere");
        ViewPagerActivity guide = guide();
        click(guide, R.id.tv_forget_psw);
        Intent next = nextStarted(guide);
        // The defaults are opposite here and in the settings test. So each check passes only if
        // the extra is present with the expected value.
        assertTrue(next.getBooleanExtra("fromViewpager", false));
        ChangePasswordActivity change = screen(ChangePasswordActivity.class, next);
        // From the guide the phone must be typed; from settings it arrives filled in and locked.
        type(change, R.id.edt_phone, PHONE);
        resetPassword(change, "pw2");

        Splash splash = screen(Splash.class, new Intent(app, Splash.class));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void changeThePasswordFromSettingsForTheSignedInPhone() {
        account(PHONE, "pw1");
        signedIn(PHONE, "pw1");
        SetActivity set = screen(SetActivity.class, new Intent(app, SetActivity.class));
        click(set, R.id.ln_change);
        Intent next = nextStarted(set);
        assertFalse(next.getBooleanExtra("fromViewpager", true));
        ChangePasswordActivity change = screen(ChangePasswordActivity.class, next);
        TextView phone = change.findViewById(R.id.edt_phone);
        assertEquals(PHONE, phone.getText().toString());
        assertFalse(phone.isEnabled());
        resetPassword(change, "pw2");

        Splash splash = screen(Splash.class, new Intent(app, Splash.class));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void wrongCodesAndPasswordsAreRefusedWithTheServersWords() {
        account(PHONE, "pw1");
        ViewPagerActivity guide = guide();
        click(guide, R.id.btn_login);
        RegisteActivity login = screen(RegisteActivity.class, nextStarted(guide));
        View page = page(login, 1);
        typeIn(page, R.id.edt_phone, PHONE);
        typeIn(page, R.id.edt_password, "pw9");
        click(login, R.id.btn_ok);
        // The wrong password is refused with the server's words, and the log-in screen stays open.
        until(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // Closing each refused screen returns to the same guide for the next attempt.
        back();

        click(guide, R.id.btn_registe);
        RegisteActivity registe = screen(RegisteActivity.class, nextStarted(guide));
        page = page(registe, 0);
        // A number with no account, so registering gets as far as the code check.
        typeIn(page, R.id.edt_phone, "13900000008");
        typeIn(page, R.id.edt_password, "pw1");
        click(registe, R.id.btn_ok);
        until(() -> "验证码已发送".equals(toast()));
        typeIn(page, R.id.edt_sms, "wrong");
        click(registe, R.id.btn_ok);
        // A wrong code gets the server's refusal, and the screen stays open.
        until(() -> "验证码错误".equals(toast()));
        assertFalse(registe.isFinishing());
        back();

        click(guide, R.id.tv_forget_psw);
        ChangePasswordActivity change = screen(ChangePasswordActivity.class, nextStarted(guide));
        type(change, R.id.edt_phone, PHONE);
        click(change, R.id.tv_getsms);
        until(() -> "验证码已发送".equals(toast()));
        type(change, R.id.edt_sms, "wrong");
        type(change, R.id.edt_password, "pw2");
        click(change, R.id.btn_ok);
        // Here the same wrong-code refusal happens on the password screen, which also stays open.
        until(() -> "验证码错误".equals(toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: the hint must fit on the screen
    public void theGuideOverlayShowsOn110ThenMovesTo120ThenCloses() {
        account(PHONE, "pw1");
        signedIn(PHONE, "pw1");
        MainActivity main = open(MainActivity.class);
        ViewGroup content = main.findViewById(android.R.id.content);
        View ln110 = main.findViewById(R.id.ln_110);
        View ln120 = main.findViewById(R.id.ln_120);
        // The overlay is added as a second child of the content view.
        until(() -> content.getChildCount() == 2);
        View mask = content.getChildAt(1);
        assertEquals("点击此处可一键110快速报警", hint(mask).getText().toString());
        // The first hint points at the 110 button.
        assertTrue(under(hint(mask), ln110, content));

        mask.performClick();
        // A tap replaces the overlay with a new one, so the wait is on the child changing, not on
        // the count.
        until(() -> content.getChildAt(1) != mask);
        assertEquals(2, content.getChildCount());
        View moved = content.getChildAt(1);
        assertEquals("点击此处可一键120或999急救", hint(moved).getText().toString());
        // The second hint points at the 120 button.
        assertTrue(under(hint(moved), ln120, content));

        moved.performClick();
        // A tap on the second overlay removes it, leaving only the layout.
        until(() -> content.getChildCount() == 1);
    }

    /** A new install: the splash opens the guide. */
    private ViewPagerActivity guide() {
        Splash splash = screen(Splash.class, new Intent(app, Splash.class));
        return screen(ViewPagerActivity.class, nextStarted(splash));
    }

    /** RegisteActivity's page: 0 register, 1 log in (FragmentPagerAdapter's tags). */
    private static View page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's id plus ":"
        // plus the position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_login + ":" + position)
                .getView();
    }

    private static void typeIn(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Asks for the code, types it and the new password, and sends them. */
    private void resetPassword(ChangePasswordActivity change, String password) {
        click(change, R.id.tv_getsms);
        until(() -> "验证码已发送".equals(toast()));
        type(change, R.id.edt_sms, server.smsCode(PHONE));
        type(change, R.id.edt_password, password);
        click(change, R.id.btn_ok);
        // The screen closes only when the change succeeds.
        until(change::isFinishing);
        assertEquals("密码修改成功", toast());
    }

    private static JSONObject credentials(String phone, String password) {
        JSONObject body = new JSONObject();
        body.put("ts", phone);
        body.put("tup", password);
        return body;
    }

    private static TextView hint(View mask) {
        View v = mask;
        // Follows the last child at each level until it reaches a TextView. Every view on that
        // path must be a ViewGroup.
        while (!(v instanceof TextView)) {
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        return (TextView) v;
    }

    /** The hint sits below the button it points at, whole on the screen. */
    private static boolean under(View hint, View button, View screen) {
        int[] h = new int[2];
        int[] b = new int[2];
        hint.getLocationInWindow(h);
        button.getLocationInWindow(b);
        // The button must be laid out, with width above 0, and the hint must overlap it across.
        // The hint's top must be at or below the button's bottom, and both of its edges must lie
        // within the screen. Example: a button at x 100 with width 200 and a hint at x 50 with
        // width 300 overlap, since 50 < 300 and 350 > 100.
        return button.getWidth() > 0 && h[0] < b[0] + button.getWidth() && h[0] + hint.getWidth() > b[0]
                && h[1] >= b[1] + button.getHeight() && h[0] >= 0 && h[0] + hint.getWidth() <= screen.getWidth();
    }
}
