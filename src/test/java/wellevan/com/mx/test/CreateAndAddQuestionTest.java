/*
 * End-to-end Robolectric checks of creating a test, adding questions through the dialog and the
 * app's validation messages. Each check types into real views and clicks real buttons through
 * AppDriver. Two scenarios start a second activity to check what a new launch restores from shared
 * preferences.
 */
package wellevan.com.mx.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wellevan.com.mx.test.AppDriver.alert;
import static wellevan.com.mx.test.AppDriver.idle;
import static wellevan.com.mx.test.AppDriver.page;
import static wellevan.com.mx.test.AppDriver.start;
import static wellevan.com.mx.test.AppDriver.storedTest;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import contacts.ContactsProviderStub;
import wellevan.com.mx.test.entities.Answer;
import wellevan.com.mx.test.entities.Question;
import wellevan.com.mx.test.utilities.ReciclerAdapter;

@RunWith(RobolectricTestRunner.class)
public class CreateAndAddQuestionTest {

    @Before
    public void deviceHasContacts() {
        // Runs before every test, so each one starts with this single contact on the device.
        ContactsProviderStub.register("Ana", "ana@school.example");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Searches the whole window, so page Test's views must be attached; idle lets the click's
     * posted work and any alert settle.
     */
    private static void createTest(MainActivity activity, String name, String description) {
        type(activity.getWindow().getDecorView(), R.id.etTestName, name);
        type(activity.getWindow().getDecorView(), R.id.etDescription, description);
        activity.findViewById(R.id.btnCreateTest).performClick();
        idle();
    }

    /** Opens the add-question dialog from page Questions and answers its form view. */
    private static View openQuestionDialog(MainActivity activity) {
        activity.findViewById(R.id.imgAddDialog).performClick();
        idle();
        // The lookup depends on the dialog being shown under the tag add_question_dialog.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("add_question_dialog");
        return dialog.getView();
    }

    private static void addQuestion(MainActivity activity, String question, String a1, String a2, int correctIcon) {
        View form = openQuestionDialog(activity);
        type(form, R.id.edQuestion, question);
        type(form, R.id.edQ1, a1);
        type(form, R.id.edQ2, a2);
        // correctIcon is the icon beside the answer to mark correct; imgQuest2 with answers 3 and
        // 4 marks 4.
        form.findViewById(correctIcon).performClick();
        form.findViewById(R.id.btnAddQuestion).performClick();
        idle();
    }

    @Test
    public void createTestStoresItAndShowsItsNameOnTheOtherPages() {
        MainActivity activity = start();
        // Taken before creation, so the stored creation time must not be earlier.
        long before = System.currentTimeMillis();
        createTest(activity, "Algebra", "First steps");

        assertFalse(activity.findViewById(R.id.etTestName).isEnabled());
        assertFalse(activity.findViewById(R.id.etDescription).isEnabled());
        assertFalse(activity.findViewById(R.id.btnCreateTest).isEnabled());
        wellevan.com.mx.test.entities.Test stored = storedTest(activity);
        assertEquals("Algebra", stored.getTestname());
        assertEquals("First steps", stored.getDescription());
        // No timeout is typed, so the 20 comes from the app's own default.
        assertEquals(20, stored.getTimeout());
        assertTrue(stored.getDatecreated() >= before);
        assertEquals("Algebra", text(activity.getWindow().getDecorView(), R.id.txtTestNameHeader));
        // Index 2 is page Save, whose labels must show the created test.
        page(activity, 2);
        assertEquals("Algebra", text(activity.getWindow().getDecorView(), R.id.txtTestNameSave));
        assertEquals("First steps", text(activity.getWindow().getDecorView(), R.id.txtTestDescriptionSave));

        // A second activity on the same preferences must restore the stored test into page Test
        // and keep the form locked.
        MainActivity again = start();
        assertEquals("Algebra", text(again.getWindow().getDecorView(), R.id.etTestName));
        assertEquals("First steps", text(again.getWindow().getDecorView(), R.id.etDescription));
        assertFalse(again.findViewById(R.id.etTestName).isEnabled());
        assertFalse(again.findViewById(R.id.btnCreateTest).isEnabled());
    }

    @Test
    public void addQuestionListsItOnTopStoresItAndCountsItOnPageSave() {
        MainActivity activity = start();
        createTest(activity, "Algebra", "First steps");
        page(activity, 1);
        addQuestion(activity, "2 + 2?", "3", "4", R.id.imgQuest2);

        // A valid question closes the dialog, so the tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("add_question_dialog"));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lstQuestion);
        View row = list.getChildAt(0);
        assertEquals("2 + 2?", text(row, R.id.txtQuestionRecicler));
        // Each slot is checked by its text rather than its position: green for the correct answer,
        // red for the others. correctShown proves the correct answer was on screen at all.
        int[] answers = {R.id.txtAnswerRecicler1, R.id.txtAnswerRecicler2, R.id.txtAnswerRecicler3};
        boolean correctShown = false;
        for (int id : answers) {
            TextView answer = (TextView) row.findViewById(id);
            boolean correct = answer.getText().toString().equals("4");
            correctShown |= correct;
            assertEquals(Color.parseColor(correct ? "#8bae65" : "#ff2646"), answer.getCurrentTextColor());
        }
        assertTrue(correctShown);
        // Index 0 is the newest question, as the second add below confirms.
        Question stored = storedTest(activity).getQuestions().get(0);
        assertEquals("2 + 2?", stored.getQuestion());
        for (Answer answer : stored.getAnswers()) {
            assertEquals(answer.getAnswer().equals("4"), answer.isCorrect());
        }
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.txtTestNumberQuestionsSave));

        // The second question must go to the top of both the list and the stored questions, and
        // page Save's count must follow.
        addQuestion(activity, "3 + 3?", "6", "5", R.id.imgQuest1);
        assertEquals("3 + 3?", text(list.getChildAt(0), R.id.txtQuestionRecicler));
        assertEquals("3 + 3?", storedTest(activity).getQuestions().get(0).getQuestion());
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.txtTestNumberQuestionsSave));

        // Rebinding the top row's holder to a one-answer question checks two things: the unused
        // third slot is blanked and its arrow is hidden, not left from the earlier binding.
        Question oneAnswer = new Question();
        oneAnswer.setQuestion("1 + 1?");
        oneAnswer.setAnswers(new ArrayList<Answer>(stored.getAnswers().subList(0, 1)));
        ((ReciclerAdapter) list.getAdapter()).add(oneAnswer, 0);
        RecyclerView.ViewHolder recycled = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().onBindViewHolder(recycled, 0);
        assertEquals("", text(recycled.itemView, R.id.txtAnswerRecicler3));
        assertEquals(View.INVISIBLE, recycled.itemView.findViewById(R.id.arrow3).getVisibility());

        // Only the two questions added through the dialog were stored; the one inserted straight
        // into the adapter was not.
        MainActivity again = start();
        page(again, 1);
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.lstQuestion)).getAdapter().getItemCount());
    }

    @Test
    public void missingFieldsAndInvalidQuestionsShowTheirMessages() {
        MainActivity activity = start();
        page(activity, 1);
        // With no test created yet, the add icon only shows an alert.
        activity.findViewById(R.id.imgAddDialog).performClick();
        idle();
        assertEquals("Create a Test First", alert(activity));
        AppDriver.closeAlert(activity);
        page(activity, 0);

        // An empty description is refused before anything is stored.
        createTest(activity, "Algebra", "");
        assertEquals("Please Fill all the fields", alert(activity));
        assertNull(storedTest(activity));
        AppDriver.closeAlert(activity);
        assertNull(alert(activity));

        createTest(activity, "Algebra", "First steps");
        page(activity, 1);
        View form = openQuestionDialog(activity);
        // An empty form is refused with the form's message, and the dialog stays open.
        form.findViewById(R.id.btnAddQuestion).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.txtInfoQuestion).getVisibility());
        assertEquals("At least one question and one Answer", text(form, R.id.txtInfoQuestion));
        type(form, R.id.edQuestion, "2 + 2?");
        type(form, R.id.edQ1, "4");
        // One answer 4 with the third icon marked, whose answer is empty, is refused as having no
        // correct answer, and nothing reaches the stored test.
        form.findViewById(R.id.imgQuest3).performClick();
        form.findViewById(R.id.btnAddQuestion).performClick();
        idle();
        assertEquals("Select the a Correct Answer", text(form, R.id.txtInfoQuestion));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("add_question_dialog"));
        assertTrue(storedTest(activity).getQuestions().isEmpty());

        // Marking the first icon after emptying the first answer is refused the same way, so the
        // marked answer must also have text.
        form.findViewById(R.id.imgQuest1).performClick();
        type(form, R.id.edQ1, "");
        type(form, R.id.edQ2, "5");
        form.findViewById(R.id.btnAddQuestion).performClick();
        idle();
        assertEquals("Select the a Correct Answer", text(form, R.id.txtInfoQuestion));
        assertTrue(storedTest(activity).getQuestions().isEmpty());
    }
}
