/*
 * Parses a two-item home page from JSON, an advert (type 2) and a post (type 1), both using
 * small-image template 1. It creates one view holder for view type 1 and binds it to each position
 * in turn. Reusing the single holder reproduces RecyclerView recycling, so whatever one kind of
 * row hides must be shown again when the other kind is bound.
 */
package com.galdarix.uhome.uplus.cms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.galdarix.uhome.uplus.cms.domain.model.HomePageInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;
import com.galdarix.uhome.uplus.cms.presentation.homepage.adapter.HomePageAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageAdapterTest {

    /** A one-small-image row rebound from an advert to a post shows the comment count again, and back to the advert its ad frame. */
    @Test
    public void reusedRowShowsCommentCountAndAdFrameAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // Item 0 is the advert (adTemplate 1) and item 1 the post (template 1) with commentsNum 3.
        HomePageInfo info = new Gson().fromJson("{\"topItems\":[],\"items\":["
                + "{\"type\":2,\"item\":{\"adTemplate\":1,\"pictureUrl\":[]}},"
                + "{\"type\":1,\"item\":{\"template\":1,\"pictureUrl\":[],\"commentsNum\":3}}]}", HomePageInfo.class);
        HomePageAdapter adapter = new HomePageAdapter(context, info);
        // One holder for view type 1 is created and reused for both positions; the FrameLayout
        // only serves as the parent passed to onCreateViewHolder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 1);
        // Both views are looked up once before any bind, so the later assertions check the same
        // view objects that each bind changes.
        View num = holder.itemView.findViewById(R.id.tv_num);
        View ad = holder.itemView.findViewById(R.id.layout_ad);

        // Advert first, then post: the post bind must undo anything the advert bind did to tv_num.
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, num.getVisibility());
        // Binding back to the advert checks the reverse case: layout_ad must be visible again
        // after the post bind.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }
}
