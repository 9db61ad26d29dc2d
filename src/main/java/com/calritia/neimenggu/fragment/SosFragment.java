/*
 * Builds the home SOS screen: a set of alarm buttons that pass a camera check (and, for the menu
 * and volunteer buttons, a network check), fill the static upload record in UploadService, set a
 * report type and then open a capture screen, open registration, or dial a number directly when
 * offline. On first layout a two-step guide highlights ln_110 and then ln_120. Each step advances
 * when a Guide.ACTION_MASKVIEW_BE_CLICKED broadcast reaches the receiver registered in
 * onCreateView. EventBus registration happens in initView, and onDestroy undoes both
 * registrations. The central button pulses with an alpha animation loaded from XML.
 */
package com.calritia.neimenggu.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calritia.neimenggu.GatherActivity;
import com.calritia.neimenggu.R;
import com.calritia.neimenggu.RecivedListActivity;
import com.calritia.neimenggu.RegisteActivity;
import com.calritia.neimenggu.SettingActivity;
import com.calritia.neimenggu.TakePicActivity;
import com.calritia.neimenggu.VolunteerActivity;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.component.MutiComponent;
import com.calritia.neimenggu.eventbus.EventBusClass;
import com.calritia.neimenggu.guideview.Guide;
import com.calritia.neimenggu.guideview.GuideBuilder;
import com.calritia.neimenggu.service.UploadService;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.ActionSheetDialog;
import com.calritia.neimenggu.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * @describe 首页一级界面的sos一键报警页面
 */
@SuppressLint("NewApi")
public class SosFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as fields because the guide needs them after creation: ln_110 is the first guide
     * target, and ln_120 is the second, shown from the receiver.
     */
    private LinearLayout ln_110, ln_120;
    /**
     * Target of the alpha animation; it must be assigned before staryAlphaAnimationXml runs, or
     * startAnimation would be called on null.
     */
    private ImageView btn_huhe_click;
    private String TAG = "MainActivity";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching to the container, since a Fragment returns its root
        // unattached. initView wires every click listener on this view before the fields below are
        // looked up.
        View view = inflater.inflate(R.layout.activity_main, container, false);
        initView(view);
        ln_110 = (LinearLayout) view.findViewById(R.id.ln_110);
        ln_120 = (LinearLayout) view.findViewById(R.id.ln_120);
        btn_huhe_click = (ImageView) view.findViewById(R.id.btn_huhe_click);
        //呼吸灯动画
        staryAlphaAnimationXml();


        // The receiver is registered on the hosting activity, not the fragment, and stays
        // registered until onDestroy. Its broadcasts drive the guide from step 1 to step 2.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(Guide.ACTION_MASKVIEW_BE_CLICKED);
        getActivity().registerReceiver(maskviewReceiver, mFilter);

        return view;
    }

    /**
     * 开启呼吸灯动画效果(Xml配置)
     */
    private void staryAlphaAnimationXml() {

        // Loaded fresh on each call from the image_alpha resource; nothing else in this class
        // stops or restarts it.
        Animation mAlphaAnimationXml = AnimationUtils.loadAnimation(getActivity(), R.anim.image_alpha);
        btn_huhe_click.startAnimation(mAlphaAnimationXml);
    }

    /**
     * Created along with the fragment instance, so the same object is registered in onCreateView
     * and unregistered in onDestroy. unregisterReceiver needs that exact instance.
     */
    private BroadcastReceiver maskviewReceiver = new MaskviewReceiver();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the first layout pass the buttons have their places: the listener removes itself and
        // shows the guide on 110.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16; older releases have only
                // the removeGlobalOnLayoutListener name, so the branch picks by SDK level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                showGuideView(ln_110);
            }
        });
    }

    /**
     * Only the receiver changes this value, moving it from 1 to 2; nothing in this class resets
     * it.
     */
    private int guideStep = 1;    // 1表示显示第一帮助点，2表示显示第二帮助点

    /**
     * Builds a new guide around the given view and stores it in the guide field, replacing the
     * previous reference, so the receiver always dismisses the guide shown most recently. The
     * highlight uses corner 20 and padding 10, and outside touches are turned off.
     */
    public void showGuideView(View view) {

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetView(view)
                .setFullingViewId(R.id.ln_main_back)
                .setAlpha(150)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setOverlayTarget(false)
                .setOutsideTouchable(false);
        // Both callbacks are empty: no step logic runs on show or dismiss. Advancing the guide is
        // left entirely to the broadcast receiver.
        builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
            }
        });
        builder.addComponent(new MutiComponent());
        // The guide must be created before show, and the field assignment comes first so a
        // broadcast arriving after show finds the new guide.
        guide = builder.createGuide();
        guide.setShouldCheckLocInWindow(true);
        guide.show(getActivity());
    }

    private Guide guide;

    /**
     * Handles the mask-click broadcast. In step 1 it swaps the first guide for a second one on
     * ln_120; in step 2 it only dismisses.
     */
    private class MaskviewReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (guideStep == 1) {
                guide.dismiss();
                // Set before showGuideView so the text is already in place when the second guide
                // and its component are built.
                MyApplication.maskviewStr = "点击此处可一键120或999急救";
                showGuideView(ln_120);
                // Incremented only after the second guide is shown, so the next broadcast takes
                // the step 2 branch.
                guideStep++;
            }
            else if (guideStep == 2) {
                // Later broadcasts also land here, since guideStep stays at 2 and each one
                // dismisses the current guide.
                guide.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from initView and the receiver registration from
        // onCreateView. Both rely on getActivity, so they run before super.onDestroy, while the
        // fragment is still attached.
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(maskviewReceiver);
        super.onDestroy();
    }

    private LoadingDialog ld;

    private void initView(View v) {
        // The guard matters because EventBus throws if the same subscriber registers twice, and a
        // recreated view calls initView again on the same fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ld = LoadingDialog.getInstance(getActivity());
        ld.setCancelable(false);
        // All nine clickable views route to the single onClick below, which tells them apart by
        // id.
        v.findViewById(R.id.ln_110).setOnClickListener(this);
        v.findViewById(R.id.ln_120).setOnClickListener(this);
        v.findViewById(R.id.ln_elevator).setOnClickListener(this);
        v.findViewById(R.id.ln_welfare).setOnClickListener(this);
        v.findViewById(R.id.ln_lose).setOnClickListener(this);
        v.findViewById(R.id.ln_safe).setOnClickListener(this);
        v.findViewById(R.id.btn_huhe_click).setOnClickListener(this);
        v.findViewById(R.id.btn_menu).setOnClickListener(this);
        v.findViewById(R.id.btn_volunteer).setOnClickListener(this);
    }

    /**
     * Left empty but needed: greenrobot EventBus finds subscribers by the onEvent method-name
     * convention and rejects register for a class that has no such public method.
     */
    public void onEventMainThread(EventBusClass eventBusClass) {
    }

    /**
     * 判断是否能使用mCamera
     */
    public boolean isCameraCanUse() {
        // Starts as true and becomes false on any exception, so a failure in open or in setting
        // the orientation counts as the camera being unusable.
        boolean canUse = true;
        Camera mCamera = null;

        try {
            // Probes camera 0 by actually opening it; opening fails if the permission is missing
            // or another client holds the camera.
            mCamera = Camera.open(0);
            mCamera.setDisplayOrientation(90);
        } catch (Exception e) {
            canUse = false;
        }

        if (canUse) {
            // Releases the camera straight away after a successful probe, because only one client
            // can hold it and the capture screens started afterwards need to open it themselves.
            mCamera.release();
        }
        return canUse;
    }


    private boolean isNetworkCanUse() {
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result stays false; otherwise it is whatever isAvailable
        // reports for that network.
        if (null != manager.getActiveNetworkInfo()) {
            flag = manager.getActiveNetworkInfo().isAvailable();
        }
        return flag;
    }

    private void showAuthorityLackDialog(String content) {
        // A single neutral button whose handler does nothing; AlertDialog buttons close the dialog
        // on their own, and the dialog can also be cancelled by back press.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(content)
                .setCancelable(true)
                .setNeutralButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    @Override
    public void onClick(View view) {
        // Every button first has to pass the camera check; the menu and volunteer buttons then
        // also need a network, while the alarm buttons call directly without one. A failed check
        // shows a dialog and stops before any shared upload state is touched.
        if (!isCameraCanUse()) {
            showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
            return;
        } else if (!isNetworkCanUse() && (view.getId() == R.id.btn_menu || view.getId() == R.id.btn_volunteer)) {
            showAuthorityLackDialog("网络未连接！\n请先连接网络");
            return;
        }


        // Shared static upload record. Every click that passes the checks resets dp to empty and
        // at to 1 and refreshes both promotion fields, even for the menu and volunteer buttons,
        // which start no report.
        UploadService.mUploadData.setDp("");
        UploadService.mUploadData.setAt("1");
        UploadService.mUploadData.setPce(Init.getPromotionCode(getActivity()));
        UploadService.mUploadData.setPct(Init.getPromotionCodeType(getActivity()));

        // The six report buttons, and the central button, follow one pattern: store a hint phone,
        // then, if connected and registered ("1"), set rt and open GatherActivity when the data
        // type is "1", or TakePicActivity for any other value. An unregistered user is sent to
        // registration; offline, a toast is shown and the number is dialled.
        switch (view.getId()) {

            case R.id.btn_menu:
                outMenu();
                break;
            case R.id.btn_volunteer:
                // The volunteer form is configured through static fields on VolunteerActivity,
                // written before the activity starts. Users who are not registered are sent to
                // registration instead.
                if ("1".equals(Init.getIsRegisted(getActivity()))) {
                    VolunteerActivity.type = 0;
                    VolunteerActivity.title = "志愿者申请表";
                    startActivity(new Intent(getActivity(), VolunteerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), RegisteActivity.class));
                }
                break;
            case R.id.ln_110:
                // The hint phone is written before the network check, so the offline branch below
                // can read it back for dialling.
                Init.setHintPhone("110", getActivity());
                // Without a connected network the alarm cannot be sent, so the direct-call
                // fallback below dials the number instead.
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("1");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            // The static from field records which button started the capture and
                            // is written before startActivity.
                            GatherActivity.from = "110";
                            startActivity(new Intent(getActivity(), GatherActivity.class));

                        } else {
                            TakePicActivity.from = "110";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    // Reads back the hint phone written at the top of this case rather than using
                    // the literal again.
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            // Example: online, registered, data type "0" gives hint phone 120, rt 2,
            // TakePicActivity.from set to 120, and TakePicActivity starts. Offline, the same tap
            // shows the toast and dials 120 directly.
            case R.id.ln_120:
                Init.setHintPhone("120", getActivity());
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("2");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "120";
                            startActivity(new Intent(getActivity(), GatherActivity.class));

                        } else {
                            TakePicActivity.from = "120";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            // Same flow as 110 and 120, with rt 3 and tag elevator; welfare below uses rt 4 and
            // tag welfare.
            case R.id.ln_elevator:
                Init.setHintPhone("96333", getActivity());
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("3");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "elevator";
                            startActivity(new Intent(getActivity(), GatherActivity.class));
                        } else {
                            TakePicActivity.from = "elevator";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            case R.id.ln_welfare:
                Init.setHintPhone("96558", getActivity());
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("4");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "welfare";
                            startActivity(new Intent(getActivity(), GatherActivity.class));
                        } else {
                            TakePicActivity.from = "welfare";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }
                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            case R.id.ln_lose:
                // Stores the same 110 hint phone as ln_110 but reports with rt 5 and the tag lose,
                // so only the report type differs.
                Init.setHintPhone("110", getActivity());
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("5");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "lose";
                            startActivity(new Intent(getActivity(), GatherActivity.class));

                        } else {
                            TakePicActivity.from = "lose";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }

                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            case R.id.ln_safe:
                // Stores a full-length number rather than a short code as its hint phone, and
                // reports with rt 6 under the tag safe.
                Init.setHintPhone("04715319110", getActivity());
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("6");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "safe";
                            startActivity(new Intent(getActivity(), GatherActivity.class));

                        } else {
                            TakePicActivity.from = "safe";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }

                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;

            case R.id.btn_huhe_click:    // 一键报警：城市区号 + 110
                // The number is built by plain string concatenation of the stored city code and
                // 110. The rt value 1 and the tag 110 are the same as for ln_110, so the capture
                // screens see one report type, and only the dialled number differs.
                Init.setHintPhone(Init.getCityCode(getActivity()) + "110", getActivity());
                // Logged under its own tag, callphone, not the TAG field.
                Log.i("callphone", Init.getCityCode(getActivity()) + "110");
                if (NetUtils.isConnected(getActivity())) {
                    if ("1".equals(Init.getIsRegisted(getActivity()))) {
                        UploadService.mUploadData.setRt("1");
                        if ("1".equals(Init.getDataType(getActivity()))) {
                            GatherActivity.from = "110";
                            startActivity(new Intent(getActivity(), GatherActivity.class));
                        } else {
                            TakePicActivity.from = "110";
                            startActivity(new Intent(getActivity(), TakePicActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getActivity(), RegisteActivity.class));
                    }

                } else {
                    ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
                    callNumber(Init.getHintPhone(getActivity()));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {

        // Adds nothing to the superclass; the guide and the animation are started from the view
        // callbacks instead.
        super.onResume();
    }

    private void callNumber(String n) {
        // ACTION_CALL places the call at once instead of opening the dialer, which needs the
        // CALL_PHONE permission; without it, startActivity throws a SecurityException. The
        // argument is prefixed with tel: to form the URI.
        startActivity(new Intent(
                Intent.ACTION_CALL, Uri.parse("tel:" + n)));
    }

    private void outMenu() {
        // Built as non-cancelable, with outside touches not closing it, so the user leaves through
        // one of the sheet entries below.
        ActionSheetDialog d = new ActionSheetDialog(getActivity()).builder().setTitle("请选择")
                .setCancelable(false).setCanceledOnTouchOutside(false);
        // Each entry only starts an activity: the first opens settings, and the second opens the
        // list of received feedback.
        d.addSheetItem("设置", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                    }
                });
        d.addSheetItem("查询反馈", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        startActivity(new Intent(getActivity(), RecivedListActivity.class));
                    }
                });
        // Shown only after both entries are added, so the sheet appears complete.
        d.show();
    }

}
