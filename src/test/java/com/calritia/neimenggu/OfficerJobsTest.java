/*
 * Tests cover the officer's side: the alarm list and its refresh, handling a dispatched alarm from
 * receipt through arrival and feedback, and video players that survive a rotation, a loop and
 * closing. Helpers play the device's parts: jpeg writes a camera photo to the URI it was given,
 * and answer returns a result for the activity's last request. MediaStoreHost is a content
 * provider registered under the media store authority that scans and opens files, and
 * DeviceVideoView shadows VideoView so that a newly set path seeks to 0. turnLoopAndClose is
 * shared by both player tests.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class OfficerJobsTest extends AppTest {
    /**
     * OFFICER handles the alarms and CITIZEN sends them.
     */
    static final String OFFICER = "13900000001", CITIZEN = "13900000002";

    /** A camera app writing a small JPEG where it was asked to. */
    static void jpeg(Uri uri) {
        // The write goes through the content resolver, so the provider behind the URI
        // (MediaStoreHost here) receives it.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // Any I/O or provider failure fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** The camera app's answer to the request the activity made last. */
    static Intent answer(Activity activity, Intent data) {
        // The next for-result request is taken off the queue and answered with RESULT_OK and data.
        // The request Intent is returned so callers can still read it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    /** The host's media store: a scanned file gets an image URI that opens it; every row it gives is one file. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * file is the path every query row reports, and it is set in a test before a video result;
         * scanned is the last path passed to call, which openFile then opens.
         */
        static String file;
        static File scanned;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Bundle call(String method, String arg, Bundle extras) {
            // Any method records arg as the scanned path and gets back the same fixed image URI,
            // so the app reaches the scanned file through openFile.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Only URIs whose path contains "images" open; any other URI throws. Every accepted
            // URI opens the last scanned file, whatever its id.
            if (!uri.getPath().contains("images")) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(scanned, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns one row, with id 7 and the path in file, whatever the URI,
            // projection or selection.
            MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA});
            row.addRow(new Object[] {7, file});
            return row;
        }

        @Override public String getType(Uri uri) {
            return null;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's VideoView: a clip that is set starts at its beginning. */
    @Implements(VideoView.class)
    public static class DeviceVideoView extends ShadowVideoView {
        @Implementation
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            // Seeking to 0 after the path is set starts each new clip at its beginning.
            seekTo(0);
        }
    }

    /** A turn mid-clip keeps the place, a looped clip's new player still shows buffering, a tick left queued at close is dropped. */
    static void turnLoopAndClose(ActivityController<? extends Activity> screen, int video, int spinner) throws Exception {
        // until with an always-true condition serves as a settle step between the stages below.
        until(() -> true);
        ((VideoView) screen.get().findViewById(video)).seekTo(5000);
        // The position was seeked to 5000 ms before recreate, and the new instance must restore
        // it.
        screen.recreate();
        until(() -> true);
        VideoView turned = screen.get().findViewById(video);
        assertEquals(5000, turned.getCurrentPosition());
        MediaPlayer loop = new MediaPlayer();
        // onPrepared runs once with a first player and then with a second one, as a looped replay.
        // Buffering reported by that second player must still show the spinner.
        shadowOf(turned).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(turned).getOnPreparedListener().onPrepared(loop);
        until(() -> true);
        shadowOf(loop).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals(View.VISIBLE, screen.get().findViewById(spinner).getVisibility());
        Thread.sleep(1100);     // the next tick is queued
        // The screen is destroyed with a tick still queued, and the last settle runs whatever was
        // left in the queue.
        screen.pause().stop().destroy();
        until(() -> true);
    }

    @Test
    @Config(shadows = DeviceVideoView.class)
    public void playerTurnsLoopsAndCloses() throws Exception {
        // The spfburl extra gives the player its clip URL.
        Intent intent = new Intent(app, PlayVideoActivity.class).putExtra("spfburl", "http://server.example:8181/media/a.mp4");
        turnLoopAndClose(Robolectric.buildActivity(PlayVideoActivity.class, intent).setup(),
                R.id.vv_shibo_shipin, R.id.pb_shibo_progress);
    }

    @Test
    @Config(shadows = DeviceVideoView.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)     // a file that isn't there decodes to no bitmap
    public void detailKeepsEditorAndPhotoThenTurnsLoopsAndCloses() throws Exception {
        account(OFFICER, "pw");
        signedIn(OFFICER, "pw");
        // MediaStoreHost is registered under MediaStore.AUTHORITY, so the camera's output URI and
        // file scans go through it.
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // The extras describe alarm 1 with category 16, its video URL and its location.
        Intent intent = new Intent(app, AlarmDetailActivity.class).putExtra("alarmId", "1").putExtra("reportType", "1")
                .putExtra("alarmType", "16").putExtra("furl", "http://server.example:8181/media/a.mp4")
                .putExtra("alarmGln", "111.7").putExtra("alarmGlt", "40.8");
        ActivityController<AlarmDetailActivity> screen = Robolectric.buildActivity(AlarmDetailActivity.class, intent).setup();
        AlarmDetailActivity detail = screen.get();
        // 取消编辑后再反馈，仍能添加文件
        click(detail, R.id.btn_jingxiang_fankui_anniu);
        click(detail, R.id.btn_jingxiang_bianji_wenjian);
        click(detail, R.id.btn_jingxiang_bianji_qvxiao);
        click(detail, R.id.btn_jingxiang_fankui_anniu);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ib_jingxiang_bianji_add).getVisibility());
        // 相机没存下照片；再拍一张，拍照时本页被重建
        click(detail, R.id.btn_jingxiang_xuanxiang_paizhao);
        answer(detail, null);
        click(detail, R.id.btn_jingxiang_xuanxiang_paizhao);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        jpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        screen.recreate();
        // The result reaches the recreated instance with the original request Intent.
        shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.iv_jingxiang_bianji_tupian_0).getVisibility());
        turnLoopAndClose(screen, R.id.vv_jingxiang_shipin, R.id.pb_jingxiang_progress);
    }

    /** The citizen's phone sends a 110 video alarm of the given category; the server dispatches it. */
    static void alarm(String at) {
        // A minimal alarm body is built: atp "1" marks it as a video, and rt "1" as the 110 report
        // shown in the list.
        JSONObject alarm = new JSONObject();
        alarm.put("ts", CITIZEN);
        alarm.put("rt", "1");
        alarm.put("at", at);
        alarm.put("atp", "1");
        alarm.put("ads", base64("video"));
        alarm.put("fn", "a.mp4");
        alarm.put("ad", base64("新华大街1号"));
        alarm.put("glt", "40.8");
        alarm.put("gln", "111.7");
        post("/postalarm", alarm);
    }

    @Test
    public void aRefreshedRowShowsItsOwnCategory() {
        account(OFFICER, "pw");
        account(CITIZEN, "pw");
        police(OFFICER, "王警官");
        // Category "16.0" shows as 事故, and "1" later shows as an empty label.
        alarm("16.0");
        signedIn(OFFICER, "pw");
        AlarmListActivity list = open(AlarmListActivity.class);
        until(() -> list.findViewById(R.id.tv_alarm_type_alarm) != null);
        assertEquals("事故", text(list, R.id.tv_alarm_type_alarm));
        alarm("1");     // 110 with no category chosen
        // onRefresh is called directly to reload the list.
        list.onRefresh();
        ListView rows = list.findViewById(R.id.xlv_lijing_liebiao);
        until(() -> rows.getChildCount() == 4);   // head, two alarms, foot
        // The newer alarm comes first, in row 1, just below the head.
        assertEquals("", text(rows.getChildAt(1), R.id.tv_alarm_type_alarm));
        assertEquals("事故", text(rows.getChildAt(2), R.id.tv_alarm_type_alarm));
    }

    @Test
    public void officerHandlesADispatchedAlarmFromReceiptToFeedback() throws Exception {
        account(OFFICER, "pw");
        account(CITIZEN, "pw");
        police(OFFICER, "王警官");
        alarm("16.0");
        signedIn(OFFICER, "pw");
        // Fine location is granted so that the simulated GPS fix reaches the detail screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);

        MainActivity main = open(MainActivity.class);
        // Tab 2 is chosen by clicking its tab widget child.
        MainActivity.mTabHost.getTabWidget().getChildAt(2).performClick();
        click(main, R.id.ln_police);
        AlarmListActivity list = open(AlarmListActivity.class, nextStarted(main));
        ListView rows = list.findViewById(R.id.xlv_lijing_liebiao);
        until(() -> list.findViewById(R.id.tv_alarm_dizhi) != null);
        assertEquals("新华大街1号", text(list, R.id.tv_alarm_dizhi));
        assertEquals("110", text(list, R.id.tv_alarm_type_report));
        // Position 1 is the first alarm after the head row.
        rows.performItemClick(null, 1, 1);
        AlarmDetailActivity detail = open(AlarmDetailActivity.class, nextStarted(list));
        assertEquals("事故", text(detail, R.id.tv_jingxiang_jinglei));
        assertTrue(shadowOf((VideoView) detail.findViewById(R.id.vv_jingxiang_shipin)).getVideoPath().endsWith("a.mp4"));
        View received = detail.findViewById(R.id.btn_jingxiang_shoudao_anniu);
        // The receive button becomes enabled only once the detail has loaded.
        until(received::isEnabled);
        assertEquals("新华大街1号", text(detail, R.id.tv_jingxiang_paifa_info));
        // 点击地图上的报警点：逆地理编码的地址
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "呼和浩特市新华大街1号");
        // The activity's geocoderSearch and its Geocoder are reached by reflection so that the
        // shadow returns this address. Tapping the marker then toasts the address with 附近
        // appended.
        Object search = ReflectionHelpers.getField(detail, "geocoderSearch");
        shadowOf((Geocoder) ReflectionHelpers.getField(search, "geocoder")).setFromLocation(List.of(place));
        ViewGroup map = detail.findViewById(R.id.mv_jingxiang_map);
        // At first the map holds only the alarm's marker.
        assertEquals(1, map.getChildCount());
        map.getChildAt(0).performClick();
        until(() -> "呼和浩特市新华大街1号附近".equals(toast()));
        // 本人位置：定位后地图上出现自己的点
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.81);
        fix.setLongitude(111.66);
        // The GPS fix adds a second child, the officer's own position.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        until(() -> map.getChildCount() == 2);

        // The steps unlock in order: receive enables start, and start enables arrive, each after
        // its request finishes.
        received.performClick();
        View started = detail.findViewById(R.id.btn_jingxiang_kaishi_anniu);
        until(started::isEnabled);
        started.performClick();
        View arrived = detail.findViewById(R.id.btn_jingxiang_daoda_anniu);
        until(arrived::isEnabled);

        // 到达：文字和一张现场照片
        arrived.performClick();
        type(detail, R.id.et_jingxiang_bianji_shuru, "已到达现场");
        click(detail, R.id.btn_jingxiang_bianji_wenjian);
        click(detail, R.id.ib_jingxiang_bianji_add);
        click(detail, R.id.btn_jingxiang_xuanxiang_paizhao);
        // The request is only peeked here, so answer can still take it off the queue.
        ShadowActivity.IntentForResult camera = shadowOf(detail).peekNextStartedActivityForResult();
        jpeg(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The result carries no data because the photo already sits at the output URI.
        answer(detail, null);
        click(detail, R.id.btn_jingxiang_bianji_fasong);
        View photo = detail.findViewById(R.id.iv_jingxiang_daoda_tupian_0);
        until(() -> photo.getVisibility() == View.VISIBLE);
        photo.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_jingxiang_full_background).getVisibility());
        click(detail, R.id.rl_jingxiang_full_background);

        // 反馈：文字和一段视频
        click(detail, R.id.btn_jingxiang_fankui_anniu);
        type(detail, R.id.et_jingxiang_bianji_shuru, "嫌疑人已控制");
        click(detail, R.id.btn_jingxiang_bianji_wenjian);
        click(detail, R.id.ib_jingxiang_bianji_add);
        click(detail, R.id.btn_jingxiang_xuanxiang_shipin);
        // The recorded video's content URI is resolved through MediaStoreHost's query to this
        // file.
        File video = new File(Environment.getExternalStorageDirectory(), "VID_1.mp4");
        Files.write(video.toPath(), "mp4 data".getBytes());
        Uri recorded = Uri.parse("content://media/external/video/media/7");
        MediaStoreHost.file = video.getPath();
        answer(detail, new Intent().setData(recorded));
        click(detail, R.id.btn_jingxiang_bianji_fasong);
        ViewGroup pool = detail.findViewById(R.id.ll_jingxiang_fankui_pool);
        // Sending adds one feedback slip to the pool.
        until(() -> pool.getChildCount() == 1);
        assertEquals("嫌疑人已控制", ((TextView) pool.findViewById(R.id.tv_jingxiang_fankui_slip_info)).getText().toString());

        pool.findViewById(R.id.iv_jingxiang_fankui_slip_tupian_0).performClick();
        PlayVideoActivity player = open(PlayVideoActivity.class, nextStarted(detail));
        String url = shadowOf((VideoView) player.findViewById(R.id.vv_shibo_shipin)).getVideoPath();
        // The uploaded video's URL must start with the media path followed by OFFICER and end in
        // .mp4; the URL is the failure message.
        assertTrue(url, url.startsWith("http://server.example:8181/media/" + OFFICER) && url.endsWith(".mp4"));
        JSONArray timeline = post("/querysendpolicefeedback", JSONObject.parseObject("{\"aid\":\"1\"}")).getJSONArray("fr");
        // The timeline holds the three status entries followed by the two texts the officer sent,
        // in that order.
        assertEquals(List.of("派发警情", "收到警情", "开始执行", "已到达现场", "嫌疑人已控制"),
                timeline.stream().map(o -> ((JSONObject) o).getString("fbc")).collect(Collectors.toList()));
    }
}
