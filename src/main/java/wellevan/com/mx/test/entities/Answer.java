package wellevan.com.mx.test.entities;

import java.io.Serializable;

/**
 * One answer of a question, marked correct or not; serialized with Java serialization, so field
 * changes affect stored or passed instances.
 */
public class Answer implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized answers readable as long as field changes
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String answer;
    private boolean correct;

    public String getAnswer() {
        return answer;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
