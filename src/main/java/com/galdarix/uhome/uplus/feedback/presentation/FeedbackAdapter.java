/*
 * Turns a list of FeedbackInfo into chat-style rows for a ListView. Each row shows the user's own
 * message on the right, then each of its replies, then a contact block built from the item's
 * GeneralCopywriter. The list is the same object the activity clears and refills, so sortData
 * reorders that shared list in place and must run before notifyDataSetChanged. In the contact
 * block, the #1# and #2# placeholders become links that open a service entry screen or place a
 * phone call. The phone number is kept in the public phone field so the activity's permission
 * callback can dial it later.
 */
package com.galdarix.uhome.uplus.feedback.presentation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.feedback.domain.model.Copywriter;
import com.galdarix.uhome.uplus.feedback.domain.model.FeedbackInfo;
import com.galdarix.uhome.uplus.feedback.domain.model.GeneralCopywriter;
import com.galdarix.uhome.uplus.feedback.domain.model.ReplyInfo;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FeedbackAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * The list is held by reference, so any change the activity makes to its own list shows up
     * here once notifyDataSetChanged is called.
     */
    private List<FeedbackInfo> feedbackInfos;
    private LayoutInflater mLayoutInflater;
    /**
     * Extra key, set to true, on the intent that a #1# link starts.
     */
    public static final String SERVICE_EMC = "serviceEmc";

    public FeedbackAdapter(final Context context, final List<FeedbackInfo> feedbackInfos) {
        this.mContext = context;
        this.feedbackInfos = feedbackInfos;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return feedbackInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbackInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, so an item's id changes whenever sortData reorders the list
        // or the activity refills it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final FeedbackInfo info = feedbackInfos.get(position);
        // A view is inflated only when the list has no recycled row to hand over.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_feedback_item, null);
        }

        LinearLayout linMain = (LinearLayout) convertView.findViewById(R.id.lin_main);
        // A recycled row still holds the children of the item it showed before, so they are all
        // removed and rebuilt. Each bind therefore inflates one outgoing view plus one view per
        // reply.
        linMain.removeAllViews();
        View feedbackOutView = mLayoutInflater.inflate(R.layout.item_feedback_out, null);

        //set layout params for pads
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right gravity puts the user's own message on the right-hand side of the row.
        lp.gravity = Gravity.RIGHT;
        feedbackOutView.setLayoutParams(lp);

        TextView tvOutTime = (TextView) feedbackOutView.findViewById(R.id.tv_out_time);
        TextView tvOutContent = (TextView) feedbackOutView.findViewById(R.id.tv_out_content);
        linMain.addView(feedbackOutView);

        // Replies are added below the message in list order. An item with no replies shows only
        // its message and the contact block.
        for (int i = 0; i < info.getReplys().size(); i++) {
            ReplyInfo reply = info.getReplys().get(i);
            View feedbackInView = mLayoutInflater.inflate(R.layout.item_feedback_in, null);
            TextView tvInTime = (TextView) feedbackInView.findViewById(R.id.tv_in_time);
            RichTextView tvInContent = (RichTextView) feedbackInView.findViewById(R.id.tv_in_content);
            linMain.addView(feedbackInView);
            tvInTime.setText(reply.getCreateDate());
            tvInContent.setRichText(reply.getContent(), false);
        }
        // Added after the replies, so the contact block is always last in the row.
        initReply(linMain, info.getGeneralCopywriter());
        tvOutTime.setText(info.getCreateDate());
        tvOutContent.setText(info.getContent());
        return convertView;
    }

    public void sortData() {
        Collections.sort(feedbackInfos, new SortByTime());
    }

    /**
     * Sorts oldest first by parsing createDate with the pattern yyyy-MM-dd HH:mm:ss. Long.compare
     * is used instead of subtracting times, so the result cannot overflow even against the
     * Long.MAX_VALUE fallback.
     */
    class SortByTime implements Comparator<FeedbackInfo> {
        @Override
        public int compare(final FeedbackInfo o1, final FeedbackInfo o2) {
            // Equal times give 0; unparsable dates sort after all parsable ones.
            //按照createDate 字段值排序
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return Long.compare(parseTime(sdf, o1.getCreateDate()), parseTime(sdf, o2.getCreateDate()));
        }

        private long parseTime(final SimpleDateFormat sdf, final String date) {
            try {
                // A null createDate makes trim throw NullPointerException, which the
                // ParseException catch does not handle.
                Date d = sdf.parse(date.trim());
                return d.getTime();
            } catch (ParseException x) {
                x.printStackTrace();
                // Every unparsable date maps to the same value, so two such items compare as equal
                // and both sort after every parsable one.
                return Long.MAX_VALUE;
            }
        }
    }

    /**
     * Set in initReply for each copywriter with openType 1. Because every bind rewrites it, it
     * holds the number from the most recently bound row. TextViewURLSpan and FeedbackActivity's
     * permission result both read it.
     */
    public String phone;

    /**
     * Builds a grey title and, below it, a white bubble with the copywriting text. Type 0
     * copywriters turn #1# into a link with href title, and type 1 copywriters turn #2# into a
     * link with href phone. Other types leave the text as it is.
     */
    private void initReply(LinearLayout linMain, GeneralCopywriter generalCopywriter, String... strings) {
        TextView titleView = new TextView(mContext);
        titleView.setTextColor(Color.parseColor("#AAAAAA"));
        titleView.setText(mContext.getString(R.string.fd_text3));
        titleView.setPadding(10, 30, 10, 10);
        // This id is what the bubble's BELOW rule refers to, placing the bubble under the title
        // inside the RelativeLayout.
        titleView.setId(R.id.feedback);
        String content = generalCopywriter.getCopywriting();
        List<Copywriter> mCopywriters = generalCopywriter.getCopywriters();
        String limitStr = content;
        for (Copywriter copywriter : mCopywriters) {
            switch (copywriter.getOpenType()) {
                case 0:
                    limitStr = content.replaceAll("#1#", "<a style=\"text-decoration:none;\"href='title'>" + copywriter.getTitle() + "</a>");
                    break;
                case 1:
                    phone = copywriter.getTitle();
                    limitStr = limitStr.replaceAll("#2#", "<a style=\"text-decoration:none;\"href='phone'>" + copywriter.getTitle() + "</a>");
                    break;
                default:
                    break;
            }
        }
        TextView textView = new TextView(mContext);
        textView.setBackgroundResource(R.drawable.chat_bg_white);
        // Html.fromHtml turns each anchor into a URLSpan whose URL is the href, either title or
        // phone.
        textView.setText(Html.fromHtml(limitStr));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(17);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(50, 50, 50, 50);
        lp.addRule(RelativeLayout.BELOW, R.id.feedback);
        textView.setPadding(50, 50, 50, 50);
        textView.setLayoutParams(lp);
        CharSequence text = textView.getText();
        int ends = text.length();
        // The cast relies on order: setting the movement method above makes the view's text
        // Spannable.
        Spannable sp = (Spannable) textView.getText();
        URLSpan[] urls = sp.getSpans(0, ends, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // Removes every span from the copy, including any styling from the HTML, so that only the
        // click spans added below remain.
        style.clearSpans();
        for (URLSpan url : urls) {
            // Each URLSpan is swapped for a TextViewURLSpan over the same range. Taps then go to
            // onClick here instead of being opened as a URL.
            TextViewURLSpan myURLSpan = new TextViewURLSpan(url.getURL());
            style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(style);
        RelativeLayout layout = new RelativeLayout(mContext);
        layout.addView(titleView);
        layout.addView(textView);
        linMain.setPadding(10, 10, 10, 10);
        layout.setPadding(10, 10, 10, 10);
        linMain.addView(layout);
    }

    /**
     * Draws link text blue with no underline and chooses its action by the href string it was
     * given.
     */
    private class TextViewURLSpan extends ClickableSpan {

        private String clickString;

        public TextViewURLSpan(String clickString) {
            this.clickString = clickString;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if ("title".equals(clickString)) {
                Intent intent = new Intent("com.galdarix.uhome.uplus.emc.EMCEntryActivity");
                intent.putExtra(SERVICE_EMC, true);
                // The screen starts only when checkLogin returns true for this intent.
                boolean isLogin = AuthHelper.getInstance().checkLogin(mContext, intent);
                if (isLogin) {
                    mContext.startActivity(intent);
                }
            }
            if ("phone".equals(clickString)) {
                // Request code 4 matches the case in FeedbackActivity.onRequestPermissionsResult,
                // which places the call to phone once the permission is granted. If this returns
                // false, no call is placed here.
                boolean isCall = SystemPermissionUtil.permission(
                        mContext,
                        "android.permission.CALL_PHONE",
                        4);
                if (isCall) {
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                }
            }
        }
    }
}
