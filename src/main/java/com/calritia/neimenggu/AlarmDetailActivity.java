/*
 * Shows one alarm to a responder. The screen has header fields taken from the launching Intent, an
 * alarm video player, an AMap map centred on the alarm point, and a feedback timeline. The server
 * drives the timeline: getAlarmFeedbackInfo posts the alarm id, and the length of the returned
 * "fr" array decides which steps are filled and which step button is enabled next. Each step posts
 * one JSON record to the addsendpolicefeedback endpoint. Playback runs through a main-thread
 * Handler that serializes prepare, start, controller toggling and one-second progress ticks.
 * Camera captures collect in docList and are sent as Base64 with the next feedback.
 */
package com.calritia.neimenggu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calritia.neimenggu.app.MyApplication;
import com.calritia.neimenggu.entity.Document;
import com.calritia.neimenggu.utils.DensityUtils;
import com.calritia.neimenggu.utils.ImageTools;
import com.calritia.neimenggu.utils.Init;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.TimerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationSource so the map can start and stop location updates through activate and
 * deactivate, AMapLocationListener to receive fixes, the geocode listener to receive
 * reverse-geocoding results, and the marker listener so a tap on a marker starts such a lookup.
 */
public class AlarmDetailActivity extends Activity implements
		LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMarkerClickListener {
	/** 返回 */
	private ImageButton ibJingxiangBack;
	/** 头像 */
	private ImageView ivJingxiangPhoto;
	/** 名称 */
	private TextView tvJingxiangName;
	/** 报警类型标识（110/120） */
	private TextView tvJingxiangXinfen;
	/** 警情类别 */
	private TextView tvJingxiangJinglei;
	/** 时间 */
	private TextView tvJingxiangShijian;
	/** 位置 */
	private TextView tvJingxiangWeizhi;
	/** 派发图标 */
	private ImageView ivJingxiangPaifa;
	/** 派发字样 */
	private TextView tvJingxiangPaifa;
	/** 派发信息 */
	private TextView tvJingxiangPaifaInfo;
	/** 派发时间 */
	private TextView tvJingxiangPaifaTime;
	/** 收到图标 */
	private ImageView ivJingxiangShoudao;
	/** 收到字样 */
	private TextView tvJingxiangShoudao;
	/** 收到按钮 */
	private Button btnJingxiangShoudaoAnniu;
	/** 收到信息 */
	private TextView tvJingxiangShoudaoInfo;
	/** 收到时间 */
	private TextView tvJingxiangShoudaoTime;
	/** 开始图标 */
	private ImageView ivJingxiangKaishi;
	/** 开始字样 */
	private TextView tvJingxiangKaishi;
	/** 开始按钮 */
	private Button btnJingxiangKaishiAnniu;
	/** 开始信息 */
	private TextView tvJingxiangKaishiInfo;
	/** 开始时间 */
	private TextView tvJingxiangKaishiTime;
	/** 到达图标 */
	private ImageView ivJingxiangDaoda;
	/** 到达字样 */
	private TextView tvJingxiangDaoda;
	/** 到达按钮 */
	private Button btnJingxiangDaodaAnniu;
	/**到达现场图片*/
	private LinearLayout llJingxiangDaodaTupian;
	/**
	 * Three fixed slots for the arrival step's attachments, filled in order by
	 * daodaXianchangFinished from the server's "ffr" array; a fourth attachment has no slot and is
	 * not shown.
	 */
	private ImageView ivJingxiangDaodaTupian0;
	private ImageView ivJingxiangDaodaTupian1;
	private ImageView ivJingxiangDaodaTupian2;
	/** 到达时间 */
	private TextView tvJingxiangDaodaTime;

	/** 反馈图标 */
	private ImageView ivJingxiangFankui;
	/** 反馈字样 */
	private TextView tvJingxiangFankui;
	/** 反馈列表 */
	private LinearLayout llJingxiangFankuiPool;
	/** 反馈按钮 */
	private Button btnJingxiangFankuiAnniu;
	/** 编辑反馈部分一开始部分 */
	private LinearLayout llJingxiangBianjiFirst;
	/** 编辑反馈部分，取消 */
	private Button btnJingxiangBianjiQvxiao;
	/** 编辑反馈部分，申请增加文件 */
	private Button btnJingxiangBianjiWenjian;
	/** 编辑反馈部分，文字输入内容 */
	private EditText etJingxiangBianjiShuru;
	/** 编辑反馈部分，发送内容 */
	private Button btnJingxiangBianjiFasong;
	/** 编辑反馈部分，选择文件时展示部分 */
	private LinearLayout llJingxiangBianjiSecond;
	/**
	 * Thumbnail slots for attachments captured while editing; onActivityResult picks the slot from
	 * docList.size() before adding, so slot 0 always holds the first capture of the current draft.
	 */
	private ImageView ivJingxiangBianjiTupian0;
	private ImageView ivJingxiangBianjiTupian1;
	private ImageView ivJingxiangBianjiTupian2;
	/**
	 * Hidden once the third attachment is placed, which caps a draft at three captures; only the
	 * cancel button in the editor shows it again.
	 */
	private ImageButton ibJingxiangBianjiAdd;

	/** 拍照，视频点击时展示的选项 */
	private LinearLayout llJingxiangXuanxiang;
	/**
	 * Picker buttons: photo and video launch camera intents whose results land in
	 * onActivityResult, and cancel only hides the picker.
	 */
	private Button btnJingxiangXuanxiangPaizhao;
	private Button btnJingxiangXuanxiangShipin;
	private Button btnJingxiangXuanxiangQvxiao;
	/** 全屏图片展示，背景 */
	private RelativeLayout rlJingxiangFullBackground;
	/**
	 * Full-screen image inside rlJingxiangFullBackground; feedback thumbnails of type "1" load
	 * into it, and tapping the background hides the overlay.
	 */
	private ImageView ivJingxiangFullImage;

	/** 播放控制，视频控件 */
	private VideoView vvJingxiangShipin;
	/** 播放控制，缓冲圆锁控件 */
	private ProgressBar pbJingxiangProgress;
	/** 播放控制，播放暂停控件 */
	private ImageView ivJingxiangPlayorpause;
	/** 播放控制，开始播放控件 */
	private ImageView ivJingxiangFirstPlay;
	/** 播放控制，控制栏 */
	private RelativeLayout rlJingxiangMediaController;
	/** 当前时间 */
	private TextView tvJingxiangCurrentpostion;
	/** 中间进度条 */
	private SeekBar sbJingxiangProgress;
	/** 全部时间 */
	private TextView tvJingxiangDurtionposition;
	/** 全屏半屏控制 */
	private LinearLayout llJingxiangFullOrWrap;
	private ImageView ivJingxiangFullScreen;

	/** 地图 **/
	private MapView mapView;
	/** 引擎 **/
	private AMap aMap;
	/** 地图监听 **/
	private OnLocationChangedListener mListener;
	/** 定位管理 **/
	private LocationManagerProxy mAMapLocationManager;
	/** 地图获取的经度纬度地址 **/
	private GeocodeSearch geocoderSearch;
	/**
	 * Playback position in milliseconds, saved in onPause and by onRestoreInstanceState; onResume
	 * seeks to it and treats any value not above zero as the start.
	 */
	private int mResumePostion = 0; // / 保存暂停时的位置
	/**
	 * Fallback that getDuration returns when the VideoView reports -1; resetProgressAndTimer sets
	 * it to 0, and setProgressController then divides by 1 instead.
	 */
	private int mDuration = -1;

	/**
	 * Set by the play/pause icon and by onPause; the buffering-end branch of the info listener
	 * checks it, so the spinner is hidden for a paused video even though it is not playing.
	 */
	private boolean mIsHandPause = false;// 记载用户是否需要暂停(手动暂停的时候)

	/**
	 * Timer that posts MSG_UPDATE_PROGRESS every second. It is non-null only while progress
	 * updates run, and the buffering listener checks that before touching the seek bar.
	 */
	private Timer mServerTimer = null;
	/**
	 * Copied by reflection from the VideoView's private state field in onResume; keeps its
	 * previous value when that field cannot be read.
	 */
	private int mCurrentState = 0;// 播放状态

	private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";// 暂停时保存当前播放位置
	/** onPause时是否正在播放 */
	private boolean mIsOnPauseStatus = false;

	/** 第一次运行到preparing点 */
	private static final int MSG_SURFACE_PREPARE = 0;
	/** 开始播放化 */
	private static final int MSG_SURFACE_START = 1;
	/** 触摸视频时切换媒体控制条的显示与隐藏 */
	private static final int MSG_SURFACE_DESTORY = 3;
	/** 全屏 */
	private static final int MSG_SCREEN_FULL = 4;
	/**
	 * Posted by windowChanged when leaving full screen; the handler restores the half-height
	 * player.
	 */
	private static final int MSG_SCREEN_WRAP = 5;

	/** 进度条进度时间控制 */
	private static final int MSG_UPDATE_PROGRESS = 6;
	/** 媒体控制条(播放暂停图标等)隐藏 */
	private static final int MSG_MEDIA_CONTROLLER_HIDE = 7;

	/** 视频，播放信息 */
	private String furl;
	/**
	 * Alarm coordinates received as strings. onCreate parses alarmGlt as the latitude and alarmGln
	 * as the longitude, so both must be numeric or parseDouble throws.
	 */
	private String alarmGln;
	private String alarmGlt;

	/** 是否已经准备 */
	private boolean mIsPrepred = false;
	/** 回退的时候是否准备 */
	private boolean mIsBackPrepared = false;
	/** 全屏半屏，播放窗口显示，true表示全屏，false为半屏 */
	private boolean mIsBigWindow = false;

	/** 警报类别 **/
	private String alarmType;
	/** 派警id（上送用） **/
	private String spId;

	/** 报警id */
	private String alarmId;
	/** 信访类型 */
	private String reportType;

	/** 签收时间，地址 */
	private String kaishiTime;
	private String kaishiAddress;
	private String daodaTime;
	private String daodaAddress;
	private String shoudaoTime;
	private String shoudaoAddress;
	private String fankuiTime;
	private String fankuiAddress;

	/** 签收时，文件信息保存 */
	private String imgName;
	private String videoName;
	/**
	 * Attachments of the draft being edited, in capture order. Cancel empties it, and so does a
	 * successful submit, so the next feedback starts with none.
	 */
	private ArrayList<Document> docList = new ArrayList<>();

	/** 拍照选择图片 */
	private static final int TAKE_PICTURE = 2;
	/** 录制视频 */
	private static final int VIDEO_CAPTURE0 = 0;
	private static final int VIDEO_CAPTURE1 = 1;
	/** 图片缩小倍数 */
	private final static int SCALE = 5;

	/** 时间转化 */
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddhhmmssSSS");
	/**
	 * Readable timestamp sent as "fbdt" and shown beside a step that was completed on this device;
	 * the compact sdf2 pattern above only builds capture file names.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 经纬度 */
	private double lat;
	/**
	 * Longitude of the last good fix from onLocationChanged. With lat, the received, start and
	 * arrival submits send it as both ln/lt and gln/glt; both stay 0.0 until the first fix
	 * arrives.
	 */
	private double lng;
	/**
	 * Set by onRegeocodeSearched to the formatted address plus a suffix, and shown in a toast.
	 */
	private String addressName;
	/** 连线目标点 */
	private List<LatLonPoint> lats = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, since Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_detail);
		// Binds the timeline, editor, picker, overlay and map views; it must run before any of
		// them is used below.
		intiViews();
		Intent getIntent = this.getIntent();
		alarmId = getIntent.getStringExtra("alarmId");
		furl = getIntent.getStringExtra("furl");
		alarmGln = getIntent.getStringExtra("alarmGln");
		alarmGlt = getIntent.getStringExtra("alarmGlt");
		spId = getIntent.getStringExtra("spId");
		Glide.with(this).load(getIntent.getStringExtra("headImage")).into(ivJingxiangPhoto);
		tvJingxiangName.setText(getIntent.getStringExtra("name"));
		reportType = getIntent.getStringExtra("reportType");
		alarmType = getIntent.getStringExtra("alarmType");
		// reportType and alarmType must be present in the Intent, because equals is called on them
		// directly. A value outside the listed codes leaves the label as the layout set it.
		if (reportType.equals("1")) {
			tvJingxiangXinfen.setText("110");
		} else if (reportType.equals("2")) {
			tvJingxiangXinfen.setText("120");
		}
		// The category codes are powers of two but are matched as whole strings, so a combined
		// value such as "6" hits no branch and the category text stays unchanged.
		if (alarmType.equals("0")) {
			tvJingxiangJinglei.setText("未选择");
		} else if (alarmType.equals("2")) {
			tvJingxiangJinglei.setText("可疑");
		} else if (alarmType.equals("4")) {
			tvJingxiangJinglei.setText("盗抢");
		} else if (alarmType.equals("8")) {
			tvJingxiangJinglei.setText("伤害");
		} else if (alarmType.equals("16")) {
			tvJingxiangJinglei.setText("事故");
		} else if (alarmType.equals("32")) {
			tvJingxiangJinglei.setText("涉恐");
		} else if (alarmType.equals("64")) {
			tvJingxiangJinglei.setText("防火");
		} else if (alarmType.equals("128")) {
			tvJingxiangJinglei.setText("儿童走失");
		} else if (alarmType.equals("256")) {
			tvJingxiangJinglei.setText("其他");
		} else if (alarmType.equals("512")) {
			tvJingxiangJinglei.setText("120为自己求救");
		} else if (alarmType.equals("1024")) {
			tvJingxiangJinglei.setText("120为指定人求救");
		} else if (alarmType.equals("2048")) {
			tvJingxiangJinglei.setText("120为陌生人求救");
		}

		tvJingxiangShijian.setText(getIntent.getStringExtra("time"));
		tvJingxiangWeizhi.setText(getIntent.getStringExtra("address"));
		Log.i("furl", furl);
		initMediaController();
		// Zeroes the seek bar and both time labels before any source is set, so nothing stale
		// shows while the first stream buffers.
		resetProgressAndTimer();
		// When offline, the first-play overlay stays visible and playback waits for a tap on it;
		// that tap checks connectivity again.
		if (NetUtils.isConnected(this)) {
			ivJingxiangFirstPlay.setVisibility(View.GONE);
			// 直接设置视频（不经消息），onResume 恢复的播放位置才作用于它
			setDataSource(furl);
		}
		// mapView.onCreate must run before initMap fetches the AMap from it. clear then removes
		// any overlays before the camera moves to the alarm point at zoom 18 and a marker with hue
		// 240 is drawn there.
		mapView.onCreate(savedInstanceState);
		initMap();
		aMap.clear();
		LatLng la = new LatLng(Double.parseDouble(alarmGlt),
				Double.parseDouble(alarmGln));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(la, 18));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f).position(la)
				.draggable(true)
				.icon(BitmapDescriptorFactory.defaultMarker(240)));
		// First load of the timeline; its response decides which step is highlighted and which
		// step button is enabled.
		getAlarmFeedbackInfo();

		// Listeners are attached last, after every view they touch has been bound.
		setListeners();
	}

	/**
	 * Binds the player views separately from intiViews and wires the play/pause toggle, the
	 * full-screen switch and the first-play overlay. The VideoView listeners are wired later by
	 * setShipinListaner, each time a source is set.
	 */
	private void initMediaController() {
		vvJingxiangShipin = (VideoView) findViewById(R.id.vv_jingxiang_shipin);
		pbJingxiangProgress = (ProgressBar) findViewById(R.id.pb_jingxiang_progress);
		ivJingxiangPlayorpause = (ImageView) findViewById(R.id.iv_jingxiang_playorpause);
		ivJingxiangFirstPlay = (ImageView) findViewById(R.id.iv_jingxiang_first_play);
		rlJingxiangMediaController = (RelativeLayout) findViewById(R.id.rl_jingxiang_media_controller);
		tvJingxiangCurrentpostion = (TextView) findViewById(R.id.tv_jingxiang_currentpostion);
		sbJingxiangProgress = (SeekBar) findViewById(R.id.sb_jingxiang_progress);
		tvJingxiangDurtionposition = (TextView) findViewById(R.id.tv_jingxiang_durtionposition);
		llJingxiangFullOrWrap = (LinearLayout) findViewById(R.id.ll_jingxiang_full_or_wrap);
		ivJingxiangFullScreen = (ImageView) findViewById(R.id.iv_jingxiang_full_screen);
		ivJingxiangPlayorpause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles on the player's actual state rather than a flag. Pausing shows the play
				// icon and records a manual pause; resuming hides the icon, clears that record and
				// leaves the pause image ready for the next reveal.
				if (vvJingxiangShipin.isPlaying()) {
					vvJingxiangShipin.pause();
					ivJingxiangPlayorpause
							.setImageResource(R.drawable.jc_click_play_selector);
					mIsHandPause = true;
				} else {
					vvJingxiangShipin.start();
					ivJingxiangPlayorpause.setVisibility(View.GONE);
					ivJingxiangPlayorpause
							.setImageResource(R.drawable.jc_click_pause_selector);
					mIsHandPause = false;
				}
			}
		});

		llJingxiangFullOrWrap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				windowChanged();
			}
		});

		// Shown only when playback did not start in onCreate. The tap goes through playMedia,
		// which checks the connection once more before posting the prepare message.
		ivJingxiangFirstPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetUtils.isConnected(AlarmDetailActivity.this)) {
					Toast.makeText(AlarmDetailActivity.this, "网络断开",
							Toast.LENGTH_SHORT).show();
					return;
				}
				ivJingxiangFirstPlay.setVisibility(View.GONE);
				playMedia(furl);
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void setShipinListaner() {
		// Attaches the touch, error, completion and prepared listeners before the URI is set, so
		// the prepared callback for the new source reaches mOnPreparedListener.
		vvJingxiangShipin.setOnTouchListener(mOnTouchListener);
		vvJingxiangShipin.setOnTouchListener(mOnTouchListener);
		vvJingxiangShipin.setOnErrorListener(mOnErrorListener);
		vvJingxiangShipin.setOnCompletionListener(mOnCompletionListener);
		vvJingxiangShipin.setOnPreparedListener(mOnPreparedListener);
	}

	/**
	 * 播放视频
	 * 
	 * @param path
	 *            视频地址
	 */
	public void playMedia(String path) {
		if (!NetUtils.isConnected(this)) {
			Toast.makeText(this, "网络断开", Toast.LENGTH_SHORT).show();
			return;
		}
		// Posts MSG_SURFACE_PREPARE with the path in obj, so setDataSource runs later from the
		// handler rather than inside the caller.
		Message message = Message.obtain();
		message.obj = path;
		message.what = MSG_SURFACE_PREPARE;
		mHandler.sendMessage(message);
	}

	/**
	 * 播放视频资源
	 * 
	 * @param path
	 */
	public void setDataSource(String path) {
		// A null or empty path does nothing, leaving the spinner and controls as they were.
		if (!TextUtils.isEmpty(path)) {
			pbJingxiangProgress.setVisibility(View.VISIBLE);
			ivJingxiangPlayorpause.setVisibility(View.GONE);
			resetProgressAndTimer();
			vvJingxiangShipin.requestFocus();
			vvJingxiangShipin.setBackgroundColor(getResources().getColor(
					R.color.videobackcolor));
			// 本地文件按URI播放，否则按网络地址播放
			try {
				setShipinListaner();
				// A path naming an existing file is played through a file URI; anything else, such
				// as a network address, goes to setVideoPath.
				File videoFile = new File(path);
				if (videoFile.isFile()) {
					vvJingxiangShipin.setVideoURI(Uri.fromFile(videoFile));
				} else {
					vvJingxiangShipin.setVideoPath(path);
				}
				// VideoView remembers a start request made before preparation finishes;
				// mOnPreparedListener then decides whether the video keeps playing or is paused.
				vvJingxiangShipin.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false leaves the error to VideoView's default handling instead of claiming
			// it here.
			return false;
		}
	};

	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			int duration = 0;
			duration = mp.getDuration();
			int playPostion = mp.getCurrentPosition();
			// The clip counts as finished only when the position is within one second of the
			// duration. For a 60000 ms clip, a stop at 59200 ms passes the 59000 ms threshold,
			// while a stop at 40000 ms does not, so an early stop is not looped.
			if (duration != -1 && playPostion >= duration - 1000) {
				cancleControllerTimer();
				ivJingxiangPlayorpause
						.setImageResource(R.drawable.jc_click_play_selector);
				mediaControllerShow();
				// 播放完继续播放

				// 判断网络
				if (!NetUtils.isConnected(AlarmDetailActivity.this)
						|| etJingxiangBianjiShuru.hasFocus()) {
					return;
				}
				ivJingxiangFirstPlay.setVisibility(View.GONE);
				playMedia(furl);
			}
		}
	};

	private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			// Shows the spinner and hides the play/pause icon while the stream buffers. When
			// buffering ends, the spinner hides only if the video plays or was paused by hand, and
			// the icon then follows the controller bar's visibility.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// 视频开始缓冲
				pbJingxiangProgress.setVisibility(View.VISIBLE);
				if (ivJingxiangPlayorpause.getVisibility() == View.VISIBLE) {
					ivJingxiangPlayorpause.setVisibility(View.GONE);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// 视频缓冲结束
				if (vvJingxiangShipin.isPlaying() || mIsHandPause) {
					pbJingxiangProgress.setVisibility(View.GONE);
					if (rlJingxiangMediaController.getVisibility() != View.VISIBLE) {
						ivJingxiangPlayorpause.setVisibility(View.GONE);
					} else {
						ivJingxiangPlayorpause.setVisibility(View.VISIBLE);
					}
				}
				break;
			}
			return true;
		}
	};

	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// mIsBackPrepared is set in onPause. A preparation that completes while the activity
			// is in the background therefore pauses instead of posting MSG_SURFACE_START, and the
			// flag is consumed once.
			if (mIsBackPrepared) {
				// 从后台切回时只准备不播放
				vvJingxiangShipin.pause();
				mIsBackPrepared = false;
			} else {
				mHandler.sendEmptyMessage(MSG_SURFACE_START);
			}
			// Info and buffering listeners go on the MediaPlayer passed to this callback.
			// Comparing references attaches them once for each new player instance.
			if (mMediaPlayer != mp) {
				mMediaPlayer = mp;
				mMediaPlayer.setOnInfoListener(mOnInfoListener);
				mMediaPlayer
						.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			}
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		// 返回百分比
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Buffer percentages update the secondary progress only while the progress timer runs
			// and the percent is positive.
			if (mServerTimer != null && percent > 0) {
				setProgressController(percent);
			}
		}
	};

	private MediaPlayer mMediaPlayer;

	/**
	 * Returns the VideoView duration in milliseconds, or mDuration while the VideoView still
	 * reports -1 before preparation.
	 */
	public int getDuration() {
		int duration = 0;
		duration = vvJingxiangShipin.getDuration();
		duration = duration != -1 ? duration : mDuration;

		return duration;
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs messages on
	 * the main thread. The timer thread and the player listeners post here instead of touching
	 * views themselves.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SURFACE_PREPARE:
				setDataSource((String) msg.obj);
				break;
			case MSG_SURFACE_START:
				// Marks the source prepared, hides the spinner, replaces the dark background set
				// by setDataSource with transparency, starts playback and begins the one-second
				// progress ticks.
				mIsPrepred = true;
				pbJingxiangProgress.setVisibility(View.GONE);
				ivJingxiangPlayorpause
						.setImageResource(R.drawable.jc_click_pause_selector);
				vvJingxiangShipin.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				vvJingxiangShipin.start();
				startProgressTimer();
				break;
			// Toggles on the play/pause icon's visibility: a visible icon means the controller is
			// showing, so a tap hides it, and otherwise shows it.
			case MSG_SURFACE_DESTORY:
				if (ivJingxiangPlayorpause.getVisibility() == View.VISIBLE) {
					mediaControllerHide();
				} else {
					mediaControllerShow();
				}
				break;
			case MSG_SCREEN_FULL:
				screenFullModeUI();
				break;
			case MSG_SCREEN_WRAP:
				screenWrapModeUI();
				break;
			case MSG_UPDATE_PROGRESS:
				// A tick passes percent 0, which setProgressAndTime ignores for the secondary bar,
				// so only buffering updates move the buffered mark.
				setProgressController(0);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 播放过程中触摸视频，切换媒体控制条
	 * 
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only ACTION_DOWN toggles, once per touch. Returning false leaves the event
				// unconsumed.
				mHandler.sendEmptyMessage(MSG_SURFACE_DESTORY);
				break;
			default:
				break;
			}
			return false;
		}

	};

	/**
	 * 开启全屏播放
	 */
	public void windowChanged() {
		// Flips mIsBigWindow at once and lets the handler apply the matching layout, so a second
		// call before the message runs still alternates correctly.
		if (!mIsBigWindow) {
			mIsBigWindow = true;
			mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
		} else {
			mIsBigWindow = false;
			mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in full screen returns to the half-height player and keeps the activity; in any
		// other case the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsBigWindow) {
			windowChanged();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int getMediaCurrentPostion() {
		// Returns 0 once onDestroy has dropped the view reference.
		return vvJingxiangShipin != null ? vvJingxiangShipin
				.getCurrentPosition() : 0;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the map state, the play position and the pending capture file names. If the
		// activity is recreated while the camera is open, onActivityResult can still find the
		// photo by its name.
		mapView.onSaveInstanceState(outState);

		outState.putInt(KEY_CURRENT_POSITION, getMediaCurrentPostion());
		outState.putString("imgName", imgName);
		outState.putString("videoName", videoName);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored values take effect in onResume, which Android calls after
			// onRestoreInstanceState.
			mResumePostion = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
			imgName = savedInstanceState.getString("imgName");
			videoName = savedInstanceState.getString("videoName");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Clearing the flag means a preparation that completes after returning starts playing
		// normally.
		mIsBackPrepared = false;
		try {
			if (vvJingxiangShipin != null) {
				// Returns to the saved position, or the start when none was saved, and resumes
				// playback.
				vvJingxiangShipin.seekTo(mResumePostion > 0 ? mResumePostion
						: 0);
				vvJingxiangShipin.start();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		getCurrentState();
	}

	/**
	 * 通过反射获取VideoView当前播放状态
	 */
	private void getCurrentState() {
		try {
			// Reads VideoView's private mCurrentState by reflection. If the platform class lacks
			// that field, the exception is printed and the old value stays.
			Field field = VideoView.class.getDeclaredField("mCurrentState");
			field.setAccessible(true);
			mCurrentState = field.getInt(vvJingxiangShipin);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		// Set before pausing, so a preparation that completes in the background is paused by
		// mOnPreparedListener.
		mIsBackPrepared = true;
		mIsOnPauseStatus = vvJingxiangShipin.isPlaying();

		try {
			if (vvJingxiangShipin != null) {
				// Counts the background pause as a manual one for the buffering-end check, and
				// stores the current position for onResume.
				vvJingxiangShipin.pause();
				mIsHandPause = true;
				mResumePostion = getMediaCurrentPostion();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Dropping the view reference makes getMediaCurrentPostion return 0. The timer is then
		// cancelled and every pending message removed, so no queued tick or prepare reaches the
		// views afterwards.
		if (vvJingxiangShipin != null) {
			vvJingxiangShipin = null;
		}
		cancleControllerTimer();
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 全屏模式
	 */
	public void screenFullModeUI() {

		// Shows the shrink icon and lets the video fill its parent on all sides.
		ivJingxiangFullScreen.setImageResource(R.drawable.jc_shrink);
		setScreenLayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	/**
	 * 半屏模式
	 */
	public void screenWrapModeUI() {
		ivJingxiangFullScreen.setImageResource(R.drawable.jc_enlarge);
		// The half-height player is 220 dp tall, converted to pixels by DensityUtils for this
		// device.
		int x = DensityUtils.dp2px(this, 220);
		setScreenLayoutParams(LayoutParams.FILL_PARENT, x);
	}

	// 全屏模式，参数传入为屏幕最大范围，半屏传入为具体值
	private void setScreenLayoutParams(int w, int h) {

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				w, h);
		// Only full mode pins the view to all four edges and centres it. Half mode adds no rules,
		// so RelativeLayout places the view at its top-left.
		if (w == LayoutParams.FILL_PARENT && h == LayoutParams.FILL_PARENT) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}
		vvJingxiangShipin.setLayoutParams(layoutParams);
		vvJingxiangShipin.requestFocus();
	}

	/**
	 * Progress and timer
	 * 
	 * @param currentpostion
	 * @param duration
	 * @param progress
	 * @param secProgress
	 */
	private void setProgressAndTime(int currentpostion, int duration,
			int progress, int secProgress) {
		// Negative progress is clamped to 0. The buffered mark changes only for a positive
		// percent, so progress ticks keep the last buffered value; both times are formatted by
		// TimerUtil.stringForTime.
		sbJingxiangProgress.setProgress(progress <= 0 ? 0 : progress);
		if (secProgress > 0) {
			sbJingxiangProgress.setSecondaryProgress(secProgress);
		}
		tvJingxiangCurrentpostion.setText(TimerUtil.stringForTime(currentpostion));
		tvJingxiangDurtionposition.setText(TimerUtil.stringForTime(duration));
	}

	/**
	 * 隐藏媒体控制条
	 */
	private void mediaControllerHide() {
		// Hiding also cancels the timer, so the current time and the progress bar freeze until the
		// controller is shown again.
		ivJingxiangPlayorpause.setVisibility(View.GONE);
		cancleControllerTimer();
	}

	/**
	 * 显示媒体控制条
	 */
	private void mediaControllerShow() {
		cancleControllerTimer();
		// The icon stays hidden while the buffering spinner is visible. Its image matches the real
		// playing state, and the timer restarts with no delay, so the time refreshes at once.
		ivJingxiangPlayorpause
				.setVisibility((pbJingxiangProgress.getVisibility() == View.VISIBLE) ? View.GONE
						: View.VISIBLE);
		ivJingxiangPlayorpause
				.setImageResource(vvJingxiangShipin.isPlaying() ? R.drawable.jc_click_pause_selector
						: R.drawable.jc_click_play_selector);

		startProgressTimer();
	}

	/**
	 * make sure all the view and timer has reset
	 */
	private void resetProgressAndTimer() {
		// Setting mDuration to 0 makes getDuration return 0 before preparation, which the progress
		// division replaces with 1.
		mDuration = 0;
		sbJingxiangProgress.setProgress(0);
		sbJingxiangProgress.setSecondaryProgress(0);
		tvJingxiangCurrentpostion.setText("00:00");
		tvJingxiangDurtionposition.setText("00:00");
	}

	private void startProgressTimer() {
		// Cancels any earlier timer first, so only one timer ever ticks.
		cancleControllerTimer();

		mServerTimer = new Timer();
		// Runs on the Timer's own thread, so it only posts MSG_UPDATE_PROGRESS. The first tick
		// comes at once, then one every 1000 ms.
		mServerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}, 0, 1000);
	}

	/**
	 * Cancle Timer
	 */
	private void cancleControllerTimer() {
		if (mServerTimer != null) {
			mServerTimer.cancel();
			mServerTimer = null;
		}
	}

	/**
	 * Media Controller Updata when stream buffer percent;
	 * 
	 * @param percent
	 */
	private void setProgressController(int percent) {
		// 设置当前时间和总时长
		int currentpostion = 0;
		// Starts at -1. If reading from the player throws, the divisor stays -1, the computed
		// progress is not positive, and setProgressAndTime clamps it to 0.
		int duration = -1;
		try {
			currentpostion = vvJingxiangShipin.getCurrentPosition();
			duration = getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}

		// Position as a percentage of the duration: 30000 ms into a 120000 ms clip gives 3000000 /
		// 120000 = 25. A duration of 0 is replaced by 1 to avoid dividing by zero.
		int progress = currentpostion * 100 / (duration == 0 ? 1
				: duration);

		setProgressAndTime(currentpostion, duration, progress, percent);
	}

	private void setListeners() {
		ibJingxiangBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlarmDetailActivity.this.finish();
			}
		});

		// 签收部分，点击方法
		btnJingxiangShoudaoAnniu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitShoudaoJingqingData();
			}
		});
		btnJingxiangKaishiAnniu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitKaishiZhixingData();
			}
		});
		// The arrival and feedback buttons only open the editor and focus its text box; the send
		// button in the editor does the posting.
		btnJingxiangDaodaAnniu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				llJingxiangBianjiFirst.setVisibility(View.VISIBLE);
				etJingxiangBianjiShuru.requestFocus();
			}
		});
		btnJingxiangFankuiAnniu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				llJingxiangBianjiFirst.setVisibility(View.VISIBLE);
				etJingxiangBianjiShuru.requestFocus();
				
			}
		});

		// 编辑反馈，点击方法
		btnJingxiangBianjiQvxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel discards the draft's attachments, resets and hides the three thumbnails
				// and shows the add button again. The typed text is kept.
				llJingxiangBianjiFirst.setVisibility(View.GONE);
				ibJingxiangBianjiAdd.setVisibility(View.VISIBLE);
				docList.clear();
				ivJingxiangBianjiTupian0.setImageResource(Color
						.parseColor("#dddddd"));
				ivJingxiangBianjiTupian1.setImageResource(Color
						.parseColor("#dddddd"));
				ivJingxiangBianjiTupian2.setImageResource(Color
						.parseColor("#dddddd"));
				ivJingxiangBianjiTupian0.setVisibility(View.GONE);
				ivJingxiangBianjiTupian1.setVisibility(View.GONE);
				ivJingxiangBianjiTupian2.setVisibility(View.GONE);
			}
		});
		btnJingxiangBianjiWenjian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llJingxiangBianjiSecond.setVisibility(View.VISIBLE);
			}
		});
		btnJingxiangBianjiFasong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Disabled until the request answers; both outcomes in submitPaijingFankuiData
				// enable it again. The record type sent is taken from feedbackCount inside that
				// method.
				btnJingxiangBianjiFasong.setEnabled(false);
				if (feedbackCount==2) {
					submitPaijingFankuiData();
				} else {
					submitPaijingFankuiData();
				}
				
			}
		});

		// 选择文件时，点击事件
		ibJingxiangBianjiAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llJingxiangXuanxiang.setVisibility(View.VISIBLE);
			}
		});
		btnJingxiangXuanxiangPaizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {// 最后添加图片时
				// The name is fixed before the camera opens because onActivityResult decodes the
				// photo from external storage by this name; onSaveInstanceState keeps it across
				// recreation.
				imgName = sdf2.format(new Date()) + "image"
						+ MyApplication.userPhone + ".jpg";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), imgName));
				// 保存路径是SD卡根目录
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, TAKE_PICTURE);
			}
		});
		btnJingxiangXuanxiangShipin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// videoName only labels the upload. The capture intent gets no output file, so the
				// recorded file's path comes from the content URI returned to onActivityResult.
				videoName = sdf2.format(new Date()) + "video"
						+ MyApplication.userPhone + ".mp4";
				// 调用视频采集功能
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// 视频质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				// 限制时长30秒
				intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
				// 开启摄像机
				startActivityForResult(intent, VIDEO_CAPTURE0);
			}
		});
		btnJingxiangXuanxiangQvxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				llJingxiangXuanxiang.setVisibility(View.GONE);
			}
		});
		rlJingxiangFullBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Hides the full-screen overlay and resets its image.
				rlJingxiangFullBackground.setVisibility(View.GONE);
				ivJingxiangFullImage.setImageResource(Color
						.parseColor("#dd333333"));
			}
		});

	}

	/**
	 * 当有回调的时候，拿到签收时选择的图片和视频
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled capture, leaves docList and the
		// thumbnails unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case VIDEO_CAPTURE0:
				// Resolves the returned content URI to its MediaStore id and file path. The id
				// yields a micro thumbnail for the slot, and the path is what gets Base64-encoded
				// on submit.
				Uri uri = data.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null && cursor.moveToNext()) {
					int videoId = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					String videoPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					Bitmap bitmap = MediaStore.Video.Thumbnails
							.getThumbnail(getContentResolver(), videoId,
									MediaStore.Video.Thumbnails.MICRO_KIND, null);
					// The slot is chosen from the count before adding: 0 fills the first, 1 the
					// second, and 2 fills the third and hides the add button.
					if (docList.size() == 0) {
						ivJingxiangBianjiTupian0.setImageBitmap(bitmap);
						ivJingxiangBianjiTupian0.setVisibility(View.VISIBLE);
					} else if (docList.size() == 1) {
						ivJingxiangBianjiTupian1.setImageBitmap(bitmap);
						ivJingxiangBianjiTupian1.setVisibility(View.VISIBLE);
					} else if (docList.size() == 2) {
						ivJingxiangBianjiTupian2.setImageBitmap(bitmap);
						ivJingxiangBianjiTupian2.setVisibility(View.VISIBLE);
						ibJingxiangBianjiAdd.setVisibility(View.GONE);
					}

					llJingxiangXuanxiang.setVisibility(View.GONE);

					Document video = new Document();
					video.setIsPic(false);
					video.setVideoName(videoName);
					video.setVideoThu(bitmap);
					video.setVideoPath(videoPath);
					docList.add(video);
					Log.d("ddd", "filepath==" + videoPath);
					File videofile = new File(videoPath);
					cursor.close();
				} else if (cursor != null) {
					cursor.close();
				}

				break;
			case TAKE_PICTURE:
				// Decodes the full camera file by the stored name. A null result, for example when
				// no file was written, ends the case without adding anything.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory() + "/" + imgName);
				if (bitmap == null) {
					break;
				}
				// Shrinks each side by SCALE, so a 4000 x 3000 photo becomes 800 x 600, then
				// recycles the full-size bitmap at once to free its memory.
				Bitmap newbitmap = ImageTools.zoomBitmap(bitmap,
						bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
				bitmap.recycle();
				if (docList.size() == 0) {
					ivJingxiangBianjiTupian0.setImageBitmap(newbitmap);
					ivJingxiangBianjiTupian0.setVisibility(View.VISIBLE);
				} else if (docList.size() == 1) {
					ivJingxiangBianjiTupian1.setImageBitmap(newbitmap);
					ivJingxiangBianjiTupian1.setVisibility(View.VISIBLE);
				} else if (docList.size() == 2) {
					ivJingxiangBianjiTupian2.setImageBitmap(newbitmap);
					ivJingxiangBianjiTupian2.setVisibility(View.VISIBLE);
					ibJingxiangBianjiAdd.setVisibility(View.GONE);
				}

				llJingxiangXuanxiang.setVisibility(View.GONE);

				Document photo = new Document();
				photo.setIsPic(true);
				photo.setPicName(imgName);
				// The picture path uses the same directory and name that savePhotoToSDCard is
				// given below; the submit methods encode whatever file is at that path.
				photo.setPicPath(Environment.getExternalStorageDirectory()
						+ "/" + imgName);
				docList.add(photo);
				ImageTools.savePhotoToSDCard(newbitmap, Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						imgName);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 图片转base
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private String encodeBase64File(String path) throws Exception {
		// Reads the whole file into one array sized by File.length and returns it Base64-encoded
		// with DEFAULT flags. It also logs the path, whether the file exists, and the encoded
		// text.
		Log.e("aaaaa", path);
		File file = new File(path);
		Log.e("aaaaa", file.exists() + "");
		FileInputStream inputFile = new FileInputStream(file);
		byte[] buffer = new byte[(int) file.length()];
		inputFile.read(buffer);
		inputFile.close();
		String string = Base64.encodeToString(buffer, Base64.DEFAULT);
		Log.e("aaaaa-date", string);
		Log.e("aaaaa", "结束");
		return string;
	}

	/**
	 * 提交收到警情数据
	 */
	protected void submitShoudaoJingqingData() {
		// Builds the type "1" record: a fixed label and Init.getAddress, both Base64-encoded from
		// their default-charset bytes, the current fix in both coordinate pairs, and empty
		// attachment arrays.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181/addsendpolicefeedback";
		JSONObject sendFeedObj = new JSONObject();
		try {
			shoudaoTime = sdf1.format(new Date());
			shoudaoAddress = Init.getAddress(this);
			sendFeedObj.put("spid", spId);
			sendFeedObj.put("aid", alarmId);
			sendFeedObj.put("fbt", "1");
			sendFeedObj.put("fbdt", shoudaoTime);
			sendFeedObj.put("fbc",
					new String(Base64.encode("收到警情".getBytes(), Base64.DEFAULT)));
			sendFeedObj.put("ln", lng);
			sendFeedObj.put("lt", lat);
			sendFeedObj.put("gln", lng);
			sendFeedObj.put("glt", lat);
			sendFeedObj.put(
					"dp",
					new String(Base64.encode(shoudaoAddress.getBytes(),
							Base64.DEFAULT)));
			sendFeedObj.put("pspfbf", new JSONArray());
			sendFeedObj.put("vspfbf", new JSONArray());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(sendFeedObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AlarmDetailActivity.this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("subtimShoudao", "onSuccess");
						Log.i("subtimShoudao", response.toString());
						try {
							Toast.makeText(AlarmDetailActivity.this,
									response.getString("ore"),
									Toast.LENGTH_SHORT).show();
							// "ore" is toasted in every reply; "or" equal to "1" means success. On
							// success the received step shows the locally captured time and
							// address, is dimmed, and the start step is highlighted with its
							// button enabled, all without reloading the timeline.
							if (response.getString("or").equals("1")) {
								btnJingxiangShoudaoAnniu
										.setVisibility(View.GONE);
								// 把地址什么写上
								tvJingxiangShoudaoInfo
										.setText(shoudaoAddress);
								tvJingxiangShoudaoTime.setText(shoudaoTime);
								tvJingxiangShoudaoInfo
										.setVisibility(View.VISIBLE);
								tvJingxiangShoudaoTime
										.setVisibility(View.VISIBLE);
								ivJingxiangShoudao
										.setImageResource(R.drawable.weichuli);
								tvJingxiangShoudao.setTextColor(Color
										.parseColor("#777777"));
								ivJingxiangKaishi
										.setImageResource(R.drawable.chuliwan);
								tvJingxiangKaishi.setTextColor(Color.rgb(0, 0,
										160));
								btnJingxiangKaishiAnniu.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("subtimShoudao", "onFailure");
						// On failure only a toast appears, and the button stays visible so the
						// step can be retried.
						Toast.makeText(AlarmDetailActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 提交开始施行数据
	 */
	protected void submitKaishiZhixingData() {
		// Same request shape as the received step, with type "2" and its own fixed label; time and
		// address go to kaishiTime and kaishiAddress.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181/addsendpolicefeedback";
		JSONObject sendFeedObj = new JSONObject();
		try {
			kaishiTime = sdf1.format(new Date());
			kaishiAddress = Init.getAddress(this);
			sendFeedObj.put("spid", spId);
			sendFeedObj.put("aid", alarmId);
			sendFeedObj.put("fbt", "2");
			sendFeedObj.put("fbdt", kaishiTime);
			sendFeedObj.put("fbc",
					new String(Base64.encode("开始执行".getBytes(), Base64.DEFAULT)));
			sendFeedObj.put("ln", lng);
			sendFeedObj.put("lt", lat);
			sendFeedObj.put("gln", lng);
			sendFeedObj.put("glt", lat);
			sendFeedObj.put("dp", new String(Base64.encode(kaishiAddress.getBytes(),
					Base64.DEFAULT)));
			sendFeedObj.put("pspfbf", new JSONArray());
			sendFeedObj.put("vspfbf", new JSONArray());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(sendFeedObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AlarmDetailActivity.this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("subtimShoudao", "onSuccess");
						Log.i("subtimShoudao", response.toString());
						try {
							Toast.makeText(AlarmDetailActivity.this,
									response.getString("ore"),
									Toast.LENGTH_SHORT).show();
							// On success the start step is filled and dimmed, and the arrival step
							// is highlighted with its button enabled.
							if (response.getString("or").equals("1")) {
								btnJingxiangKaishiAnniu
										.setVisibility(View.GONE);
								// 把地址什么写上
								tvJingxiangKaishiInfo
										.setText(kaishiAddress);
								tvJingxiangKaishiTime.setText(kaishiTime);
								tvJingxiangKaishiInfo
										.setVisibility(View.VISIBLE);
								tvJingxiangKaishiTime
										.setVisibility(View.VISIBLE);
								ivJingxiangKaishi
										.setImageResource(R.drawable.weichuli);
								tvJingxiangKaishi.setTextColor(Color
										.parseColor("#777777"));
								ivJingxiangDaoda
										.setImageResource(R.drawable.chuliwan);
								tvJingxiangDaoda.setTextColor(Color.rgb(0, 0,
										160));
								btnJingxiangDaodaAnniu.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("subtimShoudao", "onFailure");
						Toast.makeText(AlarmDetailActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 提交到达现场数据
	 */
	protected void submitDaodaXianchangData() {
		// Builds a type "3" record from the typed text and every draft attachment. Pictures go to
		// pspfbf and videos to vspfbf, each as a file name under "spfbfn" and Base64 content under
		// "spfbf".
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181/addsendpolicefeedback";
		JSONObject sendDaodaObj = new JSONObject();
		try {
			daodaTime = sdf1.format(new Date());
			daodaAddress = Init.getAddress(this);
			sendDaodaObj.put("spid", spId);
			sendDaodaObj.put("aid", alarmId);
			sendDaodaObj.put("fbt", "3");
			sendDaodaObj.put("fbdt", daodaTime);
			sendDaodaObj.put("fbc", new String(Base64.encode(etJingxiangBianjiShuru
					.getText().toString().trim().getBytes(), Base64.DEFAULT)));
			sendDaodaObj.put("ln", lng);
			sendDaodaObj.put("lt", lat);
			sendDaodaObj.put("gln", lng);
			sendDaodaObj.put("glt", lat);
			sendDaodaObj.put("dp", new String(Base64.encode(daodaAddress.getBytes(),
					Base64.DEFAULT)));
			// 添加图片和视频
			JSONArray sendDaodaImgArr = new JSONArray();
			JSONArray sendDaodaVideoArr = new JSONArray();
			for (int i = 0; i < docList.size(); i++) {
				if (docList.get(i).getIsPic()) {
					JSONObject sendDaodaImgObj = new JSONObject();
					sendDaodaImgObj.put("spfbfn", docList.get(i).getPicName());
					sendDaodaImgObj.put("spfbf",
							encodeBase64File(docList.get(i).getPicPath()));
					sendDaodaImgArr.put(sendDaodaImgObj);
				} else {
					JSONObject sendDaodaVideoObj = new JSONObject();
					sendDaodaVideoObj
							.put("spfbfn", docList.get(i).getVideoName());
					sendDaodaVideoObj.put("spfbf",
							encodeBase64File(docList.get(i).getVideoPath()));
					sendDaodaVideoArr.put(sendDaodaVideoObj);
				}
			}
			sendDaodaObj.put("pspfbf", sendDaodaImgArr);
			sendDaodaObj.put("vspfbf", sendDaodaVideoArr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(sendDaodaObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AlarmDetailActivity.this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("subtimDaoda", "onSuccess");
						Log.i("subtimDaodaJson", response.toString());
						btnJingxiangBianjiFasong.setEnabled(true);
						
						try {
							Toast.makeText(AlarmDetailActivity.this,
									response.getString("ore"),
									Toast.LENGTH_SHORT).show();
							llJingxiangBianjiFirst.setVisibility(View.GONE);
							llJingxiangBianjiSecond.setVisibility(View.GONE);
							ivJingxiangBianjiTupian0.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian1.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian2.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian0
									.setVisibility(View.GONE);
							ivJingxiangBianjiTupian1
									.setVisibility(View.GONE);
							ivJingxiangBianjiTupian2
									.setVisibility(View.GONE);
							btnJingxiangBianjiFasong.setEnabled(true);// 按钮可用
							docList.clear();
							// 增加反馈列表
							ivJingxiangDaoda.setImageResource(R.drawable.weichuli);
							tvJingxiangDaoda.setTextColor(Color
									.parseColor("#777777"));
							// On success the editor is cleared, the arrival step is dimmed, and
							// the timeline is reloaded so the server's records decide the next
							// step.
							getAlarmFeedbackInfo();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						
						btnJingxiangBianjiFasong.setEnabled(true);// 按钮可用
						Log.i("subtimDaoda", "onFailure");
						Toast.makeText(AlarmDetailActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Number of "fr" records from the last timeline load. submitPaijingFankuiData sends it as the
	 * record type, so with three records the next send is "3", the arrival type, and with five
	 * records it is "5".
	 */
	private int feedbackCount;

	/**
	 * 提交派警反馈数据
	 */
	protected void submitPaijingFankuiData() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this) + ":8181/addsendpolicefeedback";
		JSONObject sendFankuiObj = new JSONObject();
		try {
			fankuiTime = sdf1.format(new Date());
			fankuiAddress = Init.getAddress(this);
			sendFankuiObj.put("spid", spId);
			sendFankuiObj.put("aid", alarmId);
			sendFankuiObj.put("fbt", feedbackCount + "");
			sendFankuiObj.put("fbdt", fankuiTime);
			sendFankuiObj.put("fbc", new String(Base64.encode(etJingxiangBianjiShuru
					.getText().toString().trim().getBytes(), Base64.DEFAULT)));
			// Unlike the other submits, the coordinates here come from the Init getters rather
			// than the lat and lng fields.
			sendFankuiObj.put("ln",  Init.getGpsLon(this));
			sendFankuiObj.put("lt",  Init.getGpsLat(this));
			sendFankuiObj.put("gln", Init.getLon(this));
			sendFankuiObj.put("glt", Init.getLat(this));
			sendFankuiObj.put("dp", new String(Base64.encode(fankuiAddress.getBytes(),
					Base64.DEFAULT)));
			// 添加图片和视频
			JSONArray sendFankuiImgArr = new JSONArray();
			JSONArray sendFankuiVideoArr = new JSONArray();
			for (int i = 0; i < docList.size(); i++) {
				if (docList.get(i).getIsPic()) {
					JSONObject sendFankuiImgObj = new JSONObject();
					sendFankuiImgObj.put("spfbfn", docList.get(i).getPicName());
					sendFankuiImgObj.put("spfbf",
							encodeBase64File(docList.get(i).getPicPath()));
					sendFankuiImgArr.put(sendFankuiImgObj);
				} else {
					JSONObject sendFankuiVideoObj = new JSONObject();
					sendFankuiVideoObj
							.put("spfbfn", docList.get(i).getVideoName());
					sendFankuiVideoObj.put("spfbf",
							encodeBase64File(docList.get(i).getVideoPath()));
					sendFankuiVideoArr.put(sendFankuiVideoObj);
				}
			}
			sendFankuiObj.put("pspfbf", sendFankuiImgArr);
			sendFankuiObj.put("vspfbf", sendFankuiVideoArr);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(sendFankuiObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Logs the whole request, including every Base64 attachment.
		Log.i("sendFankuiObj", sendFankuiObj.toString());
		client.post(AlarmDetailActivity.this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("subtimFankui", "onSuccess");
						Log.i("subtimFankuiJson", response.toString());
						try {
							Toast.makeText(AlarmDetailActivity.this,
									response.getString("ore"),
									Toast.LENGTH_SHORT).show();
							llJingxiangBianjiFirst.setVisibility(View.GONE);
							llJingxiangBianjiSecond.setVisibility(View.GONE);
							ivJingxiangBianjiTupian0.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian1.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian2.setImageResource(Color
									.parseColor("#dddddd"));
							ivJingxiangBianjiTupian0
									.setVisibility(View.GONE);
							ivJingxiangBianjiTupian1
									.setVisibility(View.GONE);
							ivJingxiangBianjiTupian2
									.setVisibility(View.GONE);
							// On success the editor is closed and reset and the draft emptied,
							// then getAlarmFeedbackInfo rebuilds the timeline and updates
							// feedbackCount for the next send.
							btnJingxiangBianjiFasong.setEnabled(true);// 按钮可用
							docList.clear();
							// 增加反馈列表
							getAlarmFeedbackInfo();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						btnJingxiangBianjiFasong.setEnabled(true);// 按钮可用
						Log.i("subtimFankui", "onFailure");
						Toast.makeText(AlarmDetailActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Inflates item_feedback, appends its slip layout to the pool, and fills the text, up to three
	 * attachments, the address and the time. An attachment with "spfbt" equal to "1" loads
	 * "spfburl" and opens it in the full-screen overlay on tap. Any other type shows the "tfurl"
	 * thumbnail and opens PlayVideoActivity with "spfburl". Entries past the third are ignored.
	 */
	private void addHandleFeedbackSlip(String info, final JSONArray docArr,
			String address, String time) throws JSONException {
		final LayoutInflater inflater = LayoutInflater
				.from(AlarmDetailActivity.this);
		LinearLayout lin = (LinearLayout) findViewById(R.id.ll_jingxiang_fankui_pool);
		View insetView = inflater.inflate(R.layout.item_feedback, null);
		LinearLayout layout = (LinearLayout) insetView
				.findViewById(R.id.ll_jingxiang_fankui_slip);
		lin.addView(layout);
		// 设置反馈信息内容
		TextView tvJingxiangFankuiSlipInfo = (TextView) layout
				.findViewById(R.id.tv_jingxiang_fankui_slip_info);
		tvJingxiangFankuiSlipInfo.setText(info);
		// docArr is final so the click listeners can read their entry when tapped; each listener
		// reads a fixed index into the array.
		if (docArr.length() >= 1) {
			final ImageView ivJingxiangFankuiSlipTupian0 = (ImageView) layout
					.findViewById(R.id.iv_jingxiang_fankui_slip_tupian_0);
			ivJingxiangFankuiSlipTupian0.setVisibility(View.VISIBLE);
			// 判断是图片还是视频
			if (docArr.getJSONObject(0).getString("spfbt").equals("1")) {
				Glide.with(this).load(docArr.getJSONObject(0).getString("spfburl"))
						.into(ivJingxiangFankuiSlipTupian0);
				ivJingxiangFankuiSlipTupian0
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									// 展示大图
									Glide.with(AlarmDetailActivity.this).load(docArr
											.getJSONObject(0).getString("spfburl"))
											.into(ivJingxiangFullImage);
									rlJingxiangFullBackground
											.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				Glide.with(this).load(docArr.getJSONObject(0).getString("tfurl"))
						.into(ivJingxiangFankuiSlipTupian0);
				ivJingxiangFankuiSlipTupian0
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									Intent i = new Intent(
											AlarmDetailActivity.this,
											PlayVideoActivity.class);
									i.putExtra("spfburl",
											docArr.getJSONObject(0).getString(
													"spfburl"));
									startActivity(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		if (docArr.length() >= 2) {
			final ImageView ivJingxiangFankuiSlipTupian1 = (ImageView) layout
					.findViewById(R.id.iv_jingxiang_fankui_slip_tupian_1);
			ivJingxiangFankuiSlipTupian1.setVisibility(View.VISIBLE);
			// 判断是图片还是视频
			if (docArr.getJSONObject(1).getString("spfbt").equals("1")) {
				Glide.with(this).load(docArr.getJSONObject(1).getString("spfburl"))
						.into(ivJingxiangFankuiSlipTupian1);
				ivJingxiangFankuiSlipTupian1
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									// 展示大图
									Glide.with(AlarmDetailActivity.this).load(docArr
											.getJSONObject(1).getString("spfburl"))
											.into(ivJingxiangFullImage);
									rlJingxiangFullBackground
											.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				Glide.with(this).load(docArr.getJSONObject(1).getString("tfurl"))
						.into(ivJingxiangFankuiSlipTupian1);
				ivJingxiangFankuiSlipTupian1
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									Intent i = new Intent(
											AlarmDetailActivity.this,
											PlayVideoActivity.class);
									i.putExtra("spfburl",
											docArr.getJSONObject(1).getString(
													"spfburl"));
									startActivity(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		if (docArr.length() >= 3) {
			final ImageView ivJingxiangFankuiSlipTupian2 = (ImageView) layout
					.findViewById(R.id.iv_jingxiang_fankui_slip_tupian_2);
			ivJingxiangFankuiSlipTupian2.setVisibility(View.VISIBLE);
			// 判断是图片还是视频
			if (docArr.getJSONObject(2).getString("spfbt").equals("1")) {
				Glide.with(this).load(docArr.getJSONObject(2).getString("spfburl"))
						.into(ivJingxiangFankuiSlipTupian2);
				ivJingxiangFankuiSlipTupian2
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									// 展示大图
									Glide.with(AlarmDetailActivity.this).load(docArr
											.getJSONObject(2).getString("spfburl"))
											.into(ivJingxiangFullImage);
									rlJingxiangFullBackground
											.setVisibility(View.VISIBLE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				Glide.with(this).load(docArr.getJSONObject(2).getString("tfurl"))
						.into(ivJingxiangFankuiSlipTupian2);
				ivJingxiangFankuiSlipTupian2
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								try {
									Intent i = new Intent(
											AlarmDetailActivity.this,
											PlayVideoActivity.class);
									i.putExtra("spfburl",
											docArr.getJSONObject(2).getString(
													"spfburl"));
									startActivity(i);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		TextView tvJingxiangFankuiSlipAddress = (TextView) layout
				.findViewById(R.id.tv_jingxiang_fankui_slip_address);
		tvJingxiangFankuiSlipAddress.setText(address);
		TextView tvJingxiangFankuiSlipTime = (TextView) layout
				.findViewById(R.id.tv_jingxiang_fankui_slip_time);
		tvJingxiangFankuiSlipTime.setText(time);

	}

	/**
	 * 上传完成数据后，获取相应数据进行下一步操作
	 */
	private void getAlarmFeedbackInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://" + Init.getIP(this)
				+ ":8181/querysendpolicefeedback";
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("aid", alarmId);
			Log.i("aid", alarmId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		ByteArrayEntity entity = null;
		try {
			entity = new ByteArrayEntity(requestObj.toString().getBytes("UTF-8"));
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		client.post(AlarmDetailActivity.this, url, entity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						Log.i("getAlarmFeedback", "onSuccess");
						Log.i("alarmFeedbackJson", response.toString());
						final LayoutInflater inflater = LayoutInflater
								.from(AlarmDetailActivity.this);
						LinearLayout lin = (LinearLayout) findViewById(R.id.ll_jingxiang_fankui_pool);
						// The pool is emptied before the rebuild, so the reload that follows each
						// submit does not duplicate slips.
						lin.removeAllViews();
						try {
							// When "or" is not "1", or "fr" is empty, nothing beyond the cleared
							// pool changes.
							if (response.getString("or").equals("1")) {
								JSONArray feedbackArr = response
										.getJSONArray("fr");
								feedbackCount = feedbackArr.length();
								// The record count picks the stage. 1: dispatch shown, receive
								// enabled. 2: receive also filled, start enabled. 3: start filled,
								// arrival enabled. 4: arrival filled, feedback enabled. Above 4:
								// feedback enabled with a different icon, plus one slip for each
								// record from index 4 on.
								if (feedbackCount == 1) {
									paifaJingqingFinished(response);

									ivJingxiangShoudao
											.setImageResource(R.drawable.chuliwan);
									tvJingxiangShoudao.setTextColor(Color.rgb(
											0, 0, 160));
									btnJingxiangShoudaoAnniu
											.setEnabled(true);

								} else if (feedbackCount == 2) {
									paifaJingqingFinished(response);
									shoudaoJingqingFinished(response);

									ivJingxiangKaishi
											.setImageResource(R.drawable.chuliwan);
									tvJingxiangKaishi.setTextColor(Color.rgb(0,
											0, 160));
									btnJingxiangKaishiAnniu.setEnabled(true);

								} else if (feedbackCount == 3) {
									paifaJingqingFinished(response);
									shoudaoJingqingFinished(response);
									kaishiZhixingFinished(response);

									ivJingxiangDaoda
											.setImageResource(R.drawable.chuliwan);
									tvJingxiangDaoda.setTextColor(Color.rgb(0,
											0, 160));
									btnJingxiangDaodaAnniu.setEnabled(true);

								} else if (feedbackCount == 4) {
									paifaJingqingFinished(response);
									shoudaoJingqingFinished(response);
									kaishiZhixingFinished(response);
									daodaXianchangFinished(response);

									ivJingxiangFankui
											.setImageResource(R.drawable.chuliwan);
									tvJingxiangFankui.setTextColor(Color.rgb(0,
											0, 160));
									btnJingxiangFankuiAnniu.setEnabled(true);

								} else if (feedbackCount > 4) {
									paifaJingqingFinished(response);
									shoudaoJingqingFinished(response);
									kaishiZhixingFinished(response);
									daodaXianchangFinished(response);

									ivJingxiangFankui
											.setImageResource(R.drawable.chulizhong);
									tvJingxiangFankui.setTextColor(Color.rgb(0,
											0, 160));
									btnJingxiangFankuiAnniu.setEnabled(true);
									// Records 0 to 3 are the fixed steps, so slips start at index
									// 4; with six records, indexes 4 and 5 become two slips in
									// server order.
									for (int i = 4; i < feedbackCount; i++) {
										JSONObject feedbackObj = feedbackArr
												.getJSONObject(i);
										addHandleFeedbackSlip(
												feedbackObj.getString("fbc"),
												feedbackObj
														.getJSONArray("ffr"),
												feedbackObj.getString("dp"),
												feedbackObj.getString("fbdt"));

									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						Log.i("getAlarmFeedback", "onFailure");
						Toast.makeText(AlarmDetailActivity.this, "网络状况不良，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Shows the address and time of record 0; the caller calls it only when "fr" holds at least
	 * one record.
	 */
	private void paifaJingqingFinished(JSONObject response) throws JSONException {
		tvJingxiangPaifaInfo.setText(response.getJSONArray("fr")
				.getJSONObject(0).getString("dp"));
		tvJingxiangPaifaTime.setText(response.getJSONArray("fr")
				.getJSONObject(0).getString("fbdt"));
		tvJingxiangPaifaInfo.setVisibility(View.VISIBLE);
		tvJingxiangPaifaTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the received step from record 1 and hides its button, so the step cannot be sent
	 * again.
	 */
	private void shoudaoJingqingFinished(JSONObject response) throws JSONException {
		tvJingxiangShoudaoInfo.setText(response.getJSONArray("fr")
				.getJSONObject(1).getString("dp"));
		tvJingxiangShoudaoTime.setText(response.getJSONArray("fr")
				.getJSONObject(1).getString("fbdt"));
		tvJingxiangShoudaoInfo.setVisibility(View.VISIBLE);
		tvJingxiangShoudaoTime.setVisibility(View.VISIBLE);
		btnJingxiangShoudaoAnniu.setVisibility(View.GONE);
	}

	/**
	 * Fills the start step from record 2 and hides its button.
	 */
	private void kaishiZhixingFinished(JSONObject response) throws JSONException {
		tvJingxiangKaishiInfo.setText(response.getJSONArray("fr")
				.getJSONObject(2).getString("dp"));
		tvJingxiangKaishiTime.setText(response.getJSONArray("fr")
				.getJSONObject(2).getString("fbdt"));
		tvJingxiangKaishiInfo.setVisibility(View.VISIBLE);
		tvJingxiangKaishiTime.setVisibility(View.VISIBLE);
		btnJingxiangKaishiAnniu.setVisibility(View.GONE);
	}

	/**
	 * Fills up to three arrival thumbnails from record 3's "ffr" array, using the same
	 * image-or-video rule as addHandleFeedbackSlip, then shows the time and hides the arrival
	 * button.
	 */
	private void daodaXianchangFinished(JSONObject response) throws JSONException {
		final JSONArray docDaodaArr = response.getJSONArray("fr")
				.getJSONObject(3).getJSONArray("ffr");
		if (docDaodaArr.length() >= 1) {
			if (docDaodaArr.getJSONObject(0).getString("spfbt").equals("1")) {
				ivJingxiangDaodaTupian0.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(0).getString("spfburl"))
						.into(ivJingxiangDaodaTupian0);
				ivJingxiangDaodaTupian0.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// 展示大图
							Glide.with(AlarmDetailActivity.this).load(docDaodaArr
									.getJSONObject(0).getString("spfburl"))
									.into(ivJingxiangFullImage);
							rlJingxiangFullBackground.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ivJingxiangDaodaTupian0.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(0).getString("tfurl"))
						.into(ivJingxiangDaodaTupian0);
				ivJingxiangDaodaTupian0.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent i = new Intent(AlarmDetailActivity.this,
									PlayVideoActivity.class);
							i.putExtra("spfburl",
									docDaodaArr.getJSONObject(0).getString(
											"spfburl"));
							startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		if (docDaodaArr.length() >= 2) {
			if (docDaodaArr.getJSONObject(1).getString("spfbt").equals("1")) {
				ivJingxiangDaodaTupian1.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(1).getString("spfburl"))
						.into(ivJingxiangDaodaTupian1);
				ivJingxiangDaodaTupian1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// 展示大图
							Glide.with(AlarmDetailActivity.this).load(docDaodaArr
									.getJSONObject(1).getString("spfburl"))
									.into(ivJingxiangFullImage);
							rlJingxiangFullBackground.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ivJingxiangDaodaTupian1.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(1).getString("tfurl"))
						.into(ivJingxiangDaodaTupian1);
				ivJingxiangDaodaTupian1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent i = new Intent(AlarmDetailActivity.this,
									PlayVideoActivity.class);
							i.putExtra("spfburl",
									docDaodaArr.getJSONObject(1).getString(
											"spfburl"));
							startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		if (docDaodaArr.length() >= 3) {
			if (docDaodaArr.getJSONObject(2).getString("spfbt").equals("1")) {
				ivJingxiangDaodaTupian2.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(2).getString("spfburl"))
						.into(ivJingxiangDaodaTupian2);
				ivJingxiangDaodaTupian2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// 展示大图
							Glide.with(AlarmDetailActivity.this).load(docDaodaArr
									.getJSONObject(2).getString("spfburl"))
									.into(ivJingxiangFullImage);
							rlJingxiangFullBackground.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				ivJingxiangDaodaTupian2.setVisibility(View.VISIBLE);
				Glide.with(this).load(docDaodaArr.getJSONObject(2).getString("tfurl"))
						.into(ivJingxiangDaodaTupian2);
				ivJingxiangDaodaTupian2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							Intent i = new Intent(AlarmDetailActivity.this,
									PlayVideoActivity.class);
							i.putExtra("spfburl",
									docDaodaArr.getJSONObject(2).getString(
											"spfburl"));
							startActivity(i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
		// Only the time is written for this step; no address text is set.
		tvJingxiangDaodaTime.setText(response.getJSONArray("fr")
				.getJSONObject(3).getString("fbdt"));
		tvJingxiangDaodaTime.setVisibility(View.VISIBLE);
		btnJingxiangDaodaAnniu.setVisibility(View.GONE);
	}

	@SuppressWarnings("deprecation")
	private void initMap() {
		// Reuses an existing AMap, configures it, then creates the GeocodeSearch whose results
		// come back to onRegeocodeSearched.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义系统定位小蓝点
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.WHITE);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		// Enabling the location layer with this activity as the source makes the map call
		// activate, which starts the updates.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		// The manager is created once; later activate calls only replace the listener the fixes
		// are forwarded to.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(AlarmDetailActivity.this);
			// 第一个参数是定位provider，第二个参数是时间间隔（毫秒），第三个参数距离间隔单位是米，第四个参数是定位监听者
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 6000, 10, this);
		}
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		// Reverse-geocodes within 200 m in AMAP coordinates; the answer arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Removes updates and destroys the manager, then nulls it so the next activate builds a
		// fresh one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * The platform Location callbacks from the listener interface do nothing; fixes arrive through
	 * the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// rCode 0 is treated as success and a non-null formatted address is toasted with a suffix;
		// any other code is ignored.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				Toast.makeText(this, addressName, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// The fix is forwarded to the map, which draws the location dot, only while activate has
		// supplied a listener.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
		Bundle bundle = aLocation.getExtras();
		if (bundle != null) {
			String desc = "";
			if (bundle != null) {
				desc = bundle.getString("desc");
			}
		}
		// Only a fix with error code 0 updates lat and lng, which the step submits then send.
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			Double geoLat = aLocation.getLatitude();
			Double geoLng = aLocation.getLongitude();
			lat = aLocation.getLatitude();
			lng = aLocation.getLongitude();
			// 没有目标点时不画连线
			if (!lats.isEmpty()) {
				// Each qualifying fix adds a marker at the first target and a red dotted line, 10
				// wide, from the current fix to it; earlier markers and lines are not removed
				// here.
				PolylineOptions polylineoption = new PolylineOptions();
				polylineoption.add(new LatLng(geoLat, geoLng));
				aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 1.0f)
						.position(
								new LatLng(lats.get(0).getLatitude(), lats.get(0)
										.getLongitude())).draggable(true)
						.icon(BitmapDescriptorFactory.defaultMarker(240)));
				polylineoption.add(new LatLng(lats.get(0).getLatitude(), lats.get(0)
						.getLongitude()));
				polylineoption.color(Color.RED);
				polylineoption.width(10);
				polylineoption.setDottedLine(true);
				aMap.addPolyline(polylineoption);
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public boolean onMarkerClick(Marker mar) {
		// A marker tap reverse-geocodes the marker's position within 200 m. Returning false lets
		// the map's default marker handling still run.
		LatLonPoint la = new LatLonPoint(mar.getPosition().latitude,
				mar.getPosition().longitude);
		RegeocodeQuery query = new RegeocodeQuery(la, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		return false;
	}

	/**
	 * Called right after setContentView; every view of the timeline, editor, picker and overlay,
	 * and the map view, is bound here before onCreate uses them.
	 */
	private void intiViews() {
		ibJingxiangBack = (ImageButton) findViewById(R.id.ib_jingxiang_back);
		ivJingxiangPhoto = (ImageView) findViewById(R.id.iv_jingxiang_photo);
		tvJingxiangName = (TextView) findViewById(R.id.tv_jingxiang_name);
		tvJingxiangXinfen = (TextView) findViewById(R.id.tv_jingxiang_xinfen);
		tvJingxiangJinglei = (TextView) findViewById(R.id.tv_jingxiang_jinglei);
		tvJingxiangShijian = (TextView) findViewById(R.id.tv_jingxiang_shijian);
		tvJingxiangWeizhi = (TextView) findViewById(R.id.tv_jingxiang_weizhi);
		ivJingxiangPaifa = (ImageView) findViewById(R.id.iv_jingxiang_paifa);
		tvJingxiangPaifa = (TextView) findViewById(R.id.tv_jingxiang_paifa);
		tvJingxiangPaifaInfo = (TextView) findViewById(R.id.tv_jingxiang_paifa_info);
		tvJingxiangPaifaTime = (TextView) findViewById(R.id.tv_jingxiang_paifa_time);
		ivJingxiangShoudao = (ImageView) findViewById(R.id.iv_jingxiang_shoudao);
		tvJingxiangShoudao = (TextView) findViewById(R.id.tv_jingxiang_shoudao);
		btnJingxiangShoudaoAnniu = (Button) findViewById(R.id.btn_jingxiang_shoudao_anniu);
		tvJingxiangShoudaoInfo = (TextView) findViewById(R.id.tv_jingxiang_shoudao_info);
		tvJingxiangShoudaoTime = (TextView) findViewById(R.id.tv_jingxiang_shoudao_time);
		ivJingxiangKaishi = (ImageView) findViewById(R.id.iv_jingxiang_kaishi);
		tvJingxiangKaishi = (TextView) findViewById(R.id.tv_jingxiang_kaishi);
		btnJingxiangKaishiAnniu = (Button) findViewById(R.id.btn_jingxiang_kaishi_anniu);
		tvJingxiangKaishiInfo = (TextView) findViewById(R.id.tv_jingxiang_kaishi_info);
		tvJingxiangKaishiTime = (TextView) findViewById(R.id.tv_jingxiang_kaishi_time);
		ivJingxiangDaoda = (ImageView) findViewById(R.id.iv_jingxiang_daoda);
		tvJingxiangDaoda = (TextView) findViewById(R.id.tv_jingxiang_daoda);
		btnJingxiangDaodaAnniu = (Button) findViewById(R.id.btn_jingxiang_daoda_anniu);
		llJingxiangDaodaTupian = (LinearLayout) findViewById(R.id.ll_jingxiang_daoda_tupian);
		ivJingxiangDaodaTupian0 = (ImageView) findViewById(R.id.iv_jingxiang_daoda_tupian_0);
		ivJingxiangDaodaTupian1 = (ImageView) findViewById(R.id.iv_jingxiang_daoda_tupian_1);
		ivJingxiangDaodaTupian2 = (ImageView) findViewById(R.id.iv_jingxiang_daoda_tupian_2);
		tvJingxiangDaodaTime = (TextView) findViewById(R.id.tv_jingxiang_daoda_time);
		ivJingxiangFankui = (ImageView) findViewById(R.id.iv_jingxiang_fankui);
		tvJingxiangFankui = (TextView) findViewById(R.id.tv_jingxiang_fankui);
		llJingxiangFankuiPool = (LinearLayout) findViewById(R.id.ll_jingxiang_fankui_pool);
		btnJingxiangFankuiAnniu = (Button) findViewById(R.id.btn_jingxiang_fankui_anniu);

		llJingxiangBianjiFirst = (LinearLayout) findViewById(R.id.ll_jingxiang_bianji_first);
		btnJingxiangBianjiQvxiao = (Button) findViewById(R.id.btn_jingxiang_bianji_qvxiao);
		btnJingxiangBianjiWenjian = (Button) findViewById(R.id.btn_jingxiang_bianji_wenjian);
		etJingxiangBianjiShuru = (EditText) findViewById(R.id.et_jingxiang_bianji_shuru);
		btnJingxiangBianjiFasong = (Button) findViewById(R.id.btn_jingxiang_bianji_fasong);
		llJingxiangBianjiSecond = (LinearLayout) findViewById(R.id.ll_jingxiang_bianji_second);
		ivJingxiangBianjiTupian0 = (ImageView) findViewById(R.id.iv_jingxiang_bianji_tupian_0);
		ivJingxiangBianjiTupian1 = (ImageView) findViewById(R.id.iv_jingxiang_bianji_tupian_1);
		ivJingxiangBianjiTupian2 = (ImageView) findViewById(R.id.iv_jingxiang_bianji_tupian_2);
		ibJingxiangBianjiAdd = (ImageButton) findViewById(R.id.ib_jingxiang_bianji_add);
		llJingxiangXuanxiang = (LinearLayout) findViewById(R.id.ll_jingxiang_xuanxiang);
		btnJingxiangXuanxiangPaizhao = (Button) findViewById(R.id.btn_jingxiang_xuanxiang_paizhao);
		btnJingxiangXuanxiangShipin = (Button) findViewById(R.id.btn_jingxiang_xuanxiang_shipin);
		btnJingxiangXuanxiangQvxiao = (Button) findViewById(R.id.btn_jingxiang_xuanxiang_qvxiao);
		rlJingxiangFullBackground = (RelativeLayout) findViewById(R.id.rl_jingxiang_full_background);
		ivJingxiangFullImage = (ImageView) findViewById(R.id.iv_jingxiang_full_image);

		// Only binds the map view; onCreate forwards the saved state to it and then initMap
		// obtains its AMap.
		mapView = (MapView) findViewById(R.id.mv_jingxiang_map);
	}
}
