/*
 * Runs the main window as the program starts it, with the helper answering the activation dialog,
 * and checks what each settings page writes to Settings. Components are found by walking the Swing
 * tree: header matches by icon file name, tipped by localised tool tip, and TestSupport.find by
 * type. showPage opens the settings header and presses a row of its list; rows 0, 3 and 4 are the
 * language, viewer and loading pages. Swing actions go through invokeAndWait, and because Settings
 * is static, tests put back what they change. Closing with Yes writes settings.dat, which a new
 * TWStart reads back.
 */
package com.ixnelix.panorama2flash.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.TWStart;
import com.ixnelix.panorama2flash.TestSupport;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.FlashParameters;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.util.ImageFileChooser;
import com.ixnelix.panorama2flash.util.OS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The main window as TWStart builds it, unregistered: the helper chooses Try in the activation dialog. */
public class MainFrameTest {

    /**
     * One temporary folder for all tests, set up once by initProgram.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void init() {
        TestSupport.initProgram(dir.toFile());
    }

    static MainFrame start() throws Exception {
        // Built on the test thread and only made visible on the event thread.
        MainFrame frame = new MainFrame(new String[0]);
        SwingUtilities.invokeAndWait(() -> frame.setVisible(true));
        return frame;
    }

    /** The header button whose icon is the named resource. */
    static JButton header(Container root, String icon) {
        // Depth-first in component order, returning the first match; a button is also a Container,
        // so after its own icon is checked, its children are searched too.
        for (Component c : root.getComponents()) {
            // Only the end of the icon description is compared, so the caller can name just the
            // file, such as settings0.png.
            if (c instanceof JButton && ((JButton) c).getIcon() instanceof ImageIcon
                    && ((ImageIcon) ((JButton) c).getIcon()).getDescription().endsWith(icon))
                return (JButton) c;
            if (c instanceof Container) {
                JButton found = header((Container) c, icon);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The button under root whose tool tip is the text of the key, or null. */
    static JButton tipped(Container root, String key) {
        for (Component c : root.getComponents()) {
            // The tool tip is compared with the text of key in the current language, so the result
            // depends on the locale set at that moment.
            if (c instanceof JButton && MultiLanguage.getString(key).equals(((JButton) c).getToolTipText()))
                return (JButton) c;
            if (c instanceof Container) {
                JButton found = tipped((Container) c, key);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Opens the settings and presses the list row, as a click on it does. */
    static void showPage(MainFrame frame, int row) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            header(frame, "settings0.png").doClick();
            // The list belongs to the SettingsPanel that the settings header button brings up.
            JList list = TestSupport.find(TestSupport.find(frame, SettingsPanel.class), JList.class);
            // The press lands 2 pixels inside the row's cell; only a press is sent, with a click
            // count of one.
            Rectangle cell = list.getCellBounds(row, row);
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                    cell.x + 2, cell.y + 2, 1, false));
        });
    }

    @Test
    void startShowsHeaderButtonsAfterTry() throws Throwable {
        // A runtime version without a dot, as a feature release gives, passes the version check.
        String version = System.getProperty("java.runtime.version");
        // The property is JVM-wide, so it is swapped just for the check and restored in finally.
        System.setProperty("java.runtime.version", "21+35");
        try {
            // trapExit turns an exit into an exception; since none is thrown, the check lets
            // version 21+35 through with 15 passed.
            TestSupport.trapExit(() -> OS.checkJVMVersion(null, 15));
        } finally {
            System.setProperty("java.runtime.version", version);
        }
        MainFrame frame = start();
        for (String icon : new String[] { "import0.png", "settings0.png", "publish0.png" })
            assertNotNull(header(frame, icon), icon);
        // Expected width in pixels; the import page is the one present at start.
        assertEquals(636, frame.getWidth());
        assertNotNull(TestSupport.find(frame, ImportPanel.class));
        frame.dispose();
    }

    @Test
    void viewerAndLoadingPagesWriteSettingsAndResetRestoresDefaults() throws Exception {
        MainFrame frame = start();
        showPage(frame, 3);
        ViewerPanel page = TestSupport.find(frame, ViewerPanel.class);
        assertNotNull(page);
        JFormattedTextField[] fields = { null, null };
        // Among the page's direct children, the field showing 800 is taken as the width and any
        // other as the height.
        for (Component c : page.getComponents())
            if (c instanceof JFormattedTextField)
                fields[((JFormattedTextField) c).getText().equals("800") ? 0 : 1] = (JFormattedTextField) c;
        JFormattedTextField field = fields[0];
        SwingUtilities.invokeAndWait(() -> {
            // Both the text and the value are set, and the width in Settings is expected to follow
            // at once.
            field.setText("640");
            field.setValue(640L);
        });
        assertEquals(640, Settings.getVRParameters().getViewportSize().width);
        // The first button of the page is Reset; it puts the width back to 800, both in Settings
        // and in the field.
        SwingUtilities.invokeAndWait(() -> TestSupport.find(page, JButton.class).doClick());
        assertEquals(800, Settings.getVRParameters().getViewportSize().width);
        assertEquals("800", field.getText());
        // After Reset, an edit of the height alone keeps the width shown.
        SwingUtilities.invokeAndWait(() -> fields[1].setValue(500L));
        assertEquals(new Dimension(800, 500), Settings.getVRParameters().getViewportSize());

        // Loading page: colours picked at their own transparency, X typed, the bar hidden, Reset.
        Settings.setTransp1(100);
        Settings.setTransp2(50);
        showPage(frame, 4);
        LoadingPanel loading = TestSupport.find(frame, LoadingPanel.class);
        SwingUtilities.invokeAndWait(() -> tipped(loading, "load.tips.bgColor").doClick());
        SwingUtilities.invokeAndWait(() -> tipped(loading, "load.tips.barColor").doClick());
        assertEquals(new Color(255, 0, 0, 100), Settings.getBgColor());
        assertEquals(new Color(255, 0, 0, 50), Settings.getBarColor());
        JTextField[] x = { null };
        SwingUtilities.invokeAndWait(() -> {
            // The X field is the topmost text field of the page, judged by y position.
            for (Component c : loading.getComponents())
                if (c instanceof JTextField && (x[0] == null || c.getY() < x[0].getY()))
                    x[0] = (JTextField) c;
            x[0].setText("300");
            // postActionEvent fires the field's action as Enter would, and that is what stores 300
            // as X.
            x[0].postActionEvent();
        });
        assertEquals(300, Settings.getX());
        SwingUtilities.invokeAndWait(() -> TestSupport.find(loading, JCheckBox.class).setSelected(false));
        // Reset puts X back to 10, shows it in the field and turns the loading bar back on.
        SwingUtilities.invokeAndWait(
                () -> TestSupport.button(loading, JButton.class, MultiLanguage.getString("button.reset.tips")).doClick());
        assertEquals(10, Settings.getX());
        assertEquals("10", x[0].getText());
        assertTrue(Settings.isLoadingBarShow());
        frame.dispose();
    }

    @Test
    void choosingJapaneseSwitchesTheWindowAndBack() throws Exception {
        MainFrame frame = start();
        showPage(frame, 0);
        LanguagePanel page = TestSupport.find(frame, LanguagePanel.class);
        ResourceBundle ja = ResourceBundle.getBundle("com.ixnelix.panorama2flash.language.p2f", Locale.JAPANESE);
        // Radio 1 is Japanese here; selecting it retitles the frame, relabels the settings list,
        // whose entries begin with a space, and also switches the register texts to ja.
        SwingUtilities.invokeAndWait(() -> page.radioArray[1].setSelected(true));
        assertEquals(ja.getString("title"), frame.getTitle());
        JList list = TestSupport.find(TestSupport.find(frame, SettingsPanel.class), JList.class);
        assertEquals(" " + ja.getString("setting.table.language"), list.getModel().getElementAt(0));
        assertEquals(Locale.JAPANESE, Settings.getLocale());
        assertEquals("ja", com.ixnelix.panorama2flash.register.language.MultiLanguage.getLocale().getLanguage());
        // Each language's name stands on its own radio, whatever order the configuration lists them in.
        MultiLanguage.setLanguageConfigFile(new ByteArrayInputStream(
                "Path=com.ixnelix.panorama2flash.language\nFileName=p2f\nBundle0=ja\nBundle1=en\n".getBytes()));
        // A listener that does nothing, since only the radio labels are checked.
        LanguagePanel reordered = new LanguagePanel((o, arg) -> { });
        // Although ja is listed first, radio 0 is still expected to name English, written in
        // Japanese.
        assertEquals(Locale.ENGLISH.getDisplayLanguage(Locale.JAPANESE), reordered.radioArray[0].getText());
        // Resets the language setup through the helper, with Japanese current, before switching
        // back.
        TestSupport.initLanguage(Locale.JAPANESE);

        // Radio 0 of the page that is still open returns the title and the list to English.
        SwingUtilities.invokeAndWait(() -> page.radioArray[0].setSelected(true));
        ResourceBundle en = ResourceBundle.getBundle("com.ixnelix.panorama2flash.language.p2f", Locale.ENGLISH);
        assertEquals(en.getString("title"), frame.getTitle());
        assertEquals(" " + en.getString("setting.table.language"),
                TestSupport.find(TestSupport.find(frame, SettingsPanel.class), JList.class).getModel().getElementAt(0));
        frame.dispose();
    }

    @Test
    void closingWithYesKeepsTheSettingsForTheNextStart() throws Exception {
        // Settings file in the working folder, deleted first so that its later presence proves the
        // Yes path wrote it.
        Config.PATH_SETTINGS = new File("settings.dat");
        Config.PATH_SETTINGS.delete();
        MainFrame frame = start();
        Settings.setLocale(Locale.JAPANESE);
        Settings.setX(33);
        Settings.setLoadingBarShow(false);
        Settings.getVRParameters().setPanInitial(20);

        TestSupport.answer = JOptionPane.NO_OPTION;
        // With No, the frame stays displayable and no settings file appears.
        SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        assertTrue(frame.isDisplayable());
        assertFalse(Config.PATH_SETTINGS.exists());

        TestSupport.answer = JOptionPane.YES_OPTION;
        // processWindowEvent runs on the test thread inside trapExit, so the exit that follows Yes
        // surfaces as a SecurityException reading exit 0.
        SecurityException exit = assertThrows(SecurityException.class, () -> TestSupport.trapExit(() -> frame
                .processWindowEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING))));
        assertEquals("exit 0", exit.getMessage());
        frame.dispose();
        assertTrue(Config.PATH_SETTINGS.isFile());

        // The in-memory values are cleared, so the asserts below can pass only if TWStart reads
        // them back from settings.dat.
        Settings.setLocale(null);
        Settings.setX(0);
        Settings.setLoadingBarShow(true);
        Settings.getVRParameters().setPanInitial(0);
        new TWStart(new String[0]);
        assertEquals(Locale.JAPANESE, Settings.getLocale());
        assertEquals(33, Settings.getX());
        assertFalse(Settings.isLoadingBarShow());
        assertEquals(20, Settings.getVRParameters().getPanInitial());
        Config.PATH_SETTINGS.delete();
        // TWStart opens windows of its own; all of them are disposed so none outlives this test.
        for (Window w : Window.getWindows())
            w.dispose();
    }

    @Test
    void imageChooserShownAgainAfterAnApprovalStartsCancelled() throws Exception {
        File image = dir.resolve("pick.png").toFile();
        ImageIO.write(TestSupport.image(20, 10), "png", image);
        ImageFileChooser chooser = new ImageFileChooser(new JFrame(), "", false);
        // -1 marks that showDialog has not yet returned.
        int[] option = { -1 };
        SwingUtilities.invokeAndWait(() -> {
            chooser.showDialog();
            JFileChooser files = TestSupport.find(chooser, JFileChooser.class);
            files.setSelectedFile(image);
            files.approveSelection();
        });
        // Approval closed the chooser, so it is no longer displayable.
        assertFalse(chooser.isDisplayable());
        // Shown again, it returns CANCEL_OPTION rather than the earlier approval.
        SwingUtilities.invokeAndWait(() -> option[0] = chooser.showDialog());
        assertEquals(JFileChooser.CANCEL_OPTION, option[0]);
        chooser.dispose();
    }

    @Test
    void folderModeKeepsItsFilesOnCancelAndAnEmptyFolderGivesNone() throws Exception {
        File image = dir.resolve("table.png").toFile();
        ImageIO.write(TestSupport.image(40, 20), "png", image);
        File empty = dir.resolve("empty").toFile();
        assertTrue(empty.mkdir());
        FlashParameters params = new FlashParameters();
        params.setSelectedFiles(new File[] { image });
        // Both the file list and the folder list start with the one image.
        params.setSelectedFolder(new File[] { image });
        Settings.setFlashParameters(params);
        // false selects folder mode; finally sets it back to true because Settings is shared.
        Settings.setSelectMode(false);
        Settings.setImportFolderPath(dir.toFile());
        ImportPanel panel = new ImportPanel();
        try {
            // With pick null, the folder choice ends without a folder, and the earlier image is
            // expected to stay.
            TestSupport.pick = null;
            SwingUtilities.invokeAndWait(() -> tipped(panel, "button.openFold.tips").doClick());
            assertEquals(image, Settings.getFlashParameters().getPanoFiles()[0]);
            // Picking an empty folder is expected to leave no files at all.
            TestSupport.pick = empty;
            SwingUtilities.invokeAndWait(() -> tipped(panel, "button.openFold.tips").doClick());
            assertEquals(0, Settings.getFlashParameters().getPanoFiles().length);
        } finally {
            TestSupport.pick = null;
            Settings.setSelectMode(true);
        }
    }
}
