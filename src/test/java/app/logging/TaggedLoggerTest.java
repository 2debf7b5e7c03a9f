/*
 * Checks that TaggedLogger prefixes its formatted messages with its keywords.
 */
package app.logging;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaggedLoggerTest {

    @Test
    public void keywordsPrefixEveryMessage() {
        // Keywords are joined with commas inside brackets before the formatted text; the tag is
        // not part of the message.
        assertEquals("[pos,link] paid 12.50", new TaggedLogger("Kiosk", "pos", "link").formatMessage("paid %.2f", 12.5));
        // With no keywords there is no prefix, and a lone % with no arguments passes through
        // unchanged.
        assertEquals("100%", new TaggedLogger("Kiosk").formatMessage("100%"));
    }
}
