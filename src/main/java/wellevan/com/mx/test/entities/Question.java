package wellevan.com.mx.test.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One question of a test with its answers; serialized with Java serialization, so field changes
 * affect stored or passed instances.
 */
public class Question implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized questions readable as long as field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String question;
    private List<Answer> answers;

    public String getQuestion() {
        return question;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }
}
