package app.mask;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RedactionRuleTest {

    /**
     * Each rule gets a shape it may not expect, and the message must come back masked where a
     * number is found.
     */
    @Test
    public void messagesOfUnusualShapeAreMaskedAndReturned() {
        // The message begins with its first mark.
        assertEquals("[1c]M00[1c]***:4[03]", new DecodeFilter().apply("M00", "[1c]", "[1c]M00[1c]1234[03]"));
        // No "[03]" after the P05 tag.
        assertEquals("P05[1c]a[1c]b[1c]c[1c]***",
                new P05MaskFilter().apply("P05", "[1c]", "P05[1c]a[1c]b[1c]c[1c]4111111111111111"));
        // Segment 3 is absent.
        assertEquals("P02[1c]a[1c]b[03]", new MaskMarkerFilter().apply("P02", "[1c]", "P02[1c]a[1c]b[03]"));
        // The first field separator comes before a three-char code.
        assertEquals("A[1c]4111111111111111[03]", MessageRedactor.redactSent("A[1c]4111111111111111[03]"));
    }
}
