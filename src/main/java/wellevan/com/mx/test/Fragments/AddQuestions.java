/*
 * A tab fragment that lists and adds the questions of the test kept as Gson JSON under the
 * CreatedTest key in the APP_PREFS shared preferences. onCreate opens the preferences, and
 * onCreateView reads the stored test to fill the header and the RecyclerView. The add image opens
 * an AddQuestionFragment dialog only when a test is stored. When a question comes back through
 * addQuestion, it is put first in the stored list, written back, passed on to any SaveTest
 * fragment and inserted at the top of the displayed list.
 */
package wellevan.com.mx.test.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Question;
import wellevan.com.mx.test.entities.Test;
import wellevan.com.mx.test.utilities.ReciclerAdapter;

public class AddQuestions extends Fragment implements AddQuestionFragment.AddQuestListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_MSG = "ARG_MSG";

    private int mPage;

    private TextView txtHeaderTestName;

    private ImageView imgAddDialog;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ReciclerAdapter mAdapter;
    /**
     * Opened in onCreate, which runs before onCreateView, so the view setup can read it.
     */
    SharedPreferences mPrefs;

    /**
     * May be called before the view exists; the null check makes the call a no-op then.
     */
    public void updateTestHeader(String testName){
        try{
            if(txtHeaderTestName!= null){
                txtHeaderTestName.setText(testName);
            }
        } catch (Exception e) {
          e.printStackTrace();
        }
    }


    public static AddQuestions newInstance(int page, String msg) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_MSG, msg);
        AddQuestions fragment = new AddQuestions();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getActivity().getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Exceptions are logged and swallowed, so a value that can't be parsed gives null and callers
     * must handle that.
     */
    private Test getSharedPrefTest(){
        Test currentTest = null;
        try {
            Gson gson = new Gson();
            String testJson = mPrefs.getString("CreatedTest", "");
            currentTest = gson.fromJson(testJson, Test.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ERROR", "recovering Shared Preference Test in AddQuestions Fragment");
        }
        return currentTest;
    }
    private void saveSharedPrefTest(Test test){
        try {
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            Gson gson = new Gson();
            String testJson = gson.toJson(test);
            // The whole test is rewritten under the same key each time, replacing the previous
            // JSON; commit's result is ignored.
            prefsEditor.putString("CreatedTest", testJson);
            prefsEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each SaveTest gets a copy read back from preferences, so it sees what was just saved rather
     * than an object held by this fragment.
     */
    public void updateSaveTestFragment(){
        List<Fragment> fragList = getFragmentManager().getFragments();
        for(Fragment fra: fragList){
            if(fra instanceof SaveTest){
                ((SaveTest) fra).updateValues(getSharedPrefTest());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_questions, container, false);
        mPage = getArguments().getInt(ARG_PAGE);


        // The adapter starts empty and is filled from preferences further down.
        mAdapter = new ReciclerAdapter(new ArrayList<Question>());
        mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lstQuestion);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Items are spaced by 3 pixels; see SpacesItemDecoration.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(3));

        txtHeaderTestName = (TextView) view.findViewById(R.id.txtTestNameHeader);

        if(mPrefs!= null) {
            if (mPrefs.contains("CreatedTest")) {
                Test test = getSharedPrefTest();
                if(test != null){
                    txtHeaderTestName.setText(test.getTestname());
                    if(test.getQuestions() != null && test.getQuestions().size() > 0) {
                        // Stored questions are newest first, as the list shows them, so each
                        // goes to the end.
                        for (Question q : test.getQuestions()) {
                            mAdapter.add(q, mAdapter.getItemCount());
                        }
                    }
                }
            }
        }

        imgAddDialog = (ImageView) view.findViewById(R.id.imgAddDialog);
        imgAddDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Questions can only be added once a test is stored; otherwise an alert asks the
                // user to create one.
                if(mPrefs != null) {
                            if (mPrefs.contains("CreatedTest")) {
                                showAddQuestionDialog();
                            } else
                                AlertDialogFragment.newInstance(2, "Create a Test First").show(getFragmentManager(), "tag");
                }
            }
        });

        return view;
    }

    private void showAddQuestionDialog(){
        FragmentManager fm = getFragmentManager();
        AddQuestionFragment questionDialogFrag = new AddQuestionFragment();
        // Making this fragment the target lets the dialog reach it, and this fragment provides
        // addQuestion as an AddQuestListener.
        questionDialogFrag.setTargetFragment(AddQuestions.this, 0);
        questionDialogFrag.show(fm, "add_question_dialog");
    }

    @Override
    public void addQuestion(Question question) {

        try {
            Test currentTest = getSharedPrefTest();

            // A test saved before any question has no list yet, so one is created; in both
            // branches the new question goes to index 0, matching the top of the displayed list.
            if (currentTest.getQuestions() == null) {
                ArrayList<Question> aq = new ArrayList<>();
                aq.add(0, question);
                currentTest.setQuestions(aq);
            } else {
                currentTest.getQuestions().add(0, question);
            }

            // Saving must come before updateSaveTestFragment, because that method reads the test
            // back from preferences.
            saveSharedPrefTest(currentTest);
            // Notify SaveTest fragments about the changes
            updateSaveTestFragment();

            mAdapter.add(question, 0);

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Couldnt update List", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Spaces list items evenly. With space 3, each item gets 3 on the left, right and bottom, and
     * only the first also gets 3 on top, so two neighbouring items end up 3 apart rather than 6.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpacesItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item to avoid double space between items
            if (parent.getChildPosition(view) == 0)
                outRect.top = space;

        }
    }

}
