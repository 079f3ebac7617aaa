/*
 * Builds a modal dialog from an inflated update layout that holds a description text and two text
 * buttons, in a builder style where each setter returns the same instance. create() must run
 * first, because it inflates the view and assigns the text views and the Dialog that every setter
 * and show()/dismiss() use. setDescription rewraps the text after layout, inserting line breaks
 * character by character so each line fits the view width. setPosButtonListener only forwards the
 * click, while the other button setters also dismiss the dialog.
 */
package com.galdarix.uhome.hcamera.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.hcamera.R;

public final class CameraUpdateDialog {

    Dialog dialog;
    TextView descriptionView;
    TextView negButton;
    TextView posButton;

    private Context context;

    public CameraUpdateDialog(Context context) {
        this.context = context;
    }

    /**
     * Caches the three text views in fields so the later setters can reach them; calling any
     * setter before this method finds those fields null.
     */
    public final CameraUpdateDialog create() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_camera_update, null);

        descriptionView = (TextView) view.findViewById(R.id.description);
        negButton = (TextView) view.findViewById(R.id.neg_btn);
        posButton = (TextView) view.findViewById(R.id.pos_btn);

        this.dialog = new Dialog(context, R.style.AlertDialogStyle);
        this.dialog.setContentView(view);
        return this;
    }

    /**
     * Keeps the button's current text and leaves the dialog open after the click; a null listener
     * makes the click do nothing beyond the tracking call.
     */
    public final CameraUpdateDialog setPosButtonListener(final View.OnClickListener clickListener) {
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Reports the click to the GrowingIO autotrack SDK before the caller's listener
                // runs.
                ViewClickInjector.viewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return this;
    }

    /**
     * A null or empty description leaves the current text untouched.
     */
    public final CameraUpdateDialog setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setText(description);
            // Wrapping runs in post() so that it executes after layout, when getWidth() returns
            // the measured width instead of 0.
            descriptionView.post(new Runnable() {

                @Override
                public final void run() {
                    TextView tv = descriptionView;
                    String s = tv.getText().toString();
                    Paint tvPaint = tv.getPaint();

                    // Width left for text, e.g. a 600 px view with 20 px padding on each side
                    // gives 560.
                    float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();
                    // Carriage returns are stripped so that only \n separates paragraphs.
                    String[] paragraphs = s.replaceAll("\r", "").split("\n");

                    StringBuilder fitTextBuilder = new StringBuilder();
                    for (String paragraph : paragraphs) {
                        if (tvPaint.measureText(paragraph) <= tvWidth) {
                            fitTextBuilder.append(paragraph);
                        } else {
                            float lineWidth = 0;
                            int i = 0;
                            while (i != paragraph.length()) {
                                char ch = paragraph.charAt(i);
                                lineWidth += tvPaint.measureText(String.valueOf(ch));
                                if (lineWidth <= tvWidth) {
                                    fitTextBuilder.append(ch);
                                } else {
                                    fitTextBuilder.append("\n");
                                    lineWidth = 0;
                                    // Stepping i back cancels the ++i below, so the overflowing
                                    // character is retried at the start of the new line; e.g.
                                    // width 10 with 4 px characters turns "abc" into a (4), b (8),
                                    // then c overflows at 12, so "\n" is added and c starts the
                                    // new line: "ab\nc".
                                    --i;
                                }
                                ++i;
                            }
                        }
                        // Each paragraph gets a trailing newline, so the builder ends with one
                        // more newline than needed.
                        fitTextBuilder.append("\n");
                    }

                    // The final newline is removed unless the source itself ended in \n; split
                    // drops trailing empty strings, so in that case the kept newline reproduces
                    // the original ending.
                    if (!s.endsWith("\n")) {
                        fitTextBuilder.deleteCharAt(fitTextBuilder.length() - 1);
                    }

                    tv.setText(fitTextBuilder.toString());
                }
            });
        }
        return this;
    }

    /**
     * 设置按钮
     */
    public final CameraUpdateDialog setPosButton(String btnText,
                                             final View.OnClickListener clickListener) {
        // Replaces any listener set by setPosButtonListener; the dialog closes after the caller's
        // listener, which may be null.
        posButton.setText(btnText);
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置neg按钮dismiss
     */
    public final CameraUpdateDialog setNegButtonDismiss() {
        // Replaces any listener set by setNegButton, so whichever of the two is called last wins.
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置neg按钮
     */
    public final CameraUpdateDialog setNegButton(String btnText,
                                             final View.OnClickListener clickListener) {
        negButton.setText(btnText);
        negButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public final CameraUpdateDialog hideNegButton() {
        // Only hides the view; any listener already set stays attached.
        negButton.setVisibility(View.GONE);
        return this;
    }

    public final void show() {
        // Any exception from show() is swallowed, including the NullPointerException thrown when
        // create() was not called, so a failed show returns silently.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    public final void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

}
