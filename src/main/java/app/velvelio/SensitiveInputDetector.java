/*
 * Decides whether a view holds sensitive input. isSensitiveInput accepts only a TextView and runs
 * the private checks on the shared INSTANCE in a fixed order: password, card number, numeric
 * password, web password, phone, email. It stops at the first check that is true. Each check
 * returns false at once when ErrorReporter reports the detector disabled, and any Throwable inside
 * a check is passed to ErrorReporter.report and turned into false.
 */
package app.velvelio;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import chars.CharUtils;
import errorhandling.ErrorReporter;
import kotlin.text.Regex;

public final class SensitiveInputDetector {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final SensitiveInputDetector INSTANCE = new SensitiveInputDetector();

    private SensitiveInputDetector() {
    }

    /**
     * Runs the Luhn test on the field text after removing all whitespace. Only lengths 12 to 19
     * are tested, and any non-digit gives false.
     */
    private boolean hasValidCardNumber(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        try {
            String digits = TextViewUtils.getText(textView);
            // Spaces and other whitespace are stripped, so "4111 1111 1111 1111" is tested as 16
            // digits.
            digits = (new Regex("\\s")).replace(digits, "");
            int length = digits.length();
            if (!(length < 12 || length > 19))
            {
                // Luhn checksum, starting from the rightmost digit
                int sum = 0;
                boolean doubleDigit = false;
                for (int i = length - 1; i >= 0; i--)
                {
                    char c = digits.charAt(i);
                    if (!Character.isDigit(c))
                    {
                        return false;
                    }
                    int digit = CharUtils.digitValue(c);
                    if (doubleDigit)
                    {
                        digit *= 2;
                        if (digit > 9)
                        {
                            // Same as subtracting 9: 7 doubled is 14, and 14 % 10 + 1 = 5.
                            digit = digit % 10 + 1;
                        }
                    }
                    sum += digit;
                    doubleDigit = !doubleDigit;
                }
                // For 4111111111111111, the eight undoubled 1s give 8, the seven doubled 1s give
                // 14 and the doubled leading 4 gives 8. The total of 30 passes.
                if (sum % 10 == 0)
                {
                    return true;
                }
            }
            return false;
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
    }

    private boolean isEmailInput(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        boolean flag;
        try {
            // Exact comparison, so the whole input type must equal the email variation value.
            // Otherwise the text itself must match the email pattern.
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                flag = true;
            } else {
                CharSequence text = TextViewUtils.getText(textView);
                flag = false;
                if (text != null && text.length() != 0) {
                    // matches() requires the whole text to be an address, not just contain one;
                    // empty or null text gives false.
                    flag = Patterns.EMAIL_ADDRESS.matcher(text).matches();
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
        return flag;
    }

    private boolean isPasswordInput(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        try {
            if (textView.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                return true;
            } else {
                // Also catches fields whose text is hidden through a PasswordTransformationMethod
                // or a subclass of it, whatever their input type.
                return textView.getTransformationMethod() instanceof PasswordTransformationMethod;
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
    }

    /**
     * Only an exact input type of 18 (number class, password variation) counts; other flag values
     * do not match.
     */
    private boolean isNumberPasswordInput(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        boolean flag;
        try {
            flag = textView.getInputType() == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
        return flag;
    }

    private boolean isPhoneInput(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        boolean flag;
        try {
            // Exact comparison with the phone class, so any extra bits in the input type make it
            // fail.
            flag = textView.getInputType() == InputType.TYPE_CLASS_PHONE;
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
        return flag;
    }

    private boolean isWebPasswordInput(TextView textView) {
        if (ErrorReporter.isDisabled(this)) {
            return false;
        }
        boolean flag;
        try {
            // Matches only an input type exactly equal to the web password variation value.
            flag = textView.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, this);
            return false;
        }
        return flag;
    }

    public static final boolean isSensitiveInput(View view) {
        // Checked against the class, since this static method has no instance.
        if (ErrorReporter.isDisabled(SensitiveInputDetector.class)) {
            return false;
        }
        boolean flag;
        try {
            // Non-text views, and null, are never sensitive.
            if (!(view instanceof TextView)) {
                return false;
            }
            SensitiveInputDetector detector = INSTANCE;
            // The first true check wins and later ones are not run, so a password field's text is
            // never scanned for a card number.
            if (detector.isPasswordInput((TextView) view)) {
                flag = true;
            } else if (detector.hasValidCardNumber((TextView) view)) {
                flag = true;
            } else if (detector.isNumberPasswordInput((TextView) view)) {
                flag = true;
            } else if (detector.isWebPasswordInput((TextView) view)) {
                flag = true;
            } else if (detector.isPhoneInput((TextView) view)) {
                flag = true;
            } else flag = detector.isEmailInput((TextView) view);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, SensitiveInputDetector.class);
            return false;
        }
        return flag;
    }

}
