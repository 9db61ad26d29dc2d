/*
 * Shows one video alarm record: the caller's details, its type labels, a map marker at its
 * coordinates, a call button and an inline video player. The record comes from the static frSOS,
 * which must be set before launch because onCreate reads it at once. playMedia rebuilds a
 * MediaPlayer for furl and starts it when prepared. A one-second Timer then posts
 * MSG_UPDATE_PROGRESS to mHandler, which updates the seek bar and time labels on the main thread.
 * Surface callbacks attach and detach the display, and the lifecycle methods forward to the
 * MapView and release the player.
 */
package com.calritia.neimenggu;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.calritia.neimenggu.bean.FrSOS;
import com.calritia.neimenggu.utils.DensityUtils;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.TimerUtil;
import com.calritia.neimenggu.utils.ToastUtils;
import com.calritia.neimenggu.view.CircleImageView;
import com.calritia.neimenggu.view.MapContainer;
import com.zhy.base.imageloader.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频警情详情：PicDetailActivity的视频版，播放记录的furl
 */
public class VideoDetailActivity extends BaseActivity implements SurfaceHolder.Callback {
	/** 启动前由SOSListActivity设置 */
	public static FrSOS frSOS;

	/**
	 * Report type labels indexed by rt minus one; for example, rt "1" shows 110 and rt "3" shows
	 * 电梯.
	 */
	private static final String[] RT_NAMES = { "110", "120", "电梯", "养老", "走失", "安全" };
	/**
	 * Alarm type codes are powers of two, paired by index with AT_NAMES; for example, at "4" shows
	 * 盗抢 and "256" shows 其他.
	 */
	private static final String[] AT_CODES = { "1", "2", "4", "8", "16", "32", "64", "128", "256", "512", "1024", "2048" };
	private static final String[] AT_NAMES = { "未选择", "可疑", "盗抢", "伤害", "事故", "涉恐", "防火", "儿童走失", "其他",
			"为自己求救", "为指定人求救", "为陌生人求救" };
	private static final int MSG_UPDATE_PROGRESS = 6;

	private MapView mapView;
	private AMap aMap;
	private RelativeLayout frame_mediao;
	private SurfaceView surfaceview;
	private ImageView image_buffer, image_playorpause, image_frist_play, image_full_screen;
	private TextView text_currentpostion, text_durtionposition;
	private SeekBar progress;
	private MediaPlayer mMediaPlayer;
	/**
	 * True only between onPrepared and the next release; the handler, the controls and onPause
	 * check it before using the player.
	 */
	private boolean mIsPrepared = false;
	/**
	 * Whether the player frame currently fills the screen; windowChanged toggles it.
	 */
	private boolean mIsBigWindow = false;
	private Timer mTimer;

	/**
	 * The Handler is created with the activity on the main thread, so progress messages from the
	 * Timer thread are handled where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE_PROGRESS && mMediaPlayer != null && mIsPrepared) {
				int cur = mMediaPlayer.getCurrentPosition();
				int dur = mMediaPlayer.getDuration();
				// 100L makes the product long, so 100 * cur cannot overflow int. For example,
				// 30000 ms of 120000 ms gives 25, and a zero duration shows 0.
				progress.setProgress(dur > 0 ? (int) (100L * cur / dur) : 0);
				text_currentpostion.setText(TimerUtil.stringForTime(cur));
				text_durtionposition.setText(TimerUtil.stringForTime(dur));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the activity lifecycle forwarded, starting with onCreate here and
		// continuing in the overrides below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		setTitle("警情详情");
		hidebtn_right();
		initInfo();
		initPlayer();
	}

	private void initInfo() {
		MapContainer map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView((ScrollView) findViewById(R.id.scrollView1));
		ImageLoader.with(this).load(frSOS.getTuhui(), (CircleImageView) findViewById(R.id.im_head));
		String name = frSOS.getTnn();
		// An empty or missing name is shown as 未实名认证, and the same text is the fallback for the
		// information line.
		if (name == null || "".equals(name)) {
			name = "未实名认证";
		}
		((TextView) findViewById(R.id.tv_name)).setText(name);
		((TextView) findViewById(R.id.tv_phone)).setText("手机号：" + frSOS.getTs());
		// The information line keeps the name when rt matches none of the six report labels.
		String information = name;
		for (int i = 0; i < RT_NAMES.length; i++) {
			if (String.valueOf(i + 1).equals(frSOS.getRt())) {
				information = RT_NAMES[i];
			}
		}
		((TextView) findViewById(R.id.tv_information)).setText(information);
		// The type stays empty when at matches no code.
		String type = "";
		for (int i = 0; i < AT_CODES.length; i++) {
			if (AT_CODES[i].equals(frSOS.getAt())) {
				type = AT_NAMES[i];
			}
		}
		((TextView) findViewById(R.id.tv_type)).setText(type);
		((TextView) findViewById(R.id.tv_time)).setText(frSOS.getAdt());
		((TextView) findViewById(R.id.tv_address)).setText(frSOS.getAd());
		findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_CALL dials straight away and needs the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + frSOS.getTs())));
			}
		});
		// glt is used as latitude and gln as longitude; a missing or non-numeric value throws
		// here, during onCreate.
		LatLng latLng = new LatLng(Double.valueOf(frSOS.getGlt()), Double.valueOf(frSOS.getGln()));
		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
		// Anchoring at the bottom centre places the tip of the pin image on the coordinate.
		marker.anchor(0.5f, 1.0f);
		marker.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_person)));
		aMap.addMarker(marker);
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	private void initPlayer() {
		frame_mediao = (RelativeLayout) findViewById(R.id.frame_mediao);
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		image_buffer = (ImageView) findViewById(R.id.image_buffer);
		image_playorpause = (ImageView) findViewById(R.id.image_playorpause);
		image_frist_play = (ImageView) findViewById(R.id.image_frist_play);
		text_currentpostion = (TextView) findViewById(R.id.text_currentpostion);
		progress = (SeekBar) findViewById(R.id.progress);
		text_durtionposition = (TextView) findViewById(R.id.text_durtionposition);
		image_full_screen = (ImageView) findViewById(R.id.image_full_screen);
		// The callback lets the display be attached once the surface exists, which may be after
		// playMedia has already run.
		surfaceview.getHolder().addCallback(this);
		// 未播放前显示缩略图
		ImageLoader.with(this).load(frSOS.getTfurl(), image_frist_play);
		image_frist_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMedia();
			}
		});
		image_playorpause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before preparation finishes, or after a failed start, this button rebuilds the
				// player and starts over.
				if (mMediaPlayer == null || !mIsPrepared) {
					playMedia();
				} else if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
					image_playorpause.setImageResource(R.drawable.jc_click_play_selector);
				} else {
					mMediaPlayer.start();
					image_playorpause.setImageResource(R.drawable.jc_click_pause_selector);
				}
			}
		});
		progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mMediaPlayer != null && mIsPrepared) {
					// Maps the 0–100 bar back to milliseconds; for example, 25 of 120000 ms seeks
					// to 30000.
					mMediaPlayer.seekTo(mMediaPlayer.getDuration() * seekBar.getProgress() / 100);
				}
			}
		});
		findViewById(R.id.linear_full_or_wrap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				windowChanged();
			}
		});
		text_currentpostion.setText("00:00");
		text_durtionposition.setText("00:00");
		// Playback starts on its own when the screen opens.
		playMedia();
	}

	/**
	 * 准备并播放警情视频furl，画面在surface创建后接上
	 */
	private void playMedia() {
		// Returns early when offline, leaving the thumbnail and any existing player as they are.
		if (!NetUtils.isConnected(this)) {
			ToastUtils.showShort(this, "网络断开");
			return;
		}
		// Drops any previous player and timer first, so only one MediaPlayer is alive at a time.
		releasePlayer();
		image_frist_play.setVisibility(View.GONE);
		image_buffer.setVisibility(View.VISIBLE);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// If the surface is not ready yet, surfaceCreated attaches it later.
		if (surfaceview.getHolder().getSurface() != null && surfaceview.getHolder().getSurface().isValid()) {
			mMediaPlayer.setDisplay(surfaceview.getHolder());
		}
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mIsPrepared = true;
				image_buffer.setVisibility(View.GONE);
				image_playorpause.setImageResource(R.drawable.jc_click_pause_selector);
				mp.start();
				startProgressTimer();
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				image_playorpause.setImageResource(R.drawable.jc_click_play_selector);
				// Posts one more update so the bar and labels show the position at the end of
				// playback.
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		});
		try {
			mMediaPlayer.setDataSource(frSOS.getFurl());
			// prepareAsync returns at once; onPrepared then starts playback and the timer.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the buffering image is hidden, and mIsPrepared stays false, so the play
			// button retries through playMedia.
			image_buffer.setVisibility(View.GONE);
		}
	}

	private void startProgressTimer() {
		// Cancelling first keeps at most one progress timer running.
		cancelProgressTimer();
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, so it only posts a message and never touches
				// views.
				mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}, 0, 1000);
	}

	private void cancelProgressTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void releasePlayer() {
		cancelProgressTimer();
		// The flag is cleared before release, so the handler and the controls stop using the
		// player.
		mIsPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the display so the player no longer draws to a surface that is gone.
		if (mMediaPlayer != null) {
			mMediaPlayer.setDisplay(null);
		}
	}

	/**
	 * 全屏与220dp小窗切换
	 */
	public void windowChanged() {
		// Toggles between full screen and a frame 220dp tall, converted to pixels for the device
		// density.
		mIsBigWindow = !mIsBigWindow;
		RelativeLayout.LayoutParams params;
		if (mIsBigWindow) {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			image_full_screen.setImageResource(R.drawable.jc_shrink);
		} else {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 220));
			image_full_screen.setImageResource(R.drawable.jc_enlarge);
		}
		frame_mediao.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsBigWindow) {
			windowChanged();
			// In full screen, back only shrinks the player and super is skipped, so the activity
			// stays open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pauses only a prepared player that is playing and shows the play icon; onResume does not
		// restart it.
		if (mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			image_playorpause.setImageResource(R.drawable.jc_click_play_selector);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing also cancels the timer, so it stops posting progress messages after the
		// activity is gone.
		releasePlayer();
		mapView.onDestroy();
	}
}
