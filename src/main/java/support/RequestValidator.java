package support;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Readies a request for packing: each String field of its own class that is null becomes "", so
 * that no field goes out as the text "null".
 */
public abstract class RequestValidator {

    public static void validate(Object request) throws IllegalAccessException {
        // Only the request's own class: String fields of superclasses and of nested objects are
        // left as they are.
        for (Field field : request.getClass().getDeclaredFields()) {
            if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
                    && field.get(request) == null) {
                field.set(request, "");
            }
        }
    }
}
