/*
 * Sets the fragment's dragging flag while the user drags the time ruler and clears it when the
 * drag ends.
 */
package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.hcamera.widget.TimeRuleView;

class RulerDragFirstListener implements TimeRuleView.OnRulerDragListener
{
    final CameraHistoryAIFragment fragment;

    RulerDragFirstListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDragStart()
    {
        // RulerDragSecondListener writes this same boolean, so either listener's onDragEnd clears
        // it.
        this.fragment.dragging = true;
    }

    @Override
    public void onDragEnd()
    {
        this.fragment.dragging = false;
    }
}
