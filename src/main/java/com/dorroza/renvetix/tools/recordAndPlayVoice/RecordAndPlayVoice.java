/*
 * Keeps one shared recorder and player for voice clips. startRecord writes AMR wide-band
 * microphone audio to a new timestamped file and returns its path, and stopRecord ends the
 * recording. A timer started with each recording stops it by itself after 91 seconds and then
 * fires the stored timeout callback on the timer's background thread. The recorder and player are
 * released and nulled after use, so each recording or playback builds a fresh object.
 */
package com.dorroza.renvetix.tools.recordAndPlayVoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.dorroza.renvetix.tools.AndroidLog;
import com.dorroza.renvetix.tools.AndroidTools;
import com.dorroza.renvetix.tools.Null;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音播放
 */
public class RecordAndPlayVoice {

    // 开始录音
    public final static String Init = "init";
    // 结束录音
    public final static String Over = "over";

    private Context mContext = null;
    // Android 声音录制
    private MediaRecorder mMediaRecorder = null;
    private File recordFile = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private RecordVoiceTimeoutCallback mRecordVoiceTimeoutCallback = null;
    // Android 声音播放器
    private MediaPlayer mMediaPlayer;
    // 当前是否录制声音中
    private boolean isRecording = false;

    /**
     * 单例
     */
    private RecordAndPlayVoice() {
    }

    private static class CreateService {
        /**
         * Holder class: the single instance is created when getInstall first touches it.
         */
        private static RecordAndPlayVoice service = new RecordAndPlayVoice();
    }

    public static RecordAndPlayVoice getInstall() {
        return CreateService.service;
    }

    public RecordAndPlayVoice setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    private void initMediaRecorder() {
        mMediaRecorder = new MediaRecorder();
        // 音频输入源
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        // 设置音频编码
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        // 设置输出路径
        String path = AndroidTools.getExternalFilesDir() + "/myvoice_" + System.currentTimeMillis() + ".amr";
        // The name carries the current time in milliseconds, so each call gets a new path.
        recordFile = new File(path);
        // 准备开始录音
        mTimer = new Timer();
        // A new Timer and task are built for every recording because a cancelled Timer or
        // TimerTask cannot be scheduled again.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                stopRecord();// 关闭录音
                if (mRecordVoiceTimeoutCallback != null) {
                    mRecordVoiceTimeoutCallback.timeout();// 回调录音时间到
                }
            }
        };
    }

    /**
     * 开始录音
     *
     * @return
     */
    public String startRecord(RecordVoiceTimeoutCallback callback) {
        // A null argument keeps whatever timeout callback an earlier recording stored.
        if (callback != null) {
            mRecordVoiceTimeoutCallback = callback;
        }
        // 初始化录音相关配置
        initMediaRecorder();
        if (recordFile.exists()) {
            // 如果文件存在，先删除。虽然应该不可能存存在这种情况
            recordFile.delete();
        }
        // 开始录音
        isRecording = false;
        try {
            // MediaRecorder needs the output file set before prepare, and prepare before start.
            mMediaRecorder.setOutputFile(recordFile.getPath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording = true;
            // 91000 ms is 91 s; when it runs out, the task stops the recording and reports the
            // timeout.
            mTimer.schedule(mTimerTask, 91000L);// 91秒后关闭录制
            return recordFile.getPath();
        } catch (IOException e) {
            isRecording = false;
            AndroidLog.error("开始录制音", e);
            // Null tells the caller that no recording started.
            return null;
        }
    }

    /**
     * 关闭录音
     */
    public void stopRecord() {
        try {
            isRecording = false;
            if (mTimer != null) {
                mTimer.cancel();
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            if (mMediaRecorder != null) {
                try {
                    // stop throws a RuntimeException when no audio was captured yet; catching it
                    // here lets reset and release still run.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    AndroidLog.error("关闭声音录制有问题", e);
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            // Nulling these makes a repeated stopRecord a no-op, and startRecord rebuilds them
            // all.
            mMediaRecorder = null;
            mTimer = null;
            mTimerTask = null;
        } catch (Exception e) {
            AndroidLog.error("关闭声音录制有问题", e);
        }
    }

    /**
     * 删除录制的文件
     *
     * @param path
     */
    public void removeRecordFile(String path) {
        if (!Null.isValidString(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 播放声音
     *
     * @param path
     */
    public void playVoice(String path, final PlayVoiceOverCallback overCallback) {
        if (!Null.isValidString(path)) {
            return;
        }
        try {
            // Releases any clip still playing, so only one player exists at a time.
            stopPlay();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            // prepare is synchronous, so start runs on a ready player.
            mMediaPlayer.prepare();
            mMediaPlayer.start();// 开始播放
            // 监听播放是否完成
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released before the caller is told that playback ended.
                    stopPlay();// 停止播放
                    if (overCallback != null) {
                        overCallback.over();// 回调播放完毕
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop(); // 停止播放
                mMediaPlayer.release(); // 释放资源
            }
            mMediaPlayer = null;
        } catch (Exception e) {
            AndroidLog.error("停止播放声音有问题", e);
        }
    }

}
