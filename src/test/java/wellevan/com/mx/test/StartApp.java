/*
 * print walks a view tree depth first, writing one indented line per visible view with its class,
 * id name, text, hint and a disabled marker. start() brings up a GreenMail SMTP server, a started
 * TestCreatorServer and two contacts, then for each page finds that page's fragment by its pager
 * tag, prints its tree and draws the whole window into an ARGB_8888 bitmap saved as PNG. The
 * servers are stopped in a finally block so their ports are freed even when a page fails.
 */
package wellevan.com.mx.test;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import contacts.ContactsProviderStub;
import testcreatorweb.TestCreatorServer;

/**
 * The app's start under Robolectric, its host here (see the README): with the stand-in server,
 * SMTP server and contacts, it starts MainActivity and, page by page, prints what the page shows
 * and draws it to target/page-N.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped with its whole subtree, since the return comes
        // before the recursion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // An id shows as its resource entry name, such as #btnSaveTest; views without one show
            // only their class name.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" text=\"").append(((TextView) view).getText()).append('"');
            if (((TextView) view).getHint() != null) {
                line.append(" hint=\"").append(((TextView) view).getHint()).append('"');
            }
        }
        System.out.println(view.isEnabled() ? line : line.append(" (disabled)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void start() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP).withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        smtp.start();
        TestCreatorServer server = new TestCreatorServer(TestCreatorServer.PORT, "teacher@school.example");
        server.start();
        ContactsProviderStub.register("Ana", "ana@school.example", "Bob", "bob@school.example");
        try {
            MainActivity activity = AppDriver.start();
            String[] titles = {"Test", "Questions", "Save"};
            for (int page = 0; page < 3; page++) {
                AppDriver.page(activity, page);
                View decor = activity.getWindow().getDecorView();
                System.out.println("== Page " + titles[page]);
                // The tag is the one the support library's FragmentPagerAdapter gives each page,
                // "android:switcher:" plus the pager id and position, so the lookup needs that
                // adapter and an already created fragment.
                print(activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView(), "  ");
                Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                // Drawing yields real pixels only because the class asks Robolectric for native
                // graphics.
                decor.draw(new Canvas(bitmap));
                // Files count from 1, so page 0 goes to target/page-1.png; FileOutputStream throws
                // if target does not exist.
                try (FileOutputStream out = new FileOutputStream("target/page-" + (page + 1) + ".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } finally {
            server.stop();
            smtp.stop();
        }
    }
}
