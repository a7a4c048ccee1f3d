/*
 * Checks that MainActivity, built and taken through its lifecycle directly by Robolectric, shows a
 * three-page pager titled Test, Questions and Save with the first pages' controls present.
 */
package wellevan.com.mx.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsThreePages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Test", pager.getAdapter().getPageTitle(0));
        assertEquals("Questions", pager.getAdapter().getPageTitle(1));
        assertEquals("Save", pager.getAdapter().getPageTitle(2));
        assertNotNull(activity.findViewById(R.id.btnCreateTest));
        assertNotNull(activity.findViewById(R.id.imgAddDialog));
        // The Save button is looked up only after the pager moves to index 2.
        pager.setCurrentItem(2);
        assertNotNull(activity.findViewById(R.id.btnSaveTest));
    }
}
