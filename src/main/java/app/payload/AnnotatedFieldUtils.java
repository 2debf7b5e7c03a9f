/*
 * Offers two static helpers. One walks a delimited string to pick out one segment and trims it at
 * the last "[03]" marker. The other finds the field tagged with a matching FieldKey anywhere in an
 * object's class chain and stores a string into it.
 */
package app.payload;

import annotations.FieldKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is used to parse out
 * sub strings within a individual
 * field string value.
 */
public abstract class AnnotatedFieldUtils {

    /**
     * Each pass either returns the text before the next delimiter once the counter reaches index,
     * or drops that segment and moves on. The tail after the last delimiter is returned only when
     * action is 1 and its position equals index. For "a|b|c" split on "|", index 1 gives "b";
     * index 2 gives "c" with action 1 and "" with any other action; index 5 gives "".
     */
    public static String extractSegment(final String fieldValue, final String delimiter, int index, int action) {
        String substring;
        String result = fieldValue;
        int counter = 0;
        do {
            int searchResult;

            if ((searchResult = result.indexOf(delimiter)) < 0) {

                if (action != 1 || index != counter) {
                    substring = "";
                } else {
                    substring = result;
                }

                break;
            }

            if (counter == index) {
                substring = result.substring(0, searchResult);
                break;
            }

            result = result.substring(searchResult + delimiter.length());
            counter++;
        } while (true);

        // cut off everything from the last "[03]" marker
        int checksumPos;
        // For instance "a[03]b[03]c" yields "a[03]b", and text without the marker is returned
        // whole.
        if ((checksumPos = substring.lastIndexOf("[03]")) >= 0){
            return substring.substring(0, checksumPos);
        }

        return substring;
    }

    public static boolean setAnnotatedField(final String key, final String value, Object obj) {
        Class<?> clazz = obj.getClass();

        List<Field> fields = new ArrayList<>();

        // Collects the declared fields of the runtime class and then of each superclass, stopping
        // before java.lang.Object. A subclass field with the same key is therefore found before an
        // inherited one.
        while(clazz != null && !"java.lang.Object".equals(clazz.getName())) {
            Field[] declaredFields = clazz.getDeclaredFields();
            List<Field> fieldList = new ArrayList<>(Arrays.asList(declaredFields));
            fields.addAll(fieldList);
            clazz = clazz.getSuperclass();
        }

        final Field[] fieldsArr = new Field[fields.size()];
        fields.toArray(fieldsArr);

        for (int i = 0; i < fieldsArr.length; i++) {
            final Field field = fieldsArr[i];
            final FieldKey fk = field.getAnnotation(FieldKey.class);
            // Only the first field whose FieldKey key equals the given key is set. Fields without
            // the annotation are passed over.
            if (fk != null && key.equals(fk.key())) {
                try {
                    // No setAccessible call comes first, so the write succeeds only where the
                    // field is accessible from this class. Otherwise the IllegalAccessException is
                    // printed and the search goes on, returning false if no field is written.
                    field.set(obj,value);
                    return true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
