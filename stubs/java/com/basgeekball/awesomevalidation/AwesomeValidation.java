// Replaces the AwesomeValidation library (com.basgeekball.awesomevalidation), which is not served
// here: only the calls the app makes. Each field must match its whole pattern; a failing field gets
// the message as its EditText error.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    /**
     * The style is ignored: errors always go on the EditText, as with the library's BASIC style.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        addValidation(editText, Pattern.compile(regex), errMsg);
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        fields.add(editText);
        patterns.add(pattern);
        messages.add(errMsg);
    }

    public boolean validate() {
        for (EditText field : fields) {
            field.setError(null);
        }
        boolean valid = true;
        for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            if (!patterns.get(i).matcher(field.getText().toString()).matches()) {
                if (field.getError() == null) {
                    field.setError(messages.get(i));
                }
                valid = false;
            }
        }
        return valid;
    }
}
