/*
 * Builds the server's REST and web endpoint URLs from one base address. The base is chosen once
 * when the class initializes, so setting the system property later has no effect.
 */
package wellevan.com.mx.test.utilities;

public class Constants {

    private static final String SERVER_LOCAL = "http://localhost:8085/";

    public static final String SERVER_PRODUCTION = "https://testcreator.example/";

    /**
     * The system property testcreator.server=local selects SERVER_LOCAL.
     */
    private static final String SERVER = "local".equals(System.getProperty("testcreator.server")) ? SERVER_LOCAL : SERVER_PRODUCTION;

    public static final String SIGN_UP = SERVER + "TestCreatorWeb/rest/wservice/user";

    public static final String SIGN_IN = SERVER + "TestCreatorWeb/rest/wservice/login";

    public static final String SAVE_TEST_URL = SERVER + "TestCreatorWeb/rest/wservice/test";

    public static final String SAVE_EMAIL_RECIPIENTS = SERVER + "TestCreatorWeb/rest/wservice/test/emails";

    /**
     * Ends in "code=", so the caller appends a test's code to get the page that takes that test.
     */
    public static final String TEST_URL = SERVER + "TestCreatorWeb/takeTest.do?code=";

    /**
     * ALL_TESTS and TEST_RESULTS end with a slash, ready for one more path segment to be appended.
     */
    public static final String ALL_TESTS = SERVER + "TestCreatorWeb/rest/wservice/test/user/";

    public static final String TEST_RESULTS = SERVER + "TestCreatorWeb/rest/wservice/results/";

}
