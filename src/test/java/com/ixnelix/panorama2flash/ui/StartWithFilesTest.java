/*
 * Starts the main window with one argument of the form type::folder::names and checks the direct
 * publish path. Each named image is published into a subfolder named after it, a non-image type
 * makes the program exit with status 0, and a folder holding no images gives an empty list. The
 * MainFrame constructor does the work, and the test only waits for the output files.
 */
package com.ixnelix.panorama2flash.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.TestSupport;
import com.ixnelix.panorama2flash.properties.Settings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start with a file argument "type::folder::a::b": publishes at once into the files' folder. */
public class StartWithFilesTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void init() {
        TestSupport.initProgram(dir.toFile());
    }

    @Test
    void publishesThePassedFilesIntoTheirFolder() throws Exception {
        ImageIO.write(TestSupport.image(300, 150), "jpg", dir.resolve("a.jpg").toFile());
        ImageIO.write(TestSupport.image(320, 160), "jpg", dir.resolve("b.jpg").toFile());
        // The folder from the argument becomes destination 2 and the mode is set to true.
        MainFrame frame = new MainFrame(new String[] { "jpg::" + dir + "::a.jpg::b.jpg" });
        assertEquals(dir.toFile(), Settings.getDestinationFold(2));
        assertTrue(Settings.getMode());
        // Waits up to 600 passes of 100 ms, about 60 s, for b's output, by which time a's output
        // is expected to exist. The further 500 ms gives b.jpe time to be written out before its
        // size is checked.
        for (int t = 0; t < 600 && !dir.resolve("b/b.jpe").toFile().isFile(); t++)
            Thread.sleep(100);
        Thread.sleep(500);
        assertTrue(dir.resolve("a/a.jpe").toFile().isFile());
        assertTrue(dir.resolve("b/config.xml").toFile().isFile());
        assertTrue(Files.size(dir.resolve("b/b.jpe")) > 48);
        frame.dispose();
    }

    @Test
    void aFileThatIsNoImageEndsTheProgram() throws Exception {
        Files.writeString(dir.resolve("notes.txt"), "text");
        Files.writeString(dir.resolve("more.txt"), "text");
        SecurityException exit = assertThrows(SecurityException.class, () -> TestSupport
                .trapExit(() -> new MainFrame(new String[] { "txt::" + dir + "::notes.txt::more.txt" })));
        assertEquals("exit 0", exit.getMessage());
    }

    @Test
    void aFolderWithoutImagesGivesAnEmptyPublishList() throws Exception {
        assertTrue(dir.resolve("none").toFile().mkdir());
        // none is an existing, empty folder named in place of files.
        MainFrame frame = new MainFrame(new String[] { "jpg::" + dir + "::none" });
        assertEquals(0, Settings.getFlashParameters().getPanoFiles().length);
        frame.dispose();
    }
}
