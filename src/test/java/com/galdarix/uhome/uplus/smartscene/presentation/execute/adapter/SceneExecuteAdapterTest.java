/*
 * Builds two action rows that differ only in result code, 0 and 1, and binds each to its own view
 * holder from SceneExecuteAdapter. It reads the colour of each row's circle_drawable background.
 * The first must show scene_execute_success and the second scene_execute_failure. If both holders
 * shared one drawable that each bind recoloured, both would read the last colour bound and the
 * first check would fail.
 */
package com.galdarix.uhome.uplus.smartscene.presentation.execute.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;

import com.galdarix.uhome.uplus.smartscene.R;
import com.galdarix.uhome.uplus.smartscene.domain.model.SceneLog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each row of a scene run shows the status dot of its own result. */
@RunWith(RobolectricTestRunner.class)
public class SceneExecuteAdapterTest {

    @Test
    public void successAndFailureRowsKeepTheirOwnDotColour() {
        Context context = RuntimeEnvironment.getApplication();
        List<SceneLog.ActionResult> actions = Arrays.asList(
                new SceneLog.ActionResult().setActionType(0).setActionDesc("Notify").setCode(0),
                new SceneLog.ActionResult().setActionType(0).setActionDesc("Notify").setCode(1));
        SceneExecuteAdapter adapter = new SceneExecuteAdapter(context, actions);
        FrameLayout parent = new FrameLayout(context);

        SceneExecuteAdapter.ViewHolder success = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(success, 0);
        SceneExecuteAdapter.ViewHolder failure = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(failure, 1);

        assertEquals(context.getResources().getColor(R.color.scene_execute_success), dotColour(success));
        assertEquals(context.getResources().getColor(R.color.scene_execute_failure), dotColour(failure));
    }

    /**
     * GradientDrawable.getColor returns a ColorStateList, so its default colour is the dot's fill.
     * The cast fails if the background is another drawable type.
     */
    private static int dotColour(SceneExecuteAdapter.ViewHolder holder) {
        GradientDrawable dot = (GradientDrawable) holder.itemView.findViewById(R.id.circle_drawable).getBackground();
        return dot.getColor().getDefaultColor();
    }
}
