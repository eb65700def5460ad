package martin.gui;

import java.awt.Dimension;

/**
* Interface to be able to access some things from
* SimControl without having to declare it so.
*/

public interface GuiHandler {

	// int arguments to be able to get all returning data from ChooserWindow to SimControl:
	int KEY_DIM= 1;
	int KEY_TIMER= 2;
	int KEY_DEFLATION= 3;
	int KEY_EXT_ALG_INFO= 4;
	int KEY_SHOW_DIFF= 5;
	int KEY_SHOW_SYMM= 6;
	/**
	 * Keys from 11 on go with the double-valued getters entry range, zero probability and
	 * precision.
	 */
	int KEY_RANGE= 11;
	int KEY_ZEROPROB= 12;
	int KEY_PRECISION= 13;
	int KEY_SIM_WIDTH = 14;

	// Methods called from the chooser:
	void choiceDone(int key, int choice);
	/**
	 * The key tells which setting the option or value applies to.
	 */
	void setOption(int key, int option);
	void setValue(int key, double val);

	// Popup Error Message:
	void popErrorMessage(String message);
	// Popup Info Message:
	public void popInfoMessage(String message);
	// PopupSuperSpecialInfo
	public void popAlgInfoMessage(String message);

	// Ask User for Values:
	double askUserForDouble(String messageToUser);
	int askUserForInt(String messageToUser);

	/** Queries user for a string. */
	String askUserForString(String messageToUser);

	// Settings:
	void closeAdvancedSettingsPanel();
	int getDim();
	int getTimer();
	int getVisuWidth();
	boolean isContinueDeflation();
	boolean isPlotExtAlgInfo();
	boolean isShowDiff();
	boolean isShowSymm();
	double getEntryRange();
	double getEntryZeroProb();
	double getDesiredPrecision();
	Dimension getAdvancedSettingsSize();
}
