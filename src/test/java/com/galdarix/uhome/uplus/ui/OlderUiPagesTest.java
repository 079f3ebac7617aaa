/*
 * Three checks on older pages. SearchInputActivity.isMobileNum accepts an eleven-digit number and
 * refuses one containing a comma. RepwdVerifyActivity shows exactly one toast when its empty phone
 * field loses focus. UIUtil.getVdnUrl builds a page URL whose title parameter decodes back to the
 * full title.
 */
package com.galdarix.uhome.uplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.EditText;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.util.WebParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OlderUiPagesTest {

    @Test
    public void searchTakesOnlyDigitsForAMobileNumber() {
        assertTrue(SearchInputActivity.isMobileNum("13912345678"));
        assertFalse(SearchInputActivity.isMobileNum("1,912345678"));
    }

    @Test
    public void anEmptyPhoneFieldShowsOneToastWhenItLosesFocus() {
        RepwdVerifyActivity activity = Robolectric.buildActivity(RepwdVerifyActivity.class).setup().get();
        EditText phone = (EditText) activity.findViewById(R.id.et_number);
        // Calls the focus handler directly with hasFocus false.
        activity.onFocusChange(phone, false);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aTitleWithAnAmpersandReachesThePageWhole() {
        WebParam param = new WebParam();
        param.setUrl("http://shop.example/list");
        // An unencoded & would cut the title parameter short at Tea, so reading back the whole
        // title shows it was encoded.
        param.setTitle("Tea & Cake");
        Uri page = Uri.parse(UIUtil.getVdnUrl(RuntimeEnvironment.getApplication(), param));
        assertEquals("Tea & Cake", page.getQueryParameter("title"));
    }
}
