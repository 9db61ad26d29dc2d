/*
 * Tests drive the citizen's feedback query and alarm-history screens end to end. Each test seeds
 * accounts and alarms through AppTest's post-based helpers, signs in, opens MainActivity and
 * follows the Intents it starts into the list and detail activities. alarm builds a /postalarm
 * body carrying freshly encoded JPEG bytes, tapText walks a view tree to click a view by its
 * label, and pull feeds a synthetic downward drag to a list. The static seq counter is shared by
 * every alarm call, and the upload service built in one test is destroyed after it by
 * stopUploadService.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.calritia.neimenggu.bean.FrSOS;
import com.calritia.neimenggu.refreshlistview.XListView;
import com.calritia.neimenggu.service.UploadService;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 6 and 7: the feedback query and the alarm history with its detail screens. */
public class HistoryJobsTest extends AppTest {
    /**
     * ME is the citizen who reports; OFFICER is the account made police, which receives the
     * dispatch and writes the feedback.
     */
    static final String ME = "13800000011", OFFICER = "13800000012";
    /**
     * Appended to the phone number in each "fn", so repeated alarms from one phone get distinct
     * file names, e.g. ME + "0.jpg" and then ME + "1.jpg"; being static, it keeps counting across
     * tests in one run.
     */
    static int seq;
    ServiceController<UploadService> upload;

    /** The phone's /postalarm body (A7): a photo (atp "2") or a video (atp "1"). */
    static JSONObject alarm(String phone, String atp, String at) {
        JSONObject a = new JSONObject();
        a.put("ts", phone);
        // The extension follows atp: "1" gives .mp4, and any other value gives .jpg.
        a.put("fn", phone + (seq++) + ("1".equals(atp) ? ".mp4" : ".jpg"));
        // A 40x30 bitmap compressed at quality 80 yields real JPEG bytes, so the "ads" payload is
        // a decodable image when a detail screen loads the record.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        a.put("ads", Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        a.put("atp", atp);
        // This fixed time comes back verbatim in the feedback row's tv_time.
        a.put("adt", "2024-01-01 12:00:00");
        a.put("ln", "111.66");
        a.put("lt", "40.82");
        a.put("gln", "111.67");
        a.put("glt", "40.83");
        a.put("ad", base64("内蒙古呼和浩特市新城区"));
        a.put("rt", "1");
        a.put("at", at);
        a.put("dp", "");
        // The reply as parsed by post is returned, though the tests here ignore it.
        return post("/postalarm", a);
    }

    static MainActivity main() {
        return open(MainActivity.class);
    }

    /** Android stops the upload service when MainActivity goes, which tests never let happen. */
    @After
    public void stopUploadService() {
        if (upload != null) {
            upload.destroy();
        }
    }

    /** A tap on a view whose text is given, anywhere under root (dialog items, sheet rows). */
    static void tapText(View root, String text) {
        // contentEquals compares the CharSequence itself, so styled text matches without toString.
        // A matching view is clicked and its own subtree is not searched, but sibling branches
        // still are, so every view with that text gets clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        // For a root that is not a ViewGroup the condition fails at once and nothing is visited.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            tapText(((ViewGroup) root).getChildAt(i), text);
        }
    }

    @Test
    public void feedbackQueryShowsTheOfficersHandling() {
        account(ME, "pw");
        account(OFFICER, "pw");
        police(OFFICER, "王警官");
        alarm(ME, "2", "16.0");
        // The officer's first dispatch is the one made for the alarm just posted; its spid and aid
        // tie the feedback report to that dispatch.
        JSONObject dispatch = post("/querysendpolice", JSONObject.parseObject("{\"ts\":\"" + OFFICER + "\"}"))
                .getJSONArray("fr").getJSONObject(0);
        JSONObject report = new JSONObject();
        report.put("spid", dispatch.getString("spid"));
        report.put("aid", dispatch.getString("aid"));
        // fbt "1" is what the list later shows as 受理.
        report.put("fbt", "1");
        report.put("fbc", base64("已到场处置完毕"));
        report.put("dp", base64("新城区"));
        post("/addsendpolicefeedback", report);
        // ME signs in only after the officer's calls, so the app runs as the citizen.
        signedIn(ME, "pw");

        MainActivity main = main();
        // Android runs the service MainActivity starts; the 一键报警 tab's buttons fill its upload data
        upload = Robolectric.buildService(UploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        click(main, R.id.btn_menu);
        // The menu button opens a dialog, and its item is found by its label anywhere under the
        // dialog's decor view.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查询反馈");
        Intent next = nextStarted(main);
        assertEquals(RecivedListActivity.class.getName(), next.getComponent().getClassName());
        RecivedListActivity list = open(RecivedListActivity.class, next);
        ListView lv = list.findViewById(R.id.listView1);
        // The query is asynchronous, so the test waits until the adapter is set and exactly one
        // row is laid out.
        until(() -> lv.getAdapter() != null && lv.getChildCount() == 1);
        View row = lv.getChildAt(0);
        // The alarm's category "16.0" shows as 事故.
        assertEquals("事故", text(row, R.id.tv_alarmTpye));
        assertEquals("受理", text(row, R.id.tv_dealReport));
        assertEquals("王警官", text(row, R.id.tv_dealPerson));
        assertEquals("已到场处置完毕", text(row, R.id.tv_dealResult));
        assertEquals("2024-01-01 12:00:00", text(row, R.id.tv_time));
    }

    /** A finger pulling the list down from its top. */
    static void pull(ListView lv) {
        // Every event shares the down time t, and each event time grows with y, so the events
        // arrive in order.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // There are ten moves, at y = 140, 180, and so on up to 500, so the finger travels 400 px
        // down from its start at 100.
        for (int y = 140; y <= 500; y += 40) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // Lifting at y 500 ends the drag, which lets the list act on the pull.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void historyPagesRefreshesAndOpensAPhotoRecord() {
        account(ME, "pw");
        // Six alarms are one more than the first page of five, so a second page is needed.
        for (int i = 0; i < 6; i++) {
            alarm(ME, "2", "4.0");
        }
        signedIn(ME, "pw");
        MainActivity main = main();
        tab(main, 1);
        click(main, R.id.main_title_rightbutton);
        Intent next = nextStarted(main);
        SOSListActivity history = open(SOSListActivity.class, next);
        XListView lv = history.findViewById(R.id.listView);
        // The first page holds five rows, and the + 2 counts the list's header and footer.
        until(() -> lv.getAdapter().getCount() == 5 + 2);
        assertEquals("历史警情", ((TextView) history.findViewById(R.id.main_title_text)).getText().toString());
        // A footer click loads the next page, which holds the sixth row; with nothing left, the
        // footer content is hidden.
        history.findViewById(R.id.xlistview_footer_content).performClick();
        until(() -> lv.getAdapter().getCount() == 6 + 2);
        assertEquals(View.GONE, history.findViewById(R.id.xlistview_footer_content).getVisibility());

        // A seventh alarm, category "8.0", is added. The pull reloads from the first page, so the
        // count returns to 5 + 2 and the new record comes first.
        alarm(ME, "2", "8.0");
        pull(lv);
        until(() -> lv.getAdapter().getCount() == 5 + 2);
        // The rows are laid out before position 1 is read; position 0 is the header.
        shadowOf(lv).populateItems();
        // The posted "8.0" reads back as "8".
        assertEquals("8", ((FrSOS) lv.getItemAtPosition(1)).getAt());

        shadowOf(lv).performItemClick(1);
        next = nextStarted(history);
        PicDetailActivity detail = open(PicDetailActivity.class, next);
        // The record with category "8" shows as 伤害.
        assertEquals("伤害", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("内蒙古呼和浩特市新城区", ((TextView) detail.findViewById(R.id.tv_address)).getText().toString());
        // The map holds a single child, the alarm's marker.
        assertEquals(1, ((MapView) detail.findViewById(R.id.map)).getChildCount());
        ImageView pic = detail.findViewById(R.id.im_pic);
        until(() -> pic.getDrawable() != null);
        click(detail, R.id.btn_call);
        // The call button dials the number that sent the alarm, ME.
        assertEquals("tel:" + ME, shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aVideoRecordOpensItsPlayer() {
        account(ME, "pw");
        // atp "1" makes this a video record, and category "1" means none was chosen.
        alarm(ME, "1", "1");
        signedIn(ME, "pw");
        MainActivity main = main();
        // From tab 2, history opens through ln_history rather than through the title button.
        tab(main, 2);
        click(main, R.id.ln_history);
        SOSListActivity history = open(SOSListActivity.class, nextStarted(main));
        XListView lv = history.findViewById(R.id.listView);
        until(() -> lv.getAdapter().getCount() == 1 + 2);
        shadowOf(lv).performItemClick(1);
        Intent next = nextStarted(history);
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // the host's media player knows the served video: 3 seconds
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoDetailActivity.frSOS.getFurl()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The activity is opened only after the media info is registered for the URL that the row
        // click stored in VideoDetailActivity.frSOS, so its player reports 3000 ms.
        VideoDetailActivity video = open(VideoDetailActivity.class, next);
        // Category "1" shows as 未选择.
        assertEquals("未选择", ((TextView) video.findViewById(R.id.tv_type)).getText().toString());
        TextView duration = video.findViewById(R.id.text_durtionposition);
        // The 3000 ms length is shown as 00:03.
        until(() -> "00:03".contentEquals(duration.getText()));
    }
}
