package martin.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import martin.math.MatrixMethods;

/**
 * Draws a matrix or column vector as coloured squares or circles inside a frame of rahmen pixels,
 * with a scale or maximum label below and a description above. Values derived from the matrix are
 * cached and rebuilt only while FULL_UPDATE is set.
 */
public class MatrixPanel extends JPanel {
	// -------------------------------------------------------------------------------------------
	// instance variables
	// -------------------------------------------------------------------------------------------
	/* frame of free space around matrix in which description text or scales are written */
	/* in pixel */
	int rahmen;

	private int panelWidth;
	private int matrixDimRows;
	private int matrixDimCols;
	private int matrixWidth;
	private int matrixHeight;

	int koeffSize;
	/* font-size for visualising entries in pixels */
	private int fontSize;
	private Font visuFont;
	/* font-size for describing text in pixels */
	private int descrFontSize = 12;
	private Font descrFont;
	private FontMetrics myFontMetrics;

	/* allows to alpha blend transposed matrix */
	private Composite transpComposite;
	private Composite noTranspComposite;

	/*
	 * in this cases no cahced values can be used -> recompute & cache them
	 * again in those cases
	 */
	private boolean FULL_UPDATE;

	/* true if unediated matrix had been set */
	private boolean NEW_MATRIX = true;

	/* caching to avoid floating point computations */
	private double cacheMaxAbsEntry;
	private double[][] cacheFactorMatrix;
	private String[][] cacheValueMatrix;

	/* in this case the entries are shown as circles */
	private boolean CIRCLEMODE;
	private boolean COLORMODE = true;
	boolean DIFFMODE = false;

	/* mode in which edited entries are bordered */
	private boolean SHOWEDITED_SQUARES = false;
	/* mode in which edited rows/columns are bordered */
	private boolean SHOWEDITED_ROWSANDCOLS = false;

	/* if true gray overlay if matrix m is symmetric */
	private boolean SHOW_SYMMETRY = true;

	/* show edited entries mode */
	private boolean SHOWEDITED_MODE = false;
	/* shall an coeff be highlighted */
	private boolean HL_COEFF = false;

	double[][] matrix;
	private double[][] diffToOldMatrix;

	/* if the matrix is one-dim only */
	private boolean ISVECTOR;

	/* if true all entry values are shown within the paintComponent method */
	private boolean showAllCoeffValues = false;
	/* if true only the values for 1 coeff is */
	/* shown */
	boolean showOneCoeffValue = false;
	private int showValueRow = 0;
	private int showValueCol = 0;
	private int hlCoeffRow = 0;
	private int hlCoeffCol = 0;

	/* describing text */
	private String algDescription = "";

	GuiHandler parent;

	// -------------------------------------------------------------------------------------------
	// methods
	// -------------------------------------------------------------------------------------------

	// -------------------------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------------------------
	public MatrixPanel(GuiHandler myParent, int dimRows, int dimCols, int width, int bounds) {
		parent = myParent;

		resetPanel(dimRows, dimCols, width, bounds);

		/* Add Listener for mouse-clicks -> sets showOneCoeffValue */
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				double newValue;
				int mX = e.getX();
				int mY = e.getY();
				/* if click within matrix */
				if (isMouseClickInMatrix(mX, mY)) {
					// Integer division floors the pixel offset to a cell index; the bounds check
					// above keeps both indices inside the matrix.
					int cX = (mX - rahmen) / koeffSize;
					int cY = (mY - rahmen) / koeffSize;

					if (e.getButton() == MouseEvent.BUTTON1) {
						coefficientClicked(cY, cX);
					} else if (e.getButton() == MouseEvent.BUTTON3 && !DIFFMODE) {
						newValue = parent.askUserForDouble(new StringBuffer(
								GuiLocale.OLD_VALUE[SimControl.getLanguage()]).append(": ").append(
								matrix[cY][cX]).append("\n").append(
								GuiLocale.NEW_VALUE[SimControl.getLanguage()]).append(": ")
								.toString());
						// NaN and negative infinity are treated as a cancelled input, so the entry
						// is left unchanged.
						if (!Double.isNaN(newValue) && (newValue != Double.NEGATIVE_INFINITY)) {
							setCoeff(cY, cX, newValue);
						}
					}
				} else {
					showOneCoeffValue = false;
				}
				repaint();
			}
		});
	}

	// -------------------------------------------------------------------------------------------
	// reset methods
	// -------------------------------------------------------------------------------------------
	public void resetPanel(int dimRows, int dimCols, int width, int bounds) {
		NEW_MATRIX = true;
		FULL_UPDATE = true;
		this.panelWidth = width;
		this.rahmen = bounds;
		algDescription = "";

		/* make ready for display in this order */
		initMatrixProperties(dimRows, dimCols);
		resetMatrix(dimRows, dimCols);

		/* last thing is to update the displayed panel */
		repaint();
	}

	/**
	 * only resizes the panel, the current matrix is kept
	 */
	public void resetSize(int width, int bounds) {
		this.panelWidth = width;
		this.rahmen = bounds;

		/* make ready for display */
		initMatrixProperties(matrixDimRows, matrixDimCols);

		/* last thing is to update the displayed panel */
		repaint();
	}

	private void resetMatrix(int dimRows, int dimCols) {
		NEW_MATRIX = true;
		// Only a column with more than one row counts as a vector here, whereas isVector() accepts
		// any single column.
		if (dimRows > 1 && dimCols == 1) {
			ISVECTOR = true;
		} else {
			ISVECTOR = false;
		}

		/* make free matrix of size dimRows x dimCols */
		matrix = new double[dimRows][dimCols];
		diffToOldMatrix = new double[dimRows][dimCols];
	}

	/**
	 * (re)size components for drawing and display
	 * 
	 * @param dimRows
	 * @param dimCols
	 */
	private void initMatrixProperties(int dimRows, int dimCols) {
		/* compute coefficient size in pixel */
		this.koeffSize = (panelWidth - 2 * rahmen) / dimCols;

		this.matrixDimRows = dimRows;
		this.matrixDimCols = dimCols;

		this.fontSize = makeFontSize(matrixDimRows);

		this.matrixWidth = matrixDimCols * koeffSize;
		this.matrixHeight = matrixDimRows * koeffSize;

		/* preferred size: matrix with free frame around it */
		this.setPreferredSize(new Dimension(matrixWidth + 2 * rahmen, matrixHeight + 2 * rahmen));

		float alpha = 0.5f;
		transpComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
		noTranspComposite = AlphaComposite.getInstance(AlphaComposite.SRC);

		/* cached values have to be recomputed on next paint */
		this.FULL_UPDATE = true;
	}

	public void setNewMatrix(double[][] matrix) {
		// resetPanel allocates fresh zero matrices of the new size before setMatrix fills them, so
		// diffToOldMatrix holds the full values and NEW_MATRIX stays true.
		resetPanel(matrix.length, matrix[0].length, panelWidth, rahmen);
		setMatrix(matrix);
	}

	public void setMatrix(double[][] newMatrix) {
		// On a row-count mismatch this only shows an error and keeps the old matrix.
		if (newMatrix.length != this.matrix.length) {
			parent.popErrorMessage("Matrix-dim has been changed. Need to reset MatrixPanel.");
			return;
		}

		/* compare old matrix with new matrix */
		for (int i = 0; i < matrixDimRows; i++) {
			for (int j = 0; j < matrixDimCols; j++) {
				/* if old matrix had not been initilaized */
				if (diffToOldMatrix[i][j] != 0) {
					NEW_MATRIX = false;
				}
				// The difference is computed against the current this.matrix, so the assignment of
				// newMatrix must come after this loop.
				diffToOldMatrix[i][j] = newMatrix[i][j] - matrix[i][j];

			}
		}

		/* and store new matrix in this.matrix last thing to do !!!!!!!!!!!! */
		this.matrix = newMatrix;

		FULL_UPDATE = true;

		/* update the displayed panel */
		repaint();
	}

	public void setVector(double[] newVector) {
		/* compare old matrix with new matrix */
		for (int i = 0; i < matrixDimRows; i++) {
			// Updates in place and assumes newVector has at least matrixDimRows entries.
			diffToOldMatrix[i][0] = newVector[i] - matrix[i][0];

			/* and store new matrix */
			matrix[i][0] = newVector[i];
		}

		FULL_UPDATE = true;

		/* update the displayed panel */
		repaint();
	}

	public double[][] getMatrix() {
		return matrix;
	}

	public double[] getVector() {
		if (isVector()) {
			double[] vector = new double[matrixDimRows];
			for (int i = 0; i < matrixDimRows; i++) {
				vector[i] = matrix[i][0];
			}
			return vector;
		} else {
			return null;
		}
	}

	public int getDim() {
		return matrix.length;
	}

	public boolean isVector() {
		if (this.matrixDimCols == 1) {
			return true;
		} else
			return false;
	}

	protected void setDescription(String descr) {
		this.algDescription = descr;
	}

	protected void setCoeff(int row, int col, double value) {
		// Only upper bounds are checked, so a negative index still throws.
		if ((row < matrixDimRows) && (col < matrixDimCols)) {
			matrix[row][col] = value;
			FULL_UPDATE = true;

			/* update the displayed panel */
			repaint();
		} else {
			parent.popErrorMessage(GuiLocale.INDEX_ERROR[SimControl.getLanguage()]);
		}
	}

	protected void highlightCoeff(int row, int col) {
		HL_COEFF = true;
		hlCoeffRow = row;
		hlCoeffCol = col;
		repaint();
	}

	protected void noHighlightCoeff() {
		HL_COEFF = false;
		repaint();
	}

	/**
	 * mode which has to be set to show edited entries as squares
	 */
	protected void showEditedSquares() {
		this.SHOWEDITED_SQUARES = true;
		this.SHOWEDITED_ROWSANDCOLS = false;
	}

	/**
	 * mode which has to be set to show edited rows&columns by drawing squares
	 */
	protected void showEditedRowsCols() {
		this.SHOWEDITED_ROWSANDCOLS = true;
		this.SHOWEDITED_SQUARES = false;
	}

	/**
	 * don't indicate edited entries
	 */
	protected void dontShowEdited() {
		this.SHOWEDITED_ROWSANDCOLS = false;
		this.SHOWEDITED_SQUARES = false;
	}

	/**
	 * sets the diffmode to mode
	 * 
	 * @param mode
	 */
	protected void enableDiffMode(boolean mode) {
		this.DIFFMODE = mode;
		/* recompute cached values on next paint */
		FULL_UPDATE = true;
	}

	/**
	 * enables or disables bordering of edited entries
	 * 
	 * @param mode
	 */
	protected void enableShowEditedMode(boolean mode) {
		this.SHOWEDITED_MODE = mode;
		/* update the displayed panel */
		repaint();
	}

	protected void enableShowSymmetry(boolean mode) {
		if (mode != this.SHOW_SYMMETRY) {
			this.SHOW_SYMMETRY = mode;
			/* update the displayed panel */
			repaint();
		}
	}

	protected void setColorMode(boolean mode) {
		this.COLORMODE = mode;
		this.CIRCLEMODE = !COLORMODE;
		/* redo all computations on repainting */
		this.FULL_UPDATE = true;
		repaint();
	}

	/**
	 * set whether to show all coefficient entry values
	 * 
	 * @param mode
	 */
	protected void setShowAllCoeffValues(boolean mode) {
		if (this.showAllCoeffValues != mode) {
			this.showAllCoeffValues = mode;
			this.FULL_UPDATE = true;
			/* update the displayed panel */
			repaint();
		}
	}

	/**
	 * This allows room for the frame on both sides and the scale area below the matrix.
	 */
	protected int getPreferredHeight() {
		return 4 * rahmen + matrixHeight;
	}

	protected boolean canShowEntryValues() {
		// Values are shown only if the font leaves a 3 px margin on each side of the cell.
		if ((koeffSize - 6) > fontSize)
			return true;
		else
			return false;
	}

	/**
	 * returns the fontsize for given dimension
	 * 
	 * @param dim
	 * @return
	 */
	protected int makeFontSize(int dim) {
		/* determine a good font size for the new matrix dimension */
		return (int) Math.round((31 / Math.sqrt(dim * 1.0)));
	}

	// -------------------------------------------------------------------------------------------
	// repaint() and sparring methods
	// -------------------------------------------------------------------------------------------
	/**
	 * paints the description text, the matrix (or its differences to the
	 * previous matrix) and the scale
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		RenderingHints hints = new RenderingHints(null);
		hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHints(hints);

		// Fonts are rebuilt only when caches are invalid. They must exist before the first paint,
		// and resetPanel sets FULL_UPDATE so that they do.
		if (FULL_UPDATE) {
			descrFont = new Font(g2.getFont().getName(), Font.PLAIN, descrFontSize);
			visuFont = new Font(g2.getFont().getName(), Font.PLAIN, fontSize);
		}
		myFontMetrics = g2.getFontMetrics(visuFont);

		g2.setColor(Color.black);
		g2.setFont(descrFont);
		g2.drawString(algDescription, rahmen, rahmen * 0.66f);

		/* now write the matrix */
		g2.setFont(visuFont);

		/* paint field to draw white matrix */
		g2.setColor(Color.white);
		g2.fillRect(rahmen, rahmen, matrixWidth, matrixHeight);
		if (this.DIFFMODE)
			paintMatrix(g2, diffToOldMatrix);
		else
			paintMatrix(g2, matrix);
	} // paintComponent method

	/**
	 * is called by repaint() to update the graphical display of matrix
	 * 
	 * @param g
	 *            Graphics2D
	 * @param locMatrix
	 */
	private void paintMatrix(Graphics2D g, double[][] locMatrix) {

		double factor;

		// The scale factors depend on whichever matrix is passed in, the matrix or its
		// differences. Changing DIFFMODE therefore sets FULL_UPDATE so they are rebuilt.
		if (FULL_UPDATE) {
			/* refind in case of modification */
			cacheMaxAbsEntry = getMaxAbsCoefficient(locMatrix);

			/* get best factor for scaling each coefficient into a square */
			cacheFactorMatrix = new double[matrixDimRows][matrixDimCols];
			for (int i = 0; i < matrixDimRows; i++) {
				for (int j = 0; j < matrixDimCols; j++) {
					cacheFactorMatrix[i][j] = factorCut(locMatrix[i][j], cacheMaxAbsEntry);
				}
			}
		}

		float f = (float) (0.1);
		/* draw or repaint the matrix */
		for (int i = 0; i < matrixDimRows; i++) {
			for (int j = 0; j < matrixDimCols; j++) {
				/* get coefficient entries factor */
				factor = cacheFactorMatrix[i][j];

				/* mode where matrix is shown as patches/circles */
				if (CIRCLEMODE) {
					/* set color resp. the circles/patches */
					Color c;
					if (factor < 0) {
						c = new Color(f, f, 1);
					} else {
						c = new Color(1, f, f);
					}
					g.setColor(c);
					// The circle diameter scales with |factor|, so the largest absolute entry
					// fills its whole cell. The + 0.5 below rounds the truncated position.
					float size = ((float) Math.abs(factor) * koeffSize);
					float posW = (float) (rahmen + j * koeffSize + koeffSize / 2 - size / 2.0 + 0.5);
					float posH = (float) (rahmen + i * koeffSize + koeffSize / 2 - size / 2.0 + 0.5);

					/* draw a patch at the computed position */
					g.fillOval((int) posW, (int) posH, (int) size, (int) size);
				}
				/* if mode is on to show each matrix coeff with color */
				else if (COLORMODE) {
					float colPart1;
					float colPart2;
					float colPart3;
					/* set color resp. of factor */
					if (factor < 0) {
						colPart1 = 1;
						// Colour channels stay in 0..1 because factor is each entry divided by the
						// largest absolute entry. For example, factor -0.5 gives red 0.5, green
						// 0.5 and blue 1, a light blue.
						colPart3 = colPart2 = (float) (1 - (factor * (-1)));
					} else {
						colPart3 = 1;
						colPart1 = colPart2 = (float) (1 - factor);
					}
					// Arguments are passed as (red, green, blue) = (colPart3, colPart2, colPart1),
					// so positive factors fade toward red and negative ones toward blue.
					Color c = new Color(colPart3, colPart2, colPart1);
					g.setColor(c);
					g.fillRect(j * koeffSize + rahmen + 1, i * koeffSize + rahmen + 1,
							koeffSize - 2, koeffSize - 2);
				}
			}
		}

		if (FULL_UPDATE) {
			cacheValueMatrix = new String[matrixDimRows][matrixDimCols];
		}

		int posX;
		int posY;
		double value;
		/* take care of writing matrix entries */
		/* if all coefficients should be shown */
		if (showAllCoeffValues && canShowEntryValues()) {

			/* go through each coefficient */
			for (int i = 0; i < matrixDimRows; i++) {
				for (int j = 0; j < matrixDimCols; j++) {
					// no coeffValue is shown if coeff==0.0 unless it has changed
					// in new matrix
					value = locMatrix[i][j];

					// Zero entries are left unlabelled unless they changed in the last update.
					if (value != 0.0 || diffToOldMatrix[i][j] != 0.0) {
						posX = coeffPosToWidth(j);
						posY = coeffPosToHeight(i);

						drawCoeffValue(i, j, posX, posY, value, g);
					}
				} // for j
			} // for i
		}

		/* if only one coefficient is shown */
		else if (showOneCoeffValue && !showAllCoeffValues) {
			drawCoeffValue(g);
		}

		/* if edited entries should be displayed */
		if (this.SHOWEDITED_MODE) {
			if (!NEW_MATRIX) {
				if (SHOWEDITED_SQUARES) {
					showEditedSubMatrices(this.diffToOldMatrix, g);
				} else if (SHOWEDITED_ROWSANDCOLS) {
					showEditedRowsAndColumns(this.diffToOldMatrix, g);
				}
			}
		}

		if (HL_COEFF) {
			g.setColor(Color.green);
			g.drawRect(hlCoeffCol * koeffSize + rahmen, hlCoeffRow * koeffSize + rahmen, koeffSize,
					koeffSize);
			g.drawRect(hlCoeffCol * koeffSize + rahmen + 1, hlCoeffRow * koeffSize + rahmen + 1,
					koeffSize - 2, koeffSize - 2);
		}

		/* show symmetry if enabled */
		if (!this.ISVECTOR && SHOW_SYMMETRY && MatrixMethods.isSymmetric(locMatrix)) {
			// The semi-transparent grey triangle covers the upper-right half. SRC is restored
			// afterwards so later drawing is opaque again.
			g.setComposite(transpComposite);
			g.setPaint(Color.gray);
			g.fillPolygon(new int[] { rahmen, rahmen + matrixDimCols * koeffSize,
					rahmen + matrixDimCols * koeffSize },
					new int[] { rahmen, rahmen, rahmen + matrixDimRows * koeffSize }, 3);
			g.setComposite(noTranspComposite);
		}
		// The maximum absolute entry is rounded to two decimals, for example 3.14159 becomes 3.14.
		String maxVal = new StringBuffer("").append(
				((double) Math.round(cacheMaxAbsEntry * 100) / 100)).toString();
		/* always draw max abs entry right beneath the matrix */
		if (this.COLORMODE) {
			int halfScaleWidth = 0;
			/* scale width depends on the number of rows and on vector or matrix */
			if (matrixDimRows < 6) {
				halfScaleWidth = (int) Math.round(((double) koeffSize / 2) + 0.5);
			}
			else if (matrixDimRows < 14) {
				if (matrixDimCols == 1) {
					halfScaleWidth = (int) Math.round(((0.66 * koeffSize) + 0.5));
				} else
					halfScaleWidth = (int) Math.round(((1.5 * koeffSize) + 0.5));
			}
			else {
				if (matrixDimCols == 1)
					halfScaleWidth = (int) Math.round(koeffSize + 0.5);
				else
					halfScaleWidth = (int) Math.round(((1.5 * koeffSize) + 0.5));
			}

			int scaleHeight;
			if (matrixDimRows < 16) {
				scaleHeight = rahmen;
			} else
				scaleHeight = (int) (1.5 * koeffSize);

			int yOffset = rahmen + matrixDimRows * koeffSize + rahmen;
			int xOffset = panelWidth / 2 - halfScaleWidth;

			// The scale height is capped at the frame height so it stays inside the bottom frame.
			if (scaleHeight > rahmen)
				scaleHeight = rahmen;
			float d;
			Color c1;
			/* blue half of the scale on the left, red half on the right */
			for (int i = 0; i < halfScaleWidth; i += 2) {
				// d runs from 1 down toward 0 in 2-pixel strips. The left half goes from full blue
				// to white and the right half from white to full red, matching the cell colours.
				d = (float) ((halfScaleWidth - i) / (1.0 * halfScaleWidth));
				c1 = new Color(1 - d, 1 - d, 1);
				g.setColor(c1);
				g.fillRect(xOffset + i, yOffset, 2, scaleHeight);

				d = (float) ((halfScaleWidth - i) / (1.0 * halfScaleWidth));
				c1 = new Color(1, d, d);
				g.setColor(c1);
				g.fillRect(xOffset + halfScaleWidth + i, yOffset, 2, scaleHeight);
			}
			g.setColor(Color.BLACK);
			g.setFont(descrFont);

			g.drawString(new StringBuffer("-").append(maxVal).toString(), xOffset
					- (descrFontSize + 5), yOffset - 2);
			g.drawString(maxVal, xOffset + (halfScaleWidth * 2) - descrFontSize, yOffset - 2);
		}
		/* not in colorMode */
		else {
			int xOffset = panelWidth / 2 - 4 * descrFontSize;
			int yOffset = rahmen + matrixDimRows * koeffSize + rahmen;
			g.setFont(descrFont);

			g.setColor(Color.black);
			/* if vector and vect-dim > 6 */
			if (matrixDimCols == 1 && matrixDimRows > 6) {
				xOffset = xOffset + 3 * descrFontSize;
				g.drawString(maxVal, xOffset, yOffset);
			} else {

				g.drawString(new StringBuffer(GuiLocale.MAX_ABS_ENTRY[SimControl.getLanguage()])
						.append(maxVal).toString(), xOffset, yOffset);
			}
		}

		/* cached values are up to date now */
		FULL_UPDATE = false;
	} // paintMatrix method

	/**
	 * draws the value of the coefficient at SHOW_VALUE_ROW, COL to the given
	 * position
	 * 
	 * @param g
	 */
	private void drawCoeffValue(Graphics2D g) {
		int posX;
		int posY;
		posX = coeffPosToWidth(showValueCol);
		posY = coeffPosToHeight(showValueRow);
		drawCoeffValue(showValueRow, showValueCol, posX, posY, matrix[showValueRow][showValueCol],
				g);
	}

	/**
	 * draws a box with the value of the coefficient at position (posX,posY)
	 * 
	 * @param g
	 */
	private void drawCoeffValue(int row, int col, int posX, int posY, double value, Graphics2D g) {
		String valueInfo;
		// The text is recomputed when caches are invalid or this cell was never drawn, since
		// cacheValueMatrix is reallocated empty on every full update.
		if (FULL_UPDATE || cacheValueMatrix[row][col] == null) {
			valueInfo = "";
			/* round to 8 digits, fewer if the text does not fit into the box */
			double roundStep = Math.pow(10, 8);
			// Rounds to 8 decimal places first. A non-zero value that rounds to 0 is shown as
			// "~0.0" instead of a plain zero.
			double roundedValue = (double) Math.round(value * roundStep) / roundStep;
			if (value == 0 || roundedValue != 0) {

				// Each pass drops one decimal place until the text plus one pixel fits in the box
				// width of koeffSize - 6. If even the integer part is too wide, roundStep keeps
				// shrinking below 1, which rounds to tens, hundreds and so on, at most down to 0.
				while ((myFontMetrics.stringWidth(new StringBuffer(valueInfo).append(roundedValue)
						.toString()) + 1) > (koeffSize - 6) && roundedValue != 0) {
					roundStep /= 10;
					roundedValue = (double) Math.round(roundedValue * roundStep) / roundStep;
				}
				valueInfo = new StringBuffer(valueInfo).append(roundedValue).toString();
			} else {
				valueInfo = new StringBuffer(valueInfo).append("~0.0").toString();
			}
			cacheValueMatrix[row][col] = valueInfo;

		}

		/* draw square around value entry */
		g.setColor(Color.lightGray);
		g.fillRect(posX + 3, posY + 3, koeffSize - 6, fontSize + 1);

		g.setColor(Color.black);
		g.drawString(cacheValueMatrix[row][col], posX + 5, posY + fontSize + 2);

	}

	// -------------------------------------------------------------------------------------------
	// help methods
	// -------------------------------------------------------------------------------------------

	/**
	 * factor/max is returned, factor itself if max is 0
	 * 
	 * @param factor -
	 *            double
	 * @param max
	 * @return double
	 */
	private double factorCut(double factor, double max) {
		// When every entry is 0, the factor stays 0, which avoids dividing by zero.
		if (max != 0) {
			factor = factor / max;
		}
		return factor;
	}

	/**
	 * is called if an entry has been clicked to show its value
	 * 
	 * @param row
	 *            int
	 * @param col
	 *            int
	 */
	final void coefficientClicked(int row, int col) {
		showOneCoeffValue = true;
		showValueRow = row;
		showValueCol = col;

		repaint();
	}

	/**
	 * returns the width in pixel where the box for showing the values of entry
	 * row,col starts
	 * 
	 * @param col
	 * @return int
	 */
	private int coeffPosToWidth(int col) {
		return rahmen + col * koeffSize;
	}

	/**
	 * returns the height in pixel where the box for showing the values of entry
	 * row,col starts
	 * 
	 * @param row
	 * @return int
	 */
	private int coeffPosToHeight(int row) {
		return rahmen + row * koeffSize;
	}

	/**
	 * checks if the mouse has been clicked within the matrix
	 * 
	 * @param mX
	 *            int
	 * @param mY
	 *            int
	 * @return boolean
	 */
	final boolean isMouseClickInMatrix(int mX, int mY) {
		// Strict comparisons exclude clicks on the exact border pixels, so the computed cell index
		// stays below the dimensions.
		if ((rahmen < mX) && (mX < (matrixWidth + rahmen)) && (rahmen < mY)
				&& (mY < (matrixHeight + rahmen)))
			return true;
		else
			return false;
	}

	/**
	 * get's the highest absolute coefficent of matrix
	 * 
	 * @param matrix
	 * @return double
	 */
	private double getMaxAbsCoefficient(double[][] matrix) {
		double max = 0;
		for (int i = 0; i < matrixDimRows; i++) {
			for (int j = 0; j < matrixDimCols; j++) {
				if (Math.abs(matrix[i][j]) > max) {
					max = Math.abs(matrix[i][j]);
				}
			}
		}

		return max;
	}

	/**
	 * borders those rows and columns of the matrix with more than two changed
	 * entries
	 */
	private void showEditedRowsAndColumns(double[][] diffMatrix, Graphics g) {
		// calculate how often each row and col has been changed
		int[] editedCoeffsRows = new int[matrixDimRows];
		int[] editedCoeffsCols = new int[matrixDimCols];

		for (int row = 0; row < matrixDimRows; row++) {
			for (int col = 0; col < matrixDimCols; col++) {
				if (diffMatrix[row][col] != 0) {
					editedCoeffsRows[row]++;
					editedCoeffsCols[col]++;
				}
			}
		}

		// draw rows if edited more than twice
		for (int row = 0; row < matrixDimRows; row++) {
			// Only rows or columns with more than two changed entries are bordered.
			if (editedCoeffsRows[row] > 2) {
				// draw rectangles to border row
				g.setColor(Color.green);
				g.drawRect(rahmen, rahmen + (row * koeffSize), matrixDimCols * koeffSize, koeffSize);
				g.drawRect(rahmen + 1, rahmen + (row * koeffSize) + 1,
						(matrixDimCols * koeffSize) - 2, koeffSize - 2);
			}
		}

		for (int col = 0; col < matrixDimCols; col++) {
			if (editedCoeffsCols[col] > 2) {
				// draw columns if edited more than twice
				// draw rectangles to border column
				g.setColor(Color.green);
				g.drawRect(rahmen + (col * koeffSize), rahmen, koeffSize, matrixDimRows * koeffSize);
				g.drawRect(rahmen + (col * koeffSize) + 1, rahmen + 1, koeffSize - 2, (matrixDimRows
						* koeffSize) - 2);
			}
		}
	}

	/**
	 * borders the square blocks on the diagonal whose first rows contain
	 * changed entries
	 */
	private void showEditedSubMatrices(double[][] mat, Graphics g) {
		int border = 0;
		int i = 0;
		boolean edited = false;

		while (i < matrixDimRows && i < matrixDimCols) {
			edited = false;
			// The column index i + border is bounded by matrixDimCols and the row i by matrixDimRows.
			while (i + border < matrixDimCols && mat[i][i + border] != 0) {
				border++;
				edited = true;
			}

			if (edited) {
				// draw rectangle border for edited region
				g.setColor(Color.green);
				g.drawRect(rahmen + i * koeffSize, rahmen + i * koeffSize, border * koeffSize - 1,
						border * koeffSize - 1);
				g.drawRect(rahmen + i * koeffSize + 1, rahmen + i * koeffSize + 1, border
						* koeffSize - 3, border * koeffSize - 3);

				// further check only area not yet been checked
				i += border;
				border = 0;
			} else
				i++;
		}
	}

}
