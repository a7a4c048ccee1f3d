/*
 * Describes a test: its id, name, creation time, description, timeout, owning user, questions and
 * URL code. getTestsFromJson maps each array element through getTestFromJson, keeping the array's
 * order. Parsing fills only id_test, datecreated, testname, description and timeout. user and
 * urlCode stay null, and questions stays the empty list from its initializer. AllTestsAdapter
 * reads these objects to draw one row per test.
 */
package wellevan.com.mx.test.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Test implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id_test;
    private String testname;
    /**
     * Boxed, so it is null until set; callers that unbox it, such as AllTestsAdapter building a
     * Date, need it set first.
     */
    private Long datecreated;
    private String description;
    private int timeout;
    private User user;
    /**
     * Starts as an empty list, so getQuestions returns a list of size 0 rather than null unless
     * setQuestions is given null.
     */
    private List<Question> questions = new ArrayList<Question>(0);
    private String urlCode;

    public int getId_test() {
        return id_test;
    }

    public String getTestname() {
        return testname;
    }

    public Long getDatecreated() {
        return datecreated;
    }

    public String getDescription() {
        return description;
    }

    public int getTimeout() {
        return timeout;
    }

    public User getUser() {
        return user;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public String getUrlCode() {
        return urlCode;
    }

    public void setId_test(int id_test) {
        this.id_test = id_test;
    }

    public void setTestname(String testname) {
        this.testname = testname;
    }

    public void setDatecreated(Long datecreated) {
        this.datecreated = datecreated;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public void setUrlCode(String urlCode) {
        this.urlCode = urlCode;
    }

    public static List<Test> getTestsFromJson(JSONArray ajsonArray) throws Exception {
        ArrayList<Test> tests = new ArrayList<Test>();
        for (int i = 0; i < ajsonArray.length(); i++) {
            JSONObject objectdata = ajsonArray.getJSONObject(i);
            Test newTest = getTestFromJson(objectdata);
            tests.add(newTest);
        }
        return tests;
    }

    /**
     * Every key read here is required; a missing or unconvertible one throws JSONException before
     * the object is returned.
     */
    public static Test getTestFromJson(JSONObject jsonObject) throws JSONException {
        Test test = new Test();
        test.setId_test(jsonObject.getInt("id_test"));
        test.setDatecreated(jsonObject.getLong("datecreated"));
        test.setTestname(jsonObject.getString("testname"));
        test.setDescription(jsonObject.getString("description"));
        test.setTimeout(jsonObject.getInt("timeout"));
        return test;
    }

}
