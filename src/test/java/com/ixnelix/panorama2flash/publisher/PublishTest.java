/*
 * Publishes panoramas from start to finish and checks the files that come out. The one-time setup
 * loads English texts and points the licence files into the shared temp folder. publish builds a
 * PublishPanel and polls its table, while runBatch and the missing-resource test run BatchOp
 * directly and collect each row's result code from type-4 messages. checkJpe parses the
 * little-endian .jpe container and rebuilds every JPEG tile for decoding. Settings is reached
 * through static calls, so values one test sets stay in place for later tests unless they are
 * reset, as the ceiling file is.
 */
package com.ixnelix.panorama2flash.publisher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.TestSupport;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.TaskInfoBean;
import com.ixnelix.panorama2flash.ui.PublishPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Publish through PublishPanel -> BatchOp -> FlashPublisher, as the Publish button does. */
public class PublishTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void init() {
        TestSupport.initLanguage(Locale.ENGLISH);
        TestSupport.initRegister(dir.toFile());
    }

    /** Publishes the files into their folder and returns the table when every row is finished. */
    static JTable publish(File... files) throws Exception {
        FlashParameters params = new FlashParameters();
        params.setPanoFiles(files);
        params.setSelectedFiles(files);
        Settings.setFlashParameters(params);
        // Output goes next to the first source file, so each panorama gets its own subfolder in
        // the temp folder.
        Settings.setDestinationFold(files[0].getParentFile(), 2);
        // Only the panel is constructed and nothing is clicked, so its construction must start the
        // publishing that the loop below waits for.
        PublishPanel panel = new PublishPanel((o, arg) -> { });
        JTable table = TestSupport.find(panel, JTable.class);
        String finished = MultiLanguage.getString("publishPanel.table.status.finished");
        // Column 2 of the last row is polled every 100 ms, up to 600 times (about a minute). On
        // timeout the table is returned anyway and the callers' assertions fail. Waiting only on
        // the last row assumes rows finish in order.
        for (int t = 0; t < 600 && !finished.equals(table.getValueAt(files.length - 1, 2)); t++)
            Thread.sleep(100);
        return table;
    }

    /**
     * Every integer in the .jpe container is read little-endian.
     */
    static ByteBuffer le(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Checks the .jpe header and tile table against the face size and tile grid, and returns the decoded tiles. */
    static BufferedImage[] checkJpe(File jpe, int faceWidth, int faceHeight, int tiles, int faces) throws Exception {
        ByteBuffer b = le(Files.readAllBytes(jpe.toPath()));
        // The first two header integers are skipped and not checked.
        b.getInt();
        b.getInt();
        assertEquals(faceWidth, b.getInt());
        assertEquals(faceHeight, b.getInt());
        assertEquals(tiles, b.getInt());
        assertEquals(tiles, b.getInt());
        int count = faces * tiles * tiles;
        int[] size = new int[count];
        BufferedImage[] decoded = new BufferedImage[count];
        // The tile table starts at byte 48, after a header of which only the first 24 bytes are
        // read. Each entry is six ints (24 bytes).
        b.position(48);
        for (int i = 0; i < count; i++) {
            // Entries are grouped by face. With 3x3 tiles, entries 0 to 8 belong to face 0 and
            // entries 9 to 17 to face 1.
            assertEquals(i / (tiles * tiles), b.getInt());
            int w = b.getInt(), h = b.getInt();
            b.getInt();
            b.getInt();
            size[i] = b.getInt();
            assertTrue(w > 0 && h > 0);
        }
        for (int i = 0; i < count; i++) {
            // Tiles are stored without the JPEG start (FF D8) and end (FF D9) markers, so four
            // extra bytes are allocated and the markers are put back around the data.
            byte[] tile = new byte[size[i] + 4];
            tile[0] = (byte) 0xFF;
            tile[1] = (byte) 0xD8;
            b.get(tile, 2, size[i]);
            tile[size[i] + 2] = (byte) 0xFF;
            tile[size[i] + 3] = (byte) 0xD9;
            assertNotNull(decoded[i] = ImageIO.read(new ByteArrayInputStream(tile)), "tile " + i);
        }
        // No bytes may follow the last tile, so the table's sizes must add up to exactly the
        // stored data.
        assertEquals(0, b.remaining());
        return decoded;
    }

    @Test
    void publishesSphericalCubeAndCylindricalFolders() throws Exception {
        File spherical = dir.resolve("sphere.jpg").toFile();
        File strip = dir.resolve("strip.png").toFile();
        File tall = dir.resolve("tall.png").toFile();
        File cylinder = dir.resolve("cylinder.jpg").toFile();
        ImageIO.write(TestSupport.image(400, 200), "jpg", spherical);
        // The strip (six 60x60 faces side by side) and the tall image (six stacked) are both
        // expected to publish with 60x60 faces.
        ImageIO.write(TestSupport.image(6 * 60, 60), "png", strip);
        ImageIO.write(TestSupport.image(60, 6 * 60), "png", tall);
        ImageIO.write(TestSupport.image(500, 100), "jpg", cylinder);
        // The viewport width 500, pan 45 and x 12 set here are read back from config.xml below.
        Settings.getVRParameters().setViewportSize(new Dimension(500, 300));
        Settings.getVRParameters().setPanInitial(45);
        Settings.setX(12);
        File ceiling = dir.resolve("ceiling.png").toFile();
        BufferedImage white = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        Graphics g = white.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 10, 10);
        ImageIO.write(white, "png", ceiling);
        Settings.setCeilingFile(ceiling);
        Settings.setCeilingAngle(90);

        JTable table;
        try {
            table = publish(spherical, strip, tall, cylinder);
        } finally {
            Settings.setCeilingFile(null);
        }
        // Column 3 holds each row's result text; all four sources must succeed.
        for (int row = 0; row < 4; row++)
            assertEquals(MultiLanguage.getString("publishPanel.table.result.successful"), table.getValueAt(row, 3));

        File folder = dir.resolve("sphere").toFile();
        for (String name : new String[] { "config.xml", "index.html", "sphere.html", "sphere.jpe", "_scene/_sphere.jpg",
                "_scene/zoomin.png", "panorama2flash.swf", "swfobject.js", "getflashplayer.gif" })
            assertTrue(new File(folder, name).isFile(), name);
        Element root = new SAXBuilder().build(new File(folder, "config.xml")).getRootElement();
        assertEquals("500", root.getChild("viewer").getChildText("width"));
        assertEquals("12", root.getChild("loading").getChildText("x"));
        assertEquals("45", root.getChild("scene").getChild("params").getChildText("pan"));
        // A spherical source is published as a cube scene.
        assertEquals("cube", root.getChild("scene").getChildText("type"));
        assertEquals("sphere.jpe", root.getChild("scene").getChildText("panos"));
        assertEquals("272", ((Element) root.getChild("toolbar").getChildren("button").get(0)).getChildText("y"));
        BufferedImage thumb = ImageIO.read(new File(folder, "_scene/_sphere.jpg"));
        // 180x90 keeps the 2:1 ratio of the 400x200 source.
        assertEquals(180, thumb.getWidth());
        assertEquals(90, thumb.getHeight());
        String index = Files.readString(new File(folder, "index.html").toPath());
        // Both the page link and the absence of any "${" show that every template placeholder was
        // filled in.
        assertTrue(index.contains("sphere.html") && !index.contains("${"));
        // The face size comes from the sphere height 200: 400 / π ≈ 127.32, plus 0.5 gives 127.82,
        // which truncates to 127.
        int face = (int) (2.0f * 200 / Math.PI + 0.5);
        checkJpe(new File(folder, "sphere.jpe"), face, face, 3, 6);

        // The white ceiling fills face 4 of both cube strips; tile 4 of face 4 is its centre.
        for (String jpe : new String[] { "strip/strip.jpe", "tall/tall.jpe" }) {
            // 4 * 9 skips faces 0 to 3 of nine tiles each, and + 4 picks the middle tile of the
            // 3x3 grid.
            int rgb = checkJpe(dir.resolve(jpe).toFile(), 60, 60, 3, 6)[4 * 9 + 4].getRGB(10, 10);
            // Every channel above 200, rather than exactly 255, allows for JPEG loss on white.
            assertTrue((rgb & 0xFF) > 200 && (rgb >> 8 & 0xFF) > 200 && (rgb >> 16 & 0xFF) > 200, jpe);
        }
        Element cyl = new SAXBuilder().build(dir.resolve("cylinder/config.xml").toFile()).getRootElement();
        assertEquals("cylindrical", cyl.getChild("scene").getChildText("type"));
        // Integer division gives 12 strips 41 pixels wide and 100 high, each stored as a single
        // tile.
        checkJpe(dir.resolve("cylinder/cylinder.jpe").toFile(), 500 / 12, 100, 1, 12);
    }

    @Test
    void missingResourceFailsTheRowWithReadResourceFailed() throws Exception {
        File pano = dir.resolve("lost.jpg").toFile();
        ImageIO.write(TestSupport.image(400, 200), "jpg", pano);
        FlashParameters params = new FlashParameters();
        params.setPanoFiles(new File[] { pano });
        Settings.setFlashParameters(params);
        Settings.setDestinationFold(dir.toFile(), 2);
        // A one-element array lets the listener lambda store the result code.
        int[] info = { -1 };
        BatchOp batch = new BatchOp((msg, task, type) -> {
            // Type-4 messages carry a TaskInfoBean whose info number is the row's result code.
            if (type == 4)
                info[0] = ((TaskInfoBean) msg).getInfoNo();
        });
        // These paths are relative to the working directory. Moving the viewer file away makes the
        // batch's resource read fail, and the finally block puts it back even when the batch
        // throws.
        File swf = new File("resource/panorama2flash.swf"), moved = new File("resource/panorama2flash.swf.moved");
        assertTrue(swf.renameTo(moved));
        try {
            batch.start();
            // If the batch outlasts 60 seconds, info keeps -1 and the assertion below fails.
            batch.join(60000);
        } finally {
            assertTrue(moved.renameTo(swf));
        }
        assertEquals(BatchOp.READ_RESOURCE_FAILED, info[0]);
    }

    /** Runs a batch of the files into dest and returns each row's result code, -1 where none came. */
    static int[] runBatch(File dest, File... files) throws Exception {
        FlashParameters params = new FlashParameters();
        params.setPanoFiles(files);
        Settings.setFlashParameters(params);
        Settings.setDestinationFold(dest, 2);
        int[] info = new int[files.length];
        Arrays.fill(info, -1);
        // Here task indexes the row, so each file's code lands in its own slot.
        BatchOp batch = new BatchOp((msg, task, type) -> {
            if (type == 4)
                info[task] = ((TaskInfoBean) msg).getInfoNo();
        });
        batch.start();
        batch.join(60000);
        return info;
    }

    @Test
    void failedRowsReportTheirOwnResultAndTheBatchGoesOn() throws Exception {
        // Any option pane the batch opens is answered Yes by the dialog helper, which is started
        // at most once.
        TestSupport.answer = JOptionPane.YES_OPTION;
        TestSupport.answerDialogs();
        File good = dir.resolve("good.png").toFile();
        File blocked = dir.resolve("blocked.png").toFile();
        ImageIO.write(TestSupport.image(6 * 30, 30), "png", good);
        ImageIO.write(TestSupport.image(6 * 30, 30), "png", blocked);
        File out = dir.resolve("batch").toFile();
        // A directory already sitting at the .jpe output path makes that row's output step fail.
        assertTrue(new File(out, "blocked/blocked.jpe").mkdirs());
        // The null entry fails on import, and the repeated good file after both failures still
        // succeeds, so one failed row does not stop the rest.
        assertArrayEquals(new int[] { BatchOp.SUCCESSFUL, BatchOp.OUTPUT_FAILED, BatchOp.IMPORT_FAILED, BatchOp.SUCCESSFUL },
                runBatch(out, good, blocked, null, good));

        // This destination does not exist yet, so the batch must create it before it can succeed.
        File fresh = dir.resolve("fresh/out").toFile();
        assertArrayEquals(new int[] { BatchOp.SUCCESSFUL }, runBatch(fresh, good));
        assertTrue(new File(fresh, "good/good.jpe").isFile());
    }

    @Test
    void imageFormatsTileEachStripAndReportFailures() throws Exception {
        File pano = dir.resolve("strips.png").toFile();
        // With a 2x2 grid per strip, the 1200x200 image becomes 12 strips of 100x200, as checkJpe
        // expects.
        ImageIO.write(TestSupport.image(1200, 200), "png", pano);
        File jpe = dir.resolve("strips.jpe").toFile();
        new CylindricalFlashImageFormat(pano.getPath(), 2, 2).saveData(jpe.getPath());
        checkJpe(jpe, 100, 200, 2, 12);

        File lost = dir.resolve("none/none.jpe").toFile();
        // Both constructors read the source at once, so a missing file fails with IOException
        // before any save is tried.
        assertThrows(IOException.class, () -> new CylindricalFlashImageFormat(lost.getPath(), 2, 2));
        assertThrows(IOException.class, () -> new CubeFlashImageFormat(lost.getPath(), 2, 2));
        // Saving to a path whose folder does not exist must also throw IOException.
        assertThrows(IOException.class,
                () -> new CylindricalFlashImageFormat(pano.getPath(), 1, 1).saveImageData(ImageIO.read(pano), lost, 75));
    }
}
