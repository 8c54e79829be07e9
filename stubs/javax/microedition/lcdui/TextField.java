/*
 * Stand-in for the MIDP layer on Android: a text field shown as an EditText; its text is kept as
 * typed, so a worker thread may read it.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Shows the field as an EditText whose typed text getString returns; unlike MIDP, which throws on
 * a maxSize below one or on text longer than maxSize, this stub checks neither.
 */
public class TextField extends Item {
    public static final int EMAILADDR = 1;
    public static final int NUMERIC = 2;

    private final int maxSize;
    private final int constraints;
    private volatile String text;

    public TextField(String label, String text, int maxSize, int constraints) {
        super(label);
        this.text = text;
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public String getString() {
        return text;
    }

    @Override
    View getBody(Activity activity) {
        EditText edit = new EditText(activity);
        edit.setInputType(constraints == NUMERIC ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        edit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxSize)});
        edit.setText(text);
        edit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                text = s.toString();
            }
        });
        return edit;
    }
}
