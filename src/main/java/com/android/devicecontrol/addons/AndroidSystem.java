package com.android.devicecontrol.addons;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's system settings that the status report reads.
 */
public class AndroidSystem {

    private final Context context;

    public AndroidSystem(Context context) {
        this.context = context;
    }

    /**
     * The music stream's volume.
     */
    public int getCurrentVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
}
