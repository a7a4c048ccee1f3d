/*
 * Static helpers that drive the real activity under Robolectric. Each action idles the main looper
 * afterwards, so posted work, fragment transactions and dialogs have settled before a test reads
 * the screen. storedTest and storeTest use the same preferences file and key as
 * MainActivity.createTest, so a test can check or seed what the app persists.
 */
package wellevan.com.mx.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import wellevan.com.mx.test.entities.Test;

/** Drives the app as a user does: starts it, turns pages, reads its alerts and its stored test. */
public final class AppDriver {

    private AppDriver() {
    }

    public static MainActivity start() {
        // setup takes the activity through create, start and resume and makes it visible before
        // idle runs pending work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void page(MainActivity activity, int page) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        idle();
    }

    public static void idle() {
        // Advances the looper clock by one second and runs every task due in that window, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The message of the newest alert on screen, or null when none shows. */
    public static String alert(FragmentActivity activity) {
        // Copied before reversing so the manager's own list is untouched; the most recently added
        // showing dialog wins when several are open.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        Collections.reverse(fragments);
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                TextView text = (TextView) ((DialogFragment) fragment).getDialog().findViewById(R.id.txtInfoAlert);
                if (text != null) {
                    return text.getText().toString();
                }
            }
        }
        return null;
    }

    public static void closeAlert(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Clicks the close icon of every dialog fragment that still has a dialog, not only the
            // top one.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.imgCloseAlert).performClick();
            }
        }
        idle();
    }

    public static Test storedTest(Context context) {
        String json = context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).getString("CreatedTest", null);
        return json == null ? null : new Gson().fromJson(json, Test.class);
    }

    public static void storeTest(Context context, Test test) {
        context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE).edit()
                .putString("CreatedTest", new Gson().toJson(test)).commit();
    }

    /** Idles the main looper until the condition holds, for 20 seconds at the most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 20 ms real time plus one second of looper time per round; an exception
        // thrown by the condition ends the wait at once.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
