/*
 * Reads the serialized PushMessage from the launching intent, wraps it in a MessageDisplayParser,
 * copies the parser's title, text and button labels into a PushDialogParam, and builds an
 * AlertDialog from that param. If the parser cannot be built, the activity finishes without
 * showing anything. Otherwise closing the dialog in any way finishes the activity.
 */
package com.galdarix.uhome.uplus.message.display;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.galdarix.uhome.uplus.base.Log;

/**
 * Shows a pushed message's dialog (CommonPushReciver opens it with the message as "message"): its
 * title, content and up to three buttons; a button runs the message's action for that button
 * (MessageDisplayParser.excuteBtn). The page closes with the dialog.
 */
public class PushDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushMessage message = (PushMessage) getIntent().getSerializableExtra("message");
        MessageDisplayParser parser;
        // Any exception from the parser is logged and the activity finishes at once, so no blank
        // window stays on screen.
        try {
            parser = new MessageDisplayParser(this, message);
        } catch (Exception e) {
            Log.logger().warn("PushDialogActivity: no dialog in message", e);
            finish();
            return;
        }
        createDialog(toParam(parser)).show();
    }

    private PushDialogParam toParam(MessageDisplayParser parser) {
        PushDialogParam param = new PushDialogParam();
        param.title = parser.getTitle();
        param.contentText = parser.getContent();
        param.cancelable = true;
        // Buttons past the third are dropped: if the parser reports 5 buttons, buttonCount becomes
        // 3.
        param.buttonCount = Math.min(parser.getBtnSize(), 3);
        // Because cancelable is true, back or an outside touch cancels the dialog, and a cancel
        // also dismisses it, so this listener finishes the activity on every path.
        param.onDismissListener = dialog -> finish();
        param.firstButtonText = parser.getBtnText(0);
        // The click runs the action at the same index. An AlertDialog button then dismisses the
        // dialog, which in turn finishes the activity.
        param.firstClickListener = (dialog, which) -> parser.excuteBtn(0);
        param.secondButtonText = parser.getBtnText(1);
        param.secondClickListener = (dialog, which) -> parser.excuteBtn(1);
        param.thirdButtonText = parser.getBtnText(2);
        param.thirdClickListener = (dialog, which) -> parser.excuteBtn(2);
        return param;
    }

    private AlertDialog createDialog(PushDialogParam param) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(param.title)
                .setMessage(param.contentText)
                .setCancelable(param.cancelable)
                .setOnCancelListener(param.onCancelListener)
                .setOnDismissListener(param.onDismissListener);
        // Slots map in order to positive, negative and neutral. With buttonCount 2, only the
        // positive and negative buttons are added, and the third label and listener are ignored.
        if (param.buttonCount >= 1) {
            builder.setPositiveButton(param.firstButtonText, param.firstClickListener);
        }
        if (param.buttonCount >= 2) {
            builder.setNegativeButton(param.secondButtonText, param.secondClickListener);
        }
        if (param.buttonCount >= 3) {
            builder.setNeutralButton(param.thirdButtonText, param.thirdClickListener);
        }
        return builder.create();
    }
}
