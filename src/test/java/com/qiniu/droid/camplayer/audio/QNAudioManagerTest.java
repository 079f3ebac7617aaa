/*
 * Drives the singleton from QNAudioManager.get through start, stop and route calls on a
 * Robolectric application, then reads the result from the system AudioManager's mode and
 * speakerphone state. A reset after each test keeps the singleton from carrying state into the
 * next one.
 */
package com.qiniu.droid.camplayer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The camera player's audio routing across its player's init and release. */
@RunWith(RobolectricTestRunner.class)
public class QNAudioManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager systemAudio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @After
    public void dropSingleton() {
        // Clears the static instance that get hands out, so the next test builds a new manager
        // instead of reusing one that was already started or stopped.
        ReflectionHelpers.setStaticField(QNAudioManager.class, "gAduioManager", null);
    }

    @Test
    public void startAfterStopSwitchesToCommunicationModeAgain() {
        QNAudioManager manager = QNAudioManager.get(app);
        manager.start();
        manager.stop();

        manager.start();

        assertEquals(AudioManager.MODE_IN_COMMUNICATION, systemAudio.getMode());
    }

    @Test
    public void speakerphoneCanBeSwitchedAfterStop() {
        QNAudioManager manager = QNAudioManager.get(app);
        manager.start();
        manager.stop();

        manager.setSpeakerphoneOn(true);

        assertTrue(systemAudio.isSpeakerphoneOn());
    }

    @Test
    public void earpieceDefaultOnADeviceWithoutTelephonyStartsOnTheSpeaker() {
        // With telephony switched off, the earpiece requested below is not used: the test expects
        // start to route audio to the speaker.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        QNAudioManager manager = QNAudioManager.get(app);
        manager.setDefaultAudioRouteToSpeakerphone(false);

        manager.start();

        assertTrue(systemAudio.isSpeakerphoneOn());
    }
}
