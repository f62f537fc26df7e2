/*
 * Shows one image zoomed by a scale factor so that a chosen image pixel, correspondingPoint, sits
 * at the centre of the panel, and gives subclasses a hook to draw over it in image coordinates.
 * setImage stores the image and centres that point on it, paintComponent builds the
 * translate-then-scale transform from the point and the scale, and getImageBasedPoint and
 * getCanvasLocationPoint apply the same mapping in each direction. Mouse press and drag feed a
 * private listener list, so drag listeners receive the previous and current panel points of each
 * drag step.
 */
package com.ixnelix.panorama2flash.ui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * correspondingPoint must be set (setImage does this for a non-null image) before a non-null image
 * is painted or a point is converted, since every mapping reads it.
 */
public class JCanvas extends JPanel {

    /**
     * Applied to the Graphics2D on every paint, so a new hint set shows on the next repaint.
     */
    private RenderingHints renderingHints = new RenderingHints(
            RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_DEFAULT);

    private Image image = null;

    private int imageWidth = 0;

    private int imageHeight = 0;

    /**
     * Zoom factor: one image pixel covers scale panel pixels in paint and in both point
     * conversions.
     */
    private double scale = 1;

    /**
     * point based on imageBasedPoint
     */
    private Point correspondingPoint = null;

    /**
     * When false, drags still update nothing and fire no PROPERTY_MOUSE_DRAGGED events.
     */
    private boolean supportDrag = true;

    /**
     * Last point reported to drag listeners; set by a press, then moved to each dragged point, so
     * each event carries the delta of one step.
     */
    private Point pressedPoint = null;

    private Point draggedPoint = null;

    public static final String PROPERTY_MOUSE_DRAGGED = "PROPERTY_MOUSE_DRAGGED"; // NOI18N

    /**
     * Creates new form JCancvas
     */
    public JCanvas() {
        initComponents();
    }

    /**
     * Toolkit.getImage loads asynchronously, so the tracker waits for the load before the image is
     * returned with its size known.
     */
    public Image getImage(URL url) {

        Image image = null;
        // If the wait is interrupted, the stack trace is printed and the image is returned even if
        // it is not fully loaded.
        MediaTracker track = new MediaTracker(this);
        image = Toolkit.getDefaultToolkit().getImage(url);
        track.addImage(image, 0);
        try {
            track.waitForID(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (track.checkAll() && image != null) {
            System.out.println("image width=" + image.getWidth(null));
        }

        return image;
    }

    @Override
    protected void paintComponent(Graphics g) {

        super.paintComponent(g);

        if (image != null) {
            Graphics2D g2d = (Graphics2D) g;
            // The transform and stroke are saved so whatever paintCanvas changes is undone before
            // Swing paints borders or children.
            AffineTransform affineTransform = g2d.getTransform();
            Stroke stroke = g2d.getStroke();

            g2d.setRenderingHints(renderingHints);
            // Translation puts correspondingPoint at the centre: for a 500x500 panel, point
            // (400,300) and scale 2 it is (250-800, 250-600) = (-550,-350), so image pixel 400
            // lands at 400*2-550 = 250.
            g2d.translate(getWidth() / 2 - correspondingPoint.getX() * scale,
                    getHeight() / 2 - correspondingPoint.getY() * scale);
            g2d.scale(scale, scale);
            g2d.drawImage(image, 0, 0, this);

            /* user space */
            paintCanvas(g2d);

            /* reset affineTransform */
            g2d.setTransform(affineTransform);
            g2d.setStroke(stroke);
        }

    }

    /**
     * Hook for subclasses, called while the image transform is active, so coordinates passed to g
     * are image pixels.
     */
    public void paintCanvas(Graphics g) {
    }

    /**
     * Listeners go into this class's own list rather than the component's built-in support; that
     * list is created on first use.
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        if( propertyChangeListenerList == null ) {
             propertyChangeListenerList = new ArrayList();
        }
        propertyChangeListenerList.add( listener );
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        if( propertyChangeListenerList != null ) {
            propertyChangeListenerList.remove( listener );
        }
    }

    private void firePropertyChangeListenerPropertyChange(Object source, String propertyName, Object oldValue, Object newValue) {
        java.beans.PropertyChangeEvent e;
        ArrayList targets;
        synchronized( this ) {
            if( propertyChangeListenerList == null ) {
                return;
            }
            // The list is copied under the lock and listeners are called outside it, so a listener
            // may add or remove listeners during the event.
            targets = (ArrayList) propertyChangeListenerList.clone();
        }
        e = new java.beans.PropertyChangeEvent(source, propertyName, oldValue, newValue);
        for( int i = 0; i < targets.size(); i++ ) {
            ( (PropertyChangeListener) targets.get( i ) ).propertyChange( e );
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        //GEN-BEGIN:initComponents
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            public void mouseDragged(java.awt.event.MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                formMousePressed(evt);
            }
        });

        // No child components; the layout only gives the panel a preferred size of 10 by 10 that
        // can grow without limit.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 10, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 10, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents

    private void formMouseDragged(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMouseDragged

        if( image != null && supportDrag ) {
            draggedPoint = evt.getPoint();
            firePropertyChangeListenerPropertyChange(this, PROPERTY_MOUSE_DRAGGED, pressedPoint, draggedPoint);
            pressedPoint = draggedPoint;
        }

    }//GEN-LAST:event_formMouseDragged

    private void formMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_formMousePressed
        pressedPoint = evt.getPoint();
    }//GEN-LAST:event_formMousePressed

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }

    public void setRenderingHints(RenderingHints renderingHints) {
        this.renderingHints = renderingHints;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        if(image != null ) {
            // Image.getWidth and getHeight return -1 while the size is still unknown, so an image
            // from getImage(URL) has them ready.
            imageWidth = image.getWidth(this);
            imageHeight = image.getHeight(this);

            // Adding 0.5 before truncation rounds the centre half up: width 501 gives 251, width
            // 500 gives 250.
            int x = (int) ((imageWidth / 2F) + 0.5);
            int y = (int) ((imageHeight / 2F) + 0.5);
            correspondingPoint = new Point(x, y);
        }
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public Point getCorrespondingPoint() {
        return correspondingPoint;
    }

    public void setCorrespondingPoint(Point correspondingPoint) {
        this.correspondingPoint = correspondingPoint;
    }

    /**
     * @return the supportDrag
     */
    boolean isSupportDrag() {
        return supportDrag;
    }

    /**
     * @param supportDrag the supportDrag to set
     */
    void setSupportDrag(boolean supportDrag) {
        this.supportDrag = supportDrag;
    }

    public double getScaledImageWidth() {
        return (imageWidth*scale);
    }
    
    public double getScaledImageHeight(){
        return (imageHeight*scale);
    }

    /**
     * Inverse of the paint transform; with panel width 500, scale 2 and correspondingPoint.x 400,
     * panel x 300 gives (300-250)/2+400 = 425, the int cast truncating toward zero.
     */
    public Point getImageBasedPoint(Point pToCanvas) {

        int x = (int) ( ( pToCanvas.x - getWidth() / 2 ) / scale + correspondingPoint.x);
        int y = (int) ( ( pToCanvas.y - getHeight() / 2 ) / scale + correspondingPoint.y);
        return new Point(x, y);
    }

    /**
     * Forward mapping: image x 425 with the same values gives (425-400)*2+250 = 300, the panel x
     * that getImageBasedPoint turns back into 425.
     */
    public Point getCanvasLocationPoint(Point pToImage) {

        int x = (int) ( ( pToImage.x - correspondingPoint.x ) * scale + getWidth() / 2);
        int y = (int) ( ( pToImage.y - correspondingPoint.y ) * scale + getHeight() / 2);
        return new Point(x, y);
    }

    private transient ArrayList propertyChangeListenerList;

    public static void main(String[] args) {

        JCanvas canvas = null;
        BufferedImage image = null;

        // If the file cannot be read the image stays null and the demo window shows an empty
        // panel.
        try {
            image = ImageIO.read(new File("20011019161836.jpg"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        canvas = new JCanvas();
        canvas.setImage(image);

        JFrame frame = new JFrame("Demo JCancvs");
        frame.getContentPane().add(canvas);
        frame.setSize(500, 500);
        frame.setVisible(true);

    }
}
