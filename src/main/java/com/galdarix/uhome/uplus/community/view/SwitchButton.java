package com.galdarix.uhome.uplus.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch whose taps are only requests: with a listener set, a tap asks it to turn the
 * switch on or off and the listener decides by calling {@link #toggleSwitch(boolean)}; without one the
 * switch flips itself.
 */
public class SwitchButton extends Switch {

    public interface SwitchStateListener {
        void toggleToOn(SwitchButton view);

        void toggleToOff(SwitchButton view);
    }

    private SwitchStateListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(SwitchStateListener listener) {
        this.listener = listener;
    }

    public void setOpened(boolean opened) {
        setChecked(opened);
    }

    public void toggleSwitch(boolean opened) {
        setChecked(opened);
    }

    @Override
    public boolean performClick() {
        if (listener == null) {
            return super.performClick();
        }
        if (isChecked()) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
        return true;
    }
}
