/*
 * Holds the GUI's visible text as static constant arrays, one entry per language, so callers pick
 * a string by indexing with GERMAN or ENGLISH. Most constants are String arrays of length two,
 * with German at index 0 and English at index 1. The two-dimensional tables are indexed by
 * language first and item second. A few constants are plain Strings with one text for every
 * language, and the algorithm arrays carry a third entry that is not a language. Only START_APPLET
 * is computed, by concatenation during class initialization; the rest are literal values or
 * references.
 */
package martin.gui;

/**
 * File to provide language-specific strings.<br>
 * Note: Problems due to encoding: compiler uses option
 * <code>-encoding UTF-8</code> to support German umlauts.
 * 
 */
public class GuiLocale {
  // -- language indices into the string arrays below --
  public final static int GERMAN = 0;
  /**
   * The two language indices must match the position of each translation in every array below and
   * in LANG_ABBR. Adding a language means appending an entry to every two-language array;
   * otherwise indexing with the new value throws ArrayIndexOutOfBoundsException.
   */
  public final static int ENGLISH = 1;

  /**
   * Short codes in the same order as the indices, so LANG_ABBR[ENGLISH] gives "en" and
   * LANG_ABBR[GERMAN] gives "de".
   */
  public final static String[] LANG_ABBR = { "de", "en" };

  /**
   * Identical for both languages, but kept as an array so it is read like every other label.
   * START_APPLET below is built from it.
   */
  public final static String[] PROGRAM_TITLE = { "VISMABI", "VISMABI" };

  public final static String[] MAIN_WINDOW = { "Hauptfenster", "Main-window" };
  public final static String[] VISU_WINDOW = { "Visualisierung", "Visualization" };
  public final static String[] ERR_CURVES = { "Fehlerkurven", "Error-curves" };
  public final static String[] CONTR_TAB = { "Einstellungen", "Settings" };
  /**
   * Refers to the very same array object as VISU_WINDOW, not a copy. Final fixes only the
   * reference, so writing an element through either name changes both labels.
   */
  public final static String[] VISU_TAB = VISU_WINDOW;

  // third entry: identifier of the algorithm
  public final static String[] VCT_IT ={ "Vektor-Iteration", "Vector-Iteration", "VectorIteration" };
  /**
   * Like VCT_IT above, each algorithm array has three entries. Indices 0 and 1 are the language
   * texts, while index 2 is one identifier shared by both languages. It must not be translated,
   * and a language index never reaches it.
   */
  public final static String[] INV_VCT_IT = { "Inverse Vektor-Iteration", "Inverse Vector-Iteration", "LUInverseVectorIteration" };
  public final static String[] JACOBI  = { "Zyklisches Jacobi-Verfahren", "Cyclic Jacobi-Method", "JacobiRotation" };
  public final static String[] HOUSEHOLDER = { "Householder-Transformation", "Householder-Transformation", "HouseholderTransformation" };
  public final static String[] GIVENS = { "Givens-Verfahren", "Givens-Method", "GivensRotation" };
  public final static String[] QR = { "QR-Verfahren", "QR-Algorithm", "QRTransformation" };
  public final static String[] LANCZOS = { "Lanczos-Methode", "Lanczos-Method", "LanczosMethod" };

  /**
   * Indexed as menuNameList[language][item]. Both rows must keep the same number and order of
   * items, so that an item position read in one language names the same item in the other. The
   * leading spaces on two entries are part of the displayed text.
   */
  public final static String[][] menuNameList = { 
    { "Verfahren", "Matrix", " Wertedarstellung", " Werte als Zahl", "Gespeichert" },
    { "Algorithm", "Matrix", "Representation-type", "Entries as number", "Saved" }
  };

  /**
   * Nine matrix choices per language, in the same order in both rows, so a position names the same
   * matrix kind in either language. For example, MATRWAHL[ENGLISH][3] and MATRWAHL[GERMAN][3] are
   * both the tridiagonal entry.
   */
  public final static String[][] MATRWAHL = {
    { "symmetrisch", "beliebig", "Hessenberg", "tridiagonal", "fast diagonal", "dünnbesiedelt", "dünnbesiedelt symm.", "selber eingeben", "aus Datei laden" },
    { "symmetric", "general", "Hessenberg", "tridiagonal", "almost diagonal", "sparse", "sparse symmetric", "type in", "load from file" }
  };

  /**
   * A single String rather than a per-language array, so it shows the German word whichever
   * language is chosen.
   */
  public final static String ALG_COUNT = "Anzahl";

  /**
   * Four display modes per language. As with the other tables, each mode's index must stay aligned
   * across both rows.
   */
  public final static String[][] VISUWAHL = {
    { "farblich", "flächig", "Differenz farblich", "Differenz flächig" },
    { "by color", "by size of circle", "difference by color", "difference by size" }
  };

  /**
   * Two options per language, read as KOEFFIZIENTEN[language][option].
   */
  public final static String[][] KOEFFIZIENTEN = {
    { "bei Anklicken", "alle Werte" },
    { "when clicked", "all values" }
  };

  public final static String[] START = { "Durchlauf", "Run" };
  /**
   * Where both languages use the same word, as here, the array still keeps two entries so the
   * length-two shape holds for every label.
   */
  public final static String[] STOP = { "Stop", "Stop" };
  public final static String[] NEXTSTEP = { "Nächster Schritt", "Next step" };
  public final static String[] UNDOSTEP = { "Rückgängig", "Undo" };
  public final static String[] RESTORE = { "Anfangsmatrix", "Original matrix" };
  public final static String[] RESET = { "Neustart", "Restart" };
  public final static String[] APPLY = { "Übernehmen", "Apply" };
  public final static String[] CANCEL = { "Abbrechen", "Cancel" };
  public final static String[] SAVE_MATR = { "Matrix speichern", "Save matrix" };

  public final static String[] INIT = { "Starte Visualisierung", "Start visualization" };

  public final static String[] BACK_TO_VISU = { "Zur Visualisierung", "To visualization" };
  public final static String[] SHOW_EW = { "Zeige Eigenwerte", "Show eigenvalues" };
  public final static String[] DIMENSION = { "Dimension", "Dimension" };
  public final static String[] DEFLATION = { "Nach Deflation fortsetzen", "Continue after deflation" };
  /**
   * The label's unit is milliseconds, which is also the unit of the 50 to 5000 range stated in
   * NOT_VALID_TIMER further down.
   */
  public final static String[] TIMER = { "Zeitintervall (in ms)", "Timer (in ms)" };
  public final static String[] SIM_WIDTH = { "Größe der Visualisierung", "Size of visualization" };

  public final static String[] INPUT_DIM = { "Neue Dimension", "New Dimension" };
  public final static String[] FILENAME = { "Name der Matrix-Datei", "Name of matrix-file" };

  public final static String[] ADVANCED = { "Weitere Einstellungen", "Advanced settings" };
  public final static String[] NEW_VALUE = { "Neuer Wert", "New value" };
  public final static String[] OLD_VALUE = { "Alter Wert", "Old value" };

  /** input for text-input-field */
  public final static String[] INPUT = { "Eingabe", "Input" };

  public final static String[] ON = { "An", "On" };
  public final static String[] OFF = { "Aus", "Off" };

  public final static String[] SHOW_ALG_INFO = { "Verfahren-Info", "Algorithm-info" };
  public final static String[] SHOW_DIFF = { "Hebe Veränderungen hervor", "Highlight changes" };
  public final static String[] SHOW_SYMM = { "Matrix-Symmetrie anzeigen", "Show matrix-symmetry" };

  /**
   * Short labels. Several, such as SUM_A, are identical in both languages but are still two-entry
   * arrays.
   */
  public final static String[] EV_ABBR = { "Ew.", "Ev." };
  public final static String[] ERR_ABBR = { "Fehler", "Error" };
  public final static String[] ROTATIONS = { "Rotationen", "Rotations" };
  public final static String[] SUM_A = { "S(A)", "S(A)" };

  /**
   * Built by concatenation when the class initializes, so START_APPLET[ENGLISH] is "Start
   * VISMABI". Static fields initialize in textual order, and a forward reference here would not
   * compile, so PROGRAM_TITLE has to stay declared above this line.
   */
  public final static String[] START_APPLET = { "Starte "+PROGRAM_TITLE[0], "Start "+PROGRAM_TITLE[1] };


  /* ================== messages ======================================= */

  public final static String[] APPLET_START_ERROR = { "Fehler beim Starten des Applets.", "Error while starting the applet." };
  public final static String[] APPLET_CANNOT_READ_ERR = { "In der Applet-Version können keine Dateien gelesen werden.", "Cannot read files in applet-version." };
  /**
   * Ends with a space so a name can follow directly. For example, FILE_READ_ERR[ENGLISH] + "a.txt"
   * reads "Read error: file a.txt".
   */
  public final static String[] FILE_READ_ERR = { "Fehler beim Lesen der Datei ", "Read error: file " }; // + filename
  public final static String[] SAVED_MATRIX = { "Matrix wurde gespeichert.", "Matrix has been saved." };
  public final static String[] MATR_SAVE_ERR = { "Fehler beim Speichern der Datei. ", "Error while saving matrix." };

  public final static String[] ALG_INPUT_WRONG = { "Algorithmus kann mit diesem Matrixtyp nicht starten.", "Algorithm cannot start with this type of matrix." };
  public final static String[] ALG_NO_INDEX_GIVEN = { "Kein Index angegeben. ", "No index given. " };
  /**
   * This message and CLASS_NOT_FOUND end in a separator so a class name can follow. The separators
   * differ by language: the English entry here ends in a bare space, while the others end in ": ".
   */
  public final static String[] CLASS_NOT_LOADED = { "Konnte die Klasse nicht laden: ", "Couldn't load class " };
  public final static String[] CLASS_NOT_FOUND = { "Konnte die Klassendatei nicht finden: ", "Couldn't find class-file: " };

  public final static String[] TYPE_ERROR = { "Fehler bei der Eingabe", "Error at input" };

  public final static String[] PLEASE_CHOOSE = { "Bitte Verfahren bzw. Matrix wählen.", "Please chosoe algorithm / matrix." };
  public final static String[] NO_ALG_SET = { "Es wurde kein Algorithmus ausgewählt.", "Something's wrong - no algorithm set." };
  public final static String[] ALG_FINISHED = { "Algorithmus ist fertig.", "Algorithm has finished." };
  /**
   * Ends with ": " so a count can be appended, giving for example "Steps: 12".
   */
  public final static String[] STEPS = { "Schritte: ", "Steps: " };

  public final static String[] MATR_SAVE_COMMENT = { "Diese Matrix wurde aus der Applikation gespeichert.", "Matrix saved by application." };

  public final static String[] DIM_GE_2 = { "Dimension muß mindenstens 2 sein.", "Dimension must be at least 2." };
  public final static String[] DIM_GE_3 = { "Dimension muß mindenstens 3 sein.", "Dimension must be at least 3." };

  /**
   * Ends with ": " so the new dimension can follow.
   */
  public final static String[] DIM_CHANGED = { "Dimension wurde geändert: ", "Dimension has been changed: " };
  public final static String[] SHUTDOWN = { "Die Applikation wird beendet.", "Application shuts down." };

  /**
   * A prefix ending in ": " that other message text can follow, e.g. "Warning: " +
   * MATR_NOT_SQUARE[ENGLISH].
   */
  public final static String[] WARNING = { "Achtung: ", "Warning: " };
  public final static String[] GERSCHGORIN = { "Gerschgorin-Kreise", "Gerschgorin-circles" };
  public final static String[] ITERATIONS = { "Iterationen", "Iterations" };

  /**
   * The two wordings differ slightly, but both require at least two history values: the eigenvalue
   * and the first error.
   */
  public final static String[] ERR_HIST_2_ENTRIES = {
    "Die Fehler-Historie braucht mindestens 2 Werte (den Eigenwert und den ersten Fehler).",
    "Error-history should always have at least 2 entries (the eigenvalue as well as first error)."
  };
  public final static String[] NO_ERR_HIST = { "Keine Fehler-Historie vorhanden.", "No error-history saved." };
  public final static String[] NO_INIT_ERR_HIST = { "Fehler-Historie wurde nicht initialisiert.", "Error-history was not initialized." };
  public final static String[] INDEX_ERROR = { "Index ist nicht zulässig.", "Error: Index is wrong." };
  public final static String[] ERR_HIST_INDEX_ERROR = { "Fehler-Historie: Index der Näherung ist zu hoch.", "Error-history: Index of the approximation is too high." };

  /**
   * Paired with NOT_VALID_RANGE, whose text requires the value to be 1 or higher.
   */
  public final static String[] INTERVALL = { "Intervall für Einträge", "Intervall for entries" };
  /**
   * A probability, which NOT_VALID_ZEROPROB describes as 0 up to 1.
   */
  public final static String[] PROB_ZERO = { "W.keit für Null-Einträge", "Prob. for zero-entries" };
  /**
   * The label counts digits, matching the 1 to 16 range stated in NOT_VALID_PRECISION.
   */
  public final static String[] PRECISION = { "Genauigkeit (Stellen)", "Precision (digits)" };
  public final static String[] APPLY_ERR = { "Fehler beim Setzen der neuen Einstellungen.", "Error while saving new settings." };

  public final static String[] TYPE_ERROR_INT = { "Fehler bei der Eingabe (kein Integer-Wert)", "Error at input (no integer)" };
  public final static String[] TYPE_ERROR_DOUBLE = { "Fehler bei der Eingabe (kein Double-Wert)", "Error at input (no double)" };

  public final static String[] GERSCHGORIN_ONLY_SQUARE = { "Gerschgorin: Die Matrix ist nicht quadratisch.", "Gerschgorin: Matrix is not square." };
  public final static String[] NO_GERSCHGORIN_CIRCLES = { "Gerschgorin-Kreise wurden nicht berechnet.", "Gerschgorin-circles have not been computed." };

  public final static String[] IS_HESSENBERG = { "Matrix ist in Hessenberg-Form.", "Matrix is in Hessenberg-form." };
  public final static String[] IS_TRIDIAGONAL = { "Matrix ist tridiagonal.", "Matrix is tridiagonal.", };
  public final static String[] IS_SCHUR = { "Matrix ist in Schur-Form.", "Matrix is in Schur-form." };
  public final static String[] MATR_NOT_SQUARE = { "Die Matrix ist nicht quadratisch.", "Matrix is not square." };
  public final static String[] MATR_NOT_SYMMETRIC = { "Die Matrix ist nicht symmetrisch.", "Matrix is not symmetric." };
  public final static String[] MATR_NOT_HESSENBERG = { "Die Matrix ist nicht in Hessenberg-Form.", "Matrix is not in Hessenberg-form." };

  public final static String[] ONE_SWEEP = { "Ein Sweep ist ausgeführt.", "Performed one sweep." };
  /**
   * Begins with a space rather than ending with one, because the count goes in front. For example,
   * 3 + N_SWEEPS[ENGLISH] gives "3 sweeps performed.", while ONE_SWEEP covers the singular case as
   * a whole sentence.
   */
  public final static String[] N_SWEEPS = { " Sweeps wurden ausgeführt.", " sweeps performed." };
  /**
   * DEFLATE_EV and LAST_EV end with a space so an eigenvalue can be appended.
   */
  public final static String[] DEFLATE_EV = { "Deflation mit Eigenwert ", "Deflation with eigenvalue " };
  public final static String[] LAST_EV = { "Letzter Eigenwert: ", "Last eigenvalue: " };

  public final static String[] VECTOR_3D = { "Richtung des Vektors in 3D", "Direction of vector in 3D" };
  public final static String[] OFFDIAG_SQUARE_SUM = { "S(A) = ", "S(A) = " };
  /**
   * Ends with ": " so the value that was compared with zero can be appended.
   */
  public final static String[] LANCZOS_ZERO_CONDITION = {
    "Abbruch: Der Wert liegt nahe genug bei Null: ",
    "Halt: Value is close enough to zero: "
  };
  public final static String[] COUNTER_ERROR = { "Fehler beim Schritte-Zähler: Negativer Wert.", "Step-counter error: negative value." };

  // ===================================== constraints ===================================

  public final static String[] NOT_VALID_DIM = { "Dimension muß zwischen 2 und 64 liegen.", "Valid dimension is from 2 up to 64." };
  /**
   * The limits in these messages, such as 50 to 5000 for the timer, exist here only as text.
   * Nothing in this class enforces them, so any change to an accepted range has to be written into
   * both language entries by hand.
   */
  public final static String[] NOT_VALID_TIMER = { "Wert des Zeitintervalls muß zwischen 50 und 5000 liegen.", "Valid timer is from 50 up to 5000." };
  public final static String[] NOT_VALID_PARAMETER = { "Falscher Parameter: ", "Not a valid parameter: " };
  public final static String[] NOT_VALID_RANGE = { "Wert für Intervall muß mindestens 1 sein.", "Valid intervall-value must be 1 or higher" };
  public final static String[] NOT_VALID_ZEROPROB = { "Wahrscheinlichkeit für Null-Einträge muß zwischen 0 und 1 sein.", "Valid zero-probability is 0 up to 1." };
  public final static String[] NOT_VALID_PRECISION = { "Wert für Genauigkeit muß zwischen 1 und 16 sein.", "Valid precision is from 1 up to 16." };
  public final static String[] NOT_VALID_SIMWIDTH = { "Größe der Visualisierung muß zwischen 400 und 1200 liegen.", "Valid size of visualization is from 400 up to 1200" };

  // ===================================== Java-environment checks ======================

  public final static String JAVA_ENV_CHECK = "Checked the Java-environment: ";
  /**
   * This group consists of plain Strings in English only, not indexed by language. This one ends
   * with ": " so the detected version can be appended.
   */
  public final static String NEED_JAVA_1_4 = "This program needs JRE-version (Java) 1.4.x or higher. On your system: ";
  public final static String NO_J3D = "Java-3D extension was not found, program will skip the 3D-representation.";
  public final static String NO_JAMA = "Package Jama was not found (file Jama-x.jar not in the classpath), cannot use Matrix-Library.";
  public final static String NO_TABLELAYOUT = "Package TableLayout not found (need the file TableLayout.jar in the classpath).";

  // ============================= further texts =========================================

  public final static String[] TITLE_MID = { "  -  Start-Matrix: ", "  -  Start-Matrix: " };

  /**
   * From here on the messages return to the two-entry form, German first and English second.
   */
  public final static String[] MATRIX_LOAD_SUCCESS = { "Die Matrix wurde geladen.", "The matrix has been loaded." };
  public final static String[] ERR_LOADING_ALGORITHM = { "Fehler beim Laden des Verfahrens.", "Error occurred while loading algorithm." };
    
  public final static String[] FIRST_ROW_COL_TRIVIAL = { "Die erste Zeile und Spalte sind trivial, Matrix sollte reduziert werden.", "First row and column are trivial, matrix should be reduced." };
    
  public final static String[] DIMS_DIFFER = { "Die Dimensionen stimmen nicht überein.", "The dimensions differ." };
  public final static String[] SINGULAR_MATRIX = { "Die Matrix ist singulär. ", "The matrix is singular." };
    
  /**
   * Both end with a colon and no trailing space, unlike the prefix messages above that end in ":
   * ".
   */
  public final static String[] EVS_WITH_JAMA = { "Eigenwerte berechnet von JAMA:", "Eigenvalues computed by JAMA:" };
  public final static String[] EV_MATRIX_WITH_JAMA = { "Eigenwert-Matrix berechnet von JAMA:", "Eigenvalue-amtrix computed by JAMA:" };

  /**
   * Ends with ": " so the eigenvalue can be appended.
   */
  public final static String[] MAX_ABS_EV = { "Betrags-größter Eigenwert: ", "Eigenvalue with highest absolute-value: " };

  /**
   * Describes a value between 0 and 1, not the digit count that PRECISION and NOT_VALID_PRECISION
   * refer to.
   */
  public final static String[] PREC_NOT_ACCEPTABLE = { "Rechengenauigkeit muß zwischen 0 und 1 liegen.", "Precision has to be between 0 and 1." };


  /**
   * Ends with ": " so a number can be appended directly.
   */
  public final static String[] MAX_ABS_ENTRY = { "Max. Betrag: ", "Max. absolute: " }; 

}
