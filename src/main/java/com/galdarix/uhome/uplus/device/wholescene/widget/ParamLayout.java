/*
 * Shows a row of equally weighted cells, each with a value text and a name text. setParamCount
 * rebuilds the cells from scratch, and setParamText fills one cell by index with a value, a colour
 * resource and a label. setParamCount must be called before setParamText, because indexes outside
 * the current cell count are logged and ignored.
 */
package com.galdarix.uhome.uplus.device.wholescene.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.ArrayList;
import java.util.List;

public class ParamLayout extends LinearLayout {

    /**
     * Inner, non-static class, so it can inflate with the outer view's context and use it as the
     * parent.
     */
    class ParamText {
        View root;
        TextView tvValue;
        TextView tvName;

        public ParamText() {
            loadLayout();
        }

        private void loadLayout() {
            // Inflating with the parent but without attaching resolves the root's layout
            // attributes against this LinearLayout; addParamText then adds the view with its own
            // weighted params.
            root = LayoutInflater.from(getContext()).inflate(R.layout.ws_param_layout, ParamLayout.this, false);
            tvValue = (TextView) root.findViewById(R.id.tv_value);
            tvName = (TextView) root.findViewById(R.id.tv_name);
        }
    }

    /**
     * Kept in step with the child views, so entry i is the ParamText whose root is child i.
     */
    private List<ParamText> paramTextList = new ArrayList<ParamText>();

    public ParamLayout(Context context) {
        this(context, null);
    }

    public ParamLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParamLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParamCount(int count) {
        // Both are cleared together so the list and the children stay aligned; a count below 1
        // leaves the row empty.
        removeAllViews();
        paramTextList.clear();

        if (count < 1) {
            return;
        }

        for (int i=0; i<count; i++) {
            addParamText();
        }
    }

    private void addParamText() {
        ParamText paramText = new ParamText();
        // A zero width with weight 1 splits the width evenly: three cells in 300 pixels get 100
        // pixels each, before margins.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        addView(paramText.root, lp);
        paramTextList.add(paramText);
    }

    public void setParamText(int index, String grade, int color, String hint) {
        if (index < 0 || index >= paramTextList.size()) {
            Log.logger().warn ("invalid index {}", index);
            return;
        }
        ParamText paramText = paramTextList.get(index);
        paramText.tvName.setText(hint);
        paramText.tvValue.setText(grade);
        // color is a colour resource id, resolved through getColor, not an ARGB value.
        paramText.tvValue.setTextColor(getResources().getColor(color));
    }
}
