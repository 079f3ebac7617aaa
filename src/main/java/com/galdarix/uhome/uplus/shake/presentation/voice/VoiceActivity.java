package com.galdarix.uhome.uplus.shake.presentation.voice;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.uhome.uplus.R;

/**
 * The voice page a shake (or the service page's voice button) opens: the listening waves and a
 * hint. Its name is what the shake listeners look for on top so as not to open it twice.
 */
public class VoiceActivity extends Activity {

    private WaveView waveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        waveView = (WaveView) findViewById(R.id.voice_wave);
        waveView.setCrest(30);
    }

    @Override
    protected void onDestroy() {
        waveView.stop();
        super.onDestroy();
    }
}
