/*
 * Holds a single boolean, number or string value. equals compares numbers by value: integral types
 * compare as long, while other numbers compare as double, with NaN equal to NaN. Integer 1
 * therefore equals Long 1, and Integer 1 equals Double 1.0. The getters convert between strings
 * and numbers on demand.
 */
package json;

import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;
import java.util.Objects;

/**
 * This class represents a value of {@code String} or Java primitive.
 */
public final class JsonPrimitive extends JsonElement {
    /**
     * Never null after construction, since each constructor rejects null.
     */
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        Objects.requireNonNull(bool);
        value = bool;
    }

    public JsonPrimitive(Number number) {
        Objects.requireNonNull(number);
        value = number;
    }

    public JsonPrimitive(String string) {
        Objects.requireNonNull(string);
        value = string;
    }

    /**
     * Only these five types count as integral; Float, Double and other Number types fall through
     * to the double comparison.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        Object value = primitive.value;
        if (value instanceof Number) {
            Number number = (Number) value;
            return number instanceof BigInteger
                    || number instanceof Long
                    || number instanceof Integer
                    || number instanceof Short
                    || number instanceof Byte;
        }
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || JsonPrimitive.class != obj.getClass()) {
            return false;
        }
        JsonPrimitive other = (JsonPrimitive) obj;
        if (this.value == null) {
            return other.value == null;
        }
        // Example: Integer 5 and Long 5 both give 5L, so they are equal.
        if (isIntegral(this) && isIntegral(other)) {
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }
        // Example: Integer 1 and Double 1.0 are not both integral, so both become 1.0 and compare
        // equal. NaN needs the explicit check because NaN == NaN is false.
        if (value instanceof Number && other.value instanceof Number) {
            double a = getAsNumber().doubleValue();
            double b = other.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }
        // Strings and booleans compare with equals, so the string "1" never equals the number 1.
        return value.equals(other.value);
    }

    /**
     * Returns the value as a boolean if it is a boolean, otherwise {@link Boolean#parseBoolean(String)
     * parses the string} returned by {@link #getAsString()}.
     */
    @Override
    public boolean getAsBoolean() {
        if (isBoolean()) {
            return ((Boolean) value).booleanValue();
        } else {
            // Check to see if the value as a string is "true" in any case.
            return Boolean.parseBoolean(getAsString());
        }
    }

    public int hashCode() {
        if (value == null) {
            return 31;
        }
        // Folds the 64-bit value into 32 bits; for example, Integer 7 and Long 7 both hash to 7.
        if (isIntegral(this)) {
            long value = getAsNumber().longValue();
            return (int) (value ^ (value >>> 32));
        }
        // Non-integral numbers hash from the bits of their double value.
        if (value instanceof Number) {
            long value = Double.doubleToLongBits(getAsNumber().doubleValue());
            return (int) (value ^ (value >>> 32));
        }
        return value.hashCode();
    }

    @Override
    public String getAsString() {
        // Numbers use their own toString, so Long 3 gives "3" and Double 3.0 gives "3.0".
        if (value instanceof String) {
            return (String) value;
        } else if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return ((Boolean) value).toString();
        } else {
            throw new AssertionError("Unexpected value type: " + value.getClass());
        }
    }

    public double getAsDouble() {
        // Non-number values are parsed from their string form; for example, "12" gives 12.0, while
        // "abc" or a boolean throws NumberFormatException.
        return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
    }

    public int getAsInt() {
        // Uses intValue, so Double 2.9 gives 2; string values must be plain integers or
        // Integer.parseInt throws.
        return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
    }

    public long getAsLong() {
        return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
    }

    public Number getAsNumber() {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            // Wraps a string without parsing it; a non-numeric string fails only when a value is
            // read from the result.
            return new LazilyParsedNumber((String) value);
        } else {
            throw new UnsupportedOperationException("Primitive is neither a number nor a string");
        }
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isString() {
        return value instanceof String;
    }

}
