/*
 * Exercises UserNameDao and PopListAdapter together. Accounts saved under one login type come back
 * from selectAll for that type, latest first. A repeated insert must not add a second row.
 * Clicking a row's item_clean view removes the account from both the adapter and the store, and
 * the clear listener has fired by the time the list is empty.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.account.presentation.login.UserNameData;
import com.galdarix.uhome.uplus.business.database.UserNameDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Login account drop-down: accounts of one login type, latest first; the clean icon forgets one. */
@RunWith(RobolectricTestRunner.class)
public class PopListAdapterTest {

    @Test
    public void cleanIconForgetsTheAccountAndLastOneClearsTheList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserNameDao dao = new UserNameDao(context);
        dao.insert("13800000001", "normal");
        // The sleeps separate the inserts in time. The expected result is that re-inserting
        // 13800000001 last puts it first and leaves two normal rows, not three.
        Thread.sleep(5);
        dao.insert("13800000002", "normal");
        dao.insert("13800000009", "quick");
        Thread.sleep(5);
        dao.insert("13800000001", "normal");

        List<UserNameData> accounts = dao.selectAll("normal");
        assertEquals("13800000001", accounts.get(0).getName());
        assertEquals(2, accounts.size());

        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        final boolean[] cleared = {false};
        PopListAdapter adapter = new PopListAdapter(context, accounts);
        adapter.setListClearListener(() -> cleared[0] = true);
        View row = adapter.getView(0, null, null);
        assertEquals("13800000001", ((TextView) row.findViewById(R.id.item_tel)).getText().toString());
        row.findViewById(R.id.item_clean).performClick();
        // After the first click only 13800000002 is left, so position 0 is fetched again to remove
        // it. The single quick account must survive both removals.
        adapter.getView(0, null, null).findViewById(R.id.item_clean).performClick();

        assertEquals(0, adapter.getCount());
        assertTrue(cleared[0]);
        assertTrue(dao.selectAll("normal").isEmpty());
        assertEquals(1, dao.selectAll("quick").size());
    }
}
