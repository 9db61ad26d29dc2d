/*
 * Plays one video, taken from the intent's "spfburl" extra, in a VideoView with its own
 * controller: a play/pause button, a seek bar, time labels, a spinner and a full/wrap size toggle.
 * Playback runs setDataSource, then VideoView preparation, then onPrepared, then MSG_SURFACE_START
 * on the main-thread handler, which starts the video and a one-second Timer whose ticks come back
 * through the same handler to refresh the seek bar. Near the end, the completion listener takes
 * the same path again through playMedia, so the clip repeats while the network is up. Lifecycle
 * callbacks save the position on pause and seek back to it on resume.
 */
package com.calritia.neimenggu;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.calritia.neimenggu.utils.DensityUtils;
import com.calritia.neimenggu.utils.NetUtils;
import com.calritia.neimenggu.utils.TimerUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoActivity extends Activity {
    /**
     * Bundle key for the playback position in milliseconds, written in onSaveInstanceState and
     * read back into mResumePostion in onRestoreInstanceState.
     */
    private static final String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    /**
     * Message codes for mHandler. MSG_SURFACE_DESTORY is sent on a touch and toggles the
     * play/pause button; it does not tear down any surface.
     */
    private static final int MSG_SURFACE_PREPARE = 0;
    private static final int MSG_SURFACE_START = 1;
    private static final int MSG_SURFACE_DESTORY = 3;
    private static final int MSG_SCREEN_FULL = 4;
    private static final int MSG_SCREEN_WRAP = 5;
    private static final int MSG_UPDATE_PROGRESS = 6;
    private static final int MSG_MEDIA_CONTROLLER_HIDE = 7;

    private ImageButton ibShiboClose;
    private VideoView vvShiboShipin;
    private ProgressBar pbShiboProgress;
    private ImageView ivShiboPlayorpause;
    private ImageView ivShiboFirstPlay;
    private RelativeLayout rlShiboMediaController;
    private TextView tvShiboCurrentpostion;
    private SeekBar sbShiboProgress;
    private TextView tvShiboDurtionposition;
    private LinearLayout llShiboFullOrWrap;
    private ImageView ivShiboFullScreen;

    /**
     * Last player seen in onPrepared, compared by reference so the info and buffering listeners
     * are attached once per player.
     */
    private MediaPlayer mMediaPlayer;
    private String spfburl;
    /**
     * Non-null exactly while the one-second progress timer runs; the buffering listener uses this
     * as its gate.
     */
    private Timer mServerTimer = null;
    /**
     * Position in ms that onResume seeks to, filled by onPause or by restored state; 0 means the
     * start.
     */
    private int mResumePostion = 0;
    /**
     * Fallback when VideoView reports a duration of -1; resetProgressAndTimer sets it to 0, and
     * onCreate calls that before any tick.
     */
    private int mDuration = -1;
    /**
     * True after a user pause or onPause, false after a user start; lets the buffering-end case
     * hide the spinner even though nothing is playing.
     */
    private boolean mIsHandPause = false;
    /**
     * Copied by reflection from VideoView's internal state field in onResume.
     */
    private int mCurrentState = 0;
    private boolean mIsOnPauseStatus = false;
    private boolean mIsPrepred = false;
    /**
     * Set in onPause and cleared in onResume; a preparation that finishes between the two pauses
     * the video instead of starting it.
     */
    private boolean mIsBackPrepared = false;
    /**
     * False means the next toggle goes to the full-size layout.
     */
    private boolean mIsBigWindow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_play_video);
        // Null when the extra is absent; setDataSource then does nothing because of its empty
        // check.
        spfburl = getIntent().getStringExtra("spfburl");
        initMediaController();
        // Clears the bar and labels to 00:00 and sets mDuration to 0 before any progress tick
        // reads it.
        resetProgressAndTimer();
        screenFullModeUI();
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开", Toast.LENGTH_SHORT).show();
        } else {
            // The first-play overlay is hidden only when playback is actually started. With no
            // network it stays visible. The clip is set here, not posted, so that onResume's seek
            // to a restored position applies to it.
            ivShiboFirstPlay.setVisibility(View.GONE);
            setDataSource(spfburl);
        }
    }

    private void initMediaController() {
        ibShiboClose = (ImageButton) findViewById(R.id.ib_shibo_close);
        // Finishing runs onPause and onDestroy, which pause playback and stop the timer.
        ibShiboClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vvShiboShipin = (VideoView) findViewById(R.id.vv_shibo_shipin);
        pbShiboProgress = (ProgressBar) findViewById(R.id.pb_shibo_progress);
        ivShiboPlayorpause = (ImageView) findViewById(R.id.iv_shibo_playorpause);
        ivShiboFirstPlay = (ImageView) findViewById(R.id.iv_shibo_first_play);
        rlShiboMediaController = (RelativeLayout) findViewById(R.id.rl_shibo_media_controller);
        tvShiboCurrentpostion = (TextView) findViewById(R.id.tv_shibo_currentpostion);
        sbShiboProgress = (SeekBar) findViewById(R.id.sb_shibo_progress);
        tvShiboDurtionposition = (TextView) findViewById(R.id.tv_shibo_durtionposition);
        llShiboFullOrWrap = (LinearLayout) findViewById(R.id.ll_shibo_full_or_wrap);
        ivShiboFullScreen = (ImageView) findViewById(R.id.iv_shibo_full_screen);
        // Decides by the view's own playing state; mIsHandPause records a user pause so the
        // buffering-end case can still hide the spinner.
        ivShiboPlayorpause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vvShiboShipin.isPlaying()) {
                    vvShiboShipin.pause();
                    ivShiboPlayorpause.setImageResource(R.drawable.jc_click_play_selector);
                    mIsHandPause = true;
                } else {
                    vvShiboShipin.start();
                    // Hidden after resuming; a tap on the video brings it back through
                    // MSG_SURFACE_DESTORY.
                    ivShiboPlayorpause.setVisibility(View.GONE);
                    ivShiboPlayorpause.setImageResource(R.drawable.jc_click_pause_selector);
                    mIsHandPause = false;
                }
            }
        });
        llShiboFullOrWrap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                windowChanged();
            }
        });

    }

    /**
     * Attaches the VideoView-level listeners; the info and buffering listeners need the
     * MediaPlayer itself and are attached in onPrepared.
     */
    private void setShipinListaner() {
        vvShiboShipin.setOnTouchListener(mOnTouchListener);
        vvShiboShipin.setOnTouchListener(mOnTouchListener);
        vvShiboShipin.setOnErrorListener(mOnErrorListener);
        vvShiboShipin.setOnCompletionListener(mOnCompletionListener);
        vvShiboShipin.setOnPreparedListener(mOnPreparedListener);
    }

    /**
     * Loads through mHandler instead of directly, so setDataSource runs after this call returns;
     * the completion listener uses it to replay.
     */
    public void playMedia(String path) {
        if (!NetUtils.isConnected(this)) {
            Toast.makeText(this, "网络断开", Toast.LENGTH_SHORT).show();
        } else {
            Message msg = Message.obtain();
            msg.obj = path;
            msg.what = MSG_SURFACE_PREPARE;
            mHandler.sendMessage(msg);
        }

    }

    public void setDataSource(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Spinner stays on until MSG_SURFACE_START hides it.
            pbShiboProgress.setVisibility(View.VISIBLE);
            ivShiboPlayorpause.setVisibility(View.GONE);
            resetProgressAndTimer();
            vvShiboShipin.requestFocus();
            // The solid background covers the surface until MSG_SURFACE_START makes it
            // transparent.
            vvShiboShipin.setBackgroundColor(getResources().getColor(R.color.videobackcolor));
            try {
                setShipinListaner();
                File localFile = new File(path);
                // An existing regular file is played through a file URI; anything else, such as a
                // URL, goes to setVideoPath.
                if (localFile.isFile()) {
                    vvShiboShipin.setVideoURI(Uri.fromFile(localFile));
                } else {
                    vvShiboShipin.setVideoPath(path);
                }
                // Called before preparation ends; VideoView keeps the request, and onPrepared then
                // either starts playback through MSG_SURFACE_START or pauses if the activity is in
                // the background.
                vvShiboShipin.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so its
     * messages, including Timer ticks, are handled there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SURFACE_START:
                    mIsPrepred = true;
                    pbShiboProgress.setVisibility(View.GONE);
                    ivShiboPlayorpause.setImageResource(R.drawable.jc_click_pause_selector);
                    vvShiboShipin.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                    vvShiboShipin.start();
                    startProgressTimer();
                    break;
                // Each touch-down on the video lands here: a visible button is hidden and the
                // timer stopped, otherwise the button and timer are brought back.
                case MSG_SURFACE_DESTORY:
                    if (ivShiboPlayorpause.getVisibility() == View.VISIBLE) {
                        mediaControllerHide();
                    } else {
                        mediaControllerShow();
                    }
                    break;
                case MSG_SURFACE_PREPARE:
                    String mediaInfor = (String) msg.obj;
                    setDataSource(mediaInfor);
                    break;
                case MSG_SCREEN_FULL:
                    screenFullModeUI();
                    break;
                case MSG_SCREEN_WRAP:
                    screenWrapModeUI();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Passing 0 leaves the secondary (buffered) bar unchanged, since
                    // setProgressAndTime only sets it for positive values.
                    setProgressController(0);
                    break;
            }
        }

    };

    /**
     * The flag is the only record of the current size, so it is flipped before the matching layout
     * message is posted.
     */
    public void windowChanged() {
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
        boolean ret = false;
        // In big-window mode Back only shrinks the video; super is skipped, so the default back
        // handling in super.onKeyDown does not run for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsBigWindow) {
            windowChanged();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private OnTouchListener mOnTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mHandler.sendEmptyMessage(MSG_SURFACE_DESTORY);
                    break;

                default:
                    break;
            }
            // Returning false lets the VideoView still handle the touch itself.
            return false;
        }
    };
    private OnInfoListener mOnInfoListener = new OnInfoListener() {
        public boolean onInfo(MediaPlayer mp, int whatInfo, int extra) {
            switch (whatInfo) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    pbShiboProgress.setVisibility(View.VISIBLE);
                    if (ivShiboPlayorpause.getVisibility() == View.VISIBLE) {
                        ivShiboPlayorpause.setVisibility(View.GONE);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // The spinner is dropped only while playing or paused by hand; the button then
                    // shows only if the controller container is visible.
                    if (vvShiboShipin.isPlaying() || mIsHandPause) {
                        pbShiboProgress.setVisibility(View.GONE);
                        ivShiboPlayorpause.setVisibility(rlShiboMediaController.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
                    }
                    break;
                default:
                    break;
            }
            // Every info event is reported as handled.
            return true;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false lets VideoView inform the user of the error itself, as its default
            // behaviour does.
            return false;
        }
    };

    private OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Replays only when the duration is known and the position is within the last second;
            // for example, duration 60000 ms and position 59200 ms qualify because 59200 >= 59000.
            if (mp.getDuration() != -1
                    && mp.getCurrentPosition() >= mp.getDuration() - 1000) {
                cancleControllerTimer();
                ivShiboPlayorpause.setImageResource(R.drawable.jc_click_play_selector);
                // mediaControllerShow restarts the progress timer that was just cancelled.
                mediaControllerShow();
                if (!NetUtils.isConnected(PlayVideoActivity.this)) {
                    Toast.makeText(PlayVideoActivity.this, "网络断开", Toast.LENGTH_SHORT).show();
                } else {
                    ivShiboFirstPlay.setVisibility(View.GONE);
                    // Goes back through the handler and setDataSource, which resets the bar and
                    // loads the clip again.
                    playMedia(spfburl);
                }
            }
        }
    };
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // True only between onPause and onResume, so a preparation that completes in the
            // background stays paused and the flag is used up.
            if (mIsBackPrepared) {
                vvShiboShipin.pause();
                mIsBackPrepared = false;
            } else {
                mHandler.sendEmptyMessage(MSG_SURFACE_START);
            }
            // VideoView makes a new player for each loop and each return from the background; the
            // info and buffering listeners are attached to every new one.
            if (mMediaPlayer != mp) {
                mMediaPlayer = mp;
                //还可以设置各种其他的回调监听（OnInfo等）
                mMediaPlayer.setOnInfoListener(mOnInfoListener);
                mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            }
        }
    };

    /**
     * 缓冲
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Ignored while the timer is stopped and for 0 percent; otherwise refreshes the bar
            // with the percent as secondary progress.
            if (mServerTimer != null && percent > 0) {
                setProgressController(percent);
            }
        }
    };

    /**
     * Returns 0 once onDestroy has cleared the view.
     */
    private int getMediaCurrentPostion() {
        if (vvShiboShipin != null) {
            return vvShiboShipin.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CURRENT_POSITION, getMediaCurrentPostion());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and before onResume, so onResume seeks to this value.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mResumePostion = savedInstanceState.getInt(KEY_CURRENT_POSITION, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsBackPrepared = false;
        try {
            if (vvShiboShipin != null) {
                // A non-positive saved position seeks to 0.
                vvShiboShipin.seekTo(mResumePostion > 0 ? mResumePostion : 0);
                vvShiboShipin.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        getCurrentState();
    }

    /**
     * Reads VideoView's private mCurrentState through reflection; if the field is missing or
     * inaccessible, the stack trace is printed and the old value stays.
     */
    private void getCurrentState() {
        try {
            Field declaredField = VideoView.class.getDeclaredField("mCurrentState");
            declaredField.setAccessible(true);  //取消Java的权限控制检查
            mCurrentState = declaredField.getInt(vvShiboShipin);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before pausing, so a preparation that finishes while in the background ends paused.
        mIsBackPrepared = true;
        mIsOnPauseStatus = vvShiboShipin.isPlaying();
        try {
            if (vvShiboShipin != null) {
                vvShiboShipin.pause();
                // Counts as a hand pause, so the buffering-end case still hides the spinner.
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
        if (vvShiboShipin != null) {
            vvShiboShipin = null;
        }
        // Stops further progress ticks after the activity is destroyed, and drops those already
        // queued.
        cancleControllerTimer();
        mHandler.removeCallbacksAndMessages(null);
    }

    public void screenFullModeUI() {
        ivShiboFullScreen.setImageResource(R.drawable.jc_shrink);
        setScreenLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    public void screenWrapModeUI() {
        ivShiboFullScreen.setImageResource(R.drawable.jc_enlarge);
        // 220 dp converted to pixels for the current screen density.
        setScreenLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 220));
    }

    /**
     * Builds fresh params on every call; the alignment rules are added only for the full size, so
     * the wrapped view has no rules and sits at the parent's top-left.
     */
    private void setScreenLayoutParams(int with, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(with, height);
        if (with == RelativeLayout.LayoutParams.MATCH_PARENT && height == RelativeLayout.LayoutParams.MATCH_PARENT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        vvShiboShipin.setLayoutParams(layoutParams);
        vvShiboShipin.requestFocus();
    }

    private void setProgressAndTime(int currentSecond, int durationSecond, int progress, int secondaryProgress) {
        // Negative values, which arise when the duration is -1, are shown as 0.
        progress = (progress > 0) ? progress : 0;
        sbShiboProgress.setProgress(progress);
        if (secondaryProgress > 0)
            sbShiboProgress.setSecondaryProgress(secondaryProgress);
        tvShiboCurrentpostion.setText(TimerUtil.stringForTime(currentSecond));
        tvShiboDurtionposition.setText(TimerUtil.stringForTime(durationSecond));
    }

    private void mediaControllerHide() {
        ivShiboPlayorpause.setVisibility(View.GONE);
        cancleControllerTimer();
    }

    private void mediaControllerShow() {
        cancleControllerTimer();
        // The button is hidden while the spinner shows, so the two never appear together here.
        ivShiboPlayorpause.setVisibility(pbShiboProgress.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        ivShiboPlayorpause.setImageResource(vvShiboShipin.isPlaying() ? R.drawable.jc_click_pause_selector : R.drawable.jc_click_play_selector);
        startProgressTimer();
    }


    /**
     * 获取视频总时长- 毫秒
     *
     * @return
     */
    public int getDuration() {
        // VideoView gives -1 before preparation; mDuration then stands in, and it is 0 after
        // resetProgressAndTimer.
        int du = vvShiboShipin.getDuration();
        return du != -1 ? du : mDuration;
    }

    private void resetProgressAndTimer() {
        mDuration = 0;
        sbShiboProgress.setProgress(0);
        sbShiboProgress.setSecondaryProgress(0);
        tvShiboCurrentpostion.setText("00:00");
        tvShiboDurtionposition.setText("00:00");
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one timer alive.
        cancleControllerTimer();
        mServerTimer = new Timer();
        // Runs on the Timer's own thread, so it only posts MSG_UPDATE_PROGRESS; the first tick
        // comes at once, then every 1000 ms.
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

    private void cancleControllerTimer() {
        if (mServerTimer != null) {
            // A cancelled Timer cannot schedule again, so the field is cleared and
            // startProgressTimer creates a new one.
            mServerTimer.cancel();
            mServerTimer = null;
        }
    }

    /**
     * Turns the position into a 0-100 value; for example, 30000 ms of 120000 ms gives 100 * 30000
     * / 120000 = 25.
     */
    private void setProgressController(int percent) {
        int curPosition = 0;
        int duration = -1;
        try {
            curPosition = vvShiboShipin.getCurrentPosition();
            duration = getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A zero duration divides by 1 instead, and -1 gives a negative value that
        // setProgressAndTime clamps to 0; 100 * curPosition stays within int range up to
        // 21,474,836 ms.
        int pos = 100 * curPosition / (duration == 0 ? 1 : duration);
        setProgressAndTime(curPosition, duration, pos, percent);
    }
}
