package com.qiniu.droid.camplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.qiniu.droid.camplayer.AudioRoute;
import com.qiniu.droid.camplayer.AudioRouteListener;
import com.qiniu.droid.camplayer.QNLogger;

import java.util.HashSet;
import java.util.Set;

/**
 * QNAudioManager manages different audio devices.
 */
public class QNAudioManager {
    private static final String TAG = "QNAudioManager";

    /**
     * Created on the first get() call and kept for the life of the process; the Context passed to
     * that first call is the one every later caller gets.
     */
    private static QNAudioManager gAduioManager = null;

    // Default audio device; speaker phone or earpiece.
    private AudioRoute mDefaultAudioDevice;
    // Contains the currently selected audio device.
    // This device is changed automatically using a certain scheme where e.g.
    // a wired headset "wins" over speaker phone.
    private AudioRoute mSelectedAudioDevice;
    private final Context mContext;
    private AudioManager mAudioManager;

    // Saves the audio mode in start() and restores it in stop().
    private int mAudioMode = AudioManager.MODE_INVALID;
    private boolean mIsSpeakerPhoneOn = false;
    private boolean mIsMicrophoneMute = false;
    private boolean mHasWiredHeadset = false;

    // Handles all tasks related to Bluetooth headset devices.
    private final BluetoothManager2 mBluetoothManager;

    public enum AudioManagerState {
        UNINITIALIZED,
        INITIALIZED,
        RUNNING,
    }

    // Contains a list of available audio devices. A Set collection is used to avoid duplicate elements.
    private Set<AudioRoute> mAudioDevices = new HashSet<AudioRoute>();

    // State of the audio management.
    private AudioManagerState mAudioManagerState = AudioManagerState.UNINITIALIZED;

    // Broadcast receiver for wired headset intent broadcasts.
    private BroadcastReceiver mWiredHeadsetReceiver;

    private AudioRouteListener mAudioEventListener = null;

    /**
     * Leaves the manager INITIALIZED with speaker phone as the default route; nothing is routed
     * until start().
     */
    private QNAudioManager(Context context) {
        mContext = context;
        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        mBluetoothManager = BluetoothManager2.create(context, this);
        mWiredHeadsetReceiver = new WiredHeadsetReceiver();

        mDefaultAudioDevice = AudioRoute.SPEAKER_PHONE;

        mAudioManagerState = AudioManagerState.INITIALIZED;
        QNLogger.i(TAG, "Default QNAudioDevice: " + mDefaultAudioDevice);
    }

    /** Throws an AssertionError if the condition is false. */
    private void assertIsTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * After the first call the context argument is ignored and the same instance is returned,
     * including after stop().
     */
    public static QNAudioManager get(Context context) {
        if (gAduioManager == null) {
            gAduioManager = new QNAudioManager(context);
        }

        return gAduioManager;
    }

    private boolean hasEarpiece() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    private static boolean hasMicrophone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * Before M only the legacy wired-headset flag is read; from M on any attached USB audio device
     * also counts as a wired headset.
     */
    private boolean hasWiredHeadset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return mAudioManager.isWiredHeadsetOn();
        } else {
            final AudioDeviceInfo[] devices = mAudioManager.getDevices(AudioManager.GET_DEVICES_ALL);
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    QNLogger.i(TAG, "mHasWiredHeadset: found wired headset");
                    return true;
                } else if (type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    QNLogger.i(TAG, "mHasWiredHeadset: found USB audio device");
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Logs the current audio state.
     */
    private void logAudioState() {
        QNLogger.i(TAG, "Audio State: "
                + "audio mode: " + modeToString(mAudioManager.getMode())
                + ", has mic: " + hasMicrophone(mContext)
                + ", mic muted: " + mAudioManager.isMicrophoneMute()
                + ", music active: " + mAudioManager.isMusicActive()
                + ", speakerphone: " + mAudioManager.isSpeakerphoneOn()
                + ", BT SCO: " + mAudioManager.isBluetoothScoOn()
        );
    }

    // Converts AudioManager.MODE_XXX enumerators to readable string.
    static String modeToString(int mode) {
        switch (mode) {
            case AudioManager.MODE_IN_CALL:
                return "MODE_IN_CALL";
            case AudioManager.MODE_INVALID:
                return "MODE_INVALID";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "MODE_IN_COMMUNICATION";
            case AudioManager.MODE_NORMAL:
                return "MODE_NORMAL";
            case AudioManager.MODE_RINGTONE:
                return "MODE_RINGTONE";
            default:
                return "MODE_INVALID";
        }
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mContext.registerReceiver(receiver, filter);
    }

    /** Changes selection of the currently active audio device. */
    private void setAudioDeviceInternal(AudioRoute device) {
        QNLogger.i(TAG, "setAudioDeviceInternal(device=" + device + ")");
        // The route must already be in mAudioDevices, so the set has to be rebuilt before a route
        // is selected.
        assertIsTrue(mAudioDevices.contains(device));
        if (device == AudioRoute.NONE)
        {
            QNLogger.e(TAG, "Invalid audio device selection");
            return;
        }

        // Speakerphone is applied on every call, even when the route is unchanged; the listener
        // fires only on an actual change.
        setSpeakerphoneOnInternal(device == AudioRoute.SPEAKER_PHONE);

        if (mSelectedAudioDevice != device)
        {
            mSelectedAudioDevice = device;
            if (mAudioEventListener != null) {
                mAudioEventListener.onAudioRouteChanged(device);
            }
        }
    }

    public void setAudioEventListener(AudioRouteListener listener) {
        mAudioEventListener = listener;
    }

    /**
     * Takes effect only at the next updateAudioDeviceState() that falls back to the default route.
     */
    public void setDefaultAudioRouteToSpeakerphone(boolean isSpeakerPhone) {
        if (isSpeakerPhone) {
            mDefaultAudioDevice = AudioRoute.SPEAKER_PHONE;
        } else if (hasEarpiece()) {
            mDefaultAudioDevice = AudioRoute.EARPIECE;
        } else {
            mDefaultAudioDevice = AudioRoute.SPEAKER_PHONE;
        }
    }

    public void setSpeakerphoneOn(boolean isSpeakerPhoneOn) {
        QNLogger.i(TAG, "setSpeakerphoneOn " + isSpeakerPhoneOn);
        setSpeakerphoneOnInternal(isSpeakerPhoneOn);
        // Turning the speaker off while Bluetooth is the selected route reconnects SCO, so audio
        // goes back to the headset.
        if (!isSpeakerPhoneOn && AudioRoute.BLUETOOTH.equals(mSelectedAudioDevice)) {
            mBluetoothManager.reconnectScoAudio();
        }
    }

    private void setMicrophoneMute(boolean on) {
        // Skips the system call when the mute state already matches.
        if (mAudioManager.isMicrophoneMute() == on) {
            return;
        }

        mAudioManager.setMicrophoneMute(on);
    }

    private void setSpeakerphoneOnInternal(boolean on) {
        // Skips the system call and the log when the speaker state already matches.
        if (mAudioManager.isSpeakerphoneOn() == on) {
            return;
        }

        QNLogger.d(TAG, "set speaker " + on);
        mAudioManager.setSpeakerphoneOn(on);
    }

    /** Starts and initializes all the audio components required for audio sessions. */
    public synchronized void start() {
        if (mAudioManagerState == AudioManagerState.UNINITIALIZED) {
            QNLogger.e(TAG, "Error: please initialize first");
            return;
        }

        if (mAudioManagerState == AudioManagerState.RUNNING) {
            QNLogger.e(TAG, "AudioManager is already active");
            return;
        }

        QNLogger.i(TAG, "AudioManager starting...");

        // Set before any work, so a repeated call sees RUNNING and returns.
        mAudioManagerState = AudioManagerState.RUNNING;

        // Store initial audio state and switch to communication mode.
        mHasWiredHeadset = hasWiredHeadset();
        // NONE never matches a real route, so the first update always selects a route and notifies
        // the listener.
        mSelectedAudioDevice = AudioRoute.NONE;
        // Mode, speaker and mute are saved before the mode switch, so stop() can put back what was
        // there before start().
        mAudioMode = mAudioManager.getMode();
        mIsSpeakerPhoneOn = mAudioManager.isSpeakerphoneOn();
        mIsMicrophoneMute = mAudioManager.isMicrophoneMute();
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        setMicrophoneMute(false);

        // Set initial device states.
        mAudioDevices.clear();

        // Bluetooth is started before the first update so that its state is counted in the device
        // set.
        mBluetoothManager.start();

        updateAudioDeviceState();

        // ACTION_HEADSET_PLUG is a sticky broadcast, so the current plug state is delivered as
        // soon as the receiver is registered.
        registerReceiver(mWiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        QNLogger.i(TAG, "AudioManager started");
    }

    /** Stops and closes all components related to Audio control. */
    public synchronized void stop() {
        QNLogger.i(TAG, "AudioManager stop");
        if (mAudioManagerState != AudioManagerState.RUNNING) {
            QNLogger.e(TAG, "Trying to stop AudioManager in incorrect state: "
                    + mAudioManagerState);
            return;
        }
        mAudioManagerState = AudioManagerState.INITIALIZED;

        mContext.unregisterReceiver(mWiredHeadsetReceiver);

        mBluetoothManager.stop();

        // Restore previously stored audio states.
        setSpeakerphoneOnInternal(mIsSpeakerPhoneOn);
        setMicrophoneMute(mIsMicrophoneMute);
        mAudioManager.setMode(mAudioMode);

        QNLogger.i(TAG, "AudioManager stopped");
    }

    /** Updates list of possible audio devices and make new device selection. */
    public void updateAudioDeviceState() {
        QNLogger.w(TAG, "updateAudioDeviceState()");
        logAudioState();

        if (mBluetoothManager.getState() == BluetoothState.HEADSET_UNAVAILABLE ||
                mBluetoothManager.getState() == BluetoothState.SCO_DISCONNECTING) {
            // The Bluetooth device is refreshed only while no headset is known or SCO is
            // disconnecting.
            mBluetoothManager.updateDevice();
        }

        // Update the set of available audio devices.
        Set<AudioRoute> newAudioDevices = new HashSet<>();

        if (mBluetoothManager.getState() == BluetoothState.SCO_CONNECTED ||
                mBluetoothManager.getState() == BluetoothState.SCO_CONNECTING ||
                mBluetoothManager.getState() == BluetoothState.HEADSET_AVAILABLE) {
            newAudioDevices.add(AudioRoute.BLUETOOTH);
        }

        if (mHasWiredHeadset) {
            newAudioDevices.add(AudioRoute.WIRED_HEADSET);
        } else {
            newAudioDevices.add(AudioRoute.SPEAKER_PHONE);
            if (hasEarpiece()) {
                newAudioDevices.add(AudioRoute.EARPIECE);
            }
        }
        // Store state which is set to true if the device list has changed.
        boolean audioDeviceSetUpdated = !mAudioDevices.equals(newAudioDevices);
        // Update the existing audio device set.
        mAudioDevices = newAudioDevices;

        final boolean isBluetoothAvailable = (mBluetoothManager.getState() == BluetoothState.HEADSET_AVAILABLE);
        // Despite the name, this also covers SCO_CONNECTING; in both cases SCO audio is stopped
        // and the device state refreshed.
        final boolean isScoDisconnecting = (mBluetoothManager.getState() == BluetoothState.SCO_DISCONNECTING ||
                                        mBluetoothManager.getState() == BluetoothState.SCO_CONNECTING);
        if (isScoDisconnecting) {
            mBluetoothManager.stopScoAudio();
            mBluetoothManager.updateDevice();
        } else if (isBluetoothAvailable && !mBluetoothManager.startScoAudio()) {
            // SCO could not be started, so Bluetooth is not selectable.
            mAudioDevices.remove(AudioRoute.BLUETOOTH);
            audioDeviceSetUpdated = true;
        }

        // Update selected audio device.
        AudioRoute newAudioDevice = mDefaultAudioDevice;

        if (mBluetoothManager.getState() == BluetoothState.SCO_CONNECTED) {
            QNLogger.i(TAG, "has bluetooth sco connected.");
            newAudioDevice = AudioRoute.BLUETOOTH;
        } else if (mHasWiredHeadset) {
            // If a wired headset is connected, but Bluetooth is not, then wired headset is used as
            // audio device.
            QNLogger.i(TAG, "has wiredHeadset connected.");
            newAudioDevice = AudioRoute.WIRED_HEADSET;
        } else {
            // No wired headset and no Bluetooth, hence the audio-device list can contain speaker
            // phone (on a tablet), or speaker phone and earpiece (on mobile phone).
            // |mDefaultAudioDevice| contains either SPEAKER_PHONE or EARPIECE
            // depending on the user's selection.
            QNLogger.i(TAG, "use default audio output.");
        }

        // Switch to new device but only if there has been any changes.
        if (newAudioDevice != mSelectedAudioDevice || audioDeviceSetUpdated) {
            setAudioDeviceInternal(newAudioDevice);
        }

        QNLogger.i(TAG, "update QNAudioDevice state done");
    }

    /** Receiver which handles changes in wired headset availability. */
    private class WiredHeadsetReceiver extends BroadcastReceiver {
        private static final int STATE_UNPLUGGED = 0;
        private static final int STATE_PLUGGED = 1;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra is treated as unplugged.
            int state = intent.getIntExtra("state", STATE_UNPLUGGED);
            QNLogger.i(TAG, "WiredHeadsetReceiver" + " - onReceive()");

            boolean hasWiredHeadset = (state == STATE_PLUGGED);

            // Duplicate broadcasts with the same state cause no re-evaluation.
            if (mHasWiredHeadset != hasWiredHeadset) {
                mHasWiredHeadset = hasWiredHeadset;
                updateAudioDeviceState();
            }
        }
    }
}
