/*
 * Unit checks, under Robolectric, of JSON parsing into tests and results, the all-tests list
 * adapter, Token parceling and the ValidateEmpty rules. Several asserts fix current edge behaviour
 * as it stands. Examples are strict parsing of tests and results, lenient parsing of tokens, and
 * the exact answers of the text rules.
 */
package wellevan.com.mx.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wellevan.com.mx.test.entities.IndividualTest;
import wellevan.com.mx.test.entities.Token;
import wellevan.com.mx.test.utilities.AllTestsAdapter;
import wellevan.com.mx.test.utilities.ValidateEmpty;

@RunWith(RobolectricTestRunner.class)
public class ListResultsValidationTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void allTestsAdapterShowsParsedTestsOneARow() throws Exception {
        // Unquoted keys and single-quoted strings are accepted by org.json's lenient parser.
        JSONArray json = new JSONArray("[{id_test:7,datecreated:1700000000000,testname:'Algebra',description:'First steps',timeout:20},"
                + "{id_test:9,datecreated:1700000100000,testname:'History',description:'Rome',timeout:30}]");
        AllTestsAdapter adapter = new AllTestsAdapter(wellevan.com.mx.test.entities.Test.getTestsFromJson(json),
                RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        assertEquals(2, adapter.getCount());
        // getItemId answers the row's id_test, here 9 for the second item.
        assertEquals(9, adapter.getItemId(1));
        View row = adapter.getView(0, null, parent);
        assertEquals("Algebra", text(row, R.id.txtTestNameAllTest));
        // The date column shows Date.toString of datecreated, so the expected text follows the
        // run's default time zone.
        assertEquals(new Date(1700000000000L).toString(), text(row, R.id.txtDateCreatedTestAllTest));
        assertEquals("First steps", text(row, R.id.txtDescriptionTestAllTest));
        // The JSON carries no questions, so the count shows 0.
        assertEquals("0", text(row, R.id.txtNumberQuestions));
        // Passing the first row as convertView must reuse that view and rebind its texts to the
        // second test.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("History", text(row, R.id.txtTestNameAllTest));
        assertEquals("Rome", text(row, R.id.txtDescriptionTestAllTest));

        // description is missing, and parsing must throw instead of defaulting it.
        final JSONArray missing = new JSONArray("[{id_test:7,datecreated:1,testname:'A',timeout:20}]");
        assertThrows(JSONException.class, () -> wellevan.com.mx.test.entities.Test.getTestsFromJson(missing));
    }

    @Test
    public void resultsParseStrictlyAndTokensLeniently() throws Exception {
        List<IndividualTest> results = IndividualTest.getTestsFromJson(
                new JSONArray("[{correctAnswers:3,wrongAnswers:1,email:'ana@school.example'}]"));
        assertEquals(3, results.get(0).getCorrectAnswers());
        assertEquals(1, results.get(0).getWrongAnswers());
        assertEquals("ana@school.example", results.get(0).getEmail());
        // A missing wrongAnswers makes results parsing throw as well.
        assertThrows(JSONException.class, () -> IndividualTest.getTestsFromJson(new JSONArray("[{correctAnswers:3,email:'a@b'}]")));

        Token token = new Token(new JSONObject("{datecreated:1700000000000,id_token:5,token:'abc'}"));
        // Token is lenient: wrong types and a missing token give null, 0 and an empty string
        // instead of an exception.
        Token lenient = new Token(new JSONObject("{datecreated:'soon',id_token:'five'}"));
        assertNull(lenient.getDatecreated());
        assertEquals(0, lenient.getId_token());
        assertEquals("", lenient.getToken());

        List<Token> backs = new ArrayList<>();
        // Each token is written, rewound to position 0 and read back through CREATOR; without the
        // rewind, the read would start after the written data.
        for (Token original : new Token[]{token, lenient}) {
            Parcel parcel = Parcel.obtain();
            original.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            backs.add(Token.CREATOR.createFromParcel(parcel));
            parcel.recycle();
        }
        assertEquals(Long.valueOf(1700000000000L), backs.get(0).getDatecreated());
        assertEquals(5, backs.get(0).getId_token());
        assertEquals("abc", backs.get(0).getToken());
        // A null date survives the round trip as null, and the empty token as an empty string.
        assertNull(backs.get(1).getDatecreated());
        assertEquals("", backs.get(1).getToken());
    }

    @Test
    public void validateEmptyHandsEachChangeToValidateAndKeepsItsRules() {
        final EditText field = new EditText(RuntimeEnvironment.getApplication());
        final List<String> seen = new ArrayList<>();
        ValidateEmpty rules = new ValidateEmpty(field) {
            @Override
            public void validate(EditText editText, String text) {
                assertSame(field, editText);
                seen.add(text);
            }
        };
        field.addTextChangedListener(rules);
        field.setText("ab");
        field.append("c");
        // setText and append each fire one change, so two edits give two validate calls, each with
        // the full text.
        assertEquals(2, seen.size());
        assertEquals("abc", seen.get(1));

        // These fix the rules' present answers: 12.5 and the empty string count as numeric, while
        // 5 and 100 do not.
        assertTrue(rules.isNumeric("12.5"));
        assertTrue(rules.isNumeric(""));
        assertFalse(rules.isNumeric("5"));
        assertFalse(rules.isNumeric("100"));
        assertTrue(rules.isTextOnly("Ana Maria"));
        assertFalse(rules.isTextOnly("Ana 2"));
        assertTrue(rules.isPassword("abc123"));
        assertFalse(rules.isPassword("abc 123"));
        assertFalse(rules.isPassword(""));
        // Of these three strings, only the one without @ is refused.
        assertTrue(rules.isMail("ana@school.example"));
        assertTrue(rules.isMail("@"));
        assertFalse(rules.isMail("ana.school.example"));
    }
}
