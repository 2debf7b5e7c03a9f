package json;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * This interface allows the reading of a number with precision based on the variable type corresponding to the Json
 * Text.
 */
public interface NumberReader {

    /**
     * Reads in a number from the argument JsonReader instance and returns the corresponding Number object representing
     * it.
     *
     * @param in {@code JsonReader} object pointing to a JSON numeric literal
     * @return a {@link Number} object representing the JSON numeric literal under consideration
     * @throws IOException if reading from the {@link JsonReader} encountered I/O errors
     */
    Number read(JsonReader in) throws IOException;
}
