/*
 * Keeps the selected tab's title bold and the rest plain. apply sets the current state once and
 * then adds a selection listener that updates the two tabs involved in each change. setBold
 * reaches into the TabLayout's own child views to change the title's typeface.
 */
package com.galdarix.uhome.uplus.community.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The look of the community pages' tab bars: the selected tab's title is bold, the others plain,
 * and it follows the selection as the pages are swiped or tapped.
 */
public final class TabStyler {

    private TabStyler() {
    }

    public static void apply(Context context, final TabLayout tabLayout) {
        // The first pass matches the state the bar already has, since the listener only reacts to
        // later changes.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            setBold(tabLayout, i, tab != null && tab.isSelected());
        }
        // Each call adds another listener, so applying twice to one bar runs both listeners on
        // every change.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setBold(tabLayout, tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setBold(tabLayout, tab.getPosition(), false);
            }

            // A reselected tab is already bold, so nothing changes.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private static void setBold(TabLayout tabLayout, int position, boolean bold) {
        // The tab strip is taken as the bar's first child, with one child view per tab in order.
        View strip = tabLayout.getChildAt(0);
        // A position with no matching tab view is ignored instead of failing.
        if (!(strip instanceof ViewGroup) || position >= ((ViewGroup) strip).getChildCount()) {
            return;
        }
        View tabView = ((ViewGroup) strip).getChildAt(position);
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every TextView directly inside the tab view gets the typeface, not just the
                // first one.
                if (group.getChildAt(i) instanceof TextView) {
                    ((TextView) group.getChildAt(i)).setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
                }
            }
        }
    }
}
