package typetoken;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Holds a canonicalized Type together with its raw class and a hash that is computed once.
 */
public class TypeToken {

    private final Type type;
    private final Class rawType;
    private final int hash;

    /**
     * Captures the type argument of the anonymous subclass creating this token.
     *
     * @throws IllegalStateException if the subclass has no type argument or is not a direct subclass.
     */
    protected TypeToken() {
        this.type = captureSuperclassType();
        this.rawType = $Gson$Types.getRawType(this.type);
        // The type never changes after construction, so its hash is cached; equals compares type
        // through $Gson$Types.equals.
        this.hash = this.type.hashCode();
    }

    public static TypeToken ofClass(Class clz) {
        return new TypeToken(clz);
    }

    public static TypeToken ofType(final Type type) {
        return new TypeToken(type);
    }

    private Type captureSuperclassType() {
        // Only a direct subclass that supplies a type argument works, e.g. new
        // TypeToken<List<String>>() {}. A subclass of such a subclass throws.
        final Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            final ParameterizedType parameterized = (ParameterizedType) superclass;
            if (parameterized.getRawType() == TypeToken.class) {
                final Type captured = parameterized.getActualTypeArguments()[0];
                return $Gson$Types.canonicalize(captured);
            }
        } else if (superclass == TypeToken.class) {
            throw new IllegalStateException(
                            "TypeToken must be created with a type argument: new TypeToken<...>() {}; "
                            + "When using code shrinkers (ProGuard, R8, ...) make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    /**
     * Returns the raw type of this type token.
     */
    public final Class getRawType() {
        return rawType;
    }

    /**
     * Returns the captured type.
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TypeToken) {
            final TypeToken that = (TypeToken) o;
            return $Gson$Types.equals(this.type, that.type);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    private TypeToken(final Type type) {
        // A null type is rejected here. Any other type is canonicalized the same way as in the
        // subclass constructor.
        Objects.requireNonNull(type);
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }
}
