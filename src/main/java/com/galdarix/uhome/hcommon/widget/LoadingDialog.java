package com.galdarix.uhome.hcommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog of DialogUtil.showLoadingTextDialog: a spinning wheel over one line of text on a
 * dark box. The text is set after show, so it can change while the dialog stays up; with no text
 * only the wheel shows. Outside touches do not close it.
 */
public class LoadingDialog extends BaseDialog {

    private final TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
        int padding = getMinimumSideOfScreen(context) / 20;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setBackground(new ColorDrawable(Color.parseColor("#80000000")));
        content.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setVisibility(View.GONE);
        content.addView(loadingText);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
        loadingText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
