/*
 * Checks that ComponentVersions writes each library as name/version, joined by single spaces in
 * set order, and gives an empty string for an empty set.
 */
package version.info;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

public class ComponentVersionsTest {
    @Test
    public void versionStringListsNameSlashVersionSeparatedBySpaces() {
        // LinkedHashSet keeps insertion order, so a/1 must come before b/2.
        LinkedHashSet set = new LinkedHashSet(List.of(LibraryVersion.create("a", "1"), LibraryVersion.create("b", "2")));
        assertEquals("a/1 b/2", new ComponentVersions(set, ComponentRegistry.getInstance()).getVersionString());
        assertEquals("", new ComponentVersions(Collections.emptySet(), ComponentRegistry.getInstance()).getVersionString());
    }
}
