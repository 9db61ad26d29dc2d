/*
 * Drives the real-name certification screen through its UI under Robolectric. Static helpers open
 * it from settings, tap bottom-sheet items, write JPEGs to the output URIs the screen requests,
 * and hand camera, gallery, crop and input-screen results back as activity results. The first test
 * fills every item, confirms, and expects the success toast and no log line holding the ID number.
 * It then expects a later /login reply to carry the name without its space, pc "1" and a non-empty
 * head, and MainActivity's third tab to show the name. The second test saves after each added item
 * and expects the matching refusals in a fixed order.
 */
package com.calritia.neimenggu;

import static com.calritia.neimenggu.OfficerJobsTest.answer;
import static com.calritia.neimenggu.OfficerJobsTest.jpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

public class RealNameJobsTest extends AppTest {
    /**
     * The same phone and "pw" are used for setup and for the /login body in the first test, so
     * they must stay in step.
     */
    static final String PHONE = "13700000001";

    @Before
    public void signIn() {
        account(PHONE, "pw");
        signedIn(PHONE, "pw");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(OfficerJobsTest.MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    /** 设置 → 实名认证. */
    static RealNameActivity openRealName() {
        SetActivity set = open(SetActivity.class);
        click(set, R.id.ln_realname);
        // The screen is built from the intent the settings screen started on the click, so it gets
        // whatever that intent carries.
        return open(RealNameActivity.class, nextStarted(set));
    }

    /** Taps the item of the bottom sheet that just opened. */
    static void pick(String item) {
        // Reads the latest dialog, so it must run right after the click that opened the sheet;
        // each child is cast to TextView, so any other kind of child would throw
        // ClassCastException.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Items match only on exact text, so a missing or differently spelled item fails here with
        // its name.
        throw new AssertionError("no item " + item);
    }

    /** The crop app: writes the cropped picture where it was asked to and answers. */
    static void crop(Activity activity) {
        // peekNextStartedActivityForResult does not remove the request, so the file lands at the
        // EXTRA_OUTPUT URI of the crop request that answer then replies to.
        jpeg(shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // With null data, the screen gets the cropped picture only through the file just written
        // at its output URI.
        answer(activity, null);
    }

    static void avatarFromCamera(RealNameActivity screen) {
        click(screen, R.id.img_head);
        pick("拍照");
        // The camera request is answered first, so the crop request is the one that crop(screen)
        // peeks next.
        jpeg(shadowOf(screen).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        answer(screen, null);
        crop(screen);
    }

    static void idPhotoFromGallery(RealNameActivity screen) {
        // The file and MediaStoreHost.file are both set before the click, ahead of the answer that
        // hands the screen the content URI.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/id.jpg");
        // DCIM may not exist yet under fresh external storage, and jpeg writes into it.
        picture.getParentFile().mkdirs();
        jpeg(Uri.fromFile(picture));
        OfficerJobsTest.MediaStoreHost.file = picture.getPath();
        click(screen, R.id.ln_pic);
        pick("本地图库");
        answer(screen, new Intent().setData(Uri.parse("content://media/external/images/media/12")));
        crop(screen);
    }

    /** Opens the input screen from the row, types and saves, and hands its result back. */
    static void input(RealNameActivity screen, int row, String value) {
        click(screen, row);
        // getNextStartedActivityForResult removes the request, so a later input call sees its own
        // row's request, not this one.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        InputRealNameActivity input = open(InputRealNameActivity.class, request.intent);
        type(input, R.id.edt_content, value);
        click(input, R.id.main_title_rightbutton);
        // Feeding the result back under the original request intent lets the screen's
        // onActivityResult see the request code it used, with the input screen's code and intent.
        shadowOf(screen).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
    }

    @Test
    public void certifiesAsPoliceAndTheNameShowsOnMine() {
        RealNameActivity screen = openRealName();
        avatarFromCamera(screen);
        // The name is typed with a space; the /login check below expects "张三", so the space must
        // be gone by the time the name is stored.
        input(screen, R.id.ln_name, "张 三");
        click(screen, R.id.ln_type);
        pick("认证警官");
        assertEquals("认证警官", text(screen, R.id.tv_type));
        input(screen, R.id.ln_id, "150102199001011234");
        idPhotoFromGallery(screen);
        click(screen, R.id.btn_save);
        // Saving first asks for confirmation; dialog_yes accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        // The toast is read only after the screen finishes, which is the signal that the save
        // completed.
        until(screen::isFinishing);
        assertEquals("实名认证成功", toast());
        // No log message may contain the ID number typed above.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("150102199001011234")));

        // A fresh login with the same phone and password reads back what certification stored.
        JSONObject login = JSONObject.parseObject("{\"ts\":\"" + PHONE + "\",\"tup\":\"pw\"}");
        JSONObject reply = post("/login", login);
        assertEquals("张三", reply.getString("tnn"));
        // "1" matches the 认证警官 category picked above.
        assertEquals("1", reply.getString("pc"));
        // A non-empty head shows the avatar taken by camera was stored.
        assertFalse(reply.getString("tuhiu").isEmpty());

        MainActivity main = open(MainActivity.class);
        // mTabHost is static on MainActivity; child 2 is the third tab, whose tv_name must show
        // the certified name.
        MainActivity.mTabHost.getTabWidget().getChildAt(2).performClick();
        assertEquals("张三", text(main, R.id.tv_name));
    }

    @Test
    public void eachMissingItemIsRefused() {
        RealNameActivity screen = openRealName();
        // give[i] supplies the item whose absence refusals[i] names; refusals has five entries and
        // give four, so the fifth save (i = 4) still lacks the ID photo and expects 请上传身份证正面照 with
        // nothing given after it.
        Runnable[] give = {
            () -> avatarFromCamera(screen),
            () -> input(screen, R.id.ln_name, "张三"),
            () -> { click(screen, R.id.ln_type); pick("普通群众"); },
            () -> input(screen, R.id.ln_id, "150102199001011234"),
        };
        String[] refusals = {"请上传头像", "请输入姓名", "请选择认证分类", "请输入身份证号", "请上传身份证正面照"};
        for (int i = 0; i < refusals.length; i++) {
            click(screen, R.id.btn_save);
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.dialog_yes).performClick();
            assertEquals(refusals[i], toast());
            if (i < give.length) {
                give[i].run();
            }
        }
        // Every save was refused, so the screen must still be open.
        assertFalse(screen.isFinishing());
    }
}
