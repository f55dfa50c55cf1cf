/*
 * Builds the upload page's note texts as SpannableStrings in which one part takes color_main. Each
 * public method supplies a regex for its kind of marked part, and highlight colours only the first
 * match. When nothing matches, the text is returned plain. The colour is read through App's
 * context only when a match is found.
 */
package helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import prinotra.tv00gf.kz.core.R;
import prinotra.tv00gf.kz.core.app.App;

/**
 * The upload page's notes, with their key part in the main colour.
 */
public class TextResources {

    /** Colours the part in brackets, e.g. "(点我粘贴)". */
    public static CharSequence formatPasteHint(String text) {
        // Accepts ASCII or full-width brackets at either end, so mixed pairs match too. The inside
        // may not hold a closing bracket of either kind.
        return highlight(text, "[(（][^)）]*[)）]");
    }

    /** Colours the quoted part, e.g. "“预览”". */
    public static CharSequence formatFirstNote(String text) {
        // Needs curly quotes; straight double quotes do not match.
        return highlight(text, "“[^”]*”");
    }

    /** Colours the part in 【】, e.g. "【原创】". */
    public static CharSequence formatSecondNote(String text) {
        return highlight(text, "【[^】]*】");
    }

    /** String.format(format, limit) with the number coloured. */
    public static CharSequence formatLimitNote(String format, String limit) {
        // Colours the first run of digits in the formatted text. That is the limit only when the
        // format has no digits before %s: "Max %s files" with "20" colours the "20" at index 4 to
        // 6.
        return highlight(String.format(format, limit), "\\d+");
    }

    /** Colours the first match of regex in text. */
    private static CharSequence highlight(String text, String regex) {
        SpannableString span = new SpannableString(text);
        Matcher m = Pattern.compile(regex).matcher(text);
        if (m.find()) {
            int color = ContextCompat.getColor(App.getContext(), R.color.color_main);
            // The span runs from the match start to its exclusive end, so exactly the matched
            // characters are coloured.
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
