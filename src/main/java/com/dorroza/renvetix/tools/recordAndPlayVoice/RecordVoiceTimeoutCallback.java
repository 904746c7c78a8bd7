package com.dorroza.renvetix.tools.recordAndPlayVoice;

/**
 * 录音超时回调
 */
public interface RecordVoiceTimeoutCallback {

    /**
     * 录音超时
     */
    public void timeout();
}
