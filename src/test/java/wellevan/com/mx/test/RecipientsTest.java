/*
 * Drives the Save page's recipient input and list through the UI of a started MainActivity under
 * Robolectric, and shares testWithQuestions and addRecipient with SaveAndSendTest. A test
 * registers contacts and stores a test as it needs, starts the activity, moves to page 2, then
 * adds addresses with the add button or drags rows away, calling idle() after each UI step before
 * it asserts.
 */
package wellevan.com.mx.test;

import static org.junit.Assert.assertEquals;
import static wellevan.com.mx.test.AppDriver.alert;
import static wellevan.com.mx.test.AppDriver.closeAlert;
import static wellevan.com.mx.test.AppDriver.idle;
import static wellevan.com.mx.test.AppDriver.page;
import static wellevan.com.mx.test.AppDriver.start;
import static wellevan.com.mx.test.AppDriver.storeTest;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import contacts.ContactsProviderStub;
import wellevan.com.mx.test.entities.Question;

@RunWith(RobolectricTestRunner.class)
public class RecipientsTest {

    /**
     * Collections.nCopies gives an unmodifiable list that holds the same Question object the given
     * number of times; zero gives an empty list, which the second test uses for the no-questions
     * case.
     */
    static wellevan.com.mx.test.entities.Test testWithQuestions(int questions) {
        wellevan.com.mx.test.entities.Test test = new wellevan.com.mx.test.entities.Test();
        test.setTestname("Algebra");
        test.setDescription("First steps");
        test.setDatecreated(System.currentTimeMillis());
        test.setTimeout(20);
        Question question = new Question();
        question.setQuestion("2 + 2?");
        test.setQuestions(Collections.nCopies(questions, question));
        return test;
    }

    /**
     * Types the address and clicks the add image as a user would; an empty string is passed as it
     * is, to reach the missing-address alert.
     */
    static void addRecipient(MainActivity activity, String email) {
        ((TextView) activity.findViewById(R.id.bootstrapAddEmail)).setText(email);
        activity.findViewById(R.id.imgAddEmail).performClick();
        idle();
    }

    /** A finger drags the row at this position sideways across the list and lifts. */
    private static void swipe(MainActivity activity, ListView list, int position, float distance) {
        View row = list.getChildAt(position);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch goes to the decor view in window coordinates, starting 10 px inside the row's
        // left edge at its vertical middle.
        float x = at[0] + 10;
        float y = at[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 30 ms apart each add a tenth of the distance, so with distance 800 x runs
        // x+80, x+160 … x+800 and the lift at 330 ms lands at x+800; a distance of 0 gives a touch
        // that never moves.
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x + distance * step / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x + distance, y, 0));
        idle();
    }

    @Test
    public void recipientsAutocompleteFromContactsAndSwipeAway() throws Exception {
        // The third address differs from the first only in letter case, yet two suggestions are
        // expected, so the case-only duplicate must not appear twice.
        ContactsProviderStub.register("Ana", "ana@school.example", "Bob", "bob@school.example",
                "Ana again", "ANA@school.example");
        storeTest(RuntimeEnvironment.getApplication(), testWithQuestions(2));
        final MainActivity activity = start();
        page(activity, 2);
        assertEquals("Algebra", ((TextView) activity.findViewById(R.id.txtTestNameSave)).getText().toString());
        assertEquals("First steps", ((TextView) activity.findViewById(R.id.txtTestDescriptionSave)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.txtTestNumberQuestionsSave)).getText().toString());

        final AutoCompleteTextView email = (AutoCompleteTextView) activity.findViewById(R.id.bootstrapAddEmail);
        assertEquals(2, email.getAdapter().getCount());
        email.requestFocus();
        email.setText("an");
        // AutoCompleteTextView filters off the UI thread, so the count is polled instead of read
        // right after setText.
        AppDriver.waitFor(() -> email.getAdapter().getCount() == 1);
        assertEquals("ana@school.example", email.getAdapter().getItem(0));

        addRecipient(activity, "ana@school.example");
        addRecipient(activity, "bob@school.example");
        ListView list = (ListView) activity.findViewById(R.id.lstViewEmails);
        assertEquals(2, list.getAdapter().getCount());

        // A drag of zero distance must leave both rows; only the drag over 80% of the list width
        // removes row 0, leaving Bob's address alone.
        swipe(activity, list, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        swipe(activity, list, 0, list.getWidth() * 0.8f);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("bob@school.example", list.getAdapter().getItem(0));
    }

    @Test
    public void addingARecipientNeedsATestWithQuestionsAndAnAddress() {
        // No contacts are registered here, and opening the Save page is expected to alert that
        // emails can't be read from the device.
        MainActivity activity = start();
        page(activity, 2);
        assertEquals("Unable to get Emails from device", alert(activity));
        closeAlert(activity);
        // The add checks are met one at a time in the order the app applies them: a stored test,
        // then at least one question, then a non-empty address, each with its own alert closed
        // before the next step.
        addRecipient(activity, "ana@school.example");
        assertEquals("Create a Test First", alert(activity));
        closeAlert(activity);

        storeTest(activity, testWithQuestions(0));
        addRecipient(activity, "ana@school.example");
        assertEquals("Add Questions to the Test", alert(activity));
        closeAlert(activity);

        storeTest(activity, testWithQuestions(1));
        addRecipient(activity, "");
        assertEquals("Enter a Email Adress please", alert(activity));
        closeAlert(activity);
        addRecipient(activity, "ana@school.example");
        assertEquals(1, ((ListView) activity.findViewById(R.id.lstViewEmails)).getAdapter().getCount());
    }
}
