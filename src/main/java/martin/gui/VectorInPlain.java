package martin.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Drawing of a plain in which a vector is drawn to have a better intuition of
 * the unit vector changing to an eigenvector.
 */
public class VectorInPlain extends JDialog{

    /** Reference to GuiHandler handler for callback. */
    private GuiHandler myUI;

    /** current vector to display in plain */
    private float[] vector = new float[2];

    /** older vector displayed in plain to show convergence */
    private float[] oldVector = new float[2];

    /** distance between axis and outer bound of plain */
    private float axisRange = 1f;

    /** margin between the edge of the drawing area and the axes */
    private int bounds = 10;

    /**
     * Constructor of vector showing plain.
     */
    public VectorInPlain() {

        super();
        this.getContentPane().add(new VectorPanel());
    }


    /**
     * sets new value of vector and saves older vector.
     * 
     * @param newVector new vector to display in plain
     */
    public void setVector(double[] newVector) {
        // Only the first two components are copied; newVector must hold at least two entries or an
        // ArrayIndexOutOfBoundsException is thrown, and any extra entries are ignored.
        for (int i = 0; i < vector.length; i++) {
            this.oldVector[i] = this.vector[i];
            this.vector[i] = (float) newVector[i];
        }
        this.repaint();
    }


    /**
     * sets new scale for x- and y-axis 
     * 
     * @param range new distance between an entry on axis and the origin
     */
    public void setScale(float range) {
        // The range is stored but not used for drawing here, and no repaint is triggered.
        this.axisRange = range;
    }


    /**
     * Inner class to draw grid of plain and vectors representing the
     * changes in one specific column of matrix representing 
     * eigenvector-approximation during application of power method. 
     */
    public class VectorPanel extends JPanel {

        /** half width of component */
        private int halfWidth;

        /** half height of component */
        private int halfHeight;

        /**
         * Constructor of panel.
         * 
         */
        public VectorPanel() {
            super();
        }


        /**
         * Draws the vectors on to x-y-plain.
         * 
         * @param g interface to draw on picture
         */
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Setting the background during painting means it only takes effect from the next
            // paint.
            this.setBackground(Color.white);
            drawCartesianSystem(g);
            drawVectors(g);
        }


        /**
         * Draws x- and y-axis with x- and y-title.
         * 
         * @param g interface to draw on picture.
         */
        private void drawCartesianSystem(Graphics g) {

            //get size of drawing area and half its size
            halfWidth = this.getWidth()/2;
            halfHeight = this.getHeight()/2;

            //position of horizontal arrow tip and half size of triangle height
            int xEndX = 2*halfWidth - bounds;
            int halfBounds = bounds/2;
            int fontSize = 14;

            //x-axis
            g.setColor(Color.black);
            g.setFont(new Font("Arial", Font.PLAIN, fontSize));
            g.drawLine(bounds, halfHeight, xEndX, halfHeight);
            g.drawLine(xEndX, halfHeight, xEndX - halfBounds, halfHeight - halfBounds);
            g.drawLine(xEndX, halfHeight, xEndX - halfBounds, halfHeight + halfBounds);
            // The upper label is drawn as "Y" beside the vertical axis, and "X" is drawn below the
            // tip of the horizontal axis.
            g.drawString("Y", halfWidth - 2*bounds, 2*bounds);

            //y-axis
            g.drawLine(halfWidth, bounds, halfWidth, 2*halfHeight - bounds);
            g.drawLine(halfWidth, bounds, halfWidth - halfBounds, bounds + halfBounds);
            g.drawLine(halfWidth, bounds, halfWidth + halfBounds, bounds + halfBounds);
            g.drawString("X", xEndX - halfBounds, halfHeight + halfBounds + fontSize);
        }


        /**
         * draw vectors.
         * 
         * @param g interface to draw on picture
         */
        private void drawVectors(Graphics g) {

            //stretch of vectors in plane
            int factorX = halfWidth - bounds;
            int factorY = halfHeight - bounds;

            //color of vector changes
            g.setColor(new Color(1f,0f,0f));

            //representation of vector
            int x = Math.round(vector[0]*factorX);
            int y = Math.round(vector[1]*factorY);
            // Screen y grows downwards, so y is subtracted to draw upward for positive components.
            g.drawLine(halfWidth, halfHeight, halfWidth + x, halfHeight - y);

            //older vector
            g.setColor(new Color(.5f,0f,0f));
            x = Math.round(oldVector[0]*factorX);
            y = Math.round(oldVector[1]*factorY);
            g.drawLine(halfWidth, halfHeight, halfWidth + x, halfHeight - y);
        }
    }

    /**
     * Sets the global handler of all user interface handling.
     * 
     * 
     * @param gui handler of all user interface handling
     */
    public void setGuiHandler(GuiHandler gui) {
        this.myUI = gui;
    }
}
