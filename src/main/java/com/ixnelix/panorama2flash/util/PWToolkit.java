/*
 * Shared static helpers for images, files, threads, memory and Swing actions. Image loading tries
 * the AWT toolkit, then ImageIO, then Jimi, and waits for the AWT loader through one shared
 * MediaTracker owned by a placeholder component. getBufferedImage then copies a loaded image into
 * a BufferedImage, and the rotate and flip helpers transform BufferedImages with nearest-neighbour
 * affine ops. The object and file helpers close their streams in finally blocks. The private
 * listener classes copy Action property changes onto menu items and buttons while holding those
 * components only weakly, so the action does not keep them alive.
 */
package com.ixnelix.panorama2flash.util;

import com.sun.jimi.core.Jimi;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Toolkit Utilities Set.
 */
public class PWToolkit {

    /**
     * Placeholder component, never shown, that serves as the ImageObserver for size queries and
     * drawing and as the owner the MediaTracker needs.
     */
    public static final Component C = new Component() {
    };
    /**
     * One tracker serves every caller: waitImage registers each image under id 0 and removes it
     * afterwards, and waitForAll also waits on any image another thread has registered at the same
     * moment.
     */
    public static final MediaTracker mt = new MediaTracker(C);

    /**
     * 保存对象至硬盘。
     */
    public static final void saveObject(Object obj, File path) throws IOException {
        // The file is created or truncated before writing; closing the outer stream flushes the
        // buffer and closes the file even when writeObject fails.
        ObjectOutputStream oos = new ObjectOutputStream(
                new BufferedOutputStream(
                new FileOutputStream(path)));
        try {
            oos.writeObject(obj);
        } finally {
            oos.close();
        }
    }

    //旋转图片。
    public static final BufferedImage getRotatedImage(BufferedImage srcImg, double thetaRad) {
        if (srcImg == null || srcImg.getWidth() <= 0 || srcImg.getHeight() <= 0) {
            return null;
        }
        AffineTransform at = null;
        // A near-zero angle returns the source object itself, not a copy, so callers must not
        // assume they own a new image.
        if (Math.abs(thetaRad) < 1e-7) {
            return srcImg;
        }
        // The two loops bring the angle into the range (-π, π); e.g. 3π/2 becomes -π/2 and is then
        // handled as a quarter turn.
        while (thetaRad >= Math.PI) {
            thetaRad -= 2 * Math.PI;
        }
        while (thetaRad <= -Math.PI) {
            thetaRad += 2 * Math.PI;
        }
        BufferedImage dstImg = null;
        // Quarter turns swap width and height, and the extra translation moves the rotated centre
        // to the new centre; e.g. for a 400×200 source the offset is -100, so the centre (200,100)
        // ends at (100,200), the middle of the 200×400 result.
        if (Math.abs(thetaRad - Math.PI * 0.5) < 1e-7 || Math.abs(thetaRad + Math.PI * 0.5) < 1e-7) {
            double offset = (srcImg.getHeight() - srcImg.getWidth()) / 2.0;
            at = AffineTransform.getTranslateInstance(offset, -offset);
            at.rotate(thetaRad, srcImg.getWidth() / 2.0, srcImg.getHeight() / 2.0);
            try {
                // A TYPE_CUSTOM source makes this constructor throw; dstImg then stays null and
                // AffineTransformOp.filter creates a compatible destination itself.
                dstImg = new BufferedImage(srcImg.getHeight(), srcImg.getWidth(), srcImg.getType());
            } catch (Exception exp) {
            }
        } else if (Math.abs(thetaRad - Math.PI) < 1e-7 || Math.abs(thetaRad + Math.PI) < 1e-7) {
            at = AffineTransform.getRotateInstance(thetaRad, srcImg.getWidth() / 2.0, srcImg.getHeight() / 2.0);
            try {
                dstImg = new BufferedImage(srcImg.getWidth(), srcImg.getHeight(), srcImg.getType());
            } catch (Exception exp) {
            }
        } else {
            // Any other angle rotates about the centre into a destination of the source's size, so
            // corners turned outside the frame are cut off and uncovered areas keep the new
            // image's zero pixels.
            at = AffineTransform.getRotateInstance(thetaRad, srcImg.getWidth() / 2.0, srcImg.getHeight() / 2.0);
            try {
                dstImg = new BufferedImage(srcImg.getWidth(), srcImg.getHeight(), srcImg.getType());
            } catch (Exception exp) {
            }
        }
        // Nearest-neighbour sampling copies source pixels without blending, so no new colours
        // appear.
        AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        dstImg = atOp.filter(srcImg, dstImg);
        return dstImg;
    }

    //左右镜像。
    public static final BufferedImage getHorizontalFlipImage(BufferedImage srcImg) {
        if (srcImg == null || srcImg.getWidth() <= 0 || srcImg.getHeight() <= 0) {
            return null;
        }
        BufferedImage dstImg = null;
        try {
            dstImg = new BufferedImage(srcImg.getWidth(), srcImg.getHeight(), srcImg.getType());
        } catch (Exception exp) {
        }
        // The matrix maps x to width - x; for a width of 100 the left edge x=0 lands at 100 and
        // x=100 at 0, while y is unchanged.
        AffineTransform at = new AffineTransform(-1, 0, 0, 1, srcImg.getWidth(), 0);
        AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        dstImg = atOp.filter(srcImg, dstImg);
        return dstImg;
    }

    //上下镜像
    public static final BufferedImage getVerticalFlipImage(BufferedImage srcImg) {
        if (srcImg == null || srcImg.getWidth() <= 0 || srcImg.getHeight() <= 0) {
            return null;
        }
        BufferedImage dstImg = null;
        try {
            dstImg = new BufferedImage(srcImg.getWidth(), srcImg.getHeight(), srcImg.getType());
        } catch (Exception exp) {
        }
        // The matrix maps y to height - y, the vertical counterpart of the horizontal flip.
        AffineTransform at = new AffineTransform(1, 0, 0, -1, 0, srcImg.getHeight());
        AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        dstImg = atOp.filter(srcImg, dstImg);
        return dstImg;
    }

    //读图
    public static final Image getImageDonotWait(String path) {
        // Despite the name this waits: the toolkit path blocks in waitImage until loading ends.
        // Each later loader runs only if the earlier one gave null.
        Image tempImage = null;
        String pathAtLowerCase = path.toLowerCase();
        // The AWT toolkit is tried only for these four suffixes; other files go straight to
        // ImageIO and then Jimi.
        if (pathAtLowerCase.endsWith(".jpg")
                || pathAtLowerCase.endsWith(".jpeg")
                || pathAtLowerCase.endsWith(".png")
                || pathAtLowerCase.endsWith(".gif")) {
            try {
                tempImage = Toolkit.getDefaultToolkit().getImage(path);
                waitImage(tempImage);
                // A missing or undecodable file still gives an image, of width -1.
                if (tempImage.getWidth(C) < 0)
                    tempImage = null;
            } catch (Exception ex) {
                tempImage = null;
            }
        }
        if (tempImage == null) {
            try {
                // ImageIO.read returns null when no installed reader fits, which passes the file
                // on to Jimi.
                tempImage = ImageIO.read(new File(path));
            } catch (Exception ex) {
                tempImage = null;
            }
        }
        if (tempImage == null) {
            try {
                // Jimi is the last resort; its failure is printed and null is returned.
                tempImage = Jimi.getImage(path);
            } catch (Exception ex) {
                ex.printStackTrace();
                tempImage = null;
            }
        }
        return tempImage;
    }

    //读图.
    public static final Image getImage(String path) {
        // Same result as getImageDonotWait, including its wait for toolkit loading.
        return getImageDonotWait(path);
    }

    public static final void waitImage(Image image) {
        try {
            // Removal in finally keeps the shared tracker from holding finished images; an
            // interrupted or failed wait is printed and the method returns normally.
            mt.addImage(image, 0);
            mt.waitForAll();
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            mt.removeImage(image);
        }
    }

    //写图
    public static final void putImage(Image img, File file) {
        try {
            // Failures are printed and swallowed, so the caller gets no sign that nothing was
            // written.
            Jimi.putImage(img, file.getAbsolutePath());
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * 判断两个浮点数是否相等
     */
    public static boolean isFloatEquals(float a, float b) {
        // The tolerance is absolute, not relative: 1.000001f and 1.000009f count as equal, but two
        // large floats must lie within 1e-5 of each other, which at their precision means nearly
        // identical.
        if (Math.abs(a - b) < 1e-5) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断两个浮点数是否相等
     */
    public static boolean isDoubleEquals(double a, double b) {
        // Same absolute test with the tighter tolerance 1e-8.
        if (Math.abs(a - b) < 1e-8) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存对象至硬盘。
     */
    public static final void saveObject(Object obj, String filename) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(
                new BufferedOutputStream(
                new FileOutputStream(filename)));
        try {
            oos.writeObject(obj);
        } finally {
            oos.close();
        }
    }

    /**
     * 从硬盘读入对象。
     */
    public static final Object loadObject(String filename) throws IOException,
            ClassNotFoundException {
        Object temp = null;
        ObjectInputStream ois = new ObjectInputStream(
                new BufferedInputStream(
                new FileInputStream(filename)));
        try {
            // Returns whatever object the file holds for the caller to cast; a class absent from
            // the classpath gives ClassNotFoundException.
            temp = ois.readObject();
        } finally {
            ois.close();
        }
        return temp;
    }

    /**
     * Polls the thread every unitTime milliseconds; after waitMaxLoop sleeps it interrupts the
     * thread once and returns without waiting for it to end.
     */
    public static void stopThread(Thread t, String watchString, int unitTime, int waitMaxLoop) {
        int times = 0;
        while (t.isAlive()) {
            // The post-increment sets the count: with waitMaxLoop 3 the checks at 0, 1 and 2 fall
            // through to sleep and the fourth pass interrupts, so the wait is about three units.
            if (times++ >= waitMaxLoop) {
                try {
                    t.interrupt();
                    break;
                } catch (SecurityException e) {
                    // times already equals waitMaxLoop + 1 after the increment, so a refused
                    // interrupt also ends the loop at once.
                    if (times >= waitMaxLoop + 1) {
                        break;
                    }
                }
            }
            try {
                // An interrupted sleep is ignored and polling goes on.
                Thread.sleep(unitTime);
            } catch (Exception e) {
            }
        }
        t = null;
    }

    /**
     * 拷贝文件
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        DataInputStream dis = new DataInputStream(
                new BufferedInputStream(
                new FileInputStream(srcFile)));

        DataOutputStream dos = new DataOutputStream(
                new BufferedOutputStream(
                new FileOutputStream(destFile)));

        // 200 KB buffer; read returns -1 at end of stream, which ends the loop, and the
        // destination was created or truncated when opened.
        byte[] buf = new byte[200 * 1024];
        int len = 0;
        try {
            while ((len = dis.read(buf)) > 0) {
                dos.write(buf, 0, len);
            }
        } finally {
            dis.close();
            dos.close();
        }
    }

    /**
     * 强制GC
     */
    public static void gc(String description, int times) {
        // Each System.gc call is only a request; the printed figures are read after all calls. An
        // empty description skips the header line.
        for (int i = 0; i < times; i++) {
            System.gc();
        }
        long free = Runtime.getRuntime().freeMemory();
        long total = Runtime.getRuntime().totalMemory();
        if (!description.equals("")) {
            System.out.println("GC - " + description + ":");
        }
        System.out.println("free: " + free + "  total: " + total + "  used: " + (total - free) + "  times: " + times);
    }

    /**
     * 强制GC
     */
    public static void gc(String description) {
        // The overloads fill in an empty description and a single pass.
        gc(description, 1);
    }

    /**
     * 强制GC
     */
    public static void gc() {
        gc("", 1);
    }

    /**
     * 强制GC
     */
    public static void gc(int times) {
        gc("", times);
    }

    /**
     * Listen to changes in actions properties
     */
    private static class ActionChangedListener implements PropertyChangeListener {

        /**
         * Weak so that registering this listener on an Action does not keep the menu item alive
         * after its menu is discarded.
         */
        WeakReference menuItem;

        ActionChangedListener(JMenuItem mi) {
            super();
            setTarget(mi);
        }

        @Override
        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            JMenuItem mi = (JMenuItem) getTarget();
            // The menu item has been collected, so the listener unregisters itself from the action
            // that fired, which stops further events.
            if (mi == null) {
                Action action = (Action) e.getSource();
                action.removePropertyChangeListener(this);
            } else {
                // Each known property copies its new value onto the item; other property names are
                // ignored.
                if (propertyName.equals(Action.NAME)) {
                    String text = (String) e.getNewValue();
                    mi.setText(text);
                } else if (propertyName.equals("enabled")) {
                    Boolean enabledState = (Boolean) e.getNewValue();
                    mi.setEnabled(enabledState.booleanValue());
                } else if (propertyName.equals(Action.SMALL_ICON)) {
                    Icon icon = (Icon) e.getNewValue();
                    mi.setIcon(icon);
                    // A new icon can change the preferred size, hence invalidate before repaint.
                    mi.invalidate();
                    mi.repaint();
                } else if (propertyName.equals("ActionCommandKey")) {
                    mi.setActionCommand((String) e.getNewValue());
                } else if (propertyName.equals("selected")) {
                    Boolean selectedState = (Boolean) e.getNewValue();
                    mi.setSelected(selectedState.booleanValue());
                    mi.repaint();
                }
            }
        }
        public void setTarget(JMenuItem b) {
            menuItem = new WeakReference(b);
        }
        public JMenuItem getTarget() {
            return (JMenuItem) menuItem.get();
        }
    }

    /**
     * Listen for changes in the action's properties and apply them to the button.
     */
    private static class ButtonActionPropertyChangeListener extends
            AbstractActionPropertyChangeListener {

        public ButtonActionPropertyChangeListener(AbstractButton b,
                Action a) {
            super(b, a);
        }

        public void propertyChange(PropertyChangeEvent e) {
            String propertyName = e.getPropertyName();
            AbstractButton button = (AbstractButton) getTarget();
            // Same weak-target rule as for menu items: once the button is gone the listener
            // detaches from the firing action.
            if (button == null) {
                Action action = (Action) e.getSource();
                action.removePropertyChangeListener(this);
            } else {
                if (e.getPropertyName().equals(Action.NAME)) {
                    Boolean hide = (Boolean) button.getClientProperty("hideActionText");
                    // Text follows the action's name only when the button's hideActionText client
                    // property is absent or is the Boolean.FALSE instance.
                    if (hide == null || hide == Boolean.FALSE) {
                        String text = (String) e.getNewValue();
                        button.setText(text);
                        button.repaint();
                    }
                } else if (e.getPropertyName().equals(Action.SHORT_DESCRIPTION)) {
                    String text = (String) e.getNewValue();
                    button.setToolTipText(text);
                } else if (propertyName.equals("enabled")) {
                    Boolean enabledState = (Boolean) e.getNewValue();
                    button.setEnabled(enabledState.booleanValue());
                    button.repaint();
                } else if (e.getPropertyName().equals(Action.SMALL_ICON)) {
                    Icon icon = (Icon) e.getNewValue();
                    button.setIcon(icon);
                    button.invalidate();
                    button.repaint();
                } else if (e.getPropertyName().equals("MnemonicKey")) {
                    Integer mn = (Integer) e.getNewValue();
                    // The new mnemonic is followed by invalidate and repaint so the label is laid
                    // out and drawn again.
                    button.setMnemonic(mn.intValue());
                    button.invalidate();
                    button.repaint();
                } else if (e.getPropertyName().equals("ActionCommandKey")) {
                    button.setActionCommand((String) e.getNewValue());
                } else if (propertyName.equals("selected")) {
                    Boolean selectedState = (Boolean) e.getNewValue();
                    button.setSelected(selectedState.booleanValue());
                    button.repaint();
                }
            }
        }
    }

    /**
     * Base class for PropertyChangeListeners with a weak reference to the Component.
     *
     * @see Action
     */
    private static abstract class AbstractActionPropertyChangeListener implements PropertyChangeListener {

        private WeakReference target;
        private Action action;

        public AbstractActionPropertyChangeListener(JComponent target,
                Action action) {
            setTarget(target);
            this.action = action;
        }

        public void setTarget(JComponent c) {
            // The reference queue is static and created on first use, so every listener of this
            // kind shares it.
            if (queue == null) {
                queue = new ReferenceQueue();
            }
            OwnedWeakReference r;
            /* clean out the dead actions */
            while ((r = (OwnedWeakReference) queue.poll()) != null) {
                AbstractActionPropertyChangeListener oldPCL = (AbstractActionPropertyChangeListener) r.getOwner();
                Action oldAction = oldPCL.getAction();
                if (oldAction != null) {
                    oldAction.removePropertyChangeListener(oldPCL);
                }
            }
            // The reference records this listener as owner, which is how the drain loop above
            // finds the listener to remove.
            target = new OwnedWeakReference(c, queue, this);
        }
        public JComponent getTarget() {
            return (JComponent) target.get();
        }
        public void setAction(Action a) {
            this.action = a;
        }
        public Action getAction() {
            return action;
        }

        /**
         * Weak reference to the component that also holds, strongly, the listener owning it.
         */
        private class OwnedWeakReference extends WeakReference {

            private Object owner;

            OwnedWeakReference(Object target, ReferenceQueue queue,
                    Object owner) {
                super(target, queue);
                this.owner = owner;
            }

            public Object getOwner() {
                return owner;
            }
        }
    }
    /**
     * Queue shared by every AbstractActionPropertyChangeListener; references arrive in it only
     * after their components are collected.
     */
    private static ReferenceQueue queue;

    /**
     * 将图像转换成BufferedImage。
     * it will convert src to bufferedImage whose type is TYPE_INT_RGB.
     * @see #getBufferedImage(Image, int)
     */
    public static final BufferedImage getBufferedImage(Image src) {
        // Converts to TYPE_INT_RGB, so any alpha channel is dropped.
        return getBufferedImage(src, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * 将图像转换成BufferedImage。
     */
    public static final BufferedImage getBufferedImage(Image src, int depth) {
        // Loading is finished before the size is read, and a GC pass is forced and logged before
        // the new buffer is allocated.
        waitImage(src);
        gc();
        int w = src.getWidth(C);
        int h = src.getHeight(C);
        BufferedImage dst = null;
        // A size still negative after waiting, as from a failed load, raises
        // IllegalArgumentException.
        if (w < 0 || h < 0) {
            throw new IllegalArgumentException("Width is -1, or Height is -1!");
        } else {
            // TYPE_CUSTOM and -1 cannot be passed to the BufferedImage constructor, so both fall
            // back to TYPE_INT_RGB.
            if (depth == BufferedImage.TYPE_CUSTOM || depth == -1) {
                dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            } else {
                dst = new BufferedImage(w, h, depth);
            }
            // On Mac OS X pixels are copied in horizontal strips of about 2,000,000 pixels, which
            // bounds the temporary int array; e.g. a 3000×1500 image gives strips of 666 rows, two
            // full strips ending at row 1332, then a last strip of 168 rows.
            if (System.getProperty("os.name").startsWith("Mac OS X")) {
                int pixels = 2000000;
                int rowPixels = pixels / w;
                int times = h / rowPixels;
                int[] pix = new int[w * rowPixels];
                int row = 0;
                for (int i = 0; i < times; i++) {
                    PixelGrabber pg = new PixelGrabber(src, 0, row, w, rowPixels, pix, 0, w);
                    try {
                        pg.grabPixels();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    // setRGB converts the grabbed default-RGB ints to the destination's type.
                    dst.setRGB(0, row, w, rowPixels, pix, 0, w);
                    row += rowPixels;
                }
                int lastRowPixels = h - row;
                if (lastRowPixels > 0) {
                    pix = new int[w * lastRowPixels];
                    PixelGrabber pg = new PixelGrabber(src, 0, row, w, lastRowPixels, pix, 0, w);
                    try {
                        pg.grabPixels();
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                    dst.setRGB(0, row, w, lastRowPixels, pix, 0, w);
                }
            } else {
                // Elsewhere the image is drawn in one call, with the placeholder component as
                // observer.
                Graphics2D g2 = dst.createGraphics();
                try {
                    g2.drawImage(src, 0, 0, C);
                } finally {
                    g2.dispose();
                    g2 = null;
                    src = null;
                }
            }
            return dst;
        }
    }

    /*
     * 提示文字自动换行
     */
    public static String wrapText(String content, int lineLength) {
        // Font metrics of a default JOptionPane are handed to Utility.wrapText, so wrapping is
        // measured in the font the message dialog uses.
        JOptionPane option = new JOptionPane(null);
        FontMetrics fm = option.getFontMetrics(option.getFont());
        return Utility.wrapText(content, lineLength, fm);
    }
    
    /**
     * 读取天花和地面图片
     * 
     * 先用ImageIO.read读取，再考虑Jimi读取
     */
    public static BufferedImage readCeilingFloor(File file) {
        BufferedImage image = null;
        try {
            // ImageIO is tried first; a null result or an exception passes the file on to Jimi.
            image = ImageIO.read(file);
        } catch (Exception ex) {
            image = null;
        }
        try {
            if (image == null) {
                // Jimi's image is drawn onto a TYPE_INT_RGB buffer after loading ends, so the
                // result has no alpha; a failure here is printed and gives null.
                Image temp = Jimi.getImage(file.getAbsolutePath());
                PWToolkit.waitImage(temp);
                image = new BufferedImage(temp.getWidth(PWToolkit.C), temp.getHeight(PWToolkit.C), BufferedImage.TYPE_INT_RGB);
                image.getGraphics().drawImage(temp, 0, 0, PWToolkit.C);
                temp = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            image = null;
        }
        return image;
    }
}
