package com.calritia.neimenggu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.utils.Init;
import com.amap.api.location.LocationManagerProxy;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import alarmserver.AlarmServer;

import com.sun.net.httpserver.HttpServer;

/**
 * What every job's test shares: the stand-in alarm server on 8181 (a fresh one each test), time passing on the
 * main looper while the app's background requests run, and other devices' accounts made over HTTP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTest {
    protected AlarmServer server;
    protected Context app;
    private HttpServer other;

    @Before
    public void startServer() throws Exception {
        // a new process: statics start fresh (EventBus's default bus empty, so screens of earlier tests hear nothing)
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // These statics outlive a test in the same JVM, so they are reset to what a fresh start
        // has; otherwise a tab chosen or a hint changed in one test would carry into the next.
        MainActivity.tab_en = 0;
        MainActivity.tab_selected = 0;
        MyApplication.maskviewStr = "点击此处可一键110快速报警";
        // A fresh server per test means accounts, requests and alarms made in one test are never
        // seen by another. Port 8181 must match the port that signedIn stores for the app.
        server = AlarmServer.start(8181);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        // May already be null after serverGone stopped it.
        if (server != null) {
            server.stop();
        }
        if (other != null) {
            // stop(0) closes at once without waiting for exchanges in flight, so the port is free
            // for the next test's server.
            other.stop(0);
        }
    }

    /** The alarm server goes away (requests fail); with a reply, another on 8181 answers every request with it. */
    protected void serverGone(String reply) throws IOException {
        // The server must release 8181 before the replacement binds it, or create fails with the
        // address in use.
        if (server != null) {
            server.stop();
            server = null;
        }
        if (reply != null) {
            other = HttpServer.create(new InetSocketAddress(8181), 0);
            other.createContext("/", exchange -> {
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                // The length is the byte count, not the string length, because each Chinese
                // character takes three bytes in UTF-8.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            other.start();
        }
    }

    /** Lets the main looper and the app's background work run until done holds; fails after 15 s. */
    protected static void until(BooleanSupplier done) {
        // Each round moves the paused main looper's clock by 50 ms and then sleeps 50 ms of real
        // time. The sleep gives the app's background threads wall time, which idleFor alone does
        // not. 300 rounds is 15 s of looper time.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    protected static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array rather
        // than asked for again.
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the intent names, as Android would. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Another device: posts JSON to the server and returns its reply. */
    protected static JSONObject post(String path, Object body) {
        try {
            // The same host and port that signedIn stores for the app, so the test and the app
            // reach the one server.
            HttpURLConnection http = (HttpURLConnection) new URL("http://server.example:8181" + path).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
            }
            // A non-2xx reply makes getInputStream throw, which becomes a test failure below.
            return JSON.parseObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    /** Registers an account on the server the way a phone would (text-message code, then /registe). */
    protected void account(String phone, String password) {
        // The code must be requested first; smsCode then reads what the server generated for this
        // phone.
        post("/getsms", JSON.parseObject("{\"ts\":\"" + phone + "\"}"));
        JSONObject body = new JSONObject();
        body.put("ts", phone);
        body.put("tup", password);
        body.put("sms", server.smsCode(phone));
        JSONObject reply = post("/registe", body);
        // Only "1" in "or" counts as success; anything else fails the test here rather than later
        // on a screen.
        if (!"1".equals(reply.getString("or"))) {
            throw new AssertionError("registration refused: " + reply);
        }
    }

    /** The state this app keeps after a log-in (what the log-in screen stores), for an account made above. */
    protected void signedIn(String phone, String password) {
        // The app reads its server address and account from these stored values.
        Init.setIP("server.example", app);
        Init.setPort("8181", app);
        Init.setPhoneNumber(phone, app);
        Init.setPassWord(password, app);
        Init.setIsRegisted("1", app);
        MyApplication.userPhone = phone;
        JSONObject in = new JSONObject();
        in.put("ts", phone);
        in.put("tup", password);
        JSONObject reply = post("/login", in);
        // Profile fields are stored only when the log-in succeeds. With a password the server
        // refuses, the device keeps the credentials but no name, head or promotion code.
        if ("1".equals(reply.getString("or"))) {
            Init.setRealName(reply.getString("tnn"), app);
            Init.setHeadURL(reply.getString("tuhiu"), app);
            Init.setPromotionCode(reply.getString("pce"), app);
        }
    }

    /** Another phone certified as police (pc "1"): the server dispatches each new alarm to it. */
    protected static void police(String phone, String name) {
        JSONObject cert = new JSONObject();
        cert.put("ts", phone);
        cert.put("tnn", base64(name));
        cert.put("pc", "1");
        post("/personnelcertification", cert);
    }

    /** The device: a network fix in Hohhot that the geocoder names (AMap's codes in the address's extras). */
    protected void fix(String place) {
        // The proxy's private geocoder is fetched by reflection so its shadow can be told which
        // address to return.
        Geocoder geocoder = ReflectionHelpers.getField(LocationManagerProxy.getInstance(app), "geocoder");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("内蒙古自治区");
        address.setLocality("呼和浩特市");
        address.setAddressLine(0, place);
        Bundle codes = new Bundle();
        codes.putString("citycode", "0471");
        codes.putString("adcode", "150102");
        address.setExtras(codes);
        shadowOf(geocoder).setFromLocation(List.of(address));
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(40.84);
        location.setLongitude(111.75);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** A tap on a tab of MainActivity: 0 一键报警, 1 地图, 2 我的. */
    protected static void tab(MainActivity main, int index) {
        MainActivity.mTabHost.getTabWidget().getChildAt(index).performClick();
        // A condition that already holds runs exactly one 50 ms slice, enough for the tab click to
        // be handled.
        until(() -> true);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Going through the decor view lets the one View overload serve both activities and list
        // rows.
        return text(activity.getWindow().getDecorView(), id);
    }
}
