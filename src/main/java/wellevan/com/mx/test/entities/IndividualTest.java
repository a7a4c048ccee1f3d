/*
 * Holds one person's result on a test (counts of correct and wrong answers plus an email) and
 * builds such results from JSON. getTestsFromJson walks a JSON array in order, turns each element
 * into an object through getTestFromJson, and collects the results. Parsing fills only
 * correctAnswers, wrongAnswers and email. autoincrement, test and url_Code keep their defaults (0
 * or null) until their setters are called.
 */
package wellevan.com.mx.test.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualTest implements Serializable {

    private static final long serialVersionUID = 1L;

    private int autoincrement;
    private Test test;
    private int correctAnswers;
    private int wrongAnswers;
    private String email;
    private String url_Code;

    public int getAutoincrement() {
        return autoincrement;
    }

    public Test getTest() {
        return test;
    }

    public int getCorrectAnswers() {
        return correctAnswers;
    }

    public int getWrongAnswers() {
        return wrongAnswers;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl_Code() {
        return url_Code;
    }

    public void setAutoincrement(int autoincrement) {
        this.autoincrement = autoincrement;
    }

    public void setTest(Test test) {
        this.test = test;
    }

    public void setCorrectAnswers(int correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public void setWrongAnswers(int wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUrl_Code(String url_Code) {
        this.url_Code = url_Code;
    }

    /**
     * An empty array gives an empty list. An element that is not an object, or that lacks one of
     * the three keys, throws and aborts the whole list, so no partial list is returned.
     */
    public static List<IndividualTest> getTestsFromJson(JSONArray ajsonArray) throws Exception {
        ArrayList<IndividualTest> tests = new ArrayList<IndividualTest>();
        for (int i = 0; i < ajsonArray.length(); i++) {
            JSONObject objectdata = ajsonArray.getJSONObject(i);
            IndividualTest newTest = getTestFromJson(objectdata);
            tests.add(newTest);
        }
        return tests;
    }

    /**
     * getInt and getString throw JSONException when a key is absent or cannot be converted, so all
     * three keys must be present.
     */
    public static IndividualTest getTestFromJson(JSONObject jsonObject) throws JSONException {
        IndividualTest test = new IndividualTest();
        test.setCorrectAnswers(jsonObject.getInt("correctAnswers"));
        test.setWrongAnswers(jsonObject.getInt("wrongAnswers"));
        test.setEmail(jsonObject.getString("email"));
        return test;
    }
}
