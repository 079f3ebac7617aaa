/*
 * Reads a PushInfo from the launching intent, logs an analytics click for the screen and shows the
 * push as an MAlertDialog. onCreate picks the dialog form from the push's URL: with a URL the
 * dialog has an ignore button and a look button, and without one it has a single acknowledge
 * button. showMyDialog builds the dialog and its click handler. In the two-button form, the right
 * button updates unread state, asks the GETUI IM manager for an intent, and then either opens a
 * page through VirtualDomain or starts that intent.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.data.PushInfo;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;

public class SkipGeneralizationActivity extends Activity {

    private Context mContext;
    private PushInfo pushInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The "PushInfo" extra must be present, because pushInfo is dereferenced on the next lines
        // and again inside the click handler.
        pushInfo = (PushInfo) this.getIntent().getSerializableExtra("PushInfo");
        AnalyticsV200.onClick(this, SkipGeneralizationActivity.class, 0);
        // Example: a null or empty URL gives one button labelled R.string.haveknow, and any
        // non-empty URL keeps two buttons labelled with R.string.look.
        int buttonCount = 2;
        int buttonTextId = R.string.look;
        if (TextUtils.isEmpty(pushInfo.getUrl())) {
            buttonCount = 1;
            buttonTextId = R.string.haveknow;
        }
        showMyDialog(buttonCount, buttonTextId);

    }

    /**
     * Both parameters are final so the anonymous listener can read them. buttonCount sets both the
     * labels and what the right button does.
     */
    private void showMyDialog(final int buttonCount, final int buttonTextId) {
        MAlertDialog dialog = new MAlertDialog(this, buttonCount, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        AnalyticsV200.onClick(mContext, SkipGeneralizationActivity.class, R.id.left_btn);
                        SkipGeneralizationActivity.this.finish();
                        break;
                    case R.id.right_btn:
                        AnalyticsV200.onClick(mContext, SkipGeneralizationActivity.class, R.id.right_btn);
                        // Only the two-button form navigates. With one button, the right button
                        // records the click and closes the screen.
                        if (buttonCount == 2) {
                            PushMessageDao.getInstance(mContext).updateUnread();
                            IMManager imManager = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
                            Intent i = imManager.getIntent(pushInfo);
                            // Action type "2" builds a VDN URL from the WebParam that the IM
                            // manager put under "webParam" and navigates with VirtualDomain. This
                            // branch does not finish the activity itself.
                            if("2".equals(pushInfo.getActionType())){
                                WebParam wp = (WebParam) i.getSerializableExtra("webParam");
                                String vdnUrl = UIUtil.getVdnUrl(mContext, wp);
                                VirtualDomain.getInstance(). goToPage(vdnUrl, 8589934592L);
                            } else {
                                SkipGeneralizationActivity.this.startActivity(i);
                                SkipGeneralizationActivity.this.finish();
                            }                          
                        } else {
                            SkipGeneralizationActivity.this.finish();
                        }
                    default:
                        break;
                }

            }

        });
        // The title, message and button labels are set only after show(), through the dialog's
        // getters.
        dialog.show();
        dialog.getTitle().setText(pushInfo.getTitle());
        dialog.getMsg().setText(pushInfo.getText());
        // Only the two-button form relabels the left button. The right button always gets
        // buttonTextId.
        if (buttonCount == 2) {
            dialog.getLeftButton().setText(R.string.ignore);
        }
        dialog.getRightButton().setText(buttonTextId);

    }

}
