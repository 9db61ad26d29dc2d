/*
 * Tests of the contact jobs, run against the alarm server on 8181 with the app's screens opened
 * from the intents they start. Other phones act by posting JSON straight to the server (`request`,
 * `accepts`, `HistoryJobsTest.alarm`), so only the signed-in phone goes through the UI. Each test
 * registers its accounts afresh because every test gets a new server. `until` lets the app's
 * background replies land before each check, and `list` waits until the rows exist as child views,
 * so `getChildAt` can reach them.
 */
package com.calritia.neimenggu;

import static com.calritia.neimenggu.HistoryJobsTest.main;
import static com.calritia.neimenggu.HistoryJobsTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calritia.neimenggu.bean.FrPerson;
import com.calritia.neimenggu.refreshlistview.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8 and issue 6: contacts, their requests, the badge and the contact's history. */
public class ContactsJobsTest extends AppTest {
    /**
     * Each test registers only the phones it needs; no account carries over, since the server is
     * new for each test.
     */
    static final String ME = "13800000031", A = "13800000032", B = "13800000033";

    static void request(String from, String to) {
        // `sim` is the phone asking and `contactpersonSim` the one asked, so the pending request
        // lands on `to`.
        post("/addperson", JSONObject.parseObject("{\"sim\":\"" + from + "\",\"contactpersonSim\":\"" + to + "\"}"));
    }

    /** The other phone accepts the first request it has. */
    static void accepts(String phone) {
        // Takes element 0 of the `fr` array, so the phone must already have at least one request
        // waiting.
        String id = post("/queryaddlikeman", JSONObject.parseObject("{\"ts\":\"" + phone + "\"}"))
                .getJSONArray("fr").getJSONObject(0).getString("id");
        // Agreeing needs only the request's id, not either phone number.
        post("/agreeaddfriends", JSONObject.parseObject("{\"id\":\"" + id + "\"}"));
    }

    static TextView badge(MainActivity main) {
        // Relies on the layout: the badge is the second child of the left title button's parent.
        return (TextView) ((ViewGroup) main.findViewById(R.id.main_title_leftbutton).getParent()).getChildAt(1);
    }

    static XListView list(PersonListActivity people, int rows) {
        XListView lv = people.findViewById(R.id.listView);
        // Counts are two above the rows: two requests give 4. The wait covers both the adapter and
        // the child views, because a row must be laid out before `getChildAt` and `findViewById`
        // can reach it.
        until(() -> lv.getAdapter().getCount() == rows + 2 && lv.getChildCount() == rows + 2);
        return lv;
    }

    @Test
    public void contactsShowRequestsAcceptCallAndOpenHistory() {
        account(ME, "pw");
        account(A, "pw");
        account(B, "pw");
        request(A, ME);
        request(B, ME);
        // A needs one alarm so the contact's history screen has a row to show later.
        HistoryJobsTest.alarm(A, "2", "2.0");
        signedIn(ME, "pw");
        MainActivity main = main();
        // Two requests, from A and B, make the count "2". The text is set while the badge is still
        // hidden.
        until(() -> "2".contentEquals(badge(main).getText()));  // the start's query is back
        assertEquals(View.GONE, badge(main).getVisibility());
        tab(main, 1);
        click(main, R.id.main_title_leftbutton);
        Intent next = nextStarted(main);
        // The badge shows only after the map tab is chosen and the left title button is tapped.
        assertEquals(View.VISIBLE, badge(main).getVisibility());

        // `next` is kept so the result handed back at the end matches the request MainActivity
        // sent.
        PersonListActivity people = open(PersonListActivity.class, next);
        XListView lv = list(people, 2);
        assertEquals("手机号：" + A, text(lv.getChildAt(1), R.id.tv_phone_add));
        lv.getChildAt(1).findViewById(R.id.tv_accept_add).performClick();
        // The child count is 4 both before and after the accept: two requests, then one request
        // and one contact. The wait therefore also checks that position 2 now holds an `FrPerson`.
        until(() -> lv.getChildCount() == 4 && lv.getItemAtPosition(2) instanceof FrPerson);
        assertEquals("手机号：" + B, text(lv.getChildAt(1), R.id.tv_phone_add));
        View contact = lv.getChildAt(2);
        assertEquals("手机号：" + A, text(contact, R.id.tv_phone));
        contact.findViewById(R.id.btn_call).performClick();
        // The call button starts an intent whose data is a `tel:` URI for the contact.
        assertEquals("tel:" + A, shadowOf(people).getNextStartedActivity().getDataString());

        shadowOf(lv).performItemClick(2);
        SOSListActivity history = open(SOSListActivity.class, nextStarted(people));
        assertEquals(View.VISIBLE, history.findViewById(R.id.ln_head).getVisibility());
        XListView alarms = history.findViewById(R.id.listView);
        // One alarm from A plus the two extra entries.
        until(() -> alarms.getAdapter().getCount() == 1 + 2);
        // back on the map tab, Android hands PersonListActivity's result over: one request is left
        shadowOf(main).receiveResult(next, 0, new Intent());
        // After the result comes back the badge is queried again. Only B's request is left, so the
        // count reads "1".
        until(() -> "1".contentEquals(badge(main).getText()));
    }

    @Test
    public void swipeAndConfirmDeletesAContact() {
        account(ME, "pw");
        account(A, "pw");
        request(A, ME);
        // ME accepts A's request before the app starts, so A opens as a contact rather than as a
        // request.
        accepts(ME);
        signedIn(ME, "pw");
        MainActivity main = main();
        tab(main, 2);
        click(main, R.id.ln_person);
        PersonListActivity people = open(PersonListActivity.class, nextStarted(main));
        XListView lv = list(people, 1);
        swipeAndDelete(lv.getChildAt(1));
        // A count of 2 means no contact rows are left.
        until(() -> lv.getAdapter().getCount() == 2);
        // A's own list is empty too, so the delete removed the link on both sides.
        assertTrue(post("/querylikeman", JSONObject.parseObject("{\"ts\":\"" + A + "\"}")).getJSONArray("fr").isEmpty());
    }

    /** A finger swipes the contact's row to the left, taps 删除 and confirms. */
    static void swipeAndDelete(View row) {
        ListView lv = (ListView) row.getParent();
        // Every event targets the middle of the row, so the list sends them to that row.
        int y = row.getTop() + row.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 260; x >= 20; x -= 40) {
            // Seven moves run leftward from x 260 to 20 in steps of 40, with event times rising
            // from t+40 to t+280. This keeps them between the down event at t and the up event at
            // t+300.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, y, 0));
        // The row's second child is the swipe menu; its first child is the 删除 button.
        View menu = ((ViewGroup) row).getChildAt(1);
        // A positive scroll shows the swipe opened the row far enough to uncover the menu.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) menu).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
    }

    @Test
    public void failedPullsStopSpinningAndAnUnreadableDeleteReplyKeepsTheList() throws Exception {
        account(ME, "pw");
        account(A, "pw");
        request(A, ME);
        accepts(ME);
        signedIn(ME, "pw");
        PersonListActivity people = open(PersonListActivity.class);
        XListView lv = list(people, 1);
        shadowOf(lv).performItemClick(1);
        SOSListActivity history = open(SOSListActivity.class, nextStarted(people));
        XListView alarms = history.findViewById(R.id.listView);
        until(() -> alarms.getAdapter().getCount() == 2);

        // With no server every request fails; each list must still hide its refresh spinner.
        serverGone(null);
        for (XListView list : new XListView[] {lv, alarms}) {
            pull(list);
            View spinner = list.findViewById(R.id.xlistview_header_progressbar);
            assertEquals(View.VISIBLE, spinner.getVisibility());
            until(() -> spinner.getVisibility() != View.VISIBLE);
        }

        // Every request now gets an empty object as its reply.
        serverGone("{}");
        swipeAndDelete(lv.getChildAt(1));
        // Taken right after the confirm, the latest dialog is the loading one the delete opens.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> !loading.isShowing());
        // Three entries, one contact plus two, so the empty reply did not remove the row.
        assertEquals(3, lv.getAdapter().getCount());
    }

    @Test
    public void addedContactAppearsOnceTheOtherPhoneAccepts() {
        account(ME, "pw");
        account(A, "pw");
        signedIn(ME, "pw");
        PersonListActivity people = open(PersonListActivity.class);
        // Zero rows: only the two extra entries.
        XListView lv = list(people, 0);
        click(people, R.id.main_title_rightbutton);
        AddPersonActivity add = open(AddPersonActivity.class, nextStarted(people));
        type(add, R.id.edt_phone, A);
        type(add, R.id.edt_name, "李四");
        click(add, R.id.main_title_rightbutton);
        // The add screen closes once the request is sent.
        until(add::isFinishing);
        assertEquals("已发送添加请求", toast());

        accepts(A);
        // The contact appears only after a pull reloads the list: one row plus two makes 3
        // children.
        pull(lv);
        until(() -> lv.getChildCount() == 3);
        assertEquals("手机号：" + A, text(lv.getChildAt(1), R.id.tv_phone));
    }

    @Test
    public void aContactRequestPushBringsTheBadge() {
        account(ME, "pw");
        account(A, "pw");
        signedIn(ME, "pw");
        MainActivity main = main();
        tab(main, 1);
        assertEquals(View.GONE, badge(main).getVisibility());
        request(A, ME);
        // Sends the push broadcast with `type` "1" in its extra, which makes the app fetch the
        // requests again.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}"));
        until(() -> badge(main).getVisibility() == View.VISIBLE);
        assertEquals("1", badge(main).getText().toString());
    }

    @Test
    public void addingWithoutAPhoneOrAnUnknownOneIsRefused() {
        account(ME, "pw");
        signedIn(ME, "pw");
        AddPersonActivity add = open(AddPersonActivity.class);
        // With the phone field empty the screen refuses at once. Later, for an unregistered
        // number, the refusal comes from the server's reply and the screen stays open.
        click(add, R.id.main_title_rightbutton);
        assertEquals("请输入联系人手机号", toast());
        type(add, R.id.edt_phone, A);
        click(add, R.id.main_title_rightbutton);
        until(() -> "该手机号未注册".equals(toast()));
        assertTrue(!add.isFinishing());
    }
}
