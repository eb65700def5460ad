package martin.gui;

import info.clearthought.layout.TableLayout;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to adapt several settings via GUI.
 */
public class SettingsDialog extends JPanel {

    /** reference to main GuiHandler of UI */
    private GuiHandler myUI;

    /** variable to position components correctly in panel */
    private int componentCount = 0;

    /** size of frame around panel */
    private int BORDER = 5;

    /**
     * Constructor building the settings panel.
     * 
     * @param gui handler of all user interface handling
     */
    public SettingsDialog(GuiHandler gui) {

        //store reference to parent object (should be a GuiHandler)
        this.myUI = gui;

        //set border to avoid squashing of the GUI
        this.setBorder(new EmptyBorder(BORDER,2*BORDER, BORDER, BORDER));

        //define layout of panel
        double[] cols = {0.2,0.4,0.4};

        //define rows of equal height
        int nRows = 15;
        // Fifteen rows at 1/15 of the height each: ten settings, one spacer row, one button row
        // and three spare rows at the bottom.
        double[] rows = new double[nRows];
        for (int i = 0; i < nRows; i++) {
            rows[i] = 1./nRows;
        }
        this.setLayout(new TableLayout(cols,rows));

        //add all components to panel
        initDialog();
    }

    /**
     * Method to group components (name of component and its value) into rows.
     * 
     * 
     * @param name name of field
     * @param inputField field of value
     */
    private void addSetting(String name, JComponent inputField) {
        JLabel nameLabel = new JLabel(new StringBuffer(" ").append(name).toString());
        // Spans the label across columns 0 and 1 of the current row, for example "0, 3, 1, 3" for
        // the fourth setting; the value then goes into column 2.
        String coord = new StringBuffer("0, ").append(componentCount).append(", 1, ").append(componentCount).toString();
        this.add(nameLabel,coord);
        // The exact class name is compared, so subclasses of JTextField do not get the margin and
        // size settings.
        if (inputField.getClass().getName().compareTo("javax.swing.JTextField") == 0) {
            ((JTextField)inputField).setMargin(new Insets(0,5,0,5));
            inputField.setMaximumSize(inputField.getPreferredSize());
            ((JTextField)inputField).setHorizontalAlignment(SwingConstants.LEADING);
        }
        coord = new StringBuffer("2, ").append(componentCount).toString();
        this.add(inputField,coord);
        // Every call takes the next row, so the order of addSetting calls decides the on-screen
        // order of the settings.
        componentCount++;
    }

    /**
     * Creates various fields and fills them with their initial values.
     */
    private void initDialog() {

        //dimension of simulation
        JTextField dimField = new JTextField(new StringBuffer("").append(myUI.getDim()).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.DIMENSION[SimControl.getLanguage()])).append(": ").toString(), dimField);

        //digits after decimal point for eigenvalue calculation
        int stellen = (int)(-Math.round(Math.log(myUI.getDesiredPrecision())/Math.log(10))); //(int) log_10 (...)
        JTextField precisionField = new JTextField(new StringBuffer("").append(stellen).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.PRECISION[SimControl.getLanguage()])).append(": ").toString(), precisionField);

        // intervall size to draw entries from
        JTextField rangeField = new JTextField(new StringBuffer("").append(myUI.getEntryRange()).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.INTERVALL[SimControl.getLanguage()])).append(": ").toString(), rangeField);

        // probability to set off-diagonal entry equal to zero.
        JTextField zeroProbField = new JTextField(new StringBuffer("").append(myUI.getEntryZeroProb()).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.PROB_ZERO[SimControl.getLanguage()])).append(": ").toString(), zeroProbField);

        // entry for timer in milliseconds
        JTextField timerField = new JTextField(new StringBuffer("").append(myUI.getTimer()).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.TIMER[SimControl.getLanguage()])).append(": ").toString(), timerField);

        //width of visualization window
        JTextField simWidthField = new JTextField(new StringBuffer("").append(myUI.getVisuWidth()).toString());
        addSetting(new StringBuffer(String.valueOf(GuiLocale.SIM_WIDTH[SimControl.getLanguage()])).append(": ").toString(), simWidthField);

        //deflation 
        ButtonGroup deflGroup = new ButtonGroup();
        JRadioButton withDefl = new JRadioButton(GuiLocale.ON[SimControl.getLanguage()]);
        JRadioButton noDefl = new JRadioButton(GuiLocale.OFF[SimControl.getLanguage()]);
        deflGroup.add(withDefl);
        deflGroup.add(noDefl);
        if (myUI.isContinueDeflation()) {
            withDefl.setSelected(true);
        } else {
            noDefl.setSelected(true);
        }
        JPanel deflPanel = new JPanel();
        deflPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        deflPanel.add(withDefl);
        deflPanel.add(noDefl);
        addSetting(new StringBuffer(String.valueOf(GuiLocale.DEFLATION[SimControl.getLanguage()])).append(": ").toString(), deflPanel);

        // visualization of other algorithms
        ButtonGroup algInfoGroup = new ButtonGroup();
        JRadioButton withAlgInfo = new JRadioButton(GuiLocale.ON[SimControl.getLanguage()]);
        JRadioButton noAlgInfo = new JRadioButton(GuiLocale.OFF[SimControl.getLanguage()]);
        algInfoGroup.add(withAlgInfo);
        algInfoGroup.add(noAlgInfo);
        if (myUI.isPlotExtAlgInfo()) {
            withAlgInfo.setSelected(true);
        } else {
            noAlgInfo.setSelected(true);
        }
        JPanel algInfoPanel = new JPanel();
        algInfoPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        algInfoPanel.add(withAlgInfo);
        algInfoPanel.add(noAlgInfo);
        addSetting(new StringBuffer(String.valueOf(GuiLocale.SHOW_ALG_INFO[SimControl.getLanguage()])).append(": ").toString(), algInfoPanel);

        //show difference between two simulations
        ButtonGroup showDiffGroup = new ButtonGroup();
        JRadioButton showDiff = new JRadioButton(GuiLocale.ON[SimControl.getLanguage()]);
        JRadioButton dontShowDiff = new JRadioButton(GuiLocale.OFF[SimControl.getLanguage()]);
        showDiffGroup.add(showDiff);
        showDiffGroup.add(dontShowDiff);
        if (myUI.isShowDiff()) {
            showDiff.setSelected(true);
        } else {
            dontShowDiff.setSelected(true);
        }
        JPanel showDiffPanel = new JPanel();
        showDiffPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        showDiffPanel.add(showDiff);
        showDiffPanel.add(dontShowDiff);
        addSetting(new StringBuffer(String.valueOf(GuiLocale.SHOW_DIFF[SimControl.getLanguage()])).append(": ").toString(), showDiffPanel);

        //make symmetric matrices
        ButtonGroup showSymmGroup = new ButtonGroup();
        JRadioButton showSymm = new JRadioButton(GuiLocale.ON[SimControl.getLanguage()]);
        JRadioButton dontShowSymm = new JRadioButton(GuiLocale.OFF[SimControl.getLanguage()]);
        showSymmGroup.add(showSymm);
        showSymmGroup.add(dontShowSymm);
        if (myUI.isShowSymm()) {
            showSymm.setSelected(true);
        } else {
            dontShowSymm.setSelected(true);
        }
        JPanel showSymmPanel = new JPanel();
        showSymmPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
        showSymmPanel.add(showSymm);
        showSymmPanel.add(dontShowSymm);
        addSetting(new StringBuffer(String.valueOf(GuiLocale.SHOW_SYMM[SimControl.getLanguage()])).append(": ").toString(), showSymmPanel);

        // Leaves one empty row between the last setting and the buttons.
        componentCount++;

        //add button for closing without saving
        JButton cancelButton = new JButton(GuiLocale.CANCEL[SimControl.getLanguage()]);
        cancelButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                myUI.closeAdvancedSettingsPanel();
            }
        });
        String coord = new StringBuffer("1, ").append(componentCount).toString();
        this.add(cancelButton,coord);

        //add button for save closing
        JButton applyButton = new JButton(GuiLocale.APPLY[SimControl.getLanguage()]);
        applyButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The && short-circuits, so range, zero probability and precision are only applied
                // after the integer settings succeed. A failed double parse leaves the integer
                // settings already applied. Either failure shows the specific type error and then
                // the general apply error.
                if (applySettings(dimField.getText(), timerField.getText(), withDefl.isSelected(), withAlgInfo.isSelected(), showDiff.isSelected(), showSymm.isSelected(), simWidthField.getText()) &&
                        applyValues(rangeField.getText(), zeroProbField.getText(), precisionField.getText())) {
                    myUI.closeAdvancedSettingsPanel();
                } else {
                    myUI.popErrorMessage(GuiLocale.APPLY_ERR[SimControl.getLanguage()]);
                }
            }
        });
        coord = new StringBuffer("2, ").append(componentCount).toString();
        this.add(applyButton, coord);
    }


    /**
     * Sets input as new settings of GUI.
     * 
     * 
     * @param dimS new dimension of matrices
     * @param timerS new time between two simulation steps in milliseconds
     * @param deflation always add new eigenspace or try to continue deflation
     * @param withAlgInfo true if other algorithms should be visualized, else no other algorithms displayed
     * @param showDiffOn true if difference to second simulation should be displayed
     * @param showSymmOn true if matrices should be symmetrized (halves interval)
     * @param simWidthS new width of visualization windows
     * @return true if everything ok; if parameters are not correct a message is popped up and the method stops returning the false
     */
    private boolean applySettings(String dimS, String timerS, boolean deflation, boolean withAlgInfo, boolean showDiffOn, boolean showSymmOn, String simWidthS) {
        try {
            //set dimension
            int dim = new Integer(dimS.trim());
            // The numeric option keys must match those GuiHandler.setOption understands; the
            // fields are handled in the order dimension, timer, window width, then the four
            // switches.
            myUI.setOption(GuiHandler.KEY_DIM, dim);

            //set timer value
            int timer = new Integer(timerS.trim());
            myUI.setOption(GuiHandler.KEY_TIMER, timer);

            //set window size
            int simWidth = new Integer(simWidthS.trim());
            myUI.setOption(GuiHandler.KEY_SIM_WIDTH, simWidth);

            //set deflation option
            if (deflation) {
                myUI.setOption(GuiHandler.KEY_DEFLATION, 1);
            } else {
                myUI.setOption(GuiHandler.KEY_DEFLATION, 0);
            }

            // set show other algorithms
            if (withAlgInfo) {
                myUI.setOption(GuiHandler.KEY_EXT_ALG_INFO, 1);
            } else {
                myUI.setOption(GuiHandler.KEY_EXT_ALG_INFO, 0);
            }

            //set show difference of two simulations
            if (showDiffOn) {
                myUI.setOption(GuiHandler.KEY_SHOW_DIFF, 1);
            } else {
                myUI.setOption(GuiHandler.KEY_SHOW_DIFF, 0);
            }

            //set make symmetric option
            if (showSymmOn) {
                myUI.setOption(GuiHandler.KEY_SHOW_SYMM, 1);
            } else {
                myUI.setOption(GuiHandler.KEY_SHOW_SYMM, 0);
            }
        } catch (NumberFormatException e) {
            myUI.popErrorMessage(GuiLocale.TYPE_ERROR_INT[SimControl.getLanguage()]);
            return false;
        }
        return true;
    }


    /**
     * Sets input as new values of GUI.
     * 
     * @param rangeS string of new range value
     * @param zeroS string of new probability to set off-diagonal entry to zero
     * @param precS string of new number of digits after the decimal point
     * @return true if everything ok, else parameters are not valid and false is returned 
     */
    private boolean applyValues(String rangeS, String zeroS, String precS) {
        try {
            // Values are parsed and passed one at a time, so a bad later field leaves earlier ones
            // already set. Precision is passed as the digit count typed by the user, not as the
            // value read from getDesiredPrecision.
            double range = new Double(rangeS.trim());
            myUI.setValue(GuiHandler.KEY_RANGE, range);

            double zeroProb = new Double(zeroS.trim());
            myUI.setValue(GuiHandler.KEY_ZEROPROB, zeroProb);

            double precision = new Double(precS.trim());
            myUI.setValue(GuiHandler.KEY_PRECISION, precision);
        } catch (NumberFormatException e) {
            myUI.popErrorMessage(GuiLocale.TYPE_ERROR_DOUBLE[SimControl.getLanguage()]);
            return false;
        }
        return true;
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
