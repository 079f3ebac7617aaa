/*
 * Sets the fragment's dragging flag during a time ruler drag and clears it afterwards, the same as
 * RulerDragFirstListener.
 */
package com.galdarix.uhome.hcamera.history;

import com.galdarix.uhome.hcamera.widget.TimeRuleView;

class RulerDragSecondListener implements TimeRuleView.OnRulerDragListener
{
    final CameraHistoryAIFragment fragment;

    RulerDragSecondListener( CameraHistoryAIFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onDragStart()
    {
        this.fragment.dragging = true;
    }

    @Override
    public void onDragEnd()
    {
        // There is one shared flag, so this clears dragging even if a drag reported through the
        // other listener has not ended.
        this.fragment.dragging = false;
    }
}
