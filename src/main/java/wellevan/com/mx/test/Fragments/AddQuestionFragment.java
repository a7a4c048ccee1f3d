package wellevan.com.mx.test.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import wellevan.com.mx.test.CompundViews.AddQuestionCompoundView;
import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Question;

/**
 * Dialog with the add-question form; a valid question goes to the target fragment, which must
 * implement AddQuestListener, and the dialog closes. An invalid form keeps it open with the form's
 * own message.
 */
public class AddQuestionFragment extends DialogFragment {

    /**
     * The target fragment must implement this interface; the click handler casts
     * getTargetFragment() to it, so it must be set before the dialog is shown.
     */
    public interface AddQuestListener {
        void addQuestion(Question question);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_question, container, false);
        final AddQuestionCompoundView questionView = (AddQuestionCompoundView) view.findViewById(R.id.addQuestionView);
        view.findViewById(R.id.btnAddQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Question question = questionView.getQuestion();
                // A null question means the form is invalid: the dialog stays open and nothing is
                // handed over.
                if (question != null) {
                    ((AddQuestListener) getTargetFragment()).addQuestion(question);
                    // Dismissed only after the target has the question.
                    dismiss();
                }
            }
        });
        return view;
    }
}
