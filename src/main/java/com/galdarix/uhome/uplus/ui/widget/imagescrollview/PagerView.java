/*
 * Shows a list of local pictures, passed in the launching intent under "FILE_LIST", as full-screen
 * pages in an AlbumViewPager, opening at the position given by "INDEX". A header bar shows an
 * "n/total" counter. Tapping the bar closes the screen. The bar's delete button asks for
 * confirmation, then removes the current picture from the list. It broadcasts the removed position
 * so other screens can update, refreshes the pager, and closes the screen once no pictures remain.
 */
package com.galdarix.uhome.uplus.ui.widget.imagescrollview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;

import java.util.List;

public class PagerView extends Activity implements MatrixImageView.OnSingleTapListener {

    private TextView mCountView;
    private LinearLayout linearLayout;
    private TextView delete;
    private AlbumViewPager viewpager;
    private Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager_view);

        Intent intent = getIntent();
        final List<LocalImageHelper.LocalFile> pictures = intent.getParcelableArrayListExtra("FILE_LIST");

        int index = intent.getIntExtra("INDEX", 0);
        linearLayout = (LinearLayout) findViewById(R.id.album_item_header_bar);
        delete = (TextView) linearLayout.findViewById(R.id.header_save);
        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (viewpager.getAdapter() != null) {
                    // The counter is one-based over the adapter's current count, so page index 2
                    // of 5 shows "3/5"; it is rebuilt on every scroll callback, so it also follows
                    // deletions.
                    String mCount = (position + 1) + "/" + viewpager.getAdapter().getCount();
                    mCountView.setText(mCount);
                } else {
                    mCountView.setText("0/0");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        viewpager.setOnSingleTapListener(this);
        // The whole header bar closes the screen, while the delete view inside it has its own
        // listener and handles its own clicks.
        findViewById(R.id.album_item_header_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must be assigned before setAdapter and setCurrentItem below, because those can
        // trigger the scroll listener that writes to this view.
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(index);
        // The counter is set directly here in case no scroll callback fires for the starting page;
        // a missing "FILE_LIST" extra would fail at this size() call.
        mCountView.setText((index + 1) + "/" + pictures.size());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog; all deletion work happens on the
                // confirm button.
                AlertDialogUtil.showDialog(context, "是否删除?", "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_NEGATIVE == which) {
                            dialog.dismiss();
                        } else if (DialogInterface.BUTTON_POSITIVE == which) {
                            // The position is read when the user confirms, so it is the page
                            // showing at that moment. The same index is removed locally and sent
                            // in the broadcast, so receivers can remove the matching entry from
                            // their own list.
                            int deleteId = viewpager.getCurrentItem();
                            pictures.remove(deleteId);
                            sendBroadcast(new Intent("com.galdarix.uhome.uplus.DELETE_BIG_PIC").putExtra("deleteId", deleteId));
                            viewpager.getAdapter().notifyDataSetChanged();
                            // Deleting the last picture leaves nothing to show, so the screen
                            // closes instead of showing an empty pager.
                            if(pictures.size() == 0){
                                finish();
                            }
                            dialog.dismiss();

                        }

                    }
                });
            }
        });


    }

    @Override
    public void onSingleTap() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
