/*
 * Lets the user pick an elevator alarm type, then either asks for a description or starts the
 * upload, and dials a hint number once the upload reports completion. A countdown runnable on the
 * handler ticks each second and calls show() itself if no button is pressed in time. Clicks and
 * the timeout both end in show(), which sets isclosed to stop the countdown. startup() posts
 * "Record_over", and the reply tagged "UploadService_up_over" reaches onEventMainThread, which
 * dials and closes the screen.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.calritia.neimenggu.dialog.CustomDialogYesOrNo;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.view.EdittextWithClearButton;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 电梯警情类型选择界面
 */
public class SelectType_elevator_Activity extends BaseActivity implements View.OnClickListener {

    //倒计时显示
    private TextView timer;
    //计时参数，超出之后执行默认动作
    private int second = 4;
    //是否关闭计时
    private boolean isclosed = false;
    //事件处理
    private Handler handler = new Handler();
    //描述用输入框
    private EdittextWithClearButton edt_ms;
    //上传中加载框
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_elevator_type);
        setTitle("警情选择");
        hidebtn_right();
        findViewById(R.id.Button01).setOnClickListener(this);
        findViewById(R.id.Button02).setOnClickListener(this);
        timer = (TextView) findViewById(R.id.textView1);
        //启动计时并注册事件
        handler.postDelayed(task, 0);
        // Needed so onEventMainThread receives the upload-finished event; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ld = LoadingDialog.getInstance(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button01:
                // Both buttons store the same type "0", so which one is tapped does not change the
                // uploaded value.
                UploadService.mUploadData.setAt("0");
                break;
            case R.id.Button02:
                UploadService.mUploadData.setAt("0");
                break;
        }
        show();
    }

    /**
     * 显示事件描述或者启动上传
     */
    private void show() {
        // Post types "2" and "4" require a description first; any other value, including null,
        // uploads at once.
        if ("2".equals(Init.getPostType(this)) || "4".equals(Init.getPostType(this))) {
            showInputDialog();
        } else {
            startup();
        }
    }

    /**
     * 启动上传
     */
    private void startup() {
        ld.show("上传中...");
        isclosed = true;
        EventBusClass overConnect = EventBusClass.getInstance();
        overConnect.setTAG("Record_over");
        // This activity is registered too and receives its own post, but onEventMainThread ignores
        // it because the tag differs.
        EventBus.getDefault().post(overConnect);
    }

    /**
     * 显示输入框
     */
    private void showInputDialog() {
        isclosed = true;
        CustomDialogYesOrNo dialog = new CustomDialogYesOrNo(this, R.style.mystyle, "描述", "",
                "确定", new CustomDialogYesOrNo.CustomDialogYesOrNoListener() {

            @Override
            public void OnClick(View v) {
                // edt_ms is assigned right after dialog.show(), so it is set before OK can be
                // tapped; Base64.DEFAULT output ends with a line break.
                UploadService.mUploadData.setDp(new String(Base64.encode(
                        edt_ms.getText().toString().getBytes(), Base64.DEFAULT)));
                startup();
            }
        });
        dialog.show();
        edt_ms = dialog.getEditText();
    }

    /**
     * 拨打提示电话并关闭界面
     */
    private void showDialog() {
        ld.dismiss();
        // ACTION_CALL places the call directly rather than opening the dialer, and needs the
        // CALL_PHONE permission.
        Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Init.getHintPhone(this)));
        startActivity(i);
        finish();
    }


    // 接收上传结束事件
    public void onEventMainThread(EventBusClass event) {
        if (event.getTAG().equals("UploadService_up_over")) {
            showDialog();
        }
    }

    //倒计时任务
    private Runnable task = new Runnable() {

        @Override
        public void run() {
            // second starts at 4 and the first tick runs at once, showing 3, then 2 and 1 a second
            // apart. About three seconds in it reaches 0 and show() runs without any setAt call,
            // so the at value stays whatever was set before.
            if (!isclosed) {
                Log.e("发送", second + "秒");
                second--;
                timer.setText(second + "秒后结束选择！");
                if (second < 1) {
                    show();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }

        }
    };

    // 退出页面后，注销事件监听
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        isclosed = true;
        super.onDestroy();
    }
}
