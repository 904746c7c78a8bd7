package com.dorroza.renvetix.tools.recordAndPlayVoice;

/**
 * 播放声音完毕后回调
 */
public interface PlayVoiceOverCallback {
    /**
     * 播放完回调
     */
    public void over();
}
