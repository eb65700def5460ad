/*
 * Drives an interactive Swing simulation that runs eigenvalue algorithms step by step on a square
 * matrix and shows each step in a separate matrix window. main checks the required libraries and
 * reads the language and dimension from the command line. The constructor then builds the
 * algorithm list, the matrix and vector panels, the windows, the menus and the buttons in that
 * order, because later steps read fields that earlier steps set. Work is split into a control
 * phase, where a matrix type and an algorithm are picked, and a visualisation phase, where single
 * steps, timed runs and undo all go through modifyMatrix. A set of boolean flags (VISUPHASE,
 * MATR_CHOS, ALG_CHOS, AUTOSTEP, DONE, MATR_ALG, VECT_ALG) is the shared state that decides which
 * buttons are enabled and which branch each handler takes.
 */
package martin.gui;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import martin.gui.j3d.VectorInSpace;
import martin.math.EVAlgorithm;
import martin.math.MatrixAlgorithm;
import martin.math.MatrixMethods;
import martin.math.VectorAlgorithm;

/**
 * Controls the simulation of eigenvalue-algorithms and visualize 
 * the calculations.
 * There are several menues for choosing the configuration, 
 * algorithms and matrix-types to run the algorithms on.
 * The method <i>main </i> starts the simulation. 
 * <br><br>
 * <b>Beschreibung (germ.):</b> Das Hauptfenster der Simulation. Dient
 * zur Kontrolle der Simulation und begleitet den Benutzer in den Programmverlauf.
 * <br><br>
 * 
 * @see martin.gui.MatrixPanel
 */
public class SimControl extends JFrame implements GuiHandler {

	/* 
	 * The application is no Applet by default. 
	 * Set ONLY in the constructor of the application.
	 * */
	boolean ISAPPLET = false;
	
	/**
	 * Static and shared by every instance; it is used as the row index into the GuiLocale text
	 * arrays, so parseArguments must set it before any SimControl is built.
	 */
	private static int LANG; 		// chosen language
	/**
	 * Static, so a value set by parseArguments is already in place when the instance fields below
	 * are initialised; changeDimension changes it later.
	 */
	private static int DIM = 6;		// dimension of the matrix
	private double ENTRY_RANGE = 10.0;
	/**
	 * Roughly 1/(2+DIM²), rounded to two decimals; for DIM 8 that is 100/66 ≈ 1.52, rounded to 2,
	 * giving 0.02.
	 */
	private double ENTRY_ZEROPROB = 
		Math.round(100.0 / (2+DIM*DIM)) / 100.0;
	/**
	 * Zero probability for the two sparse matrix types (menu entries 5 and 6); it is read once and
	 * is not changed by the settings.
	 */
	private double SPARSE_ZEROPROB = MatrixMethods.getSparseQuotient();
	private boolean WITH_DEFLATION = true;
	private boolean EXT_ALG_INFO = true;
	private boolean SHOW_EDITED = true;
	private boolean SHOW_ALL_ENTRIES = false;
	private boolean SHOW_SYMM = true;
	/**
	 * The control column and the info pane sit side by side, so the main window is CONTR_WIDTH +
	 * INFO_WIDTH plus two 3-pixel gaps wide.
	 */
	private final int CONTR_WIDTH = 220;
	private final int CONTR_HEIGHT = 500;
	private final int INFO_WIDTH = 300;
	private final int INFO_HEIGHT = 500;
	/**
	 * Width of the matrix window. widthOfPanel divides it between the matrix and vector panels,
	 * and setSizeOfMatrixWindow may change it within 400 to 1200.
	 */
	private int VISU_WIDTH = 500;
	/**
	 * Filled from the matrix panel's preferred height each time the matrix window is shown or
	 * resized.
	 */
	private int VISU_HEIGHT;
	/**
	 * Margin around each panel. widthOfPanel subtracts it four times (two per panel) and adds it
	 * back twice for the panel's own edges.
	 */
	private final int SIM_BOUNDS = 30;
	private final int SIM_DIV_SIZE = 10;
	private final int GAP = 3;
	private final int VECPAN_WIDTH = 500;
	private final int VECPAN_HEIGHT = 500;
	/**
	 * Lower and upper limits of 50 and 5000 ms are enforced by validTimerIntervall when the value
	 * comes from setOption.
	 */
	private int TIMER = 100;		// delay length in between to steps in ms
	/**
	 * Current frame of the spinner shown while the timer runs; null until the first tick.
	 */
	private String workingSymbol;
	/**
	 * Read through FileInputStream, so the path is relative to the working directory, not the
	 * classpath.
	 */
	private final String ALG_FILE = "algorithms.list";
	/**
	 * Classpath prefix for the button and logo images loaded by createImageIcon.
	 */
	private final String IMG_PATH = "/martin/gui/images/";
	
	/**
	 * These localized arrays are picked with LANG when the object is created, so a later
	 * setLanguage does not change them.
	 */
	private final String [] menuNameList
		= GuiLocale.menuNameList[LANG];
	
	private String [] MATRWAHL				 
		= GuiLocale.MATRWAHL[LANG];	
	private String [] VISUWAHL
		= GuiLocale.VISUWAHL[LANG];
	private String [] KOEFFIZIENTEN
		= GuiLocale.KOEFFIZIENTEN[LANG];
	/**
	 * Holds the matrix, visualisation and coefficient choice lists, in that order, for initMenus.
	 */
	private String[][] menuChoicesArray;
	
	/**
	 * Shows the DIM×DIM matrix that the algorithms work on; the vector panel is a DIM×1 panel of
	 * the same class.
	 */
	private MatrixPanel matrixPanel;
	/** Used to show one-dimensional vectors.*/
	private MatrixPanel vectorPanel;
	/**
	 * Menu ids 1, 0, 2 and 3, given to the MenuPanel constructors, are the ids that
	 * handleMenuChoice switches on.
	 */
	private MenuPanel matrixMenu;
	private MenuPanel algMenu;
	private MenuPanel visuPanel;
	private MenuPanel visuValuesPanel;
	/** For visualizing two-dimensional vectors.*/
	private VectorInPlain vPlain;
	/** For visualizing three-dimensional vectors.*/
	private VectorInSpace vSpace;
	/**
	 * At most one of these two is in use, as chosen by MATR_ALG or VECT_ALG.
	 */
	private MatrixAlgorithm matrixAlgorithm;
	private VectorAlgorithm vectorAlgorithm;
	private boolean MATR_ALG = false;
	private boolean VECT_ALG = false;
	private String ALG_NAME = "";	//name of the curently used algorithm
	
	private Properties propList;	//list of propertys
	/**
	 * These four Vectors are parallel and are kept in the same order, sorted by algorithmPosition,
	 * by addAlgorithm; a menu index selects the same entry in each.
	 */
	private Vector algorithmNames;	//the name of the algorithm in the chosen language
	private Vector algorithmTypes;	//the type "VCT"/"MAT" of the algorithm
	private Vector algorithmClassNames; //the class name of the algorithm
	private Vector algorithmPosition;   //position of the algorithm
	
	/**
	 * ALG_CHOS and MATR_CHOS record that a valid choice was loaded. AUTOSTEP is true while the
	 * timer runs. DONE marks a terminated algorithm so that run and next stay disabled. VISUPHASE
	 * is true after startVisuPhase succeeds. USER_MATRIX asks startVisuPhase to prompt for every
	 * entry.
	 */
	private boolean ALG_CHOS = false;
	private boolean MATR_CHOS = false;
	private boolean AUTOSTEP = false;
	private boolean DONE = false;
	private boolean VISUPHASE = false;
	private boolean USER_MATRIX = false;
	
	private JSplitPane simContainer;
	/**
	 * Holds the split pane with the matrix and vector panels; its close button does nothing, so it
	 * is hidden only through showSimulation or resetControl.
	 */
	JDialog matrixWindow;
	/**
	 * Laid out by a TableLayout grid; layoutControls fills it again on each phase change.
	 */
	private JPanel controlTable;
	private JTabbedPane tabbedPane;
	private JPanel controlTab;
	private JPanel visuTab;
	private JTextPane infoArea;
	private JScrollPane scrollPane;
	private JFileChooser fileChooser;
	private JButton undoButton;
	private JButton runAlgButton;
	private JButton stopAlgButton;
	private JButton initButton;
	private JButton ewButton;
	private JButton advancedButton;
	private JButton saveButton;
	private JButton resetButton;
	private JButton nextButton;
	private JLabel uniLogoLabel;
	private JLabel uniNameLabel;
	private JLabel authorLabel;
	private JLabel workingSymbolLabel;
	/**
	 * Created on the first run click and reused afterwards; its delay follows TIMER.
	 */
	private Timer timer;
	private SettingsDialog settingsPanel;
	private ErrorHistoryWindow ehWindow;
	
	/** Indicates whether java3D was found while booting in the program. */
	private static boolean J3D_INSTALLED = false;
	/** Indicates whether the matrix-package <i>JAMA</i> was found while booting in the program 
	 * (needed to compute exact eigenvalues for example) */
	private static boolean JAMA_INSTALLED = false;
	
	
	/**
	 * Exits with status 1 if a required library is missing. Arguments are parsed before
	 * construction because the instance fields read LANG and DIM. The frame keeps the program
	 * alive, so the local reference is not needed.
	 */
	public static void main( String[] args ) {
		if (! checkEnvironment(true)) System.exit(1);
		parseArguments(args);		
		SimControl simulation = new SimControl(false);
	}
	
	/**
	 * Each init step depends on the ones before it: the menus need algorithmNames and the tab
	 * panels, and the buttons must exist before layoutControls places them.
	 */
	public SimControl( boolean applet ) {
		ISAPPLET = applet;
		initAlgorithms();
		initMenuLists();
		initMatrixPanels();
		initContainers();
		initMenus();
		initButtons();
		layoutControls(); // adds and sets up the components for the control-phase
		// Index 0 shows only the non-zero coefficients on both panels.
		showEntriesEvent( 0 ); // sets the matrix-panel such as if "only coeffs. != 0 shown" was set in the menu
		// 220 + 3 + 300 + 3 gives a 526-pixel-wide window.
		setSize( (CONTR_WIDTH + 3 + INFO_WIDTH + 3), CONTR_HEIGHT );
		setLocation( GAP, GAP );
		// Registers this frame as the message and input handler for MatrixMethods.
		MatrixMethods.setGuiHandler( this );
		show();
		// An applet gets no file chooser; the save button stays disabled and matrix choice 8
		// reports an error instead.
		if (! ISAPPLET) {
			fileChooser = new JFileChooser();
			// Relative to the working directory; the filter shows only names ending in .mat,
			// whatever their case.
			fileChooser.setCurrentDirectory( new File("./matrix") );
			fileChooser.setFileFilter( new FileFilter() {
				public boolean accept( File f ) {
					return f.getName().toLowerCase().endsWith(".mat");			  
				}
				public String getDescription() {
					return "Matrix-Dateien (*.mat)"; 
				}			
			} );
		}
	}
			
	/**
	 * Outside an applet the list comes from ALG_FILE. Each key ending in _VCT or _MAT names an
	 * algorithm class. Its <class>_index property gives the menu position, and its
	 * <class>_<language abbreviation> property, or else the plain <class> property, gives the
	 * display name. In an applet a fixed set of seven algorithms is registered.
	 */
	private void initAlgorithms() {
		if (! ISAPPLET ) {
			propList = new Properties();
			try {
				try (FileInputStream algFile = new FileInputStream( ALG_FILE )) {
					propList.load( algFile );
				}
				// Anzahl is the declared number of algorithms; it is used only as the Vectors'
				// starting size and as the fallback position, and is raised to at least 7.
				int quant = (new Integer(propList.getProperty("Anzahl"))).intValue();
				if (quant < 7) quant = 7;
				Enumeration nameList = propList.propertyNames();
				int algIndex;
				algorithmClassNames = new Vector(quant);
				algorithmNames = new Vector(quant);
				algorithmTypes = new Vector(quant);
				algorithmPosition = new Vector(quant);
				int algStrLen;
				String algClass;
				String nameLocal;
				String [] algTypes = { "VCT", "MAT" };
				algIndex = quant;
				while ( nameList.hasMoreElements() ) {
					algClass = (String) nameList.nextElement();
					for (int i = 0; i < 2; i++) {
						// lastIndexOf must be above 0, so a key that is only the suffix, or has no
						// suffix, is skipped; e.g. Jacobi_MAT yields class Jacobi with type MAT.
						if ( (algStrLen = algClass.lastIndexOf("_"+algTypes[i]))
								>  0 ) {
							algClass = algClass.substring(0, algStrLen);
							try {
								// A missing index property gives new Integer(null), which throws
								// NumberFormatException, so the algorithm is put at position
								// quant, after the indexed ones.
								algIndex = (new Integer(propList.getProperty(algClass + "_index"))).intValue();
							} catch ( NumberFormatException nfe) {
								popErrorMessage(GuiLocale.ALG_NO_INDEX_GIVEN[LANG]+algClass);
								algIndex = quant;
							}
							if ( (nameLocal = propList.getProperty(algClass + "_" +
									GuiLocale.LANG_ABBR[LANG])) == null) {
								nameLocal = propList.getProperty(algClass);
							}
							addAlgorithm( algIndex, algClass, nameLocal, algTypes[i] );
						}
					}
				}
			} catch(IOException io) {
				// Errors here go to standard error, because the info pane does not exist yet; the
				// program then exits.
				quitSimulation(GuiLocale.FILE_READ_ERR[LANG]+ALG_FILE);
				return;
			}
		} else {
			algorithmClassNames = new Vector(7);
			algorithmNames = new Vector(7);
			algorithmTypes = new Vector(7);
			algorithmPosition = new Vector(7);
			// Entry 2 of each GuiLocale array is used as the class name, while LANG picks the
			// display name; positions 0 to 6 match the prefix rule in algChoiceEvent.
			addAlgorithm( 0, GuiLocale.VCT_IT[2], 
					GuiLocale.VCT_IT[LANG], "VCT" );
			addAlgorithm( 1, GuiLocale.INV_VCT_IT[2], 
					GuiLocale.INV_VCT_IT[LANG], "VCT" );
			addAlgorithm( 2, GuiLocale.JACOBI[2], 
					GuiLocale.JACOBI[LANG], "MAT" );
			addAlgorithm( 3, GuiLocale.GIVENS[2], 
					GuiLocale.GIVENS[LANG], "MAT" );
			addAlgorithm( 4,  GuiLocale.HOUSEHOLDER[2], 
					GuiLocale.HOUSEHOLDER[LANG], "MAT" );
			addAlgorithm( 5, GuiLocale.QR[2], 
					GuiLocale.QR[LANG], "MAT" );
			addAlgorithm( 6, GuiLocale.LANCZOS[2], 
					GuiLocale.LANCZOS[LANG], "MAT" );
		}
	}
	
	/**
	 * Inserts before the first entry whose position is greater than algIndex, so the list stays
	 * sorted and equal positions keep their file order; e.g. positions 0,2,5 plus a new 2 give
	 * 0,2,2,5 with the new entry third.
	 */
	private void addAlgorithm(int algIndex, String className,
			String name, String type) {
		int index;
		for ( index = 0; index < algorithmClassNames.size(); index++) {
			int posLoc = ((Integer) algorithmPosition.get(index)).intValue();
			if (posLoc > algIndex) {
				break;
			}
		}
		algorithmClassNames.add(index, className);
		algorithmNames.add(index, name);
		algorithmTypes.add(index, type);
		algorithmPosition.add(index, new Integer(algIndex));
	}
	
	private void initMenuLists() {
		menuChoicesArray = new String[][]{ MATRWAHL, 
						VISUWAHL, KOEFFIZIENTEN };
	}
	
	/**
	 * The vector panel is one column wide, so widthOfPanel(1) gives it one share of the width.
	 */
	private void initMatrixPanels() {
		matrixPanel = new MatrixPanel(this,
				DIM, DIM, widthOfPanel(DIM), SIM_BOUNDS);
		vectorPanel = new MatrixPanel(this,
				DIM, 1, widthOfPanel(1), SIM_BOUNDS );
	}
	
	private void initContainers() {
		setTitle(GuiLocale.PROGRAM_TITLE[LANG] + "  -  " +
				GuiLocale.MAIN_WINDOW[LANG]);
		
		// MAIN COMPONENTS
		matrixWindow = new JDialog();
		// Puts the matrix window just right of the main window: 220 + 300 + 9 pixels from the
		// left.
		matrixWindow.setLocation(CONTR_WIDTH+INFO_WIDTH+3*GAP, GAP);
		matrixWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		matrixWindow.setFocusable(false);
		
		simContainer = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
		// The divider sits at the matrix panel's width, so the vector panel gets the rest.
		simContainer.setDividerLocation(widthOfPanel(DIM));
		simContainer.setDividerSize(SIM_DIV_SIZE);
		simContainer.add("left",matrixPanel);
		simContainer.add("right",vectorPanel);
		matrixWindow.getContentPane().add(simContainer);
		matrixWindow.setVisible(false);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), 
				BoxLayout.X_AXIS));
		controlTable = new JPanel();
		controlTable.setPreferredSize(
				new Dimension(CONTR_WIDTH, CONTR_HEIGHT) );
		
		// In TableLayout, values between 0 and 1 are fractions of the height, larger values are
		// pixels, and FILL takes what is left. The odd rows hold the controls placed in
		// layoutControls and the even rows are gaps.
		double[] rows={ 0.0, 0.3, GAP*5,
					0.07, GAP, 0.07, GAP*5, 0.07, GAP*5, 0.07, 
					GAP, 0.07, GAP, TableLayout.FILL, 0.05, 0.05 };
		double[] cols={ GAP, TableLayout.FILL, GAP, TableLayout.FILL, GAP };
		controlTable.setLayout(new TableLayout(cols, rows));
		// sets the constraints of all components ! No need to set them again !
		
		// TABS
		tabbedPane = new JTabbedPane();
		controlTab = new JPanel();
		visuTab = new JPanel();
		
		double[] tabRows = { GAP, TableLayout.FILL, GAP, TableLayout.FILL, GAP };
		double[] tabCols = { GAP, TableLayout.FILL, GAP};
		controlTab.setLayout(new TableLayout(tabCols, tabRows));
		visuTab.setLayout(new TableLayout(tabCols, tabRows));
		
		tabbedPane.addTab(GuiLocale.CONTR_TAB[LANG], controlTab);
		tabbedPane.addTab(GuiLocale.VISU_TAB[LANG] , visuTab);
		// The visualisation tab is locked until startVisuPhase succeeds.
		tabbedPane.setEnabledAt(1, false);
		tabbedPane.addChangeListener(
				new ChangeListener() {
					public void stateChanged(ChangeEvent event) {
						int index = 
							((JTabbedPane)event.getSource()).getSelectedIndex();
						// Going back to tab 0 only changes the button layout. Selecting tab 1
						// tries to start the visualisation, and the VISUPHASE test stops a second
						// start when startVisuPhase itself selects tab 1.
						if (index == 0) {
							setControlPhase();
						} else if (! VISUPHASE) {
							startVisuPhase();
						}
					}
				}
		);
		getContentPane().add(controlTable);
		
		// INFO-AREA
		infoArea = new JTextPane();
		infoArea.setText("");
		infoArea.setEditable(false);
		scrollPane = new JScrollPane(infoArea);
		scrollPane.setPreferredSize( new Dimension(INFO_WIDTH, INFO_HEIGHT) );
		getContentPane().add(scrollPane); 
					
		addWindowListener( 
				new WindowAdapter() {
					// Closes the matrix and error-history windows together with the main window;
					// only the application exits the JVM.
					public void windowClosing( WindowEvent e) {
						matrixWindow.dispose();
						closeErrorHistoryWindow();
						if (! ISAPPLET) System.exit(0);
					} 
				}
		);
		
		// Created here but not placed by layoutControls; workingSymbol and stopRunning still set
		// its text.
		workingSymbolLabel = new JLabel("");
		workingSymbolLabel.setHorizontalAlignment( SwingConstants.CENTER );
	}
	
	private void initMenus() {
		// Argument two is the menu id reported back through choiceDone; the algorithm menu lists
		// the names in algorithmPosition order.
		matrixMenu = new MenuPanel(this, 1, 
				menuNameList[1], menuChoicesArray[0] );
		algMenu = new MenuPanel(this, 0, menuNameList[0], algorithmNames );
		visuPanel = new MenuPanel(this, 2,
				menuNameList[2], menuChoicesArray[1] );
		visuValuesPanel = new MenuPanel(this, 3,
				menuNameList[3], menuChoicesArray[2] );
		controlTab.add(matrixMenu,"1, 1");
		controlTab.add(algMenu, "1, 3");
		visuTab.add(visuPanel, "1, 1");
		visuTab.add(visuValuesPanel, "1, 3");
	}
		
	/**
	 * Constraint strings are "column, row" or "column1, row1, column2, row2" in the grid from
	 * initContainers. The visualisation phase puts stop/run and undo/next in rows 3 and 5, while
	 * the control phase puts one wide init button in row 3.
	 */
	private void layoutControls() {
		controlTable.removeAll();
		controlTable.add(tabbedPane, "1, 1, 3, 1" );
		if (VISUPHASE) {
			controlTable.add( stopAlgButton, "1, 3" );
			controlTable.add( runAlgButton, "3, 3" );
			controlTable.add( undoButton, "1, 5" );
			controlTable.add( nextButton, "3, 5" );
		} else {
			controlTable.add( initButton, "1, 3, 3, 3" );
		}
		controlTable.add( ewButton, "1, 7, 3, 7" );
		controlTable.add( advancedButton, "1, 9, 3, 9");
		controlTable.add( saveButton, "1, 11" );
		controlTable.add( resetButton, "3, 11" );
		controlTable.add( uniLogoLabel, "1, 13, 3, 13" );
		controlTable.add( uniNameLabel, "1, 14, 3, 14" );
		controlTable.add( authorLabel, "1, 15, 3, 15" );
		repaint();	
	}
	
	private void initButtons() {
		advancedButton = new JButton(GuiLocale.ADVANCED[LANG]);
		advancedButton.addActionListener( 
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						openAdvancedSettingsPanel();
					}
				}
		);
		ImageIcon saveIcon = createImageIcon("Save24.gif");
		saveButton = new JButton( saveIcon );
		saveButton.setToolTipText(GuiLocale.SAVE_MATR[LANG]);
		if (ISAPPLET) {
			saveButton.setEnabled(false);
		} else {
			saveButton.addActionListener(
					new ActionListener() {
						public void actionPerformed( ActionEvent e) {
							saveMatrix();
						}
					}
					);
		}
		
		ImageIcon resetIcon = createImageIcon("Refresh24.gif");
		resetButton = new JButton( resetIcon );
		resetButton.setToolTipText(GuiLocale.RESET[LANG]);
		resetButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						resetControl();
					}
				}
				);
		
		initButton = new JButton(GuiLocale.INIT[LANG]);
		initButton.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e){
						if (! VISUPHASE) {
							startVisuPhase();
						} else {
							System.out.println("Debug: initButton clicked in visu-phase");
						}
						repaint();
					}
				}
		);
			
		ewButton = new JButton(GuiLocale.SHOW_EW[LANG]);
		ewButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						// The digit count is −log10 of the current precision; e.g. 1e-10 gives 10
						// digits for the eigenvalue printout.
						double digits = - (Math.log(MatrixMethods.getMashinePrecision())
								/ Math.log(10) );
						MatrixMethods.printEWe(matrixPanel.getMatrix(), 
								(int) Math.round(digits) );
					}
				}
		);
		// Exact eigenvalues are only offered when checkEnvironment found the Jama package.
		if (! JAMA_INSTALLED) ewButton.setEnabled(false);
		
		ImageIcon undoIcon = createImageIcon("StepBack24.gif");
		undoButton = new JButton(undoIcon);
		undoButton.setToolTipText(GuiLocale.UNDOSTEP[LANG]);
		undoButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						undoLastStep();
					}
				}
		);
		
		ImageIcon runIcon = createImageIcon("FastForward24.gif");
		runAlgButton = new JButton(runIcon);
		runAlgButton.setToolTipText(GuiLocale.START[LANG]);
		runAlgButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						// The AUTOSTEP test ignores clicks while already running. Each timer tick
						// advances the spinner and performs one algorithm step.
						if (! AUTOSTEP) {
							if (timer == null) {
								timer = new Timer( TIMER, new ActionListener() {
									public void actionPerformed(ActionEvent e) {
										workingSymbol();
										modifyMatrix();
									}
								}
								);
							}
							startRunning();
						}
					}
				}
		);
		
		ImageIcon stopIcon = createImageIcon("Stop24.gif");
		stopAlgButton = new JButton(stopIcon);
		stopAlgButton.setToolTipText(GuiLocale.STOP[LANG]);
		// Starts disabled; only startRunning enables it.
		stopAlgButton.setEnabled(false);
		stopAlgButton.addActionListener(
				new ActionListener() {
					public void actionPerformed( ActionEvent e) {
						if (AUTOSTEP) {
							stopRunning();
						}
					}
				}
		);
		
		ImageIcon nextIcon = createImageIcon("Play24.gif");
		nextButton = new JButton(nextIcon);
		nextButton.setToolTipText(GuiLocale.NEXTSTEP[LANG]);
		nextButton.addActionListener( 
				new ActionListener() {
					public void actionPerformed( ActionEvent e ) {
						modifyMatrix();
					}
				}
		);
		
	 ImageIcon icon = createImageIcon("mikoelnlogo.gif");
		uniLogoLabel = new JLabel(icon, SwingConstants.CENTER);
		uniNameLabel = new JLabel(" Universit\u00e4t zu K\u00f6ln");
		authorLabel = new JLabel(" Jane Doe  -  12/2003");
	}
	
	/**
	 * Returns false and stays in the control phase if the matrix or algorithm cannot be loaded or
	 * the algorithm does not accept the matrix type. Otherwise it shows the matrix window, asks
	 * for entries if a user matrix was chosen, switches the layout and prepares the vector views
	 * or the matrix algorithm's first step.
	 */
	private boolean startVisuPhase() {
		// Loads whatever the menus currently show if the user never confirmed a choice.
		if (! MATR_CHOS)
			if (! matrChoiceEvent(matrixMenu.getSelectedIndex())) return false;
		if (! ALG_CHOS)
			if (! algChoiceEvent(algMenu.getSelectedIndex())) {
				popErrorMessage(GuiLocale.ERR_LOADING_ALGORITHM[LANG]);
				return false;
			}
		if (! ALG_CHOS) {
			System.out.println("Debug: Problem: !ALG_CHOS after verfWahlEvent() returned true");
			return false;
		}
		// Checked before the window opens, so an unsuitable pairing never reaches modifyMatrix.
		if (! matrixOkForAlgorithm( matrixPanel.getMatrix() )) {
			popErrorMessage(GuiLocale.ALG_INPUT_WRONG[LANG]);
			return false;
		}
		String algTitle = ALG_NAME
			+ GuiLocale.TITLE_MID[LANG] + GuiLocale.MATRWAHL[LANG][matrixMenu.getSelectedIndex()];
		matrixPanel.setDescription(algTitle);
		matrixWindow.setTitle(GuiLocale.PROGRAM_TITLE[LANG] + "  -  " + GuiLocale.VISU_WINDOW[LANG]);
		repaint();
	    matrixPanel.enableShowEditedMode( SHOW_EDITED );
		showSimulation(true);
		// All coefficients are shown during input so that zero entries are visible while being
		// typed; the user's display setting is restored afterwards.
		if (USER_MATRIX) {
			matrixPanel.setShowAllCoeffValues(true);
			fillMatrixFromInput();
			USER_MATRIX = false;
			matrixPanel.setShowAllCoeffValues( SHOW_ALL_ENTRIES );
		}
		// Must be set before setSelectedIndex(1), or the tab listener would call this method
		// again.
		VISUPHASE = true;
		tabbedPane.setEnabledAt(1, true);
		layoutControls();
		tabbedPane.setSelectedIndex(1);
		simContainer.setDividerLocation(widthOfPanel(DIM));
		initButton.setText(GuiLocale.BACK_TO_VISU[LANG]);
		if (VECT_ALG) {
			// The start vector and the 2D/3D views are set up only before the first step, so
			// coming back from the control tab keeps the running vector.
			if ( (! vectorAlgorithm.hasStarted() ) ) {
				vectorPanel.setVector(VectorAlgorithm.getStandardStartVector(DIM));
				if (simContainer.getRightComponent() == null) showVectorInSimulation(true);
				if (! ISAPPLET) {
					// DIM 2 gets a planar view, DIM 3 gets a 3D view only if Java 3D was found,
					// and any other size closes such views.
					if ((DIM == 2) && (! ISAPPLET) ) {
						createVectorInPlainWindow(vectorPanel.getVector());
					} else if ((DIM == 3) && J3D_INSTALLED) {
						createVectorInSpaceWindow(vectorPanel.getVector());
					} else {
						noVectorInPlainOrSpace();
					}
				}
			}
		} else {
			noVectorInPlainOrSpace();
			showVectorInSimulation(false);
			if ( matrixAlgorithm != null ) {
				// Some matrix algorithms do preparation on the starting matrix before their first
				// step.
				if ( matrixAlgorithm.needMatrixBeforeFirstStep() )
					matrixAlgorithm.matrixBeforeFirstStep(matrixPanel.getMatrix());
			}
		}
		return true;
	}
	
	private void setControlPhase() {
		VISUPHASE = false;
		layoutControls();
	}

	/**
	 * Menu ids follow initMenus: 0 algorithm, 1 matrix type, 2 colour/difference mode, 3
	 * coefficient display.
	 */
	private void handleMenuChoice( int menuID, int choiceIndex ) {
		if (menuID == 0) {
			algChoiceEvent(choiceIndex);
		} else if (menuID == 1) {
			matrChoiceEvent(choiceIndex);
		} else if (menuID == 2) {
			visuChoiceEvent(choiceIndex);
		} else if (menuID == 3) { 
			showEntriesEvent(choiceIndex);
		}
	}
	
	/**
	 * Loads the chosen class by reflection and makes it the current vector or matrix algorithm. A
	 * matrix is loaded first if none is chosen yet. On success the matrix menu is locked until
	 * resetControl.
	 */
	private boolean algChoiceEvent( int selIndex ) {
		clearVisuInfo();
		VECT_ALG = false;
		MATR_ALG = false;
		if (! MATR_CHOS)
			if (! matrChoiceEvent(matrixMenu.getSelectedIndex())) return false;
		String className = "";
		// Menu entries below 7 are named relative to martin.math; later entries must give a fully
		// qualified class name.
		if (selIndex < 7) className += "martin.math.";
		className += (String) algorithmClassNames.get(selIndex);
		String type = (String) algorithmTypes.get(selIndex);
		boolean success = false;
		if (type.compareTo("VCT") == 0) {
			VECT_ALG = true;
			try {
				Class c = Class.forName(className);
				vectorAlgorithm = (VectorAlgorithm) c.newInstance();
				vectorAlgorithm.setGuiHandler( this );
				vectorAlgorithm.setDeflationMode( WITH_DEFLATION );
				ALG_NAME = (String) algorithmNames.get(selIndex);
				success = true;
			} catch ( Exception e ) {
				popErrorMessage(GuiLocale.CLASS_NOT_LOADED[LANG]+className);
			}
		} else if (type.compareTo("MAT") == 0) {
			MATR_ALG = true;
			try {
				Class c = Class.forName( className );
				matrixAlgorithm = (MatrixAlgorithm) c.newInstance();
				matrixAlgorithm.setGuiHandler( this );
				// change type 3: rows and columns, 2: squares
				if (matrixAlgorithm.getChangeType() == 3) {
					matrixPanel.showEditedRowsCols();
				} else if (matrixAlgorithm.getChangeType() == 2) {
					matrixPanel.showEditedSquares();
				} else {
					matrixPanel.dontShowEdited();
				}
				ALG_NAME = (String) algorithmNames.get(selIndex);
				success = true;
			} catch( LinkageError le ) {
				popErrorMessage(GuiLocale.CLASS_NOT_LOADED[LANG]
				                                           +className);
			} catch( Exception e ) {
				popErrorMessage(GuiLocale.CLASS_NOT_FOUND[LANG] + className +".class");
			}
		}
		if (success) {
			ALG_CHOS = true;
			DONE = false;
			matrixMenu.setEnabled( false );
		}
		return success;
	}
	
	/**
	 * Indices 0 to 6 build random matrices of the current DIM, 7 an all-zero matrix to be filled
	 * by hand, and 8 a matrix read from a .mat file. Any earlier algorithm run is reset first, and
	 * on success the algorithm menu is enabled.
	 */
	private boolean matrChoiceEvent( int selIndex ) {
		resetVerfInfo();
		int noOfExamples = 9;
		boolean success = true;
		if ( selIndex == 0 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomSymmetricMatrix(
					DIM, ENTRY_RANGE, ENTRY_ZEROPROB) );
		} else if ( selIndex == 1 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomMatrix(
					DIM, DIM, ENTRY_RANGE, ENTRY_ZEROPROB) );
		} else if ( selIndex == 2 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomHessenbergMatrix(
					DIM, ENTRY_RANGE, ENTRY_ZEROPROB ) );
		} else if ( selIndex == 3 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomTridiagonalMatrix(
					DIM, ENTRY_RANGE, ENTRY_ZEROPROB ) );
		} else if ( selIndex == 4 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomAlmostDiagonalMatrix(
					DIM, ENTRY_RANGE, ENTRY_ZEROPROB) );
		} else if ( selIndex == 5 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomSparseMatrix(
					DIM, ENTRY_RANGE, SPARSE_ZEROPROB ) );
		} else if ( selIndex == 6 ) {
			matrixPanel.setNewMatrix( MatrixMethods.randomSparseSymmetricMatrix(
					DIM, ENTRY_RANGE, SPARSE_ZEROPROB ) );
		} else if ( selIndex == 7 ) {
			matrixPanel.setNewMatrix( MatrixMethods.zeroMatrix(DIM,DIM) );
			USER_MATRIX = true;
		} else if ( selIndex == 8 && ISAPPLET ) {
			popErrorMessage(GuiLocale.APPLET_CANNOT_READ_ERR[LANG]);
			success = false;
		} else if ( selIndex == 8 && ! ISAPPLET ) {
			String fileName = "";
			int result = fileChooser.showOpenDialog( this );
			if (result == JFileChooser.APPROVE_OPTION) {
				fileName = fileChooser.getSelectedFile().getPath();
				double[][] matrix;
				if ( (matrix = MatrixIO.getMatrixFromFile( fileName )) != null ) {
					int dim = matrix.length;
					// A file of another size changes DIM first, so the panels are resized before
					// the matrix is set.
					if ( dim != DIM ) changeDimension( dim );
					matrixPanel.setNewMatrix( matrix );
					popInfoMessage(GuiLocale.MATRIX_LOAD_SUCCESS[LANG]);
				} else {
					popErrorMessage(GuiLocale.FILE_READ_ERR[LANG]+fileName);
					success = false;
				}
			} else {
				success = false;
			}
		} else if ( selIndex >= noOfExamples ) {
			System.out.println("Debug: Uncorrect index in matrix-menu.");
		} else {
			popErrorMessage(GuiLocale.ALG_INPUT_WRONG[LANG]);
			success = false;
		}
		if (success) {
			MATR_CHOS = true;
			algMenu.setEnabled(true);			
		}
		return success;
	}
	
	/**
	 * A matrix is accepted if the current algorithm takes general matrices or the type that
	 * MatrixMethods detects for this matrix.
	 */
	private boolean matrixOkForAlgorithm( double[][] matrix ) {
		int matrixType = MatrixMethods.getTypeOfMatrix( matrix );
		// matrix type 10 stands for any matrix
		if ( MATR_ALG ) {
			if ( (matrixAlgorithm.canHaveAsInput(EVAlgorithm.GENERAL_MATRIX))
					|| (matrixAlgorithm.canHaveAsInput(matrixType) ) ) 
								return true;
		} else if ( VECT_ALG ) {
			if ( (vectorAlgorithm.canHaveAsInput(EVAlgorithm.GENERAL_MATRIX))
					|| (vectorAlgorithm.canHaveAsInput(matrixType)) )
						return true;
		} else {				
			popErrorMessage(GuiLocale.NO_ALG_SET[LANG]);
			return false;
		}
		return false;
	}
	
	/**
	 * Index bit 0 clear turns colour mode on, and index 2 or 3 turns difference mode on: 0 colour,
	 * 1 plain, 2 colour with differences, 3 plain with differences.
	 */
	private void visuChoiceEvent( int selIndex ) {
		if ( (selIndex >= 0) && (selIndex <= 3) ) {
			matrixPanel.setColorMode( (selIndex % 2 == 0) );
			matrixPanel.enableDiffMode( (selIndex / 2 == 1) );
			vectorPanel.setColorMode( (selIndex % 2 == 0) );
			vectorPanel.enableDiffMode( (selIndex / 2 == 1) ); 
		} else {
			popErrorMessage("Debug: visuWahl-index not in range");
		}
	}
	
	/**
	 * Index 0 shows only non-zero coefficients and 1 shows all of them, on both panels.
	 */
	private void showEntriesEvent( int selIndex ) {
		if ( (selIndex >= 0) && (selIndex <= 1) ) {
			SHOW_ALL_ENTRIES = (selIndex == 1) ? true : false;
			matrixPanel.setShowAllCoeffValues( SHOW_ALL_ENTRIES );
			vectorPanel.setShowAllCoeffValues( SHOW_ALL_ENTRIES );
		} else {
			popErrorMessage("Debug: koeffWahl-index not in range");
		}
	}
		
	/**
	 * Performs one step of the current algorithm and updates the panels; called by the next button
	 * and by every timer tick. If the algorithm has already terminated, it instead reports the
	 * step count, may open an error-history window and print the Schur form, and stops the timer.
	 */
	private void modifyMatrix() {
        matrixPanel.enableShowEditedMode( SHOW_EDITED );
		EVAlgorithm evAlgorithm; 
		if ( VECT_ALG && (vectorAlgorithm != null) ) {
			evAlgorithm = vectorAlgorithm;
		} else if ( MATR_ALG && (matrixAlgorithm != null) ) {
			evAlgorithm = matrixAlgorithm;
		} else {
			return;
		}
		// Termination is detected on the call after the final step, so the last click or tick only
		// produces the summary.
		if ( evAlgorithm.hasAlgorithmTerminated() ) {
			DONE = true;
			nextButton.setEnabled( false );
			runAlgButton.setEnabled( false );
			popInfoMessage( GuiLocale.ALG_FINISHED[LANG] );
			popInfoMessage( GuiLocale.STEPS[LANG]+evAlgorithm.getCounter() );
			if ( evAlgorithm.runsErrorHistory() ) {
				double[][] errorHistory = evAlgorithm.getErrorHistory();
				String[] xAndYDescr = evAlgorithm.getXAndYDescription();
				if ( xAndYDescr != null ) {
					ehWindow = new ErrorHistoryWindow(
							GuiLocale.PROGRAM_TITLE[LANG]+"  -  "+ GuiLocale.ERR_CURVES[LANG], 
							errorHistory, xAndYDescr);
				} else {
					ehWindow = new ErrorHistoryWindow(
							GuiLocale.PROGRAM_TITLE[LANG]+"  -  "+ GuiLocale.ERR_CURVES[LANG],
							errorHistory);
				}
				ehWindow.setLocation(3, 503);
			}
			if (MATR_ALG && matrixAlgorithm.computesSchurForm() ) {
				popAlgInfoMessage(
						MatrixMethods.plotSchurFormToString( matrixPanel.getMatrix() ) );
			}
			stopRunning();
			return;
		}
		double[][] matrix = matrixPanel.getMatrix();
		if (VECT_ALG) {
			double[] vector = vectorPanel.getVector();
			// A transformation step replaces the matrix and vector and returns early, skipping the
			// break and undo checks below.
			if ( vectorAlgorithm.needsMatrixTransformation() ) {
				vectorAlgorithm.transformMatrix( matrix, vector );
				matrixPanel.setMatrix( matrix );
				vectorPanel.setVector( vector );
				return;
			} else {
				vectorAlgorithm.computeOneStep( matrix, vector );
				vectorPanel.setVector( vector );
				if ( vectorAlgorithm.changesMatrix() )
				    matrixPanel.setMatrix( matrix );
				matrixWindow.repaint();
				// The 2D or 3D view is updated only if its window was opened for this dimension.
				if ( DIM == 3 && vSpace != null ) {
					vSpace.setVector( vector );
				} else if ( DIM == 2 && vPlain != null ) {
					vPlain.setVector( vector );
				}
			}
		} else if (MATR_ALG) {
			// The step works on the array returned by getCopyOfMatrix, and the result is then
			// handed to the panel.
			matrix = MatrixMethods.getCopyOfMatrix( matrix );
			matrixAlgorithm.computeOneStep( matrix );
			matrixPanel.setMatrix( matrix );
		}
		// An algorithm may ask to pause a timed run without having terminated.
		if ( evAlgorithm.wantsABreak() && (! evAlgorithm.hasAlgorithmTerminated()) ) 
			stopRunning();
		if ( evAlgorithm.canRollbackLastStep() ) undoButton.setEnabled( true );
		else undoButton.setEnabled( false );
	}
	
	/**
	 * Undo exists only for matrix algorithms; the button is disabled first so that a step can be
	 * undone only once until modifyMatrix enables it again.
	 */
	private void undoLastStep() {
		undoButton.setEnabled(false);
		if ( MATR_ALG && matrixAlgorithm != null ) {
			if ( matrixAlgorithm.canRollbackLastStep() ) {
				double[][] matrix = matrixPanel.getMatrix();
				matrixAlgorithm.rollbackLastStep( matrix );
				matrixPanel.setMatrix( matrix );
				matrixWindow.repaint();
			}
		}
	}
	
	/**
	 * Puts the controls back for manual stepping; run and next stay disabled once DONE is set.
	 */
	private void stopRunning() {
		if ( timer != null ) timer.stop();
		AUTOSTEP = false;
		workingSymbolLabel.setText("");
		stopAlgButton.setEnabled(false);
		if (! DONE) {
			runAlgButton.setEnabled(true);
			nextButton.setEnabled(true);
		}
		initButton.setEnabled(true);
		saveButton.setEnabled(true);
		resetButton.setEnabled(true);
		tabbedPane.setEnabledAt(0, true);
	}
	
	/**
	 * The timer must exist, which the run button's handler ensures. All controls that could change
	 * the matrix or the phase during the run are disabled.
	 */
	private void startRunning() {
		timer.start();
		AUTOSTEP = true;
		runAlgButton.setEnabled(false);
		stopAlgButton.setEnabled(true);
		nextButton.setEnabled(false);
		undoButton.setEnabled(false);
		initButton.setEnabled(false);
		saveButton.setEnabled(false);
		resetButton.setEnabled(false);
		tabbedPane.setEnabledAt(0, false);
	}
	
	private void clearVisuInfo() {
		matrixPanel.enableShowEditedMode( false );
		closeErrorHistoryWindow();
	}
		
	/**
	 * Called whenever a new matrix is chosen, so the current algorithm starts again from its first
	 * step.
	 */
	private void resetVerfInfo() {
		if ( MATR_ALG && (matrixAlgorithm != null) ) {
			matrixAlgorithm.resetAlgorithm();
		} else if ( VECT_ALG && (vectorAlgorithm != null) ) {
			vectorAlgorithm.resetAlgorithm();
		}
		undoButton.setEnabled(false);
		DONE = false;
	}
	
	private void saveMatrix() {
		String fileName = "";
		// Any result other than cancel is taken as a chosen file, and .mat is appended when
		// missing.
		if ( fileChooser.showSaveDialog( this ) != JFileChooser.CANCEL_OPTION) {
			fileName = fileChooser.getSelectedFile().getPath();
			if ( ! fileName.toLowerCase().endsWith(".mat") )
                    fileName += ".mat";
		} else {
			popErrorMessage(GuiLocale.TYPE_ERROR[LANG]);
			return; 
		}
		double[][] matrix = matrixPanel.getMatrix();
		int type = MatrixMethods.getTypeOfMatrix( matrix );
		if ( MatrixIO.storeMatrixInFile(matrix,
				type, GuiLocale.MATR_SAVE_COMMENT[LANG], fileName) ) {
			popInfoMessage(GuiLocale.SAVED_MATRIX[LANG]);
		}
		else {
			popErrorMessage(GuiLocale.MATR_SAVE_ERR[LANG]);
		}
	}

	/**
	 * Splits the window width, minus four margins and the divider, into DIM+1 equal shares and
	 * gives the panel cols shares plus its own two margins. With width 500 and DIM 6: 370·6/7 =
	 * 317 + 60 = 377 for the matrix and 370/7 = 52 + 60 = 112 for the vector.
	 */
	private int widthOfPanel( int cols ) {
		return ((VISU_WIDTH - 4*SIM_BOUNDS - SIM_DIV_SIZE) * cols) / (DIM+1)
				+ 2*SIM_BOUNDS;
	}
	
	/**
	 * Prompts for the entries in row order, highlighting each one. Cancel stops and leaves the
	 * remaining entries at their current values; unparseable input reports an error and leaves
	 * that entry unchanged.
	 */
	private void fillMatrixFromInput() {
		double value;
		for ( int i = 0; i < DIM; i++ ) {
			for ( int j = 0; j < DIM; j++ ) {
				matrixPanel.highlightCoeff( i, j );
				repaint();
				String inputValue = JOptionPane.showInputDialog(this, 
						GuiLocale.NEW_VALUE[LANG]+": ", 
						GuiLocale.INPUT[LANG],
						JOptionPane.QUESTION_MESSAGE);
				if ( inputValue == null ) {
					matrixPanel.noHighlightCoeff();
					return;
				} else {
					try {
						value = (Double.valueOf(inputValue)).doubleValue();
						matrixPanel.setCoeff(i, j, value);
					} catch (NumberFormatException nfe) {
						popErrorMessage(GuiLocale.TYPE_ERROR[LANG]);
					}
				}
			}
		}
		matrixPanel.noHighlightCoeff();
	}
	
	/**
	 * Leaves the visualisation phase if needed, forces a new matrix choice and resizes both panels
	 * for the new size.
	 */
	private void changeDimension( int newDim ) {
		if ( DIM == newDim ) return;
		if ( VISUPHASE ) resetControl();
		MATR_CHOS = false;
		showSimulation( false );
		DIM = newDim;
		// Not rounded here, unlike the field initialiser; DIM 4 gives 1/18 ≈ 0.056.
		ENTRY_ZEROPROB = 1.0 / (2 + DIM*DIM);
		popInfoMessage( GuiLocale.DIM_CHANGED[LANG]+DIM );
		matrixPanel.resetPanel( DIM, DIM, widthOfPanel(DIM), SIM_BOUNDS );
		vectorPanel.resetPanel( DIM, 1 , widthOfPanel(1), SIM_BOUNDS );
		vectorPanel.setVector( VectorAlgorithm.getStandardStartVector(DIM) );
	}
	
	/**
	 * Static because parseArguments also uses it; accepts 2 to 64.
	 */
	private static boolean validDimension( int newDim ) {
		if ((2 <= newDim) && (newDim <= 64)) return true;
		else return false;
	}
	
	/**
	 * Precision in decimal digits, 1 to 16 inclusive.
	 */
	private boolean validPrecision( double prec ) {
		if ( (1.0 <= prec) && (prec <= 16.0) ) return true;
        else return false;
	}
	
	private boolean validTimerIntervall( int newTimer ) {
		if ( (50 <= newTimer) && ( newTimer <= 5000) ) return true;
		else return false;
	}
	
	private boolean validVisuWidth( int simWidth ) {
		if ( (400 <= simWidth) && (simWidth <= 1200) ) return true;
		else return false;
	}
	
	/**
	 * No upper limit on the entry range.
	 */
	private boolean validRange( double range ) {
		if ( 1.0 <= range ) return true;
		else return false;
	}
	
	/**
	 * 1.0 is excluded, so at least some entries can be non-zero.
	 */
	private boolean validZeroProb ( double prob ) {
		if ( (0.0 <= prob) && (prob < 1.0) ) return true;
		else return false;
	}
	
	/**
	 * Showing resizes the window from the matrix panel's height and enables stepping; hiding also
	 * removes the vector panel and closes the 2D/3D views.
	 */
	private void showSimulation( boolean mode ) {
		if ( mode ) {
			setMatrixWindowHeight();
			matrixWindow.setSize( VISU_WIDTH,
					VISU_HEIGHT );
			matrixWindow.setVisible(true);
			runAlgButton.setEnabled(true);
			nextButton.setEnabled(true);        		
		} else {
			matrixWindow.setVisible(false);
			showVectorInSimulation( false );
			noVectorInPlainOrSpace();
		}
	}
	
	private void noVectorInPlainOrSpace() {
		if ( vSpace != null ) {
			vSpace.dispose();
			vSpace = null;
		} else if ( vPlain != null ) {
			vPlain.dispose();
			vPlain = null;
		}
	}
	
	private void showVectorInSimulation( boolean mode ) {
		if ( mode && (simContainer.getComponent(1) != vectorPanel) ) {
			simContainer.add("right", vectorPanel);
		} else if (! mode && (simContainer.getRightComponent() != null) ) {
		 simContainer.remove(2); 
		}
	}
	
	private void quitSimulation( String msg ) {
		System.err.println( msg + "\n " +
				GuiLocale.SHUTDOWN[LANG] );;
		System.exit(1);
	}
	
	/**
	 * Cycles the label through / - \ on each timer tick, starting from /.
	 */
	private void workingSymbol() {
		if (workingSymbol == null) {
			workingSymbol = "/";
		} else if ( workingSymbol == "/" ) {
			workingSymbol = "-";
		} else if ( workingSymbol == "-" ) {
			workingSymbol = "\\";
		} else if ( workingSymbol == "\\" ) {
			workingSymbol = "/";
		}
		workingSymbolLabel.setText(workingSymbol);
	}
	
	private void setMatrixWindowHeight() {
		if (matrixPanel != null) {
			VISU_HEIGHT = matrixPanel.getPreferredHeight();
			// An applet adds 20 pixels of height.
			if (ISAPPLET) VISU_HEIGHT += 20;
		}		
	}
	
	/**
	 * Before initContainers the info pane is null and messages go to standard error. While the
	 * pane is not displayable they appear in a dialog; otherwise they are appended to the pane.
	 */
	public void popErrorMessage( String msg ) {
		if ( infoArea != null ) {
			if ( infoArea.isDisplayable() ) {
				infoArea.setText(infoArea.getText() + GuiLocale.WARNING[LANG] + msg + "\n");
			} else {
				JOptionPane.showMessageDialog(this, GuiLocale.WARNING[LANG] + msg);
			}
		} else {
			System.err.println(GuiLocale.WARNING[LANG] + msg);
		}
	}
	
	/**
	 * Detailed algorithm output appears only while the extended-info option is on.
	 */
	public void popAlgInfoMessage( String msg ) {
		if ( EXT_ALG_INFO ) popInfoMessage( msg );
	}
	
	public void popInfoMessage( String msg ) {
		if ( infoArea != null )  {
			infoArea.setText(infoArea.getText() + msg + "\n");
		} else {
			System.out.println( msg );
		}
	}
	
	/**
	 * Cancel returns negative infinity and unparseable text returns NaN, so callers can tell the
	 * two apart.
	 */
	public double askUserForDouble( String request ) {
		String inputValue = JOptionPane.showInputDialog(request);
		if (inputValue == null) return Double.NEGATIVE_INFINITY;
		double newValue;
		try {
			newValue = (Double.valueOf(inputValue)).doubleValue();
		} catch ( NumberFormatException nfe ) {
			return Double.NaN;
		}
		return newValue;
	}
	
	/**
	 * Input is parsed as a double and truncated, so "3.7" gives 3. Cancel and unparseable text
	 * both return Integer.MIN_VALUE.
	 */
	public int askUserForInt( String request ) {
		String inputValue = JOptionPane.showInputDialog(request);
		if (inputValue == null) return Integer.MIN_VALUE;
		int newValue;
		try {
			newValue = (Double.valueOf(inputValue)).intValue();
		} catch ( NumberFormatException nfe ) {
			return Integer.MIN_VALUE;
		}
		return newValue;
	}
	
	/**
	 * Cancel and empty input both give an empty string.
	 */
	public String askUserForString( String request ) {
		String inputValue = JOptionPane.showInputDialog(request);
		if (inputValue == null) return "";
		if (inputValue.compareTo("") == 0) return "";
		return inputValue;
	}
	
	/**
	 * Entry point for MenuPanel selections.
	 */
	public void choiceDone( int menuID, int choiceIndex ) {
		handleMenuChoice( menuID, choiceIndex );
	}
	
	/**
	 * Applies an integer setting from the settings dialog. Invalid values are reported and leave
	 * the current setting unchanged, and for the flags any value other than 1 means off.
	 */
	public void setOption( int option, int value ) {
		switch ( option ) {
		case KEY_DIM: // dimension
			if ( ! validDimension(value) ) {
				popErrorMessage(GuiLocale.NOT_VALID_DIM[LANG]);
				break;
			}
			if ( value != DIM ) changeDimension( value );
			break;
		case KEY_TIMER: // timer
			if (! validTimerIntervall(value)) {
				popErrorMessage(GuiLocale.NOT_VALID_TIMER[LANG]);
				break;
			}
			if ( value != TIMER ) {
				TIMER = value;
				// A running timer takes the new delay without being restarted.
				if ( timer != null ) timer.setDelay( TIMER);
			}
			break;
		case KEY_DEFLATION: // deflation
			if (value == 1) {
				setDeflation(true);
			} else {
				setDeflation(false);
			}
			break;
		case KEY_EXT_ALG_INFO: // extended algorithm info
			if (value == 1) {
				EXT_ALG_INFO = true;
			} else {
				EXT_ALG_INFO = false;
			}
			break;
		case KEY_SHOW_DIFF: // show edited entries
			if (value == 1) {
				SHOW_EDITED = true;
			} else {
				SHOW_EDITED = false;
			}
			if ( matrixPanel != null ) {
				matrixPanel.enableShowEditedMode( SHOW_EDITED );
			}
			break;
		case KEY_SHOW_SYMM: // show symmetry
			if (value == 1) {
				SHOW_SYMM = true;
			} else {
				SHOW_SYMM = false;
			}
			if ( matrixPanel != null ) {
				matrixPanel.enableShowSymmetry(SHOW_SYMM);
			}
			break;
		case KEY_SIM_WIDTH: // width of the simulation window
			if ( ! validVisuWidth(value) ) {
				popErrorMessage(GuiLocale.NOT_VALID_SIMWIDTH[LANG]);
				break;
			}
			if ( value != VISU_WIDTH ) {
				setSizeOfMatrixWindow( value );
			}
			break;
		}
	}
	
	/**
	 * Applies a real-valued setting. Range and zero probability affect only matrices generated
	 * later; precision p sets the machine precision to 10^−p, e.g. 8 gives 1e-8.
	 */
	public void setValue( int option, double value ) {
		switch (option) {
		case KEY_RANGE: // range of the entries
			if (! validRange(value) ) { 
				popErrorMessage(GuiLocale.NOT_VALID_RANGE[LANG]);
				break;
			}
			ENTRY_RANGE = value;
			break;
		case KEY_ZEROPROB: // probability of zero entries
			if (! validZeroProb(value) ) {
				popErrorMessage(GuiLocale.NOT_VALID_ZEROPROB[LANG]);
				break;
			}
			ENTRY_ZEROPROB = value;
			break;
		case KEY_PRECISION: // precision in decimal digits
			if (! validPrecision( value ) ) {
				popErrorMessage(GuiLocale.NOT_VALID_PRECISION[LANG]);
				break;
			}
			MatrixMethods.setMashinePrecision(Math.pow( 10, -value ));
			break;
		}
	}
	
	/**
	 * A running vector algorithm is told only when the mode actually changes.
	 */
	private void setDeflation( boolean mode ) {
		if ( (WITH_DEFLATION != mode) && VECT_ALG && (vectorAlgorithm != null) )
			vectorAlgorithm.setDeflationMode( mode );
		WITH_DEFLATION = mode;
	}
	
	public Dimension getAdvancedSettingsSize() {
		return new Dimension( INFO_WIDTH, 333 );
	}
	
	/**
	 * Swaps the settings panel back out for the info pane and re-enables the controls;
	 * resetControl also calls it when no panel is open.
	 */
	public void closeAdvancedSettingsPanel() {
	  if ( settingsPanel != null && settingsPanel.isVisible() ) {
		  getContentPane().remove(settingsPanel);
		  getContentPane().add(scrollPane);
		  validate();
		}
		enableControlPhase(true);
		repaint();
	}
	
	/**
	 * A new dialog is created each time; it takes the info pane's place until
	 * closeAdvancedSettingsPanel is called.
	 */
	private void openAdvancedSettingsPanel() {
		enableControlPhase(false);
		settingsPanel = new SettingsDialog(this);
		settingsPanel.setPreferredSize(new Dimension(INFO_WIDTH, INFO_HEIGHT));
		getContentPane().remove(scrollPane);
		getContentPane().add(settingsPanel);
		controlTable.setPreferredSize(
				new Dimension(CONTR_WIDTH, CONTR_HEIGHT) );
		validate();
		repaint();
	}
	
	private void enableControlPhase( boolean mode ) {
		initButton.setEnabled(mode);
		// The eigenvalue button stays disabled without Jama even when the other controls are
		// enabled.
		ewButton.setEnabled(mode && JAMA_INSTALLED);	
		advancedButton.setEnabled(mode);
		saveButton.setEnabled(mode);
		resetButton.setEnabled(mode);
	}
	
	private void createVectorInSpaceWindow( double[] vector ) {
		// Only a 3-component vector is drawn; any earlier window is disposed before a new one is
		// made.
		if (vector.length != 3) return;
		if ( vSpace != null ) vSpace.dispose();
		vSpace = new VectorInSpace(this);
		vSpace.setVector(vector);
		vSpace.setSize(new Dimension(VECPAN_WIDTH,VECPAN_HEIGHT));
		vSpace.setLocation(20, 530);
		vSpace.setVisible(true);
	}
	
	private void createVectorInPlainWindow( double[] vector  ) {
		if (vector.length != 2) return;
		if ( vPlain != null ) vPlain.dispose();
		vPlain = new VectorInPlain();
		vPlain.setVector(vector);
		vPlain.setSize(new Dimension(VECPAN_WIDTH, VECPAN_HEIGHT));
		vPlain.setLocation(20, 530);
		vPlain.setVisible(true);
	}
	
	/**
	 * Returns to the control phase with nothing chosen: hides the windows, clears the info pane,
	 * drops the algorithm, clears the choice flags, resets the matrix panel and unlocks the matrix
	 * menu.
	 */
	private void resetControl() {
		showSimulation( false );
		closeAdvancedSettingsPanel();
		matrixWindow.setVisible(false);
		tabbedPane.setSelectedIndex(0);
		tabbedPane.setEnabledAt(1,false);
		initButton.setText(GuiLocale.INIT[LANG]);
		infoArea.setText("");
		if ( MATR_ALG ) {
			matrixAlgorithm = null;
		} else if ( VECT_ALG ) {
			vectorAlgorithm = null;
		}
		VECT_ALG = false;
		MATR_ALG = false;
		MATR_CHOS = false;
		ALG_CHOS = false;
		matrixPanel.resetPanel( DIM, DIM, widthOfPanel(DIM), SIM_BOUNDS );
		matrixMenu.setEnabled(true);
		noVectorInPlainOrSpace();
		closeErrorHistoryWindow();
		System.gc();
	}
	
	final void closeErrorHistoryWindow() {
		if ( ehWindow != null ) ehWindow.dispose();
	}
	
	/**
	 * Accepts valid arguments for the dimension of the standart matrix
	 * and the language of the application.
	 * 
	 * @param args expects a language code "-l" followed by one of the
	 * 	language abbreviations, and set an standard-dimension by the argument
	 * 	-dx, where x is an determined integer, 2 <= x <= 64.
	 */
	protected static void parseArguments( String[] args ) {
			// With no arguments the first language and dimension 8 are used. With arguments, DIM
			// keeps its default of 6 unless a valid -d is given.
			if ( (args == null) || (args.length == 0) ) {
				LANG = 0;
				DIM = 8;
				return;
			}
			String newLang;
			int NewDim;
			String argTemp;
			for ( int parK = 0; parK < args.length; parK++ ) {
				argTemp = args[parK];
				// The language abbreviation follows -l directly; an unknown one is reported and
				// the first language is used.
				if ( argTemp.startsWith("-l") ) {
					newLang = argTemp.substring(2);
					if ( newLang.compareTo(GuiLocale.LANG_ABBR[0]) == 0 ) {
						LANG = 0;
					} else if ( newLang.compareTo(GuiLocale.LANG_ABBR[1]) == 0 ) {
						LANG = 1;
					} else {
						System.err.println(GuiLocale.NOT_VALID_PARAMETER[LANG]
						        +newLang);
						LANG = 0;
					}	
				
				} else if ( argTemp.startsWith("-d") ) {
					try {
						// The size follows -d directly, e.g. -d5. A number outside 2..64 keeps the
						// current DIM, while text that is not a number sets 8.
						NewDim = ((new Integer(argTemp.substring(2))).intValue());
						if ( validDimension(NewDim) ) {
							DIM = NewDim;
						} else { 
							System.err.println(GuiLocale.NOT_VALID_DIM[LANG]);
						}
					} catch (NumberFormatException nfe) {
						System.err.println(GuiLocale.NOT_VALID_PARAMETER[LANG]
						        +argTemp);
						DIM = 8;
					}
				} else {
					System.err.println(GuiLocale.NOT_VALID_PARAMETER[LANG]
					        +argTemp);
				}
			}
	}
	
	/**
	 * Returns null, after reporting, when the image is not on the classpath; a button then has no
	 * icon.
	 */
	private ImageIcon createImageIcon( String fileName ) {
    	URL imageUrl = getClass().getResource( IMG_PATH + fileName );
    	if (imageUrl == null) popErrorMessage("cannot load image");
        if (imageUrl != null) {
            return new ImageIcon( imageUrl );
        } else {
            return null;
        }
	}
	
	/**
	 * Returns false only when the Java version or TableLayout is missing. A missing Jama disables
	 * exact eigenvalues and a missing Java 3D skips the 3D view, with both only reported. The j3d
	 * flag turns the Java 3D check on.
	 */
	protected static boolean checkEnvironment( boolean j3d ) {
		String report = "";
		boolean allOk = true;
		boolean canRun = true;
		String version = System.getProperty( "java.version" );
		// A plain string comparison: "1.3.1" sorts before "1.4" and fails.
		if ( version.compareTo("1.4") < 0  ) {
			report = report + "This program needs JRE-version (Java) 1.4.x or higher. " +
					"On your system: " + version + "\n";
			allOk = false;
			canRun = false;
		}
		try {
			Class.forName("Jama.Matrix");
			JAMA_INSTALLED = true;
		} catch ( ClassNotFoundException cnf ) {
			report = report + "Package Jama was not found (file Jama-x.jar not in the classpath), " +
					"cannot use Matrix-Library.\n"; 
			allOk = false;
		}
		try {
			Class.forName( "info.clearthought.layout.TableLayout" );
		} catch ( ClassNotFoundException cnf ) {
			report = report + "Package TableLayout not found (need the file TableLayout.jar in the classpath).\n";
			allOk = false;
			canRun = false;
		}
		if ( j3d ) {
			try {
				Class.forName( "com.sun.j3d.utils.universe.SimpleUniverse" );
				J3D_INSTALLED = true;
			} catch ( ClassNotFoundException cnf ) {
				report = report + "Java-3D extension was not found, program will" +
						" skip the 3D-representation.\n";
				allOk = false;
			}
		}
		if ( ! allOk ) {
			try {
				// If the dialog cannot be shown, for example without a display, the report goes to
				// standard error instead.
				JOptionPane.showMessageDialog(null,
						"Checked the Java-environment: \n" + report);
			} catch ( Exception e ) {
				System.err.println("Checked the Java-environment: \n" + report);				
			}
		}
		return canRun;
	}
	
	/**
	 * Resizes both panels for the new width, recomputes the height and moves the divider to the
	 * matrix panel's new width.
	 */
	private void setSizeOfMatrixWindow( int width ) {
		VISU_WIDTH = width;
		matrixPanel.resetSize( widthOfPanel(DIM), SIM_BOUNDS );
		vectorPanel.resetSize( widthOfPanel(1), SIM_BOUNDS );
		setMatrixWindowHeight();
		matrixWindow.setSize( VISU_WIDTH, VISU_HEIGHT );
		matrixWindow.validate();
		simContainer.setDividerLocation(widthOfPanel(DIM));
		matrixWindow.repaint();
	}
	
	public int getDim() {
		return DIM;
	}
	
	public static int getLanguage() {
		return LANG;
	}
	
	protected static void setLanguage( int lang ) {
		LANG = lang;
	}
	
	public int getTimer() {
		return TIMER;
	}
	
	public int getVisuWidth() {
		return VISU_WIDTH;
	}
	
	public boolean isShowDiff() {
		return SHOW_EDITED;
	}
	
	public boolean isShowSymm() {
		return SHOW_SYMM;
	}

	public boolean isContinueDeflation() {
		return WITH_DEFLATION;
	}
	
	public boolean isPlotExtAlgInfo() {
		return EXT_ALG_INFO;
	}
	
	public double getEntryRange() {
		return ENTRY_RANGE;
	}
	
	public double getEntryZeroProb() {
		return ENTRY_ZEROPROB;
	}
	
	/**
	 * Returns the machine precision held by MatrixMethods, not a digit count.
	 */
	public double getDesiredPrecision() {
		return MatrixMethods.getMashinePrecision();
	}
	
	public static boolean isJamaInstalled() {
		return JAMA_INSTALLED;
	}
	
} // class SimControl
