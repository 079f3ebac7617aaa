/*
 * Supplies the pages of a personal-center pager: each position gets a new fragment carrying the
 * profile's user id, and the page count and titles follow the same position order (0 group, 1
 * release, 2 comment, 3 message). Whether the profile belongs to the signed-in user is settled
 * once in the constructor, and after that it only decides how many pages exist.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.fragment.MyCommentFragment;
import com.galdarix.uhome.uplus.community.fragment.MyGroupFragment;
import com.galdarix.uhome.uplus.community.fragment.MyMessageFragment;
import com.galdarix.uhome.uplus.community.fragment.MyReleaseFragment;
import com.galdarix.uhome.uplus.user.UserInjection;

public class PersonalCenterAdapter extends FragmentPagerAdapter {
    private Context context;
    private String userId;
    private boolean isCurrentUser;

    public PersonalCenterAdapter(FragmentManager fm, Context mContext, String userId) {
        super(fm);
        this.context = mContext;
        this.userId = userId;
        // Blocks the calling thread until the current-user use case emits. userId must be non-null
        // here, and the match ignores case, so "AB1" equals "ab1".
        isCurrentUser = userId.equalsIgnoreCase(
                UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle().getId()
        );
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Each call builds a new Bundle, so no two fragments share one arguments object.
        Bundle data = new Bundle();
        data.putString("userId", userId);
        switch (position) {
            case 0:
                fragment = new MyGroupFragment();
                fragment.setArguments(data);
                break;
            case 1:
                fragment = new MyReleaseFragment();
                fragment.setArguments(data);
                break;
            case 2:
                fragment = new MyCommentFragment();
                fragment.setArguments(data);
                break;
            case 3:
                fragment = new MyMessageFragment();
                fragment.setArguments(data);
                break;
            // Reached only for positions above 3; unlike the cases above, this fragment gets no
            // arguments.
            default:
                fragment = new MyGroupFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // On the user's own profile there are 4 pages, so position 3 (message) appears; on anyone
        // else's there are 3, covering positions 0 to 2.
        if (isCurrentUser) {
            return 4;
        }
        return 3;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        int strId = 0;
        switch (position) {
            case 0:
                strId = R.string.title_myinfo_group;
                break;
            case 1:
                strId = R.string.title_myinfo_release;
                break;
            case 2:
                strId = R.string.title_myinfo_comment;
                break;
            case 3:
                strId = R.string.community_message;
                break;
            default:
                break;
        }
        return context.getResources().getString(strId);
    }
}
