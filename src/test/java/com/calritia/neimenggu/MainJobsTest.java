/*
 * Tests cover the main screen's jobs: the startup location and stored city, the contacts map, tab
 * switching and reattached views, the 我的 tab, sharing, exiting with a double back, and the
 * volunteer agreement. Each test seeds server state through AppTest helpers, signs in, opens an
 * activity and then follows the Intents or dialogs it produces. contact links a new account to ME
 * by replaying the friend-request flow from both phones. anchor reduces a marker view to the point
 * it pins, and shared clicks a list-dialog item and unwraps the chooser Intent down to the text
 * being sent.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.calritia.neimenggu.service.LocationService;
import com.calritia.neimenggu.splash.Splash;
import com.calritia.neimenggu.utils.Init;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainJobsTest extends AppTest {
    /**
     * ME is the signed-in user; B and C become its contacts in the map test.
     */
    static final String ME = "13800000001", PW = "pw1", B = "13800000002", C = "13800000003";

    @Test
    public void startStoresTheFixLogsInAndShowsTheCity() {
        account(ME, PW);
        signedIn(ME, PW);
        Splash splash = open(Splash.class);
        // Splash starts LocationService. The test builds the service from that same Intent and
        // runs its create and start itself.
        Intent started = shadowOf(splash).getNextStartedService();
        ServiceController<LocationService> service =
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // After fix, Splash moves on to MainActivity, and Init holds the city name, the codes and
        // the coordinates checked below.
        fix("内蒙古自治区呼和浩特市新城区");
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("呼和浩特市", Init.getCityName(app));
        assertEquals("0471", Init.getCityCode(app));
        assertEquals("150102", Init.getAdCode(app));
        assertEquals("40.84", Init.getLat(app));
        assertEquals("111.75", Init.getLon(app));
        // The GPS latitude is checked numerically within 0.01, not as an exact string like the
        // other values.
        assertEquals(40.84, Double.parseDouble(Init.getGpsLat(app)), 0.01);
        // the service stopped itself; Android destroys it
        assertEquals(started.getComponent(), shadowOf((android.app.Application) app).getNextStoppedService().getComponent());
        service.destroy();

        MainActivity main = open(MainActivity.class, next);
        // The main screen has three tabs.
        assertEquals(3, MainActivity.mTabHost.getTabWidget().getTabCount());
        // Until a location arrives the left button reads 正在定位; the second fix replaces this with
        // the city name.
        assertEquals("正在定位", main.getbtn_left().getText().toString());
        fix("内蒙古自治区呼和浩特市新城区");
        until(() -> "呼和浩特市".equals(main.getbtn_left().getText().toString()));
        assertEquals("0471", Init.getCityCode(app));
    }

    /**
     * Creates the account and logs it in at lat/lon so that the server holds its position. It then
     * sets the name, sends ME's request to it and accepts that request from the contact's side.
     */
    private void contact(String phone, String password, String name, String lat, String lon) {
        account(phone, password);
        JSONObject in = new JSONObject();
        in.put("ts", phone);
        in.put("tup", password);
        in.put("lt", lat);
        in.put("ln", lon);
        post("/login", in);
        in = new JSONObject();
        in.put("ts", phone);
        in.put("tnn", base64(name));
        post("/personnelcertification", in);
        // the request as the app sent it, accepted on the other phone
        in = new JSONObject();
        in.put("sim", ME);
        in.put("contactpersonSim", phone);
        post("/addperson", in);
        in = new JSONObject();
        in.put("ts", phone);
        // Each contact account is new, so its first pending request is the one just sent.
        String id = post("/queryaddlikeman", in).getJSONArray("fr").getJSONObject(0).getString("id");
        in = new JSONObject();
        in.put("id", id);
        post("/agreeaddfriends", in);
    }

    private static float[] anchor(View marker) {
        // The anchor is the marker's horizontal centre and bottom edge, in the map's child
        // coordinates.
        return new float[] {marker.getLeft() + marker.getWidth() / 2f, marker.getBottom()};
    }

    @Test
    public void mapShowsMeAndMyContactsWhereTheyAreAndOpensTheirHistory() {
        account(ME, PW);
        contact(B, "pwb", "王五", "40.85", "111.70");
        contact(C, "pwc", "赵六", "40.75", "111.60");
        signedIn(ME, PW);
        // ME at 40.80, 111.65 lies between B (40.85, 111.70) and C (40.75, 111.60) on both axes.
        Init.setLat("40.80", app);
        Init.setLon("111.65", app);
        MainActivity main = open(MainActivity.class);
        tab(main, 1);
        assertEquals("联系人", main.getbtn_left().getText().toString());
        assertEquals("历史警情", main.getbtn_right().getText().toString());
        MapView map = main.findViewById(R.id.map);
        // The test waits for three markers, in the order ME, B, C, and for the last one to be laid
        // out so that the anchors hold real positions.
        until(() -> map.getChildCount() == 3 && map.getChildAt(2).getWidth() > 0);
        float[] me = anchor(map.getChildAt(0)), b = anchor(map.getChildAt(1)), c = anchor(map.getChildAt(2));
        // A larger longitude lies further right: B 111.70 > ME 111.65 > C 111.60.
        assertTrue(b[0] > me[0] && me[0] > c[0]);   // east to west
        // A larger latitude gives a smaller y: B at 40.85 is above ME at 40.80, which is above C
        // at 40.75.
        assertTrue(b[1] < me[1] && me[1] < c[1]);   // north to south

        // Tapping B's marker opens that contact's alarm history, headed with B's name.
        map.getChildAt(1).performClick();
        Intent history = nextStarted(main);
        assertEquals(SOSListActivity.class.getName(), history.getComponent().getClassName());
        SOSListActivity list = open(SOSListActivity.class, history);
        assertEquals("王五", ((TextView) list.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void tabsSwitchKeepingTheirState() {
        account(ME, PW);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        // Tabs are fragments found by their label tags, and the map starts out hidden.
        Fragment sos = main.getSupportFragmentManager().findFragmentByTag("一键报警");
        Fragment map = main.getSupportFragmentManager().findFragmentByTag("地图");
        View sosView = sos.getView(), mapView = map.getView();
        assertTrue(map.isHidden());
        // Switching tabs hides the old fragment and shows the new one. The same fragment objects
        // and views must therefore still be there when tab 0 returns.
        tab(main, 1);
        assertFalse(map.isHidden());
        assertTrue(sos.isHidden());
        tab(main, 2);
        assertTrue(map.isHidden());
        // On tab 2 the left button is invisible; on tab 0 it shows 正在定位 again.
        assertEquals(View.INVISIBLE, main.getbtn_left().getVisibility());
        tab(main, 0);
        assertSame(sos, main.getSupportFragmentManager().findFragmentByTag("一键报警"));
        assertSame(sosView, sos.getView());
        assertSame(mapView, map.getView());
        assertFalse(sos.isHidden());
        assertEquals("正在定位", main.getbtn_left().getText().toString());
    }

    @Test
    public void tabsGivenNewViewsKeepWorking() {
        account(ME, PW);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        tab(main, 2);
        FragmentManager fm = main.getSupportFragmentManager();
        // Detaching and then attaching each tab destroys and rebuilds its view, and the fragment
        // must still be registered with EventBus afterwards.
        for (String tag : new String[] {"一键报警", "地图", "我的"}) {
            // what a back stack or pager does: the same fragment gets a new view
            Fragment tab = fm.findFragmentByTag(tag);
            fm.beginTransaction().detach(tab).commit();
            // Each transaction is executed before the next one is committed, so the detach really
            // happens before the attach.
            fm.executePendingTransactions();
            fm.beginTransaction().attach(tab).commit();
            fm.executePendingTransactions();
            assertTrue(EventBus.getDefault().isRegistered(tab));
        }
        // The map is looked up again from the rebuilt view, and its only marker is ME's own.
        MapView map = fm.findFragmentByTag("地图").getView().findViewById(R.id.map);
        assertEquals(1, map.getChildCount());   // my own marker, on the new map
    }

    /**
     * An 8x8 PNG is encoded with NO_WRAP, so the Base64 string has no line breaks inside the JSON
     * field.
     */
    private String headPhoto() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
    }

    @Test
    public void myTabShowsNamePhoneAvatarAndTheCircleNotice() {
        account(ME, PW);
        JSONObject in = new JSONObject();
        in.put("ts", ME);
        in.put("tnn", base64("张三"));
        // tuhi carries the avatar bytes and tuhifn its file name.
        in.put("tuhi", headPhoto());
        in.put("tuhifn", "head.png");
        post("/personnelcertification", in);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        tab(main, 2);
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("手机号：" + ME, ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
        ImageView head = main.findViewById(R.id.img_head);
        // The avatar loads asynchronously, so the test waits for a drawable.
        until(() -> head.getDrawable() != null);

        main.findViewById(R.id.ln_circle).performClick();
        // ln_circle opens a dialog that only shows a fixed notice.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals("此功能暂时未开通", notice.getText().toString());
    }

    @Test
    public void myTabWithoutRealNameSaysSo() {
        account(ME, PW);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        tab(main, 2);
        assertEquals("未实名认证", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
    }

    private static String shared(MainActivity main, int item) {
        // Clicks an item of the latest AlertDialog's list. The app wraps its send Intent in a
        // chooser, and the wrapped Intent holds the text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent chooser = nextStarted(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareCarriesThePromotionLinkToTheChooser() {
        account(ME, PW);
        signedIn(ME, PW);
        // The share text has more in front of the link, so only its ending is compared.
        String link = "http://203.0.113.10/AlarmWeb/reg?promotionCode=100001";   // the server's code for the account
        MainActivity main = open(MainActivity.class);
        assertTrue(main.getiv_share().isShown());
        main.getiv_share().performClick();
        // Item 0 comes from the title bar's share icon and item 1 from ln_share on tab 2; both
        // must end with the same link.
        assertTrue(shared(main, 0).endsWith(link));

        tab(main, 2);
        main.findViewById(R.id.ln_share).performClick();
        assertTrue(shared(main, 1).endsWith(link));
    }

    private static void back(MainActivity main) {
        // A down event and then an up event form one full key press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        account(ME, PW);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        back(main);
        assertEquals("再按一次退出程序", toast());
        // Both the looper clock and the wall clock are moved past two seconds, so the first press
        // has lapsed whichever clock the app measures.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Thread.sleep(2100);
        back(main);
        // After the lapse this press counts as a first press again, so it only warns.
        assertFalse(main.isFinishing());
        back(main);
        // The third press falls within two seconds of the second, so the activity finishes.
        assertTrue(main.isFinishing());
    }

    @Test
    public void volunteerAgreementShowsAndAgreeOpensTheForm() {
        account(ME, PW);
        signedIn(ME, PW);
        MainActivity main = open(MainActivity.class);
        assertTrue(main.getiv_right().isShown());
        main.getiv_right().performClick();
        Intent deal = nextStarted(main);
        assertEquals(VolunteerDealActivity.class.getName(), deal.getComponent().getClassName());
        VolunteerDealActivity page = open(VolunteerDealActivity.class, deal);
        WebView web = page.findViewById(R.id.wv_zhixie_wangye);
        // The agreement page loads a file bundled in the app's assets.
        assertEquals("file:///android_asset/VolProtocol.html", shadowOf(web).getLastLoadedUrl());
        click(page, R.id.btn_zhixie_agree);
        assertEquals(VolunteerActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
