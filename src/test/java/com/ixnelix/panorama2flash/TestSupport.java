package com.ixnelix.panorama2flash;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.register.ui.ActivationDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.function.Executable;

/** Joins the program's parts as TWStart and MainFrame do, with the licence files in a test folder. */
public class TestSupport {

    public static void initLanguage(Locale locale) {
        MultiLanguage.setLanguageConfigFile(
                TestSupport.class.getResourceAsStream("/com/ixnelix/panorama2flash/language/lang.properties"));
        MultiLanguage.setLocale(locale);
    }

    public static void initRegister(File dir) {
        RegisterToolkit.initRegisterVerifyInstance(RegisterToolkit.REGISTER_MODE_INTERNET);
        RegisterToolkit.setRegisterVerifyParameter(new File(dir, "gis.html").getPath(),
                new File(dir, "vip.html").getPath(), Config.PUBLIC_KEY, Config.PRODUCT_NAME, Config.PRODUCT_VERSION,
                new File(dir, "acf.html").getPath());
        RegisterToolkit.initMLanguage(Locale.ENGLISH);
    }

    /** The start as TWStart joins it, with the licence files in dir and the dialog helper running. */
    public static void initProgram(File dir) {
        Config.PATH_REGISTER = new File(dir, "gis.html");
        Config.PATH_ACTIVATION = new File(dir, "vip.html");
        Config.PATH_LICENSE = new File(dir, "acf.html");
        initLanguage(Locale.ENGLISH);
        answerDialogs();
    }

    /** Runs action with System.exit turned into a SecurityException whose message is "exit STATUS". */
    @SuppressWarnings("removal")
    public static void trapExit(Executable action) throws Throwable {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.execute();
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** An RGB test image with a gradient, so tiles differ. */
    public static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.RED, width, height, Color.BLUE));
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** What the dialog helper answers to a JOptionPane: 0 is Yes or OK. */
    public static volatile int answer = JOptionPane.YES_OPTION;
    /** Whether the helper chooses Try in the activation dialog. */
    public static volatile boolean pressTry = true;
    /** What the helper picks in a file chooser, or null to cancel it; the colour it picks in a colour chooser. */
    public static volatile File pick;
    public static volatile Color color = Color.RED;
    private static Thread presser;

    /**
     * Starts once a helper that answers the dialogs the program opens: Try and Continue in the
     * activation dialog, {@link #answer} in an option pane, {@link #pick} in a file chooser and
     * {@link #color} in a colour chooser.
     */
    public static synchronized void answerDialogs() {
        if (presser != null)
            return;
        presser = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window w : Window.getWindows()) {
                            if (!w.isShowing() || !(w instanceof JDialog))
                                continue;
                            JOptionPane pane = find((Container) w, JOptionPane.class);
                            if (w instanceof ActivationDialog) {
                                if (!pressTry)
                                    continue;
                                JRadioButton tryRadio = button((Container) w, JRadioButton.class,
                                        com.ixnelix.panorama2flash.register.language.MultiLanguage.getString("rbtn.TRY"));
                                if (tryRadio != null && tryRadio.isShowing()) {
                                    tryRadio.setSelected(true);
                                    button((Container) w, JButton.class,
                                            com.ixnelix.panorama2flash.register.language.MultiLanguage.getString("btn.CONTINUE")).doClick();
                                }
                            } else if (pane != null) {
                                pane.setValue(Integer.valueOf(answer));
                            } else if (find((Container) w, JFileChooser.class) != null) {
                                JFileChooser files = find((Container) w, JFileChooser.class);
                                if (pick == null) {
                                    files.cancelSelection();
                                } else {
                                    files.setSelectedFiles(new File[] { pick });
                                    files.approveSelection();
                                }
                            } else if (find((Container) w, JColorChooser.class) != null) {
                                find((Container) w, JColorChooser.class).setColor(color);
                                button((Container) w, JButton.class, UIManager.getString("ColorChooser.okText")).doClick();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        presser.setDaemon(true);
        presser.start();
    }

    /** The button of the type showing text under root, or null. */
    public static <T extends AbstractButton> T button(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && text.equals(((AbstractButton) c).getText()))
                return type.cast(c);
            if (c instanceof Container) {
                T found = button((Container) c, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first component of the type in the tree under root, or null. */
    public static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c))
                return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
