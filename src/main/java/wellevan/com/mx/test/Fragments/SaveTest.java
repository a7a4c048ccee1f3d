/*
 * Shows a summary of a test draft stored as JSON in shared preferences, collects recipient email
 * addresses, and on save uploads the test and its recipients and emails each recipient a link.
 * onCreateView reads the draft through getSharedPrefTest and fills the labels. It offers contact
 * addresses as autocomplete suggestions and lets the user add recipients to emailsAdapter or swipe
 * them away. The save button checks the network and that there is at least one recipient, then
 * starts AsyncSaveTest. That task PUTs the test, stores the server's copy back under
 * "CreatedTest", and PUTs the recipient list. It then mails every returned test taker and deletes
 * the draft only when every mail went out.
 */
package wellevan.com.mx.test.Fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.IndividualTest;
import wellevan.com.mx.test.entities.IndividualTestContainer;
import wellevan.com.mx.test.entities.Test;
import wellevan.com.mx.test.utilities.Constants;
import wellevan.com.mx.test.utilities.GmailSender;
import wellevan.com.mx.test.utilities.HttpOperations;
import wellevan.com.mx.test.utilities.SwipeDismissListViewTouchListener;

/**
 * Fragment page whose state lives partly in the "CreatedTest" preference, which other pages also
 * read through the fragment manager, and partly in the in-memory recipient adapter.
 */
public class SaveTest extends Fragment {

    /**
     * Bundle key under which newInstance stores the page index and onCreate reads it back.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;

    private ImageView addEmail;
    private TextView txtTestname;
    private TextView txtTestDesc;
    private TextView txtQuestionsSize;
    private AutoCompleteTextView editEmail;
    private ListView lstEmails;
    private BootstrapButton btnSaveTest;

    /**
     * Private "APP_PREFS" file, opened in onCreate, so it is non-null from then on.
     */
    SharedPreferences mPrefs;
    /**
     * Recipients chosen by the user; its count sets the progress maximum and its items are read by
     * the background task.
     */
    ArrayAdapter<String> emailsAdapter;
    /**
     * Suggestions for editEmail, built once per view from the device contacts.
     */
    ArrayAdapter<String> autoCompleteViewAdapter;

    /**
     * Passes the page through arguments rather than a constructor, so the fragment framework can
     * restore it when it recreates the fragment.
     */
    public static SaveTest newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        SaveTest fragment = new SaveTest();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built by newInstance; another
        // construction path would fail here.
        mPage = getArguments().getInt(ARG_PAGE);

        mPrefs = getActivity().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when parsing throws, because the exception is logged and swallowed; every
     * caller checks for null before use.
     */
    private Test getSharedPrefTest() {
        Test currentTest = null;
        try {
            Gson gson = new Gson();
            //recover the Test Object stored in a shared Preference
            String testJson = mPrefs.getString("CreatedTest", "");
            currentTest = gson.fromJson(testJson, Test.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR","recovering Shared Preference Test in AddQuestions Fragment");
        }
        return  currentTest;
    }


    /**
     * Overwrites the draft with the given test's JSON; commit() writes synchronously, which is
     * acceptable because doInBackground is its caller here.
     */
    private void saveSharedPrefTest(Test test) {
        try {
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            //Put as an Object
            Gson gson = new Gson();
            String testJson = gson.toJson(test);
            prefsEditor.putString("CreatedTest", testJson);
            // Store in the Shared Preference Session
            prefsEditor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the key makes later onCreateView and onResume calls see no draft, so the recipient
     * list stays disabled.
     */
    private void deleteSharedPrefTest(String key) {
        try {
            //Remove from the Shared Preferences
            mPrefs.edit().remove(key).commit();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_test, container, false);

        lstEmails = (ListView) view.findViewById(R.id.lstViewEmails);
        addEmail = (ImageView) view.findViewById(R.id.imgAddEmail);
        editEmail = (AutoCompleteTextView) view.findViewById(R.id.bootstrapAddEmail);

        txtTestname = (TextView) view.findViewById(R.id.txtTestNameSave);
        txtTestDesc = (TextView) view.findViewById(R.id.txtTestDescriptionSave);
        txtQuestionsSize = (TextView) view.findViewById(R.id.txtTestNumberQuestionsSave);
        btnSaveTest = (BootstrapButton) view.findViewById(R.id.btnSaveTest);

        // With no stored draft, or one that fails to parse, the recipient list is disabled; only
        // onResume enables it again.
        if (mPrefs != null) {
            if (mPrefs.contains("CreatedTest")) {
                Test test = getSharedPrefTest();
                if (test != null) {
                    // Labels are filled only for a draft with at least one question; otherwise
                    // they keep their layout text.
                    if (test.getQuestions().size() > 0) {
                        txtTestname.setText(test.getTestname());
                        txtTestDesc.setText(test.getDescription());
                        txtQuestionsSize.setText(Integer.toString(test.getQuestions().size()));
                    }
                } else {
                    lstEmails.setEnabled(false);
                }
            } else {
                lstEmails.setEnabled(false);
            }
        }

        ArrayList<String> listEmail = getNameEmailDetails();

        // Backed by a fresh mutable ArrayList so that add and remove work on the adapter.
        emailsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        autoCompleteViewAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, listEmail);

        addEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The draft is re-read on every click, so the check reflects changes other pages
                // made after this view was created.
                Test test = getSharedPrefTest();
                if (test != null) {
                    if (test.getQuestions() != null) {
                        if (test.getQuestions().size() > 0) {
                            if (editEmail.getText().length() > 0) {
                                // The typed text is added as is, with no format check, and
                                // duplicates are allowed.
                                emailsAdapter.add(editEmail.getText().toString());
                            } else {
                                // create the bundle for the Alert Dialog
                                AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Enter a Email Adress please");
                                alert.show(getFragmentManager(), "tag");
                            }
                        } else {
                            // create the bundle for the Alert Dialog
                            AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Add Questions to the Test");
                            alert.show(getFragmentManager(), "tag");
                        }
                    } else {
                        // create the bundle for the Alert Dialog
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Add Questions to the Test");
                        alert.show(getFragmentManager(), "tag");
                    }
                } else {
                    // create the bundle for the Alert Dialog
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Create a Test First");
                    alert.show(getFragmentManager(), "tag");
                }
            }
        });

        lstEmails.setAdapter(emailsAdapter);
        editEmail.setAdapter(autoCompleteViewAdapter);

        // Items of the ListView are removed when the user swipes them away
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        lstEmails,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                // Positions arrive in descending order, so removing the highest
                                // first keeps the lower indexes valid; for positions [3, 1], item
                                // 3 is removed before item 1 shifts nothing. remove drops the
                                // first equal string, which gives the same list when duplicates
                                // exist.
                                for (int position : reverseSortedPositions) {
                                    emailsAdapter.remove(emailsAdapter.getItem(position));
                                }
                                emailsAdapter.notifyDataSetChanged();
                            }
                        });
        lstEmails.setOnTouchListener(touchListener);
        lstEmails.setOnScrollListener(touchListener.makeScrollListener());

        //execute updateSaveTestFragment in the AddQuestions fragment
        List <Fragment> fragments = getFragmentManager().getFragments();
        // Calls updateSaveTestFragment on each AddQuestions fragment currently held by the
        // manager.
        for (Fragment fragment : fragments) {
            if (fragment instanceof AddQuestions) {
                ((AddQuestions)fragment).updateSaveTestFragment();
            }
        }

        btnSaveTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before the recipient count, so the network alert appears
                // first when both fail.
                if (isNetworkAvailable()) {
                    if (emailsAdapter.getCount() > 0) {
                        //Start Asynchronous task to save the Test and send emails
                        AsyncSaveTest request = new AsyncSaveTest();
                        // The URL and the draft JSON go in this order because doInBackground reads
                        // them as params[0] and params[1].
                        Test test = getSharedPrefTest();
                        Gson gson = new Gson();
                        String JsonTest = gson.toJson(test);
                        request.execute(new String[]{Constants.SAVE_TEST_URL, JsonTest});

                    } else {
                        AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Select at least one email recipient that will this Test");
                        alert.show(getFragmentManager(), "tag");
                    }
                } else {
                    AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "No Network Available");
                    alert.show(getFragmentManager(), "alertDialog");
                }
            }
        });

        return view;
    }


    /**
     * Counts a connecting network as available; it says nothing about whether the server answers.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Can be called before onCreateView, when the views are still null; the null check then skips
     * the update. A null question list leaves the count label unchanged.
     */
    public void updateValues(Test test) {
        try {
            // updates the Android components of the fragment's layout with the values of the Test.
            if (txtTestname != null && txtTestDesc != null && txtQuestionsSize != null) {
                txtTestname.setText(test.getTestname());
                txtTestDesc.setText(test.getDescription());
                if (test.getQuestions() != null) {
                    txtQuestionsSize.setText(Integer.toString(test.getQuestions().size()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPrefs != null) {
            if (mPrefs.contains("CreatedTest")) {
                Test test = getSharedPrefTest();
                if (test != null) {
                    if (test.getQuestions() != null) {
                        if (test.getQuestions().size() > 0) {
                            // Re-enables the recipient list once a draft with questions exists,
                            // undoing the disabling done in onCreateView.
                            lstEmails.setEnabled(true);
                        }
                    }
                }
            }
        }
    }




    /**
     * Builds the test link, attaches the portrait drawable as an inline JPEG referenced by
     * cid:image in the HTML body, and returns whether sending completed without an exception. It
     * is called from doInBackground, so the network work stays off the UI thread.
     */
    public boolean sendEmail(String recipient, String fromEmail, String urlCode) {

        // The code is URL-encoded before being appended; for example "a b&c" becomes "a+b%26c".
        String url = Constants.TEST_URL + encodeQueryValue(urlCode);

        byte[] bitmapdata;

        //Here it will be converted image into bitmap and bitmap into byte array

        try {
            Drawable d = getResources().getDrawable(R.drawable.portrait);
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 keeps the image at full JPEG quality at the cost of size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            bitmapdata = stream.toByteArray();
        } catch (Exception ex) {
            // Any failure to load or compress the image leaves a one-element array, so the mail is
            // still attempted.
            bitmapdata = new byte[1];
        }

        boolean mailSent;

        try {
            // The account's password is not kept in the app: the setting gmailsender.password gives it.
            GmailSender sender = new GmailSender("sender@quizmail.example", System.getProperty("gmailsender.password"));
            sender.sendMail("The User " + fromEmail + " request you complete the following Test",
                    "Click on the following LINK to Take your Test : <a href=\"" + url + "\"><img src=\"cid:image\"></a>",
                    "sender@quizmail.example",
                    recipient, bitmapdata);

            // True only when sendMail returned normally.
            mailSent = true;
        } catch (Exception e) {
            Log.e("SendMail", e.getMessage(), e);
            mailSent = false;
        }
        return mailSent;
    }

    /**
     * String.valueOf turns a null code into the text "null". UTF-8 is supported on every Java
     * platform, so the rethrow is not expected to happen.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }




    /**
     * Collects unique email addresses from the device contacts. The returned list is created
     * first, so it is never null, even when the query fails part way.
     */
    public ArrayList<String> getNameEmailDetails() {
        ArrayList<String> returnValues = null;
        try {
            returnValues = new ArrayList<>();
            HashSet<String> emlRecsHS = new HashSet<>();
            Context context = getActivity();
            ContentResolver cr = context.getContentResolver();
            String[] PROJECTION = new String[]{ContactsContract.RawContacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_ID,
                    ContactsContract.CommonDataKinds.Email.DATA,
                    ContactsContract.CommonDataKinds.Photo.CONTACT_ID,
            };
            String order = "CASE WHEN "
                    + ContactsContract.Contacts.DISPLAY_NAME
                    + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                    + ContactsContract.Contacts.DISPLAY_NAME
                    + ", "
                    + ContactsContract.CommonDataKinds.Email.DATA
                    + " COLLATE NOCASE";
            // Excludes rows whose address is empty.
            String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);
            // moveToFirst returns false for an empty result, which skips the loop and yields an
            // empty list.
            if (cur.moveToFirst()) {
                do {
                    // names comes in hand sometimes
                    String name = cur.getString(1);
                    String emlAddr = cur.getString(3);
                    // keep unique only
                    if (emlRecsHS.add(emlAddr.toLowerCase())) {
                        returnValues.add(emlAddr);
                    }
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
            // A query that throws, such as when contacts access is refused, shows an alert and
            // returns the addresses read so far.
            AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Unable to get Emails from device");
            alert.show(getFragmentManager(), "tag");
            e.printStackTrace();
        }
        return returnValues;
    }






    /**
     * Inner task that uses the fragment's adapter and activity. It runs the two PUT requests and
     * the mails in the background and reports one progress step per mail.
     */
    class AsyncSaveTest extends AsyncTask<String, Integer, Void> {

        String loggedUserJson;
        ProgressDialog progDailog;
        Test insertedTest;
        /**
         * Stays false unless the whole mail loop finishes, so an exception in the recipients
         * request or its parsing reports failure.
         */
        boolean emailsSent = false;
        Intent intent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(getActivity());
            progDailog.setMessage("Saving Test and Sending to Email recipients.");
            progDailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the task always reaches onPostExecute while the dialog is shown.
            progDailog.setCancelable(false);
            progDailog.setProgress(0);
            // The maximum equals the number of recipients when saving starts; each sent mail
            // advances the bar by one.
            progDailog.setMax(emailsAdapter.getCount());
            progDailog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // The HTTP Singleton Object
            HttpOperations httpOperations = HttpOperations.getSingleton();
            // The test JSON is sent to the save URL; the response is parsed as the stored test.
            String insertTest = httpOperations.sendPuttRequest(params[0], params[1]);


            Gson gson = new Gson();
            // converts the json of the inserted Test returned by the server
            insertedTest = gson.fromJson(insertTest, Test.class);

            // A null parse result skips the recipient step and makes onPostExecute report that the
            // test was not created.
            if (insertedTest != null) {
                // The server's copy is stored before its questions are cleared, so the saved draft
                // keeps them for a later retry.
                saveSharedPrefTest(insertedTest);
                List<IndividualTest> testRecipients= new ArrayList<>();
                IndividualTestContainer container=new IndividualTestContainer();
                // Questions are dropped so that each recipient entry carries the test without
                // them; insertedTest itself is changed, not a copy.
                insertedTest.setQuestions(null);
                // Each current recipient becomes one IndividualTest that points at the same test
                // object.
                for(int i=0; i<emailsAdapter.getCount(); i++) {
                    IndividualTest recipient= new IndividualTest();
                    recipient.setEmail(emailsAdapter.getItem(i));
                    recipient.setTest(insertedTest);
                    testRecipients.add(recipient);
                }
                container.setTesttakers(testRecipients);

                //Convert just created Test with the list of emails to an Json Object
                Gson gson2 = new Gson();
                String json = gson2.toJson(container, IndividualTestContainer.class);

                httpOperations = HttpOperations.getSingleton();
                //Send Request to Json Web Service in order to store Emails and Create URL CODEs
                String arrIndividualTestsWithUrlCode = httpOperations.sendPuttRequest(Constants.SAVE_EMAIL_RECIPIENTS,json);

                //Deserialize the List<IndividualTests> Json to POJO ArrayList<IndividualTests>
                try {
                    //defines a Type that pretends to be a Parametiz Type
                    Type listOfTestObject = new TypeToken <List <IndividualTest>>(){}.getType();
                    // converts the json list of test takers returned by the server
                    List <IndividualTest> testTakers = gson2.fromJson(arrIndividualTestsWithUrlCode, listOfTestObject);
                    int progress = 0;
                    boolean allSent = true;
                    // Every taker is mailed even after a failure, and &= keeps allSent false once
                    // any mail fails. With three takers where the second fails, all three are
                    // tried, progress reaches 3, and emailsSent ends false.
                    for (IndividualTest iTest : testTakers) {
                        // The sender shown in the mail is the email of the user attached to the
                        // server's test.
                        allSent &= sendEmail(iTest.getEmail(), insertedTest.getUser().getEmail(), iTest.getUrl_Code());
                        progress++;
                        publishProgress(progress);
                    }
                    emailsSent = allSent;

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread, so the dialog can be updated here.
            progDailog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed before any alert so the alert is not hidden behind it.
            progDailog.dismiss();

            if(insertedTest==null){
                // create the bundle for the Alert Dialog
                AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Test Not created, try Again.");
                alert.show(getFragmentManager(), "tag");
            } else if (!emailsSent) {
                // the test stays stored, so that it can be sent again
                AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Emails not sent, try Again.");
                alert.show(getFragmentManager(), "tag");
            } else {
                // create the bundle for the Alert Dialog
                AlertDialogFragment alert = AlertDialogFragment.newInstance(3, "Test Submitted Correctly.");
                alert.show(getFragmentManager(), "tag");

                // The draft is removed only after full success; both failure branches keep it so
                // the user can try again.
                deleteSharedPrefTest("CreatedTest");
            }

        }
    }
}
