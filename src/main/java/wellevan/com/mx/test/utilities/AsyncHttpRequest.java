/*
 * Sends one HTTP request off the UI thread through the HttpOperations singleton and picks the
 * method from typeRequest. The caller sets context, mShowProgressDialog and typeRequest before
 * execute(), and passes two strings that go straight to the send call. When the dialog is enabled,
 * onPreExecute shows a spinner that cannot be cancelled, and onPostExecute dismisses it and toasts
 * the code the send call returned.
 */
package wellevan.com.mx.test.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AsyncHttpRequest extends AsyncTask<String, Void, Void> {

    public Context context;
    ProgressDialog progDailog;
    public boolean mShowProgressDialog = false;
    public String typeRequest;
    public String data = null;
    /**
     * Holds whatever the send call returned; it stays null when nothing was sent or the call
     * threw, and the toast then reads "Response Code:null".
     */
    private String code = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // context must be set whenever the dialog is enabled, since the dialog is built from it.
        if (mShowProgressDialog) {
            progDailog = new ProgressDialog(this.context);
            progDailog.setMessage("Performing Operation");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }
    }


    @Override
    protected Void doInBackground(String... params) {
        try {
            HttpOperations httpOperations = HttpOperations.getSingleton();
            // A null typeRequest throws here and is caught below, so no request is sent. GET and
            // unknown types have no case, so nothing is sent and code stays null.
            switch (typeRequest) {
                case "POST":
                    // params needs at least two elements; fewer throws
                    // ArrayIndexOutOfBoundsException, which the catch below handles.
                    this.code = httpOperations.sendPostRequest(params[0], params[1]);
                    break;
                case "DELETE":
                    this.code = httpOperations.sendDeleteRequest(params[0], params[1]);
                    break;
                case "PUT":
                    this.code = httpOperations.sendPuttRequest(params[0], params[1]);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // the dialog only exists when mShowProgressDialog was set; its views belong to the UI thread
            if (progDailog != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        progDailog.setMessage("Error Happened");
                        progDailog.dismiss();
                    }
                });
            }
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // onPostExecute runs on the UI thread, so the dialog and the toast can be touched directly
        // here.
        if (mShowProgressDialog) {
            progDailog.dismiss();
            Toast.makeText(context, "Response Code:" + this.code, Toast.LENGTH_SHORT).show();
        }
    }
}
