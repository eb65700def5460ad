/*
 * Shows a dialog that plots up to four error histories as curves stacked one above another, each
 * over its own dotted baseline. The constructor stores the rows and axis labels, and initValues
 * derives the step count and per-row maxima. The nested panel then paints from the owner's fields.
 * drawCartesianSystem must run before drawErrorCurves because it sets stepDist, the horizontal
 * spacing the curves use. In each row, element 0 is printed as the row's label value and elements
 * from index 1 on are plotted.
 */
package martin.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ErrorHistoryWindow extends JDialog{

	/**
	 * Pixel margins between the panel edge and the white plot area, used on both sides of each
	 * axis.
	 */
	private int boundsX = 40, boundsY = 30;

	private double[][] errHist;
	private int numberEVes, maxSteps;
	private double stepDist; 	// Represents 1 iteration (many pixels)
	private float[] maxError;
	/**
	 * Sum of the per-row maxima; the plot height is shared among rows in proportion to their
	 * maxima.
	 */
	private double maxErrorSum;
	private int fontSize;
	private Font myFont;
	private String xAxisDescr, errorDescr, yAxisDescr;

	/**
	 * xyDescr is read as y label, error label, x label; if it is null or not exactly three
	 * entries, localized defaults are used. With null errors the dialog is disposed and returns
	 * before any field or panel is set up.
	 */
	public ErrorHistoryWindow(String title, double[][] errors, String xyDescr[]){
		setTitle(title);

		if(errors == null){
			System.out.println("Debug: ErrorHistory has been called with no input.");
			dispose();
			return;
		}

		errHist = errors;

		if(xyDescr == null || xyDescr.length != 3){
			xAxisDescr = GuiLocale.ITERATIONS[SimControl.getLanguage()];
			errorDescr = GuiLocale.ERR_ABBR[SimControl.getLanguage()];
			yAxisDescr = GuiLocale.EV_ABBR[SimControl.getLanguage()];
		}
		else{
			yAxisDescr = xyDescr[0]; // yAxisDescr;
			errorDescr = xyDescr[1]; // errorDescr
			xAxisDescr = xyDescr[2]; // xAxisDescr
		}

		initValues();

		getContentPane().add(new ErrorPlotPanel(this));
		setLocation(10, 10);
		setSize(500, 400);
		setVisible(true);
	}

	public ErrorHistoryWindow(String title, double[][] errors){
		this(title, errors, null);
	}

	/**
	 * maxSteps is the longest row length minus one, since index 0 is not plotted; for example,
	 * rows of lengths 6 and 3 give 5. maxError starts at 0, so rows with only negative values keep
	 * a maximum of 0.
	 */
	private void initValues(){
		// Set the maximum number of plotted EVes allowed:
		numberEVes = errHist.length;
		if(numberEVes > 4) numberEVes = 4;
		maxSteps = 0;

		maxError = new float[numberEVes];
		float tempMax = (float) -1;
		for(int evN = 0; evN < numberEVes; evN++){
			if((errHist[evN].length - 1) > maxSteps)
				maxSteps = errHist[evN].length - 1;
			for(int step = 1; step < errHist[evN].length; step++){
				tempMax = (float) errHist[evN][step];
				if(tempMax > maxError[evN])
					maxError[evN] = tempMax;
			}
		}
		maxErrorSum = 0;
		for(int i = 0; i < numberEVes; i++){
			maxErrorSum += maxError[i];
		}
		// Forcing the sum to 1 keeps the scale factor in drawErrorCurves finite when every maximum
		// is 0.
		if(maxErrorSum == 0){
			maxErrorSum = 1;
		}
		fontSize = 10;
		myFont = new Font("Arial", Font.PLAIN, fontSize);
	}

	public static class ErrorPlotPanel extends JPanel{
		final ErrorHistoryWindow owner;

		public ErrorPlotPanel(ErrorHistoryWindow owner){
			this.owner = owner;
		}// constructor

		public void paintComponent(Graphics g){
			super.paintComponent(g);
			Graphics2D g2 = (Graphics2D) g;
			RenderingHints hints = new RenderingHints (null);
			hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			hints.put(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2.setRenderingHints(hints);

			drawCartesianSystem(g2);
			drawErrorCurves(g2);
		}

		private void drawCartesianSystem(Graphics g){
			// x-axis -- here steps/iterations
			int myWidth = getWidth();
			int myHeight = getHeight();

			setBackground(Color.lightGray);
			g.setFont(owner.myFont);

			// Background
			g.setColor(Color.white);
			g.fillRect(owner.boundsX, owner.boundsY, myWidth - 2*owner.boundsX, myHeight - 2*owner.boundsY);

			// Axes
			g.setColor(Color.black);
			g.drawLine(owner.boundsX, myHeight - owner.boundsY, myWidth - owner.boundsX, myHeight - owner.boundsY);
			g.drawLine(myWidth - owner.boundsX, myHeight - owner.boundsY, myWidth - 3*owner.boundsX/2, myHeight - 5*owner.boundsY/4);
			g.drawLine(myWidth - owner.boundsX, myHeight - owner.boundsY, myWidth - 3*owner.boundsX/2, myHeight - 3*owner.boundsY/4);
			g.drawString(owner.xAxisDescr, myWidth - 3*owner.boundsX/2, myHeight - owner.boundsY/3);

			// Graduation x-Axis (just integer iterations)
			g.setColor(Color.black);
			g.drawLine(owner.boundsX, myHeight - owner.boundsY - 3, owner.boundsX, myHeight - owner.boundsY + 3);
			g.drawString("1", owner.boundsX - 2, myHeight - owner.boundsY/3);

			// Example: a width of 500 with boundsX 40 and maxSteps 5 gives 420/5 = 84 pixels per
			// step.
			owner.stepDist = (double)(myWidth - 2*owner.boundsX) / owner.maxSteps;
			int stepK = owner.boundsX;
			// Marks fall at a quarter of maxSteps, but at least every step. Labels add 1 because
			// the first plotted entry is labelled "1": maxSteps 20 gives marks labelled 6, 11 and
			// 16.
			int markEveryNStep = owner.maxSteps / 4;
			if(markEveryNStep == 0) markEveryNStep = 1;
			for (int i = 1; ((markEveryNStep)*i < owner.maxSteps); i++) {
				stepK += Math.round((markEveryNStep)*(owner.stepDist)); // Next graduation mark
				// Stops placing marks before they reach the arrowhead and the x-axis label.
				if(stepK + 10 >= myWidth - 3*owner.boundsX/2)
					break;
				g.drawLine(stepK, myHeight - owner.boundsY - 3, stepK, myHeight - owner.boundsY + 3);
				g.drawString("" + ((markEveryNStep)*i + 1), stepK - 3, myHeight - owner.boundsY/3);
			}

			// y-axis -- here error of the EVes
			g.drawString(owner.yAxisDescr, owner.boundsX/3, owner.boundsY + 4);
			g.setColor(Color.red);
			g.drawString(owner.errorDescr, owner.boundsX/3, owner.boundsY - owner.fontSize);
		}

		/**
		 * The scale factor gives 75% of the inner height to the curves, divided by maxErrorSum;
		 * the remaining quarter is split into equal gaps, one above each band.
		 */
		private void drawErrorCurves(Graphics g){
			int myWidth = getWidth();
			int myNettoHeight = getHeight() - 2*owner.boundsY;

			// Each curve has a initial space between the real EV and curve:
			float vSpaceQuotient = (float).25;

			// Global max error scaler:
			double factor = ((1 - vSpaceQuotient) * myNettoHeight) / owner.maxErrorSum;

			float evX = owner.boundsX;
			float evY =  owner.boundsY;

			// Draw all the curves of the (max 4) EVes:
			for(int evN = 0; evN < owner.numberEVes; evN++){
				// New x- and y-coordinates for each new curve (EVes may have different lengths)
				evX = owner.boundsX;
				// evY accumulates, so each row's baseline sits below the previous one. Example:
				// inner height 340, two rows with maxima 3 and 1 give factor 63.75; the first band
				// is 191.25 + 42.5, so evY moves from 30 to 263.
				double heightOfThisCurve = (owner.maxError[evN] * factor) + (myNettoHeight / (owner.numberEVes / vSpaceQuotient));
				evY += (int) heightOfThisCurve;

				if(owner.maxError[evN] != 0){
					String maxErrorLocString = "";
					// Rounds to three decimals and prefixes "~" when a nonzero maximum rounds to
					// 0. The label is placed above the baseline by the curve's peak height, but at
					// least fontSize pixels.
					double maxErrorLoc = Math.round(owner.maxError[evN] * 1000.0);
					maxErrorLoc /= 1000;
					if(owner.maxError[evN] != 0 && maxErrorLoc == 0) maxErrorLocString = "~";
					maxErrorLocString += maxErrorLoc;
					int errorStringDist = (int) Math.round(owner.maxError[evN] * factor);
					if(errorStringDist < owner.fontSize) errorStringDist = owner.fontSize;
					g.setColor(Color.red);
					g.drawString(maxErrorLocString, 3, Math.round(evY + 3 - errorStringDist));
				}
				g.setColor(Color.black);
				float thisEV = Math.round(owner.errHist[evN][0] * 100);
				thisEV /= 100;
				g.drawString("" + thisEV, 3, Math.round(evY + 3));

				// Visual dotted representation of EV value
				int xLoc = (int)evX;
				// Draws 30 dashes, each dotLen minus 3 pixels long, with a period of 2*dotLen,
				// spanning the plot width.
				float dotLen = (myWidth - 2*owner.boundsX) / 60F; // One dash-dot sequence has a length of 2*dotLen
				for (int dot = 0; dot < 30; dot++) {
					g.drawLine(xLoc, Math.round(evY), Math.round(xLoc + dotLen - 3), Math.round(evY));
					xLoc = (int) (xLoc + 2*dotLen);
				}


				// Offset into the history where the curve starts:
				int skipStart = 0;
				// For a one-entry row, skipStart -1 makes the start point read index 0 and the
				// loop begin at 1, so no segment is drawn.
				if(owner.errHist[evN].length > 5)
					skipStart = 0;
				else if(owner.errHist[evN].length < 2){
					System.out.println("Debug: " + GuiLocale.ERR_HIST_2_ENTRIES[SimControl.getLanguage()]);
					skipStart = -1; // We quit the loop without drawing
				}

				// Draw the curve for min. 2 values:
				float yLoc = (int) (evY - factor * owner.errHist[evN][1 + skipStart]);
				g.setColor(Color.red);
				for(int i = 2 + skipStart; i < owner.errHist[evN].length; i++){
					g.drawLine( Math.round(evX),
							Math.round(yLoc),
							(int)Math.round(evX + owner.stepDist),
							(int) Math.round(evY - factor * owner.errHist[evN][i]) );
					evX += owner.stepDist;
					yLoc = evY - (float) (factor * owner.errHist[evN][i]);
				}
				g.setColor(Color.green);
				// Marks the x position where the curve ended, drawn on the baseline rather than at
				// the last value.
				g.fillOval(Math.round(evX - 2), Math.round(evY - 2), 4, 4);
			}// loop all EVes

		}// drawErrorCurves

	}// class ErrorPlotPanel


}// class ErrorHistoryWindow
