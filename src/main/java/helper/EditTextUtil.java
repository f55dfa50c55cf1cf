/*
 * Reads an input box's text, trimmed, and masks a phone number, keeping its first three and last
 * four characters.
 */
package helper;

import android.widget.EditText;

/**
 * Input box text and phone number masking.
 */
public class EditTextUtil {

    /** The box's text, trimmed. */
    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /** "13812345678" -> "138****5678". */
    public static String hidePhone(String phone) {
        // Needs at least three characters. Up to seven characters the tail starts at index 3, so
        // nothing is hidden: "1234567" gives "123****4567".
        return phone.substring(0, 3) + "****" + phone.substring(Math.max(3, phone.length() - 4));
    }
}
