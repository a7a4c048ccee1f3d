/*
 * A form view that inflates compound_addquestion into itself and turns one question field and
 * three answer fields into a Question. Tapping one of the three images marks the answer beside it
 * as correct, but only when that answer already has text. The choice is kept as that answer
 * field's view id in indexCorrect, together with the selectedCorrect flag. getQuestion first runs
 * isFormCorrect, which writes any problem into txtInfo, and returns null unless the form passes.
 * initialize must run before anything reads the fields, because every view reference starts out
 * null.
 */
package wellevan.com.mx.test.CompundViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapEditText;

import java.util.ArrayList;
import java.util.HashSet;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Answer;
import wellevan.com.mx.test.entities.Question;

public class AddQuestionCompoundView extends LinearLayout implements View.OnClickListener {
    /**
     * Set to true by the first accepted image tap and never reset in this class, so isFormCorrect
     * also rechecks the chosen field's text.
     */
    private boolean selectedCorrect = false;

    BootstrapEditText edQ;

    BootstrapEditText ans1,ans2,ans3;
    /**
     * Built at field initialization while ans1, ans2 and ans3 are still null, so all three slots
     * start null and are only filled in initialize.
     */
    BootstrapEditText[] arrEdAnswers = {ans1,ans2,ans3};

    ImageView img1,img2,img3;

    TextView txtInfo = null;

    BootstrapButton btnAdd;

    /**
     * Holds the view id of the chosen answer field, not a position: it is compared with getId()
     * and passed to findViewById. The starting 0 only matters once selectedCorrect is true.
     */
    private int indexCorrect = 0;

    public AddQuestionCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(R.layout.compound_addquestion, this);

        initialize(inflatedView);

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        // Runs after initialize because txtInfo is null until then.
        hideAlert();



    }

    /**
     * Valid when the question and at least one answer are non-empty and a correct answer was
     * picked and still has text. Shows or hides txtInfo as a side effect.
     */
    private boolean isFormCorrect(){
        boolean result = false;
        if(edQ != null && ans1 != null && ans2 != null && ans3 != null) {
            if((edQ.getText().toString().length() > 0 && ans1.getText().toString().length() > 0 ) ||
               (edQ.getText().toString().length() > 0 && ans2.getText().toString().length() > 0) ||
               (edQ.getText().toString().length() > 0 && ans3.getText().toString().length() > 0)
                    ) {
                // The chosen field is looked up again by id, so clearing its text after the pick
                // fails validation. Example: question "2+2?", ans2 "4", no image tapped yet: the
                // question-and-answer test passes, selectedCorrect is false, the alert shows and
                // false is returned; after tapping img2, indexCorrect becomes ans2's id and the
                // same form passes.
                if(!selectedCorrect || ((EditText) findViewById(indexCorrect)).getText().length() == 0){
                    showAlert("Select the a Correct Answer");
                }else{
                    hideAlert();
                    result = true;
                }
            }else{
                showAlert("At least one question and one Answer");

            }
        }
        else{
            // Reached only if a lookup in initialize found no view.
            showAlert("Error");
        }
        return result;
    }

    public Question getQuestion(){
        Question result = null;
        // Returns null whenever validation fails, so callers must check the result; txtInfo then
        // shows the reason.
        if(isFormCorrect()) {

            try {
                if(edQ != null) {
                    result = new Question();
                    HashSet<Answer> set = new HashSet<Answer>();
                    result.setQuestion(edQ.getText().toString());
                    // Every non-null field becomes an Answer, empty ones included, and the field
                    // whose id equals indexCorrect is the one flagged correct.
                    for (BootstrapEditText answer : arrEdAnswers) {
                        if (answer != null) {
                            Answer ansObj = new Answer();
                            ansObj.setAnswer(answer.getText().toString());
                            ansObj.setCorrect((answer.getId() == indexCorrect));
                            set.add(ansObj);                        }
                    }
                    // The answers pass through a HashSet, so the list order need not follow the
                    // field order, and whether equal answers collapse depends on how Answer
                    // defines equality.
                    result.setAnswers(new ArrayList<Answer>(set));
                }
            } catch (Exception e) {
                // An exception after the Question is created leaves result non-null but possibly
                // without answers.
                Log.e("ERROR", e.getMessage());
            }

        }
        return result;
    }
    public interface CompoundQuestionListener{
        void onClickOnCompoundView();
    }

   class validator implements  TextWatcher {

       @Override
       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
       }

       @Override
       public void onTextChanged(CharSequence s, int start, int before, int count) {

       }

       @Override
       public void afterTextChanged(Editable view) {
           if(view instanceof EditText) {
               String editText = ((EditText) view).getText().toString();

           }
           }
   }
    private void showAlert(String message){
        txtInfo.setVisibility(View.VISIBLE);
        txtInfo.setText(message);
    }
    /**
     * INVISIBLE keeps the message row's space in the layout, so showing an alert does not shift
     * the fields.
     */
    private void hideAlert(){
        txtInfo.setVisibility(View.INVISIBLE);
    }
    private void initialize(View inflated) {
        txtInfo = (TextView) inflated.findViewById(R.id.txtInfoQuestion);
        img1 = (ImageView) inflated.findViewById(R.id.imgQuest1);
        img2 = (ImageView) inflated.findViewById(R.id.imgQuest2);
        img3 = (ImageView) inflated.findViewById(R.id.imgQuest3);
        btnAdd = (BootstrapButton) inflated.findViewById(R.id.btnAddQuestion);
        edQ = (BootstrapEditText) inflated.findViewById(R.id.edQuestion);
        ans1 = (BootstrapEditText) inflated.findViewById(R.id.edQ1);
        ans2 = (BootstrapEditText) inflated.findViewById(R.id.edQ2);
        ans3 = (BootstrapEditText) inflated.findViewById(R.id.edQ3);

        // Filling the array here is what lets getQuestion see the fields; without it the null
        // check in its loop would skip every answer.
        arrEdAnswers[0] = ans1;
        arrEdAnswers[1] = ans2;
        arrEdAnswers[2] = ans3;

    }


    /**
     * For the three images, the tapped image is made visible. The matching answer is accepted as
     * correct only if it has text; its image then gets the correct drawable and the other two get
     * the incorrect one.
     */
    @Override
    public void onClick(View v) {
        v.setVisibility(View.VISIBLE);
        switch(v.getId()){
            case R.id.imgQuest1:
                if(ans1.getText().toString().length()> 0) {
                    img1.setBackgroundResource(R.drawable.correct32);
                    img2.setBackgroundResource(R.drawable.incorrect32);
                    img3.setBackgroundResource(R.drawable.incorrect32);
                    indexCorrect = ans1.getId();
                    selectedCorrect = true;
                }
                break;
            case R.id.imgQuest2:
                if(ans2.getText().length()> 0) {
                    img1.setBackgroundResource(R.drawable.incorrect32);
                    img2.setBackgroundResource(R.drawable.correct32);
                    img3.setBackgroundResource(R.drawable.incorrect32);
                    indexCorrect = ans2.getId();
                    selectedCorrect = true;
                }
                break;
            case R.id.imgQuest3:
                if(ans3.getText().toString().length()> 0) {
                    img1.setBackgroundResource(R.drawable.incorrect32);
                    img2.setBackgroundResource(R.drawable.incorrect32);
                    img3.setBackgroundResource(R.drawable.correct32);
                    indexCorrect = ans3.getId();
                    selectedCorrect = true;
                }
                break;
            default:
                break;
        }
    }
}
