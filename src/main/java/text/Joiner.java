/*
 * Joins the string forms of a sequence of objects with a one-character separator, writing into any
 * Appendable; the string-returning methods all reach appendTo through a fresh StringBuilder.
 */
package text;

import java.io.IOException;
import java.util.Iterator;
import java.util.Objects;

public class Joiner {

    private final String separator;

    private Joiner(String separatorString) {
        this.separator = (String) Preconditions.checkNotNull(separatorString);
    }

    public static Joiner on(char separator) {
        return new Joiner(String.valueOf(separator));
    }

    public Appendable appendTo(Appendable appendable, Iterator<?> parts) throws IOException {
        Preconditions.checkNotNull(appendable);
        // The first part is written bare and every later part is preceded by the separator, so a,
        // 1, b with ',' gives a,1,b, and an empty iterator appends nothing.
        if (parts.hasNext()) {
            appendable.append(toCharSequence(parts.next()));
            while (parts.hasNext()) {
                appendable.append(separator);
                appendable.append(toCharSequence(parts.next()));
            }
        }
        return appendable;
    }

    public final StringBuilder appendToStringBuilder(StringBuilder builder, Iterator<?> parts) {
        try {
            appendTo(builder, parts);
        } catch (IOException impossible) {
            throw new AssertionError(impossible);
        }
        return builder;
    }

    public final String joinIterable(Iterable<?> parts) {
        return joinIterator(parts.iterator());
    }

    public final String joinIterator(Iterator<?> parts) {
        return appendToStringBuilder(new StringBuilder(), parts).toString();
    }

    CharSequence toCharSequence(Object part) {
        // A null part throws NullPointerException, possibly after earlier parts were already
        // appended.
        Objects.requireNonNull(part);
        return (part instanceof CharSequence) ? (CharSequence) part : part.toString();
    }
}
