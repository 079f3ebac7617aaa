/*
 * Extends the feedback page's adapter. After the parent builds a row, each child of lin_main with
 * a tv_in_content text is scanned for phone numbers, and each number becomes a ClickableSpan.
 * Tapping one stores the number in phone and calls it when CALL_PHONE is granted. Otherwise, when
 * the context is an Activity, it requests the permission so the page can place the call later.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.FeedBackInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The feedback page's conversation (see adapter.FeedbackAdapter) with the phone numbers in the
 * replies tappable: a tap calls the number, after asking for the call permission (request code 4,
 * which the page answers) when it is not granted yet. The number last tapped is kept in phone.
 */
public class FeedbackAdapter extends com.galdarix.uhome.uplus.adapter.FeedbackAdapter {
    /** Request code of the call permission, answered in the page's onRequestPermissionsResult. */
    private static final int REQUEST_CALL_PHONE = 4;
    /**
     * Three groups of 3 or 4 digits with optional hyphens, for example "400-699-9999" or
     * "4006999999": 9 to 12 digits in all.
     */
    private static final Pattern PHONE = Pattern.compile("\\d{3,4}-?\\d{3,4}-?\\d{3,4}");

    private final Context context;
    /**
     * Public so the page can read the number once the permission is answered.
     */
    public String phone;

    public FeedbackAdapter(Context context, List<FeedBackInfo> feedBackInfos) {
        super(context, feedBackInfos);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or reuses the row; only the reply texts inside it are changed here.
        View view = super.getView(position, convertView, parent);
        LinearLayout linMain = (LinearLayout) view.findViewById(R.id.lin_main);
        // Each child of lin_main is checked, and children without tv_in_content are skipped.
        for (int i = 0; i < linMain.getChildCount(); i++) {
            TextView content = (TextView) linMain.getChildAt(i).findViewById(R.id.tv_in_content);
            if (content != null) {
                linkPhones(content);
            }
        }
        return view;
    }

    private void linkPhones(TextView textView) {
        CharSequence text = textView.getText();
        Matcher matcher = PHONE.matcher(text);
        // Created only on the first match, so text without a number keeps its original object.
        SpannableString spannable = null;
        while (matcher.find()) {
            if (spannable == null) {
                spannable = new SpannableString(text);
            }
            // The number is captured per match, so each span calls its own number.
            final String number = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    call(number);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (spannable != null) {
            textView.setText(spannable);
            // Without a link movement method the spans would not receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void call(String number) {
        phone = number;
        // With the permission already granted, the call starts at once.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }
}
