/*
 * Plays one chat video on a SurfaceView with its own controls: a play button, a current-time
 * label, a total-time label and a seek bar. initPlayVideo creates the MediaPlayer and, after 200
 * ms, initPlayData prepares it asynchronously. onPrepared sizes the surface, starts playback and
 * moves the integer state curPlayState through 1 to 4, which decides what taps on the video or the
 * play button do. A java.util.Timer calls setCurTime once per second to update the time label and
 * seek bar on the UI thread. onPause and onResume save and restore the position, while backLogic
 * and onDestroy stop the timer, release audio focus and free the player.
 */
package com.dorroza.renvetix.mvp.view.viewImpl.chat.viewer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorroza.renvetix.R;
import com.dorroza.renvetix.common.component.pluginTitle.PluginTitleLeftTextRightImageButton;
import com.dorroza.renvetix.mvp.base.presenter.OldBasePresenter;
import com.dorroza.renvetix.mvp.base.view.OldBaseActivity;
import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidTools;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timing units differ across fields: the seek bar, curPlayTimePosition and curSeekBarProgress use
 * milliseconds, while totalTime and the formatted labels use seconds.
 */
public class ChatMessageVideoViewerView extends OldBaseActivity {
    /**
     * 接收显示视频的路径
     */
    public static final String Flag = ChatMessageVideoViewerView.class.getName();

    /**
     * 是否群截屏标志
     */
    public static final String groupScreenshotsToInformFlag = "groupScreenshotsToInformFlag";

    /**
     * 头部
     */
    private PluginTitleLeftTextRightImageButton title = null;

    /**
     * 当前显示的视频路径
     */
    private String videoPath = null;

    /**
     * 视频父布局
     */
    private RelativeLayout layout = null;

    /**
     * 显示当前播放时间
     */
    private TextView curTimeView = null;

    /**
     * 当前播放的进度条
     */
    private SeekBar seeBarView = null;

    /**
     * 显示时间长度
     */
    private TextView AllTimeView = null;

    /**
     * 播放按钮视图
     */
    private ImageView playViewButton = null;

    /**
     * 视频布局底层布局
     */
    private LinearLayout videoParentLayout = null;

    /**
     * 视频画面
     */
    private SurfaceView surfaceView = null;

    /**
     * 媒体播放器
     */
    private MediaPlayer mediaPlayer;

    /**
     * 视频画面的holder
     */
    private SurfaceHolder surfaceHolder;

    /**
     * 当前播放视频的定时器
     */
    private Timer curTimer = null;

    /**
     * 当前时间进度任务
     */
    private TimerTask curTimeTask = null;

    /**
     * 视频总时间(秒)
     */
    private int totalTime = 0;

    /**
     * 记录当前播放的时间点
     */
    private int curPlayTimePosition = 0;

    /**
     * 当前滚动到的播放进度条
     */
    private int curSeekBarProgress = 0;

    /**
     * 当前是否开始拖动进度条
     */
    private boolean beganToDrag = false;

    /**
     * 记录当前播放状态
     * 0初始状态,1刚进入但是尚未播放,2正在播放,3暂停播放,4播放结束
     */
    private int curPlayState = 0;
    /**
     * 刚进入但是尚未播放
     */
    private int Inited = 1;
    /**
     * 正在播放
     */
    private int Played = 2;
    /**
     * 暂停播放
     */
    private int Paused = 3;
    /**
     * 播放结束
     */
    private int Ended = 4;

    /**
     * Created lazily by the first requestTheAudioFocus call and reused, so abandonAudioFocus gets
     * the same listener that requested focus.
     */
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    @Override
    public OldBasePresenter createPresenter() {
        //接收传入参数
        Bundle bundle = getBundle();
        if (bundle != null) {
            // The path is read before initPlayVideo's delayed task passes it to setDataSource; if
            // the bundle is null, videoPath stays null and initPlayData logs the failure.
            this.videoPath = bundle.getString(ChatMessageVideoViewerView.Flag);
            boolean isGroupScreenshotsToInform = bundle.getBoolean(ChatMessageVideoViewerView.groupScreenshotsToInformFlag);
            if (isGroupScreenshotsToInform) {
                //防止群截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        return null;
    }

    @Override
    public int setLayout() {
        return R.layout.view_chat_message_view_video_viewer_view;
    }

    /**
     * initBottomText must run before initPlayVideo because the player callbacks (onPrepared,
     * onCompletion) write to the time labels and seek bar that it looks up.
     */
    @Override
    public void initView() {
        initSetTitle();
        initBottomText();
        initPlayVideo();
    }

    @Override
    public void onBackPressed() {
        backLogic();
    }

    /**
     * 返回时的方法
     */
    private void backLogic() {
        // The timer is stopped first so no tick calls setCurTime on a player that is about to be
        // released.
        this.stopTime();
        this.releaseTheAudioFocus(this.mAudioFocusChangeListener);
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            // Setting mediaPlayer to null after release makes the delayed runnables, setCurTime
            // and onDestroy skip the player instead of touching a released instance.
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.finish();
    }

    /**
     * 初始化头部
     */
    private void initSetTitle() {
        this.title = this.findViewById(R.id.viewChatMessageVideoViewerTitle);
        this.title.setTitle(null);

        //返回事件
        this.title.callBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backLogic();
            }
        });
    }

    /**
     * 初始化视频播放
     */
    private void initPlayVideo() {
        playViewButton = this.findViewById(R.id.viewChatMessageVideoViewerVideoPlayBtn);
        //隐藏当前播放按钮
        setPlayViewButton(false);
        //获取视频布局
        layout = this.findViewById(R.id.viewChatMessageVideoViewerVideoLayout);
        surfaceView = this.findViewById(R.id.viewChatMessageVideoViewerVideo);
        surfaceHolder = surfaceView.getHolder();
        videoParentLayout = this.findViewById(R.id.viewChatMessageVideoViewerVideoParentLayout);

        // 实例化媒体播放
        mediaPlayer = new MediaPlayer();
        //设置媒体播放器音量类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //当前播放完成后的监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {
                //停止定时器
                stopTime();
                //显示总时间
                curTimeView.setText(AndroidTools.durationFormatToString(totalTime));
                //进度条拉到末尾
                seeBarView.setProgress(mediaPlayer.getDuration());
                //释放焦点
                releaseTheAudioFocus(mAudioFocusChangeListener);
                //修改为播放结束状态
                curPlayState = Ended;
                //显示出播放按钮
                setPlayViewButton(true);
            }
        });

        //延时加载数据
        layout.postDelayed(new Runnable() {
            // The null check covers the case where the user left during the 200 ms delay and
            // backLogic already released the player.
            public void run() {
                //播放数据
                if (mediaPlayer != null) {
                    initPlayData();
                }
            }
        }, 200);

        //播放视频的点击事件
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放中才能够点击暂停
                if (curPlayState == Played) {
                    //暂停
                    pause();
                    //显示出播放按钮
                    setPlayViewButton(true);
                }
            }
        });

        //视频控件的点击事件
        videoParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放中才能够点击暂停
                if (curPlayState == Played) {
                    //暂停
                    pause();
                    //显示出播放按钮
                    setPlayViewButton(true);
                }
            }
        });

        //中间视频播放按钮的点击事件
        playViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前为暂停状态时才能点击播放
                if (curPlayState == Paused) {
                    //继续播放
                    play();
                    //隐藏播放按钮
                    setPlayViewButton(false);
                } else if (curPlayState == Ended) {
                    //当前为播放结束状态时才能允许重新播放

                    //定位到0
                    mediaPlayer.seekTo(0);
                    //播放
                    play();
                    //隐藏播放按钮
                    setPlayViewButton(false);
                }
            }
        });
    }

    /**
     * 初始化播放数据
     */
    private void initPlayData() {
        // reset puts the player back into the idle state, which setDataSource requires.
        mediaPlayer.reset();
        // 让mediaPlayer和surfaceHolder建立关联
        mediaPlayer.setDisplay(surfaceHolder);

        // setDataSource accepts a file path or a network URL; an exception from it or from
        // prepareAsync lands in the catch, and no prepared callback then runs.
        try {
            // 指定需要播放的媒体
            mediaPlayer.setDataSource(videoPath);
            // 准备播放,开始缓冲
            mediaPlayer.prepareAsync();

            // 缓冲完成后设置拖动条最大长度,并播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // The listener is set after prepareAsync but on the same thread, so it is
                // registered before the asynchronous preparation can report back.
                public void onPrepared(MediaPlayer mp) {
                    //设置拖动条(int值范围上限)
                    seeBarView.setMax(mediaPlayer.getDuration());
                    //设置时间
                    totalTime = mediaPlayer.getDuration() / 1000;
                    AllTimeView.setText(AndroidTools.durationFormatToString(totalTime));
                    //修改为刚进入但是尚未播放状态
                    curPlayState = Inited;
                    //调整大小
                    resizeTheScreen();
                    //锁定到0
                    mediaPlayer.seekTo(0);
                    //启动视频
                    play();
                    // play() only changes the state to Played when audio focus is granted. If it
                    // stays Inited, the video is treated as paused and the play button is shown so
                    // the user can try again.
                    if (curPlayState == Inited) {
                        curPlayState = Paused;
                        setPlayViewButton(true);
                    }
                }
            });
        } catch (Exception e) {
            AndroidLog.error(String.format("聊天显示视频有问题:%s", this.videoPath), e);
        }
    }

    /**
     * 重写此函数保证重新进入时,找回视频信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        //媒体播放已经加载时,说明是重新回到播放界面
        //延时加载数据
        if (this.mediaPlayer != null && this.surfaceHolder != null && curPlayState >= Inited) {
            //重新加载视频出口
            surfaceView = this.findViewById(R.id.viewChatMessageVideoViewerVideo);
            // The holder is fetched again and rebound after a delay, giving the surface time to be
            // recreated after the activity returns to the foreground.
            surfaceHolder = surfaceView.getHolder();
            layout.postDelayed(new Runnable() {
                public void run() {
                    if (mediaPlayer == null) {
                        return;
                    }
                    //重新定位出口
                    mediaPlayer.setDisplay(surfaceHolder);
                    //调整大小
                    resizeTheScreen();
                    //重新定位当前播放时间点
                    mediaPlayer.seekTo(curPlayTimePosition);
                    //并且要暂停状态
                    pause();
                }
            }, 200);
        }
    }

    /**
     * 离开界面时记录播放位置并暂停
     */
    @Override
    protected void onPause() {
        // Once prepared, the current position is recorded for onResume; before that it stays 0.
        super.onPause();
        // The position is saved only after preparation, because getCurrentPosition is only
        // meaningful once a data source is prepared.
        if (this.mediaPlayer != null && this.surfaceHolder != null) {
            if (curPlayState >= Inited) {
                //记录位置
                curPlayTimePosition = this.mediaPlayer.getCurrentPosition();
            }
            // 之前在播放
            if (this.mediaPlayer.isPlaying()) {
                //暂停播放
                pause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        this.stopTime();
        this.releaseTheAudioFocus(this.mAudioFocusChangeListener);
        // The player is released without calling stop; release frees it in any state, and the null
        // check avoids a second release after backLogic.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 播放视频
     */
    private void play() {
        //请求焦点
        int requestTheAudioFocusResult = requestTheAudioFocus();
        //0表示失败,1表示成功,2表示延迟获取
        if (requestTheAudioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //播放中
            curPlayState = Played;
            //开始计时
            startTime();
            //播放
            mediaPlayer.start();
        } else {
            // If focus is refused, the state and timer stay unchanged, so a paused or finished
            // video keeps its play-button behaviour.
            showMessage("请关闭其他的音频应用,不然会有声音问题");
        }
    }

    /**
     * 暂停播放
     */
    private void pause() {
        //播放中需要暂停
        if (mediaPlayer.isPlaying()) {
            //已暂停
            curPlayState = Paused;
            //暂停
            mediaPlayer.pause();
            //显示出播放按钮
            setPlayViewButton(true);
            //结束计时
            stopTime();
            //释放焦点
            releaseTheAudioFocus(this.mAudioFocusChangeListener);
        }
    }

    /**
     * 请求音频焦点
     *
     * @return 0表示失败,1表示成功,2表示延迟获取
     */
    private int requestTheAudioFocus() {
        // requestAudioFocus returns AUDIOFOCUS_REQUEST_GRANTED (1) on success; play() compares
        // against that constant.
        if (this.mAudioManager == null) {
            // 获取音频管理器
            this.mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (this.mAudioFocusChangeListener == null) {
            // 设置焦点监听事件
            this.mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                /**
                 * 监听音频焦点变化,暂不处理
                 */
                public void onAudioFocusChange(int focusChange) {

                }
            };
        }
        //以临时独占的方式请求焦点
        // AUDIOFOCUS_GAIN_TRANSIENT is requested, but the listener ignores focus changes, so
        // losing focus does not pause the player.
        return this.mAudioManager.requestAudioFocus(this.mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /**
     * 释放焦点
     */
    private void releaseTheAudioFocus(AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener) {
        // Before the first play() both fields are null, so early back presses and onDestroy skip
        // abandoning focus.
        if (this.mAudioManager != null && mAudioFocusChangeListener != null) {
            // 释放焦点
            this.mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
    }

    /**
     * 初始化下面的文字
     */
    private void initBottomText() {
        curTimeView = this.findViewById(R.id.viewChatMessageVideoViewerCurTime);
        seeBarView = this.findViewById(R.id.viewChatMessageVideoViewerSeeBar);
        AllTimeView = this.findViewById(R.id.viewChatMessageVideoViewerAllTime);
        //拖动条拖动事件
        seeBarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 拖动时
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //当前已经开始拖动
                if (beganToDrag) {
                    //记录拖动到的进度
                    curSeekBarProgress = progress;
                    //更新当前时间显示
                    curTimeView.setText(AndroidTools.durationFormatToString(progress / 1000));
                    //跳转到拖动的位置
                    mediaPlayer.seekTo(curSeekBarProgress);
                }
            }

            // 开始拖动
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag is set before pause() so any tick still in flight does not move the bar
                // under the finger.
                beganToDrag = true;
                //关闭计时器
                stopTime();
                //暂停播放
                pause();
            }

            // 停止拖动
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar does not restart playback; a video that was playing stays
                // paused with its play button shown.
                beganToDrag = false;
            }
        });
    }

    /**
     * 更新当前的时间
     */
    private void setCurTime() {
        //更新当前时间与进度
        runOnUiThread(new Runnable() {
            // Timer tasks run on the timer's background thread, so the view updates are moved onto
            // the UI thread here.
            @Override
            public void run() {
                // The player may have been released between the timer tick and this runnable, so a
                // null player ends the update.
                if (mediaPlayer == null) {
                    return;
                }
                //当前播放的时间轴
                int curTime = mediaPlayer.getCurrentPosition();
                //当前时间轴显示的数据
                curTimeView.setText(AndroidTools.durationFormatToString(curTime / 1000));
                //只有停止拖动才需要更新进度条
                if (!beganToDrag) {
                    //更新进度条
                    seeBarView.setProgress(curTime);
                }
            }
        });
    }

    /**
     * 开始计时
     */
    private void startTime() {
        //先停止计时器
        this.stopTime();
        if (curTimer == null) {
            curTimer = new Timer();
        }
        if (curTimeTask == null) {
            curTimeTask = new TimerTask() {
                public void run() {
                    // 每一秒更新一下当前时间
                    setCurTime();
                }
            };
        }
        //计时任务和定时器都存在时才开始计时
        if (this.curTimeTask != null && this.curTimer != null) {
            // Delay 0 updates the time label at once; after that it updates every 1000 ms.
            this.curTimer.schedule(curTimeTask, 0, 1000);
        }
    }

    /**
     * 停止计时
     */
    private void stopTime() {
        if (curTimer != null) {
            //关闭定时器
            curTimer.cancel();
        }
        // Both fields are nulled so that startTime's null checks always create new objects rather
        // than reusing cancelled ones.
        curTimer = null;

        //关闭时间轴
        if (curTimeTask != null) {
            curTimeTask.cancel();
        }
        curTimeTask = null;
    }

    /**
     * 显示隐藏播放按钮
     *
     * @param visible 是否可见
     */
    private void setPlayViewButton(boolean visible) {
        // GONE rather than INVISIBLE means the hidden button takes up no layout space.
        if (visible) {
            playViewButton.setVisibility(View.VISIBLE);
        } else {
            playViewButton.setVisibility(View.GONE);
        }
    }

    /**
     * 调整视频画面的放大缩小
     */
    private void resizeTheScreen() {
        //获取屏幕的尺寸
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The display size in pixels is used as the fitting box, so the surface is sized against
        // the whole screen rather than its parent layout.
        float screenHeight = getResources().getDisplayMetrics().heightPixels;

        //视频宽高比例
        int videoWidthInt = mediaPlayer.getVideoWidth();
        int videoHeightInt = mediaPlayer.getVideoHeight();
        // Aspect ratio: for example, 1920x1080 gives aspectRatio ≈ 1.778, so on a 1080 px wide
        // screen the height is 607. A 0x0 source gives NaN, which casts to 0.
        double aspectRatio = (double) videoWidthInt / videoHeightInt;

        //调整播放画面
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        // Square or landscape videos fill the screen width, and their height follows from the
        // aspect ratio.
        if (videoWidthInt >= videoHeightInt) {
            //宽图,以屏幕宽度为准进行调整,高度自适应
            layoutParams.width = (int) screenWidth;
            layoutParams.height = (int) (screenWidth / aspectRatio);
        } else {
            //长图,以屏幕高度为准进行调整,宽度自适应
            layoutParams.height = (int) screenHeight;
            layoutParams.width = (int) (screenHeight * aspectRatio);
            // If a portrait video fitted to the screen height would be wider than the screen, it
            // is fitted to the width instead. For example, 1080x1920 on a 1080x2340 screen first
            // gives a width of 1316, which is too wide, so the result is 1080x1920.
            if (layoutParams.width > screenWidth) {
                layoutParams.width = (int) screenWidth;
                layoutParams.height = (int) (screenWidth / aspectRatio);
            }
        }

        surfaceView.setLayoutParams(layoutParams);
    }
}
