/*
 * Covers three paths. A volunteer application goes through the agreement and form screens, then
 * the entry is found in the history opened from the form's title button. The list adapter must
 * show a record with only name and sim set. The about screen must load a local asset page and
 * close on back.
 */
package com.calritia.neimenggu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.calritia.neimenggu.adapter.VolunteerListAdapter;
import com.calritia.neimenggu.bean.Volunteer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class VolunteerAndAboutTest extends AppTest {

    @Test
    public void appliesAsVolunteerAndSeesTheApplicationInTheHistory() {
        account("13600000001", "pw");
        signedIn("13600000001", "pw");
        VolunteerDealActivity deal = open(VolunteerDealActivity.class);
        click(deal, R.id.btn_zhixie_agree);
        VolunteerActivity form = open(VolunteerActivity.class, nextStarted(deal));
        type(form, R.id.edt_name, "李四");
        // The history row is expected to show "女", so radio1 is the choice that yields it.
        click(form, R.id.radio1);
        type(form, R.id.edt_age, "30");
        type(form, R.id.edt_id, "150102199001011234");
        type(form, R.id.edt_address, "呼和浩特市");
        ((Spinner) form.findViewById(R.id.spn_type)).setSelection(1);
        click(form, R.id.btn_ok);
        until(form::isFinishing);
        assertEquals("申请已提交", toast());

        // The form is opened a second time only to reach the history through its title button.
        click(deal, R.id.btn_zhixie_agree);
        form = open(VolunteerActivity.class, nextStarted(deal));
        click(form, R.id.main_title_rightbutton);
        VolunteerListActivity history = open(VolunteerListActivity.class, nextStarted(form));
        ListView list = history.findViewById(R.id.listView1);
        // Waits until the list holds exactly the one application submitted above.
        until(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("李四", text(row, R.id.tv1));
        assertEquals("女", text(row, R.id.tv5));
        assertEquals("支教项目", text(row, R.id.tv8));
        assertEquals("居住地：呼和浩特市", text(row, R.id.tv10));
        assertEquals("13600000001", text(row, R.id.tv20));
    }

    @Test
    public void aRecordLeavingOutOptionalFieldsStillShows() {
        Volunteer v = new Volunteer();
        // The name is set as base64 text and the row shows plain 李四, so the adapter decodes it.
        v.setName(base64("李四"));
        v.setSim("13600000001");
        View row = new VolunteerListAdapter(List.of(v), app).getView(0, null, null);
        assertEquals("李四", text(row, R.id.tv1));
        // With no remark set, the row shows only the label 备注： with nothing after it.
        assertEquals("备注：", text(row, R.id.tv19));
    }

    @Test
    public void aboutShowsItsPage() throws Exception {
        signedIn("13600000001", "pw");
        SetActivity set = open(SetActivity.class);
        click(set, R.id.ln_about);
        AboutOnekeyActivity about = open(AboutOnekeyActivity.class, nextStarted(set));
        String url = shadowOf((WebView) about.findViewById(R.id.wv_about_wangye)).getLastLoadedUrl();
        assertEquals("file:///android_asset/", url.substring(0, 22));
        try (InputStream page = about.getAssets().open(url.substring(22))) {
            // The loaded asset must be the about page, identified by its title.
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于一键报警</title>"));
        }
        click(about, R.id.ib_about_back);
        assertTrue(about.isFinishing());
    }
}
