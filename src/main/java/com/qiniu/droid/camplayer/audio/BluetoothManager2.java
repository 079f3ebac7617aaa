/*
 * Keeps a state machine over BluetoothState. start registers the receiver and reads the headset
 * connection; startScoAudio and stopScoAudio step through the SCO states; each broadcast updates
 * the state and then asks QNAudioManager to re-route. The SCO methods only act between start and
 * stop, because every method checks the current state first.
 */
package com.qiniu.droid.camplayer.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tracks whether a Bluetooth headset can carry the talk audio and opens or closes its SCO link
 * for QNAudioManager, which re-routes audio (updateAudioDeviceState) whenever the state changes.
 */
public class BluetoothManager2 {

    private final Context context;
    private final QNAudioManager audioManager;
    private final AudioManager systemAudio;
    /**
     * Starts as UNINITIALIZED, so stop() before start() does nothing and updateDevice() ignores
     * early calls.
     */
    private BluetoothState state = BluetoothState.UNINITIALIZED;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // SCO broadcasts change only the SCO states; any other action, namely the headset
            // connection change, re-reads the headset through updateDevice.
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                int sco = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                if (sco == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    state = BluetoothState.SCO_CONNECTED;
                } else if (sco == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && state == BluetoothState.SCO_CONNECTED) {
                    state = BluetoothState.HEADSET_AVAILABLE;
                }
            } else {
                updateDevice();
            }
            // Called after every broadcast, whether or not the state changed, so the audio manager
            // re-checks routing each time.
            audioManager.updateAudioDeviceState();
        }
    };

    private BluetoothManager2(Context context, QNAudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
        this.systemAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static BluetoothManager2 create(Context context, QNAudioManager audioManager) {
        return new BluetoothManager2(context, audioManager);
    }

    public BluetoothState getState() {
        return state;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Headset connection changes arrive under this action string, on the same receiver as the
        // SCO updates.
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        context.registerReceiver(receiver, filter);
        // Set before updateDevice, whose guard would otherwise return early while the state is
        // still UNINITIALIZED.
        state = BluetoothState.HEADSET_UNAVAILABLE;
        updateDevice();
    }

    public void stop() {
        // Keeps unregisterReceiver from running before start or a second time; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        if (state == BluetoothState.UNINITIALIZED) {
            return;
        }
        stopScoAudio();
        context.unregisterReceiver(receiver);
        state = BluetoothState.UNINITIALIZED;
    }

    /** Re-reads whether a headset is connected; an open SCO link is left as it is. */
    public void updateDevice() {
        // While SCO is connecting as well as connected, a headset broadcast cannot push the state
        // back to HEADSET_AVAILABLE.
        if (state == BluetoothState.UNINITIALIZED || state == BluetoothState.SCO_CONNECTED
                || state == BluetoothState.SCO_CONNECTING) {
            return;
        }
        state = headsetConnected() ? BluetoothState.HEADSET_AVAILABLE : BluetoothState.HEADSET_UNAVAILABLE;
    }

    private boolean headsetConnected() {
        // A missing adapter, a disabled adapter, or a SecurityException when the Bluetooth
        // permission is denied all count as no headset.
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Opens the SCO link; false when no headset is available. */
    public boolean startScoAudio() {
        if (state != BluetoothState.HEADSET_AVAILABLE) {
            return false;
        }
        // Only the SCO broadcast sets SCO_CONNECTED, so a true return means the link was
        // requested, not that it is up.
        state = BluetoothState.SCO_CONNECTING;
        systemAudio.startBluetoothSco();
        systemAudio.setBluetoothScoOn(true);
        return true;
    }

    public void stopScoAudio() {
        if (state != BluetoothState.SCO_CONNECTING && state != BluetoothState.SCO_CONNECTED) {
            return;
        }
        // Passes through SCO_DISCONNECTING back to HEADSET_AVAILABLE in one call. updateDevice
        // then checks whether the headset is still connected and may drop the state to
        // HEADSET_UNAVAILABLE.
        state = BluetoothState.SCO_DISCONNECTING;
        systemAudio.stopBluetoothSco();
        systemAudio.setBluetoothScoOn(false);
        state = BluetoothState.HEADSET_AVAILABLE;
        updateDevice();
    }

    public void reconnectScoAudio() {
        // If no link was open, stop does nothing, and start returns false unless a headset is
        // available.
        stopScoAudio();
        startScoAudio();
    }
}
