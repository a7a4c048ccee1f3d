/*
 * Calls validate after every edit with the watched EditText and its full current text. The other
 * two watcher callbacks are final and empty, so a subclass only implements validate. The regex
 * helpers give subclasses ready checks. Each helper overwrites the shared matcher field.
 */
package wellevan.com.mx.test.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ValidateEmpty implements TextWatcher {

    private final View view;
    /**
     * Matches an empty string, "12", "12.5", ".5" or "12."; a single digit such as "5", or three
     * digits such as "123", does not match.
     */
    Pattern mNumericPatern = Pattern.compile("^([1-9][0-9])?(\\.[0-9]?)?$");
    /**
     * Letters and spaces only; the empty string also matches.
     */
    Pattern mTextOnlyPattern = Pattern.compile("^[a-zA-Z ]*$");
    /**
     * From 1 to 40 ASCII letters or digits.
     */
    Pattern mPassword = Pattern.compile("^[a-zA-Z0-9]{1,40}$");
    /**
     * The pattern has no anchors and both sides may be empty, so find succeeds for any text that
     * contains "@", even "@" alone.
     */
    Pattern mMail = Pattern.compile("[^\\s]*@[a-z0-9.-]*");
    Matcher matcher;

    public ValidateEmpty(View input) {
        this.view = input;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Views that are not EditText are ignored, so validate never runs for them.
        if (view instanceof EditText) {
            String text = ((EditText) view).getText().toString();
            validate((EditText) view, text);
        }
    }

    public boolean isNumeric(String numeric) {
        matcher = mNumericPatern.matcher(numeric);
        return matcher.find();
    }

    public boolean isTextOnly(String text) {
        matcher = mTextOnlyPattern.matcher(text);
        return matcher.find();
    }

    public boolean isPassword(String text) {
        matcher = mPassword.matcher(text);
        return matcher.find();
    }

    public boolean isMail(String text) {
        matcher = mMail.matcher(text);
        return matcher.find();
    }

    public abstract void validate(EditText editText, String text);

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
