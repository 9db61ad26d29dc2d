/*
 * Robolectric tests that drive the alarm flow screen by screen: a button on MainActivity opens
 * GatherActivity or TakePicActivity, then a type screen, which ends in a phone call. The app's
 * upload is checked by querying the server's alarm list. The host does the work the test framework
 * leaves out: it runs started services, creates the camera preview's surface, destroys finished
 * screens and advances the main looper's clock. Shadows replace the device's recorder and camera,
 * so tests can check exactly which bytes reached the server and what happens when recording or the
 * camera fails.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.service.LocationService;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.Init;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

/** One-key alarm (issue 8, items 2-5): SosFragment's buttons, recording or photo, type screen, upload, call. */
@Config(shadows = AlarmJobsTest.Recorder.class)
public class AlarmJobsTest extends AppTest {
    /**
     * The signed-in account used by every test and sent as ts in the alarm list query.
     */
    static final String ME = "13800000007";
    /**
     * The bytes Recorder writes on stop; uploaded clips are compared with them.
     */
    static final byte[] CLIP = "ftyp mp4 clip".getBytes(StandardCharsets.UTF_8);

    /** The device's recorder: makes the file it was given at start, and the clip in it is whole once stopped. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            super.start();
            // The file exists, but is empty, as soon as recording starts.
            write(new byte[0]);
        }

        @Implementation
        protected void stop() {
            super.stop();
            // Only a stopped recording holds CLIP, so a matching upload proves the app stopped the
            // recorder before sending.
            write(CLIP);
        }

        void write(byte[] data) {
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(data);
            } catch (Exception e) {
                // A failed write fails the test instead of leaving a missing file.
                throw new AssertionError(e);
            }
        }
    }

    /** A recorder that got no valid data: stop throws, as Android's does. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecorder extends Recorder {
        @Implementation
        protected void stop() {
            // Unlike Recorder's stop, this writes nothing, so the file stays empty.
            throw new RuntimeException("stop failed.");
        }
    }

    /** A device whose camera service refuses the app (camera disabled or permission withheld). */
    @Implements(Camera.class)
    public static class DeniedCamera extends ShadowCamera {
        @Implementation
        protected static Camera open(int id) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    /**
     * Controllers of the screens opened through screen, kept so that next can tear down the
     * finished ones and tests can pause or resume one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void device() throws Exception {
        // Two cameras, ids 0 and 1, each with a QUALITY_LOW camcorder profile; each camera's
        // facing equals its id.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;      // 0 back, 1 front
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_LOW,
                    ShadowCamcorderProfile.createProfile(10, 0, 2, 2, 256000, 15, 176, 144, 3, 12200, 8000, 1));
        }
        // The camera feature is reported as present.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        account(ME, "pw");
        signedIn(ME, "pw");
    }

    /** MainActivity; the host runs the UploadService it starts. */
    private MainActivity main() {
        MainActivity main = open(MainActivity.class);
        // Robolectric records services started by an activity without running them, so the next
        // started service is built as UploadService and given a start command here.
        Robolectric.buildService(UploadService.class, shadowOf((Application) app).getNextStartedService())
                .create().startCommand(0, 1);
        return main;
    }

    private <T extends Activity> T screen(Class<T> type, Intent intent) {
        // Fails early when the app navigated to a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume and makes it visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    /** The next screen the activity starts; the host destroys the screens that finished. */
    private Intent next(Activity from) {
        Intent intent = nextStarted(from);
        // Finished screens are paused, stopped and destroyed, as on a device, and dropped from the
        // list.
        screens.removeIf(c -> {
            if (!c.get().isFinishing()) {
                return false;
            }
            c.pause().stop().destroy();
            return true;
        });
        return intent;
    }

    private static void idle(int seconds) {
        // Runs every main looper task due within the given number of seconds, so the screens'
        // timers fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The window system creates the preview's surface, then the recorder runs. */
    private GatherActivity film(Intent intent) {
        GatherActivity gather = screen(GatherActivity.class, intent);
        // The first child of the preview container is expected to be the CameraPreview
        // SurfaceView.
        View preview = ((ViewGroup) gather.findViewById(R.id.camera_preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Calling surfaceCreated makes CameraPreview start the preview and call its completion
            // handler, which is when recording can begin.
            callback.surfaceCreated(holder);
        }
        return gather;
    }

    /** My alarms as the server keeps them, newest first. */
    private static JSONArray alarms() {
        // The query asks for ME's alarms; the list is read from the fr field of the reply.
        return post("/queryalarmlist", JSONObject.parseObject("{\"ts\":\"" + ME + "\",\"id\":\"0\",\"nb\":\"10\",\"qtp\":\"2\"}"))
                .getJSONArray("fr");
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Downloads the whole body of an uploaded file for byte comparison.
            return in.readAllBytes();
        }
    }

    private static void assertCall(String number, Intent call) {
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call must dial directly, with the number as a tel: URI.
        assertEquals("tel:" + number, call.getDataString());
    }

    /** Types into the type screen's description dialog and confirms it. */
    private static void describe(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_input)).setText(text);
        dialog.findViewById(R.id.dialog_btn).performClick();
    }

    /** SosFragment's menu sheet → 设置. */
    private SettingActivity settings(MainActivity main) {
        click(main, R.id.btn_menu);
        // lLayout_content is the ActionSheetDialog's item column, whose children are the TextViews
        // that show created for each option.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if ("设置".contentEquals(((TextView) items.getChildAt(i)).getText())) {
                // Clicking an item runs its listener and dismisses the sheet.
                items.getChildAt(i).performClick();
            }
        }
        return screen(SettingActivity.class, next(main));
    }

    @Test
    public void videoAlarm110UploadsRecordingCategoryPlaceAndCalls() throws Exception {
        MainActivity main = main();
        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        // The next service started after filming is run as LocationService, and fix is then called
        // with the address the stored alarm must carry.
        Robolectric.buildService(LocationService.class, shadowOf((Application) app).getNextStartedService())
                .create().startCommand(0, 1);
        fix("内蒙古自治区呼和浩特市赛罕区大学西路235号");
        // Four seconds of recording pass before the type screen is expected.
        idle(4);
        Activity type = screen(SelectType_110_Activity.class, next(gather));
        click(type, R.id.Button01);

        assertCall("110", next(type));
        assertEquals("上传成功，中心已接收", toast());
        JSONObject alarm = alarms().getJSONObject(0);
        // rt, at and dtp are checked against the codes the server stores for this button, choice
        // and evidence type.
        assertEquals("1", alarm.getString("rt"));
        assertEquals("16", alarm.getString("at"));
        assertEquals("1", alarm.getString("dtp"));
        assertEquals("内蒙古自治区呼和浩特市赛罕区大学西路235号", alarm.getString("ad"));
        assertEquals("40.84", alarm.getString("glt"));
        assertEquals("111.75", alarm.getString("gln"));
        // pce must equal the promotion code Init reports for this app.
        assertEquals(Init.getPromotionCode(app), alarm.getString("pce"));
        // The uploaded file must be exactly CLIP, the bytes Recorder writes on stop.
        assertTrue(Arrays.equals(CLIP, get(alarm.getString("furl"))));
    }

    @Test
    public void eachButtonSendsItsRtAndCallsItsNumber() {
        MainActivity main = main();
        fix("内蒙古自治区呼和浩特市新城区");
        // Each alarm starts only once the main screen's left button shows the city name.
        until(() -> "呼和浩特市".contentEquals(main.getbtn_left().getText()));
        // Each row holds a button id, the type screen expected next, the rt the server must store
        // and the number dialled.
        Object[][] buttons = {
                {R.id.ln_120, SelectType_120_Activity.class, "2", "120"},
                {R.id.ln_elevator, SelectType_elevator_Activity.class, "3", "96333"},
                {R.id.ln_welfare, SelectType_welfare_Activity.class, "4", "96558"},
                {R.id.ln_lose, SelectType_lose_Activity.class, "5", "110"},
                {R.id.ln_safe, SelectType_safe_Activity.class, "6", "04715319110"},
                {R.id.btn_huhe_click, SelectType_110_Activity.class, "1", "0471110"}};
        for (Object[] b : buttons) {
            click(main, (Integer) b[0]);
            GatherActivity gather = film(next(main));
            idle(4);
            @SuppressWarnings("unchecked")
            Activity type = screen((Class<? extends Activity>) b[1], next(gather));
            idle(4);    // no choice: the 3-second default
            assertCall((String) b[3], next(type));
        }
        JSONArray sent = alarms();
        // One alarm per button, and nothing else, reached the server.
        assertEquals(buttons.length, sent.size());
        for (int i = 0; i < buttons.length; i++) {
            // The list is newest first, so row 0 matches the last entry, which is index 5 with six
            // rows.
            JSONObject alarm = sent.getJSONObject(buttons.length - 1 - i);
            assertEquals(buttons[i][2], alarm.getString("rt"));
            // at is 1 for every alarm here, since each type screen was left to its default.
            assertEquals("1", alarm.getString("at"));
        }
    }

    @Test
    public void photoAlarmWithDescription() throws Exception {
        MainActivity main = main();
        SettingActivity setting = settings(main);
        click(setting, R.id.RadioButton02);     // 照片＋文字描述
        // Saves the settings, so the next alarm uses the photo mode.
        setting.getbtn_right().performClick();
        click(main, R.id.ln_110);
        TakePicActivity pic = screen(TakePicActivity.class, next(main));
        // TakePicActivity asks the system camera for a picture as an activity result.
        Intent camera = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The result carries the 64x48 bitmap in the data extra, as a capture without an output
        // file does.
        shadowOf(pic).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        Activity type = screen(SelectType_110_Activity.class, next(pic));
        click(type, R.id.Button02);
        describe("两人抢包后往南跑了");

        assertCall("110", next(type));
        assertEquals("上传成功，中心已接收", toast());
        JSONObject alarm = alarms().getJSONObject(0);
        assertEquals("2", alarm.getString("dtp"));
        assertEquals("4", alarm.getString("at"));
        assertEquals("两人抢包后往南跑了", alarm.getString("dp"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The uploaded picture must match this bitmap compressed as JPEG at quality 80, byte for
        // byte, so the app has to encode it the same way.
        shot.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        assertTrue(Arrays.equals(jpeg.toByteArray(), get(alarm.getString("tfurl"))));
    }

    @Test
    public void failedUploadStillCalls() throws Exception {
        MainActivity main = main();
        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        idle(4);
        Activity type = screen(SelectType_110_Activity.class, next(gather));
        serverGone(null);   // the alarm server can't be reached
        // The call must still go out after the upload fails.
        click(type, R.id.Button05);
        assertCall("110", next(type));
        assertEquals("访问失败，请检查网络连接", toast());
    }

    @Test
    public void leavingTheRecorderBrieflyKeepsTheClip() throws Exception {
        MainActivity main = main();
        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        // The first screen kept is the GatherActivity; it is paused for one second and then
        // resumed, giving four seconds on the recorder in all.
        screens.get(0).pause();
        idle(1);
        screens.get(0).resume();
        idle(3);
        Activity type = screen(SelectType_110_Activity.class, next(gather));
        idle(4);
        assertCall("110", next(type));
        // Only a stopped Recorder writes CLIP, so the match shows the clip survived the pause
        // intact.
        assertTrue(Arrays.equals(CLIP, get(alarms().getJSONObject(0).getString("furl"))));
    }

    @Test
    @Config(shadows = EmptyRecorder.class)
    public void aRecordingWithNoDataStillLeadsToTheCall() {
        MainActivity main = main();
        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        idle(4);
        Activity type = screen(SelectType_110_Activity.class, next(gather));
        idle(4);
        // Even when stop throws, the flow reaches the call.
        assertCall("110", next(type));
    }

    @Test
    public void withNoRoomForTheClipTheRecorderScreenStaysOpen() throws Exception {
        // storage where the clip's folder can't be made: its name leads into a plain file
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File plain = new File(pictures, "plain");
        // createNewFile returns true only if the file did not exist yet.
        assertTrue(plain.createNewFile());
        // Needs a host file system that supports symbolic links.
        Files.createSymbolicLink(new File(pictures, "MyCameraApp").toPath(), new File(plain, "clips").toPath());
        MainActivity main = main();
        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        idle(4);
        // After four seconds the recorder screen has started nothing.
        assertNull(shadowOf(gather).getNextStartedActivity());
        click(gather, R.id.tv_cancel);
        // Cancelling still closes the screen.
        assertTrue(gather.isFinishing());
    }

    @Test
    public void withoutNetworkTheButtonCallsDirectly() {
        MainActivity main = main();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // a network that is there but not connected: the call goes straight out
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        click(main, R.id.ln_120);
        assertEquals("网络不可用，将直接拨打电话报警", toast());
        assertCall("120", next(main));
        // no network at all: the alarm buttons call straight out too, the volunteer form says it needs one
        shadowOf(cm).setActiveNetworkInfo(null);
        click(main, R.id.ln_110);
        assertCall("110", next(main));
        click(main, R.id.btn_volunteer);
        assertEquals("网络未连接！\n请先连接网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Neither the volunteer form nor any other screen was opened.
        assertNull(shadowOf(main).getNextStartedActivity());
        // No alarm reached the server from either press.
        assertEquals(0, alarms().size());
    }

    @Test
    @Config(shadows = DeniedCamera.class)
    public void unusableCameraSaysSoAndSendsNothing() {
        MainActivity main = main();
        click(main, R.id.ln_110);
        // The camera failure is reported in an alert, and the flow stops before any screen opens
        // or any upload is made.
        assertEquals("摄像头已被禁用！\n请放开相关权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, alarms().size());
    }

    @Test
    public void settingsAreStoredAndUsedByTheNextAlarm() {
        MainActivity main = main();
        SettingActivity setting = settings(main);
        click(setting, R.id.RadioButton01);     // 视频＋文字描述
        click(setting, R.id.radio2);            // 10秒
        click(setting, R.id.RadioButton07);     // 前置摄像头
        setting.getbtn_right().performClick();
        assertEquals("设置成功", toast());

        click(main, R.id.ln_110);
        GatherActivity gather = film(next(main));
        // The front camera was opened: id 1, whose facing was set to 1 in device.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // With a 10-second recording, nothing has started after 9 seconds, and after 11 the type
        // screen follows.
        idle(9);
        assertNull(shadowOf(gather).getNextStartedActivity());
        idle(2);
        Activity type = screen(SelectType_110_Activity.class, next(gather));
        idle(4);
        // The saved video-plus-text mode leads to the description dialog, whose text is stored as
        // dp.
        describe("楼道里有烟");
        assertCall("110", next(type));
        JSONObject alarm = alarms().getJSONObject(0);
        assertEquals("1", alarm.getString("dtp"));
        assertEquals("楼道里有烟", alarm.getString("dp"));
    }
}
