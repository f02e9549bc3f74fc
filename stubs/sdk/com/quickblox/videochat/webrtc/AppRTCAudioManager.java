// Stand-in for the QuickBlox video-call SDK's audio routing (com.quickblox.videochat.webrtc): keeps
// the chosen audio device and tells the state listener of each change; no audio is routed.
package com.quickblox.videochat.webrtc;

import android.content.Context;

public class AppRTCAudioManager {

    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
    }

    public interface OnAudioManagerStateListener {
        void onAudioChangedState(AudioDevice audioDevice);
    }

    public interface OnWiredHeadsetStateListener {
        void onWiredHeadsetStateChanged(boolean plugged, boolean hasMicrophone);
    }

    private final OnAudioManagerStateListener stateListener;
    private OnWiredHeadsetStateListener wiredHeadsetStateListener;
    private AudioDevice defaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice selectedAudioDevice;
    private boolean initialized;

    private AppRTCAudioManager(Context context, OnAudioManagerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public static AppRTCAudioManager create(Context context, OnAudioManagerStateListener stateListener) {
        return new AppRTCAudioManager(context, stateListener);
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
    }

    /**
     * Stored only: this stub never reports a headset event, unlike the SDK, which calls this
     * listener when a wired headset is plugged in or pulled out.
     */
    public void setOnWiredHeadsetStateListener(OnWiredHeadsetStateListener listener) {
        wiredHeadsetStateListener = listener;
    }

    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        setAudioDevice(defaultAudioDevice);
    }

    public void setAudioDevice(AudioDevice device) {
        selectedAudioDevice = device;
        if (stateListener != null) {
            stateListener.onAudioChangedState(device);
        }
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public void close() {
        initialized = false;
    }
}
