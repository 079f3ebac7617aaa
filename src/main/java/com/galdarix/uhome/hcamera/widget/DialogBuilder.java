/*
 * Wraps AlertDialog.Builder in a fluent builder that also keeps optional button text colours. A
 * chain must start with init() or create(), because setMessage and the button setters use the
 * builder field, which is null until then. show() creates the dialog, stores it for the button
 * handlers, applies the colours once it appears and shows it.
 */
package com.galdarix.uhome.hcamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog with up to two buttons; each button runs its listener and closes the dialog.
 * init() (or create()) starts the builder; show() builds and shows the dialog.
 */
public class DialogBuilder {

    private final Context context;
    /**
     * Replaced by each init() or create(), which discards everything set on the previous builder.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Integer negativeColor;
    private Integer positiveColor;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder init() {
        builder = new AlertDialog.Builder(context);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        // The handler finds the clicked Button through the stored dialog, which show() sets before
        // any click can happen. AlertDialog's standard buttons close the dialog after the handler
        // returns.
        builder.setNegativeButton(text, (d, which) -> {
            if (listener != null) {
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public DialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, (d, which) -> {
            if (listener != null) {
                listener.onClick(dialog.getButton(which));
            }
        });
        return this;
    }

    public DialogBuilder create() {
        return init();
    }

    public DialogBuilder setNegativeButtonColor(String color) {
        // Color.parseColor throws IllegalArgumentException for an unknown colour string, so a bad
        // value fails here, not in show().
        negativeColor = Color.parseColor(color);
        return this;
    }

    public DialogBuilder setPositiveButtonColor(String color) {
        positiveColor = Color.parseColor(color);
        return this;
    }

    public void show() {
        dialog = builder.create();
        // The buttons exist only once the dialog is showing, so the colours are applied in the
        // show listener. A null colour keeps the theme's colour.
        dialog.setOnShowListener(d -> {
            if (negativeColor != null) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor);
            }
            if (positiveColor != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor);
            }
        });
        dialog.show();
    }
}
