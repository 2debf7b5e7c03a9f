/*
 * Robolectric tests for AppInitializer. They cover discovering Initializer classes from a metadata
 * bundle, creating each dependency once and before its dependent, and failing with
 * StartupException on a dependency cycle. The nested Initializers record their creation order in
 * the shared created list.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import startup.Initializer;
import startup.StartupException;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    /**
     * Static and shared by the tests, so the test that checks it clears it first.
     */
    static final List<String> created = new ArrayList<>();

    public static class First implements Initializer {
        @Override
        public Object create(Context context) {
            // Records the runtime class name, so the Second subclass records "Second".
            created.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        @Override
        public List dependencies() {
            return Collections.emptyList();
        }
    }

    public static class Second extends First {
        @Override
        public List dependencies() {
            // Second depends on First, so First must be created first.
            return Collections.singletonList(First.class);
        }
    }

    public static class CycleA implements Initializer {
        @Override
        public Object create(Context context) {
            return null;
        }

        @Override
        public List dependencies() {
            return Collections.singletonList(CycleB.class);
        }
    }

    public static class CycleB extends CycleA {
        @Override
        public List dependencies() {
            // CycleA and CycleB each name the other, so neither can be created first.
            return Collections.singletonList(CycleA.class);
        }
    }

    @Test
    public void createsMarkedInitializersOnceAfterTheirDependencies() {
        created.clear();
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        Bundle metadata = new Bundle();
        // This value marks the entry as an Initializer, so Second is discovered and created.
        metadata.putString(Second.class.getName(), "androidx.startup");
        // Neither a marker value nor a real class name, so discovery must skip this entry without
        // failing.
        metadata.putString(First.class.getName() + "X", "other");
        initializer.discoverComponentsFromMetadata(metadata);

        // First is created only because Second depends on it, and it comes before Second.
        assertEquals(List.of("First", "Second"), created);
        assertTrue(initializer.isDiscovered(Second.class));
        // Being created as a dependency does not count as discovery; only the metadata entry does.
        assertFalse(initializer.isDiscovered(First.class));
        // Returns the value First.create produced earlier; the size check below shows that no
        // second create ran.
        assertEquals("First", initializer.getComponent(First.class));
        assertEquals(2, created.size());
    }

    @Test
    public void cycleFailsWithStartupException() {
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        try {
            initializer.getComponent(CycleA.class);
            fail();
        } catch (StartupException e) {
            Throwable cause = e;
            // The cycle error may be wrapped, so the test walks to the innermost cause before
            // checking its message.
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            assertTrue(cause.getMessage().contains("Cycle detected"));
        }
    }
}
