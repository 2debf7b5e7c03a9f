package app.velvelio;

import android.widget.TextView;

final class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * The view's text, or "" when it has none.
     */
    static String getText(TextView textView) {
        CharSequence text = textView.getText();
        // toString keeps the characters and drops any spans.
        return text == null ? "" : text.toString();
    }
}
