/*
 * Lets the user enter a name and description for a new test, or shows the one already stored.
 * onCreate requires the host activity to implement CreateTestListener and opens the APP_PREFS
 * preferences. onCreateView then either fills and locks the fields from the CreatedTest JSON, or
 * wires the button to build a Test and pass it to the activity. In both cases the fields become
 * read-only once a test exists.
 */
package wellevan.com.mx.test.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.google.gson.Gson;

import java.util.Date;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Test;

public class CreateTest extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    private int mPage;
    private CreateTestListener activityCallback;

    private BootstrapButton btnCreateTest;

    private Context context;
    private EditText etDescription;
    private EditText etTestName;
    private SharedPreferences  mPrefs;

    public static CreateTest newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        CreateTest fragment = new CreateTest();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The host activity is cast once here, so a host without CreateTestListener fails with
            // ClassCastException when the fragment is created rather than on the first button
            // press.
            activityCallback = (CreateTestListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement OnAddFriendListener");
        }

        mPage = getArguments().getInt(ARG_PAGE);
        context = getActivity().getApplicationContext();

        mPrefs = getActivity().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_create, container, false);
        btnCreateTest = (BootstrapButton) view.findViewById(R.id.btnCreateTest);
        etDescription = (EditText) view.findViewById(R.id.etDescription);
        etTestName = (EditText) view.findViewById(R.id.etTestName);
        // When a test is already stored, the button is disabled and gets no click listener, so one
        // saved test blocks creating another from this screen.
        if(mPrefs != null){
                 if (mPrefs.contains("CreatedTest")) {
                     Gson gson = new Gson();
                    String json = mPrefs.getString("CreatedTest", "");
                     Test test;
                     try {
                         test = gson.fromJson(json, Test.class);
                         if(test != null) {

                             etTestName.setText(test.getTestname());
                             etDescription.setText(test.getDescription());
                             etDescription.setEnabled(false);
                             etTestName.setEnabled(false);
                             btnCreateTest.setEnabled(false);
                         }
                     } catch (Exception e) {
                         // A stored value that fails to parse only raises this alert; the fields
                         // are left empty and editable.
                         AlertDialogFragment.newInstance(1, "Something happened while retrieving previous saved Test").show(getFragmentManager(), "tag");
                     }

                } else {
                        btnCreateTest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (etDescription != null && etTestName != null) {
                                    String description = etDescription.getText().toString();
                                    String name = etTestName.getText().toString();
                                    // Both fields must be non-empty, and whitespace alone counts
                                    // as text.
                                    if (description.length() > 0 && name.length() > 0) {
                                        Test test = new Test();
                                        // The creation time is stored as epoch milliseconds, and
                                        // every new test starts with a timeout of 20.
                                        test.setDatecreated(new Date().getTime());
                                        test.setDescription(description);
                                        test.setTestname(name);
                                        test.setTimeout(20);

                                        // The fields and the button are locked before the
                                        // callback, so a second tap can't submit another test.
                                        etTestName.setText(test.getTestname());
                                        etDescription.setText(test.getDescription());
                                        etDescription.setEnabled(false);
                                        etTestName.setEnabled(false);
                                        btnCreateTest.setEnabled(false);

                                        // This fragment writes nothing to preferences itself; the
                                        // test reaches the activity only through
                                        // CreateTestListener.
                                        activityCallback.createTest(test);
                                    } else {
                                        AlertDialogFragment.newInstance(1, "Please Fill all the fields").show(getFragmentManager(), "tag");
                                    }
                                } else {
                                    AlertDialogFragment.newInstance(1, "Null Fields").show(getFragmentManager(), "tag");

                                }
                            }
                        });
                }
        }
        return view;
    }
    public interface CreateTestListener{
        void createTest(Test test);
    }
}
