/*
 * Feeds TextViews and a plain View to SensitiveInputDetector.isSensitiveInput. 4111 1111 1111 1111
 * counts as sensitive, but changing its last digit does not. The Luhn-valid 11-digit 79927398713
 * is also refused, so a passing check digit alone is not enough. Email text and a field with a
 * password transformation are sensitive; ordinary text and a View that is not a TextView are not.
 */
package app.velvelio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SensitiveInputDetectorTest {

    private TextView field(String text) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText(text);
        return view;
    }

    @Test
    public void cardNumbersPasswordsAndEmailsAreSensitive() {
        assertTrue(SensitiveInputDetector.isSensitiveInput(field("4111 1111 1111 1111")));
        assertFalse(SensitiveInputDetector.isSensitiveInput(field("4111 1111 1111 1112")));
        assertFalse(SensitiveInputDetector.isSensitiveInput(field("79927398713")));
        assertTrue(SensitiveInputDetector.isSensitiveInput(field("someone@example.com")));

        TextView password = field("secret");
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        assertTrue(SensitiveInputDetector.isSensitiveInput(password));

        assertFalse(SensitiveInputDetector.isSensitiveInput(field("Table 4")));
        // A plain View has no text to examine and must yield false rather than throw.
        assertFalse(SensitiveInputDetector.isSensitiveInput(new View(RuntimeEnvironment.getApplication())));
    }
}
