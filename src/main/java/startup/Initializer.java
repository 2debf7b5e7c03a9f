package startup;

import android.content.Context;

import java.util.List;

/**
 * A component that AppInitializer creates at start-up, after the Initializer classes it depends on.
 */
public interface Initializer {
    Object create(Context context);

    /**
     * The Initializer classes that must be created before this one.
     */
    List dependencies();
}
