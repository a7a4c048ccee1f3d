/*
 * Shows questions in a RecyclerView, one row per question with up to three answers. Each answer is
 * coloured green when correct and red otherwise, and has an arrow image beside it. The question
 * list is shared with the caller. add and remove change it and report the exact position, so the
 * view updates only that row. Changes made to the list elsewhere reach the view only through the
 * adapter's notify calls.
 */
package wellevan.com.mx.test.utilities;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Answer;
import wellevan.com.mx.test.entities.Question;

public class ReciclerAdapter extends RecyclerView.Adapter<ReciclerAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the caller and this adapter see the same list.
     */
    private List<Question> mquestions;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView mQuestion;
        protected TextView mAns1;
        protected TextView mAns2;
        protected TextView mAns3;
        protected ImageView img1, img2, img3;

        /**
         * Looks up all seven views once per created row, so binding never searches the layout
         * again.
         */
        public ViewHolder(View v) {
            super(v);
            mQuestion = (TextView) v.findViewById(R.id.txtQuestionRecicler);
            mAns1 = (TextView) v.findViewById(R.id.txtAnswerRecicler1);
            mAns2 = (TextView) v.findViewById(R.id.txtAnswerRecicler2);
            mAns3 = (TextView) v.findViewById(R.id.txtAnswerRecicler3);
            img1 = (ImageView) v.findViewById(R.id.arrow1);
            img2 = (ImageView) v.findViewById(R.id.arrow2);
            img3 = (ImageView) v.findViewById(R.id.arrow3);
        }
    }

    public ReciclerAdapter(List<Question> questions) {
        super();
        this.mquestions = questions;
    }

    @Override
    public ReciclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
// create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recicler_view_item, parent, false);
        // create ViewHolder
        return new ReciclerAdapter.ViewHolder(v);
    }

    /**
     * position must be between 0 and the current size; for example, with 3 questions, position 3
     * appends, and 4 throws before any notify.
     */
    public void add(Question item, int position) {
        mquestions.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * indexOf matches by equals and finds the first occurrence, so with duplicates only that one
     * is removed. The item must be in the list, because an index of -1 throws in remove.
     */
    public void remove(Question item) {
        int position = mquestions.indexOf(item);
        mquestions.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        Question q = mquestions.get(i);
        // The question text is trimmed outside the try, so a null question text throws out of the
        // binding.
        holder.mQuestion.setText(q.getQuestion().trim());
        try {
            // Only the first three answers are shown; a null entry still uses up a slot. A recycled
            // row is cleared first, so that no answer of its earlier question stays.
            holder.img1.setVisibility(View.INVISIBLE);
            holder.img2.setVisibility(View.INVISIBLE);
            holder.img3.setVisibility(View.INVISIBLE);
            holder.mAns1.setText("");
            holder.mAns2.setText("");
            holder.mAns3.setText("");
            // With a null answer list, all three slots stay cleared and hidden.
            if (q.getAnswers() != null) {
                int index = 0;
                for (Answer ans : q.getAnswers()) {
                    if (ans != null) {
                        // index counts every entry; a fourth answer and beyond reach no case and
                        // are skipped, so answers [A, B, C, D] show A, B and C.
                        switch (index) {
                            case 0:
                                holder.img1.setVisibility(View.VISIBLE);
                                holder.mAns1.setText(ans.getAnswer().trim());
                                // Only filled slots get a colour; cleared slots keep their old
                                // colour, but they show no text.
                                holder.mAns1.setTextColor(ans.isCorrect() ? Color.parseColor("#8bae65") : Color.parseColor("#ff2646"));
                                break;
                            case 1:
                                holder.img2.setVisibility(View.VISIBLE);
                                holder.mAns2.setText(ans.getAnswer().trim());
                                holder.mAns2.setTextColor(ans.isCorrect() ? Color.parseColor("#8bae65") : Color.parseColor("#ff2646"));
                                break;
                            case 2:
                                holder.img3.setVisibility(View.VISIBLE);
                                holder.mAns3.setText(ans.getAnswer().trim());
                                holder.mAns3.setTextColor(ans.isCorrect() ? Color.parseColor("#8bae65") : Color.parseColor("#ff2646"));
                                break;
                        }
                    }
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mquestions.size();
    }
}
