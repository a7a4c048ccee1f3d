/*
 * Supplies the three pages of a ViewPager: creating a test, adding questions, and saving. The
 * titles come from tabTitles. getItem turns the pager's 0-based position into a 1-based page
 * number and passes it to the chosen fragment's newInstance.
 */
package wellevan.com.mx.test.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import wellevan.com.mx.test.Fragments.AddQuestions;
import wellevan.com.mx.test.Fragments.CreateTest;
import wellevan.com.mx.test.Fragments.SaveTest;

public class SampleFragmentPageAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[]{"Test", "Questions", "Save"};

    public SampleFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 becomes page 1 and gives CreateTest; position 2 becomes page 3 and gives
        // SaveTest.
        final int pageNumber = position + 1;
        // Any position outside 0 to 2 returns null; getCount keeps the pager within that range.
        Fragment fragment = null;
        switch (pageNumber) {
            case 1:
                fragment = CreateTest.newInstance(pageNumber);
                break;
            case 2:
                fragment = AddQuestions.newInstance(pageNumber, "");
                break;
            case 3:
                fragment = SaveTest.newInstance(pageNumber);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // The array order must match the page order in getItem, and its length must match
        // PAGE_COUNT.
        return tabTitles[position];
    }
}
