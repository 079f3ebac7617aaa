/*
 * Makes checking one RadioButton anywhere under this layout clear every other button under it.
 * watch walks the view tree and gives each RadioButton the shared childListener. When a button
 * turns checked, that listener walks the tree again through uncheckOthers to uncheck the rest,
 * then passes the checked button's view id to the group's listener.
 */
package com.galdarix.uhome.uplus.device.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit at any depth inside it (e.g. in rows of a grid): checking
 * one button unchecks the others and reports the checked button's id.
 */
public class XRadioGroup extends LinearLayout {

    /**
     * Called only when a button becomes checked, with that button's view id; unchecks made by the
     * group are not reported.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(XRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener onCheckedChangeListener;
    /**
     * True while uncheckOthers runs, so the callbacks fired by its setChecked(false) calls return
     * at once.
     */
    private boolean updating;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (updating || !isChecked) {
                return;
            }
            updating = true;
            // The walk starts at the group itself, so buttons inside nested layouts are cleared
            // too.
            uncheckOthers(XRadioGroup.this, button);
            updating = false;
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(XRadioGroup.this, button.getId());
            }
        }
    };

    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Fires for direct children; watch also descends into a child layout that already holds
        // buttons when it is added.
        watch(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Walks the whole inflated tree so every button nested in it gets the listener; setting
        // the same listener on a button a second time changes nothing.
        watch(this);
    }

    /**
     * Gives each RadioButton under view the shared listener, replacing any listener the button had
     * before; layouts are searched child by child, and other views are skipped.
     */
    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(childListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                watch(group.getChildAt(i));
            }
        }
    }

    /**
     * Compares by reference, so a button that shares an id with checked is still unchecked.
     */
    private static void uncheckOthers(View view, CompoundButton checked) {
        if (view instanceof RadioButton) {
            if (view != checked) {
                ((RadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), checked);
            }
        }
    }
}
