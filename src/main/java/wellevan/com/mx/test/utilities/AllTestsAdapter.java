/*
 * Feeds a list of Test objects to a list widget, one row per test showing its name, creation date,
 * description and number of questions. Rows are reused: the first time a row is built, its
 * TextViews are found once and kept in a ViewHolder stored as the view's tag. Later calls read
 * them back from the tag. The list is held by reference and read on every call, so the widget sees
 * changes to it when it next asks the adapter.
 */
package wellevan.com.mx.test.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import wellevan.com.mx.test.R;
import wellevan.com.mx.test.entities.Test;

public class AllTestsAdapter extends BaseAdapter {


    List<Test> _lstTests;
    Context _context;


    public AllTestsAdapter(List<Test> atests, Context acontext) {
        super();
        this._lstTests = atests;
        this._context = acontext;
    }

    @Override
    public int getCount() {
        return _lstTests.size();
    }

    @Override
    public Object getItem(int position) {
        return _lstTests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the test's id_test, so two tests sharing an id also share an item id.
        return _lstTests.get(position).getId_test();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflator = LayoutInflater.from(_context);
        ViewHolder view;
        // Inflation and view lookups happen only when there is no recycled row to reuse.
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflator.inflate(R.layout.test_list_item, null);
            view.txtTestName = (TextView) convertView.findViewById(R.id.txtTestNameAllTest);
            view.txtTestDateCreated = (TextView) convertView.findViewById(R.id.txtDateCreatedTestAllTest);
            view.txtTestDescription = (TextView) convertView.findViewById(R.id.txtDescriptionTestAllTest);
            view.txtTestNumberQuestions = (TextView) convertView.findViewById(R.id.txtNumberQuestions);
            convertView.setTag(view);

        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Any exception while filling the row is logged and the row is still returned. Fields set
        // before the failure show the new test, and later ones keep the text the reused row
        // already held.
        try {
            view.txtTestName.setText(_lstTests.get(position).getTestname());
            // datecreated is milliseconds since the epoch; a null value throws here on unboxing
            // and lands in the catch below.
            Date date = new Date(_lstTests.get(position).getDatecreated());
            view.txtTestDateCreated.setText(date.toString());
            view.txtTestDescription.setText(_lstTests.get(position).getDescription());
            // Tests parsed from JSON carry an empty question list, so this shows "0" for them.
            view.txtTestNumberQuestions.setText(Integer.toString(_lstTests.get(position).getQuestions().size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView txtTestName;
        private TextView txtTestDateCreated;
        private TextView txtTestDescription;
        private TextView txtTestNumberQuestions;
    }

}
