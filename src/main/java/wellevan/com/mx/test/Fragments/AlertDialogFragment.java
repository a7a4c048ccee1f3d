/*
 * Shows a message in a modal dialog that only its close icon can dismiss. newInstance stores the
 * message in the arguments. onCreateDialog builds an AlertDialog around a FrameLayout with a
 * rounded background, inflates alert_layout into that frame and writes the message into it, or
 * NO_ARGS when there are no arguments.
 */
package wellevan.com.mx.test.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import wellevan.com.mx.test.R;

public class AlertDialogFragment extends DialogFragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String ARG_MSG = "ARG_MSG";

    private int mPage;
    public static final String NO_ARGS = "NO_MESSAGE";

    public static AlertDialogFragment newInstance(int page, String msg) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putString(ARG_MSG, msg);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        FrameLayout frameView = new FrameLayout(getActivity());
        frameView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // setBackground exists only from API 16 on
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            frameView.setBackground(getResources().getDrawable(R.drawable.roundedcornertransparen));
        else
            frameView.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundedcornertransparen));

        builder.setView(frameView);
        final AlertDialog alertDialog = builder.create();
        // Back presses and outside taps are both ignored, so the close icon's listener is the only
        // way to dismiss the dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // Inflating into frameView after create still fills the dialog, because the dialog shows
        // that same frame object.
        View dialoglayout = inflater.inflate(R.layout.alert_layout, frameView);

        ImageView viewClose = (ImageView) dialoglayout.findViewById(R.id.imgCloseAlert);
        TextView viewText = (TextView) dialoglayout.findViewById(R.id.txtInfoAlert);

        if (viewText != null) {
            if (args != null) {

                // If arguments exist without ARG_MSG, getString returns null and the text view is
                // left empty.
                viewText.setText(args.getString(ARG_MSG));
            } else {
                viewText.setText(NO_ARGS);
            }
        }

        viewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        return alertDialog;

        }


}
