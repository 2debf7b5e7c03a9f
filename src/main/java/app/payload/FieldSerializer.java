/*
 * Turns an object into flat key=value text. Each field's FieldKey key is the name, and every pair
 * ends with the 0x1F unit separator.
 */
package app.payload;

import annotations.FieldKey;

import java.lang.reflect.Field;

public abstract class FieldSerializer {

    public static String serialize(final Object obj) {
        final StringBuilder sb = new StringBuilder();
        final Class<?> clazz = obj.getClass();
        // Only fields declared on the runtime class are read, in getDeclaredFields order.
        // Inherited fields are not included.
        final Field[] fields = clazz.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            final Field field = fields[i];
            try {
                final boolean acc = field.isAccessible();
                field.setAccessible(true);
                // Every declared field is read as a String, so each must hold a String or null;
                // any other type makes the cast throw.
                final String val = (String) field.get(obj);
                // Null and empty values are skipped and leave no key. A field that has a value
                // must carry FieldKey. Keys A and B holding "1" and "" give "A=1" followed by one
                // separator.
                if (!StringUtils.isNullOrEmpty(val)) {
                    final FieldKey fk = field.getAnnotation(FieldKey.class);
                    sb.append(fk.key()).append("=").append(val)
                            .append("\u001f");
                }
                field.setAccessible(acc);
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
