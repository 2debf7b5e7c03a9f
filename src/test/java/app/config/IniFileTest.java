/*
 * Tests IniFile on temporary files. One test checks that opening a file sets its mode to owner
 * read-write, with read only for group and others. The other checks that a file holding just a
 * section header with no trailing newline can be read and extended.
 */
package app.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IniFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFileIsNotMadeWritableByOthers() throws Exception {
        Path file = folder.newFile("a.ini").toPath();
        // The file starts owner-only, so any change to its mode comes from the IniFile
        // constructor.
        Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rw-------"));
        new IniFile(file.toString());
        // chmod runs as its own process; wait for it to change the mode.
        for (int i = 0; i < 100 && "rw-------".equals(mode(file)); i++) Thread.sleep(50);
        // Group and others may read the file but not write it.
        assertEquals("rw-r--r--", mode(file));
    }

    private static String mode(Path file) throws Exception {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file));
    }

    @Test
    public void aSectionHeaderEndingTheFileIsReadAndWritten() throws Exception {
        File file = folder.newFile("b.ini");
        // Only a header, with no line break at the end.
        Files.writeString(file.toPath(), "[LOG]");
        IniFile ini = new IniFile(file.getPath());
        ini.setSection("LOG");
        // A key that is absent gives back the default.
        assertEquals("none", ini.getValue("MODE", "none"));
        ini.putValue("MODE", "true");
        // The new key goes under its header, and the line break missing after the header is added.
        assertEquals("[LOG]\nMODE=true\n", Files.readString(file.toPath()));
    }
}
