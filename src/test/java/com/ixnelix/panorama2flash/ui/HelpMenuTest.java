/*
 * Checks the Help menu features against real Swing dialogs. The update check runs against a small
 * update server started as a separate Java process and reached through the JVM's HTTP proxy
 * properties; its answer is read off the dialog's text area. All tests share one temporary folder,
 * and init sets English and the register files there first. Further tests cover the auto-check
 * flag file, the help page for each language and the global hot keys.
 */
package com.ixnelix.panorama2flash.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnelix.panorama2flash.Config;
import com.ixnelix.panorama2flash.TestSupport;
import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.register.ui.CheckDialog;
import com.ixnelix.panorama2flash.util.GlobalHotKeys;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Help menu jobs: update check against the server stand-in, auto-check flag, help pages, hot keys. */
public class HelpMenuTest {

    /**
     * Static so that the BeforeAll setup and every test use one folder; acf.html is expected to
     * land in it.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void init() {
        TestSupport.initLanguage(Locale.ENGLISH);
        TestSupport.initRegister(dir.toFile());
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can take the port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Runs the stand-in as the README does and waits until it listens. */
    static Process startServer(int port, String latest) throws Exception {
        // Runs the single source file with the java binary of the running JVM, passing the port
        // and the version the server should report as latest.
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/UpdateServer.java", "" + port, latest).inheritIO().start();
        // Tries to connect up to 200 times at 100 ms, about 20 s; the first connection ends the
        // wait, and the process is returned even if none succeeded.
        for (int t = 0; t < 200; t++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    static String text(String key) {
        // Dialog texts come from the register package's MultiLanguage, not from the UI one
        // imported above.
        return com.ixnelix.panorama2flash.register.language.MultiLanguage.getString(key);
    }

    /** Opens the check dialog as Help > Check for Updates does. */
    static CheckDialog openCheckDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> RegisterToolkit.showCheckDialog(null, Config.PRODUCT_NAME, "1.00"));
        CheckDialog dialog = null;
        // Takes a showing CheckDialog from all windows; if there are several, the last one listed
        // wins, and the result is null if there are none.
        for (Window w : Window.getWindows())
            if (w instanceof CheckDialog && w.isShowing())
                dialog = (CheckDialog) w;
        return dialog;
    }

    /** Opens the check dialog, presses Check and returns the answer text. */
    static String check(int proxyPort, String expected) throws Exception {
        // These JVM-wide proxy properties route the dialog's HTTP request to the given port, and
        // they remain set after the call.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxyPort);
        CheckDialog dialog = openCheckDialog();
        CheckDialog shown = dialog;
        // Check is the button whose text is btn.Check in the register language.
        SwingUtilities.invokeAndWait(() -> TestSupport.button(shown, JButton.class, text("btn.Check")).doClick());
        JTextArea info = null;
        // Finds the text area again on each pass, up to 100 passes of 100 ms, until its text
        // starts with the expected answer; whatever text is there at the end is returned.
        for (int t = 0; t < 100 && (info == null || !info.getText().startsWith(expected)); t++) {
            Thread.sleep(100);
            info = TestSupport.find(dialog, JTextArea.class);
        }
        dialog.dispose();
        return info == null ? null : info.getText();
    }

    @Test
    void updateCheckAgainstTheServerStandIn() throws Exception {
        int port = freePort();
        Process server = startServer(port, "2.00");
        try {
            // Program version 1.00 against a latest version of 2.00 gives the new-version text
            // followed by 2.00.
            String newer = check(port, text("lab.Check_Have_New_Version"));
            assertTrue(newer.startsWith(text("lab.Check_Have_New_Version") + "2.00"), newer);
        } finally {
            // Waiting for the process to end frees the port before the next server reuses it.
            server.destroy();
            server.waitFor();
        }
        server = startServer(port, "1.00");
        try {
            // Equal versions on both sides give exactly the no-new-version text.
            assertEquals(text("lab.Check_Not_Have_New_Version"), check(port, text("lab.Check_Not_Have_New_Version")));
        } finally {
            server.destroy();
            server.waitFor();
        }
        // A fresh free port with nothing listening gives the network error text.
        assertEquals(text("lab.Check_Net_Err"), check(freePort(), text("lab.Check_Net_Err")));
    }

    @Test
    void autoCheckBoxWritesTheFlagThatIsReadBack() throws Exception {
        RegisterToolkit.setAutoCheckForUpdate(true);
        CheckDialog dialog = openCheckDialog();
        JCheckBox box = TestSupport.find(dialog, JCheckBox.class);
        assertFalse(box.isSelected());
        SwingUtilities.invokeAndWait(box::doClick);
        dialog.dispose();
        // Setting the field back to true shows that the getter answers from the flag the click
        // stored, not from this field.
        RegisterToolkit.autoCheckForUpdate = true;
        assertFalse(RegisterToolkit.isAutoCheckForUpdate());
        assertTrue(new File(dir.toFile(), "acf.html").isFile());
    }

    @Test
    void helpTopicsNameAnExistingPageForEachLanguage() {
        for (Locale locale : MultiLanguage.getLocales()) {
            // The help path is looked up for each locale in turn; English is restored afterwards
            // because the locale is shared static state.
            MultiLanguage.setLocale(locale);
            assertTrue(new File(MultiLanguage.getString("application.help")).isFile(), locale.toString());
        }
        MultiLanguage.setLocale(Locale.ENGLISH);
    }

    @Test
    void globalHotKeysKeepTheKeyCodes() {
        GlobalHotKeys.setHelpKey(KeyEvent.VK_F1);
        GlobalHotKeys.setAboutKey(KeyEvent.VK_F2);
        assertEquals(KeyEvent.VK_F1, GlobalHotKeys.getHelpKey());
        assertEquals(KeyEvent.VK_F2, GlobalHotKeys.getAboutKey());
    }
}
