/*
 * Runs the Save button end to end against a GreenMail SMTP server and a TestCreatorServer on
 * TestCreatorServer.PORT, so the app's HTTP calls and mails reach real sockets. Before each test
 * the mail server starts, a contacts provider with no rows is registered and the HTTP server is
 * built but not started. Each test starts it when a step needs it, so one test can see the failure
 * while it is down. pageSaveWithRecipients prepares a stored two-question test, the Save page and
 * the recipients; assertions then read what both servers recorded.
 */
package wellevan.com.mx.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellevan.com.mx.test.AppDriver.alert;
import static wellevan.com.mx.test.AppDriver.closeAlert;
import static wellevan.com.mx.test.AppDriver.idle;
import static wellevan.com.mx.test.AppDriver.page;
import static wellevan.com.mx.test.AppDriver.start;
import static wellevan.com.mx.test.AppDriver.storeTest;
import static wellevan.com.mx.test.AppDriver.storedTest;
import static wellevan.com.mx.test.AppDriver.waitFor;
import static wellevan.com.mx.test.RecipientsTest.addRecipient;
import static wellevan.com.mx.test.RecipientsTest.testWithQuestions;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contacts.ContactsProviderStub;
import testcreatorweb.TestCreatorServer;
import wellevan.com.mx.test.utilities.AsyncHttpRequest;
import wellevan.com.mx.test.utilities.Constants;

@RunWith(RobolectricTestRunner.class)
public class SaveAndSendTest {

    /**
     * Authentication is disabled so sends are accepted without credentials.
     */
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP)
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
    private TestCreatorServer server;

    @Before
    public void startDevice() throws Exception {
        smtp.start();
        ContactsProviderStub.register();
        server = new TestCreatorServer(TestCreatorServer.PORT, "teacher@school.example");
    }

    @After
    public void stopServers() {
        server.stop();
        smtp.stop();
    }

    /**
     * With no addresses given the page keeps an empty recipient list, which the second test needs.
     */
    private MainActivity pageSaveWithRecipients(String... emails) {
        storeTest(RuntimeEnvironment.getApplication(), testWithQuestions(2));
        MainActivity activity = start();
        page(activity, 2);
        for (String email : emails) {
            addRecipient(activity, email);
        }
        return activity;
    }

    @Test
    public void saveStoresTheTestAndMailsEachRecipientItsLink() throws Exception {
        server.start();
        final MainActivity activity = pageSaveWithRecipients("ana@school.example", "bob@school.example");
        activity.findViewById(R.id.btnSaveTest).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The result alert only comes after the network work, so the test polls for it rather than
        // reading it right after the click.
        waitFor(() -> alert(activity) != null);

        assertEquals("Test Submitted Correctly.", alert(activity));
        // Success clears the locally stored test, and the server must hold one test with both
        // questions.
        assertNull(storedTest(activity));
        JsonObject test = server.getTests().get(0);
        assertEquals("Algebra", test.get("testname").getAsString());
        assertEquals(2, test.getAsJsonArray("questions").size());
        Map<String, String> codes = new HashMap<>();
        for (JsonObject taker : server.getTestTakers()) {
            // The server numbers tests from tests.size() + 1, so the first test gets id_test 1 and
            // every taker must point to it; the map keyed by email must then hold two distinct
            // entries.
            assertEquals(1, taker.getAsJsonObject("test").get("id_test").getAsInt());
            codes.put(taker.get("email").getAsString(), taker.get("url_Code").getAsString());
        }
        assertEquals(2, codes.size());
        MimeMessage[] mails = smtp.getReceivedMessages();
        assertEquals(2, mails.length);
        for (MimeMessage mail : mails) {
            // Each mail is matched to its taker through its first recipient: the subject names the
            // account the server was built with, HTML part 0 holds TEST_URL plus that taker's
            // url_Code and refers to cid:image, and part 1 is the non-empty part with Content-ID
            // <image>.
            String recipient = mail.getAllRecipients()[0].toString();
            assertTrue(mail.getSubject().contains("teacher@school.example"));
            MimeMultipart parts = (MimeMultipart) mail.getContent();
            String html = GreenMailUtil.getBody(parts.getBodyPart(0));
            assertTrue(html.contains(Constants.TEST_URL + codes.get(recipient)));
            assertTrue(html.contains("cid:image"));
            assertEquals("<image>", ((jakarta.mail.internet.MimeBodyPart) parts.getBodyPart(1)).getContentID());
            assertTrue(parts.getBodyPart(1).getSize() > 0);
        }
    }

    @Test
    public void saveNeedsRecipientsANetworkAndTheServer() throws Exception {
        final MainActivity activity = pageSaveWithRecipients();
        activity.findViewById(R.id.btnSaveTest).performClick();
        idle();
        assertEquals("Select at least one email recipient that will this Test", alert(activity));
        closeAlert(activity);

        addRecipient(activity, "ana@school.example");
        // The current network info is kept so it can be put back after setting it to null for the
        // no-network case.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnSaveTest).performClick();
        idle();
        assertEquals("No Network Available", alert(activity));
        closeAlert(activity);

        shadowOf(connectivity).setActiveNetworkInfo(connected);
        activity.findViewById(R.id.btnSaveTest).performClick();
        waitFor(() -> alert(activity) != null);
        // The HTTP server is not started yet, so the request can't connect; the local test must
        // survive and no mail may go out.
        assertEquals("Test Not created, try Again.", alert(activity));
        assertNotNull(storedTest(activity));
        assertEquals(0, smtp.getReceivedMessages().length);
        closeAlert(activity);

        // Now the HTTP server answers but SMTP is down, and the local copy must still be kept so
        // saving can be retried.
        server.start();
        smtp.stop();
        activity.findViewById(R.id.btnSaveTest).performClick();
        waitFor(() -> alert(activity) != null);
        assertEquals("Emails not sent, try Again.", alert(activity));
        assertNotNull(storedTest(activity));
    }

    @Test
    public void asyncHttpRequestToastsWhatTheServerAnswered() throws Exception {
        server.start();
        MainActivity activity = start();
        // The request is set up through its public fields; execute takes the URL and the JSON
        // body.
        AsyncHttpRequest request = new AsyncHttpRequest();
        request.context = activity;
        request.mShowProgressDialog = true;
        request.typeRequest = "PUT";
        request.execute(Constants.SAVE_TEST_URL, "{\"testname\":\"Algebra\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The server answers a PUT on the tests path with the stored test as JSON, hence the
        // opening brace after the prefix.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Response Code:{"));
        assertEquals("Algebra", server.getTests().get(0).get("testname").getAsString());
        // getTests returns a copy, so this snapshot can be compared with the server's list after
        // the next call.
        List<JsonObject> stored = server.getTests();

        AsyncHttpRequest failing = new AsyncHttpRequest();
        failing.context = activity;
        failing.mShowProgressDialog = true;
        failing.typeRequest = "POST";
        // The server serves only PUT and answers other methods with 404, so this POST stores
        // nothing; the toast is expected to carry null, and the count waits for 2 because the
        // first toast is still recorded.
        failing.execute(Constants.SAVE_TEST_URL, "{}");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Response Code:null", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server.getTests());
    }
}
