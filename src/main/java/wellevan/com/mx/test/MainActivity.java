/*
 * Hosts the three-page pager and listens for test creation. When page Test creates a test, the
 * activity saves it as JSON in shared preferences and then pushes its name to each AddQuestions
 * page that the fragment manager currently holds.
 */
package wellevan.com.mx.test;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;

import wellevan.com.mx.test.Fragments.AddQuestions;
import wellevan.com.mx.test.Fragments.CreateTest;
import wellevan.com.mx.test.entities.Test;
import wellevan.com.mx.test.utilities.SampleFragmentPageAdapter;

/**
 * The start: a pager with the pages Test, Questions and Save. It stores the test that page Test
 * creates and tells the other pages.
 */
public class MainActivity extends FragmentActivity implements CreateTest.CreateTestListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets the support fragment manager, so its pages appear in getFragments,
        // which createTest scans.
        viewPager.setAdapter(new SampleFragmentPageAdapter(getSupportFragmentManager()));
    }

    @Override
    public void createTest(Test test) {
        // commit writes synchronously, so the JSON is already stored when the loop below tells the
        // pages to refresh.
        getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
                .putString("CreatedTest", new Gson().toJson(test)).commit();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments already added to the manager are visited; a page not yet created gets
            // no update here.
            if (fragment instanceof AddQuestions) {
                ((AddQuestions) fragment).updateTestHeader(test.getTestname());
                ((AddQuestions) fragment).updateSaveTestFragment();
            }
        }
    }
}
