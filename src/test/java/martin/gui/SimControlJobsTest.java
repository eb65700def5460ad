/*
 * Drives the whole program through ProgramDriver, one test per job: start arguments, random
 * matrices, typing in, loading, saving, each algorithm, undo, timed runs, error curves,
 * eigenvalues, settings, representation, vector views and restart. Each test starts a fresh
 * program, which closes every earlier window; @After closes the windows again. Expected values
 * come from AlgorithmRulesTest and from MatrixIO reading the same files. Menu indices are
 * positions in the program's combo boxes.
 */
package martin.gui;

import static martin.gui.ProgramDriver.FINISHED;
import static martin.gui.ProgramDriver.answer;
import static martin.gui.ProgramDriver.choose;
import static martin.gui.ProgramDriver.on;
import static martin.gui.ProgramDriver.showing;
import static martin.gui.ProgramDriver.waitFor;
import static martin.math.AlgorithmRulesTest.diagonal;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.media.j3d.TransformGroup;
import javax.swing.JTabbedPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import martin.gui.j3d.PhysVector;
import martin.gui.j3d.VectorInSpace;
import martin.math.AlgorithmRulesTest;
import martin.math.MatrixMethods;

/** One test for each job of the program, started as its main method starts it. */
public class SimControlJobsTest {

	/**
	 * The path is relative, so the tests must run from the directory that holds matrix/.
	 */
	static final File EXAMPLE = new File("matrix/example.mat");
	static final double[][] EXAMPLE_MATRIX = AlgorithmRulesTest.EXAMPLE;
	/**
	 * Positions in the Algorithm menu, passed to select.
	 */
	static final int VECTOR_IT = 0, INVERSE_IT = 1, JACOBI = 2, GIVENS = 3, HOUSEHOLDER = 4, QR = 5,
		LANCZOS = 6;

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@After public void closeWindows() {
		ProgramDriver.closeAll();
	}

	/**
	 * Files.write replaces a file of the same name, so a name can be reused within a test.
	 */
	File write( String name, String content ) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** An upper Hessenberg 4 x 4 matrix, the input of the QR method. */
	File hessenberg() throws Exception {
		// Read column by column, the columns are (4,1,0,0), (1,3,2,0), (2,1,-1,1), (3,2,1,-3), so
		// [2][0], [3][0] and [3][1] are zero, below the subdiagonal.
		return write("hessenberg.mat", "%%MatrixMarket matrix array real general\n4 4\n"
				+ "4\n1\n0\n0\n1\n3\n2\n0\n2\n1\n-1\n1\n3\n2\n1\n-3\n");
	}

	static double[] eigenvalues( double[][] m ) {
		return AlgorithmRulesTest.eigenvalues(m, false);
	}

	/**
	 * Counts exact zeros only. The limit of 25 used below is out of 64 entries of an 8 x 8 matrix.
	 */
	static int zeros( double[][] m ) {
		int n = 0;
		for (double[] row : m) for (double x : row) if (x == 0.0) n++;
		return n;
	}

	/** Loads the example matrix, starts the algorithm and steps it to its end. */
	ProgramDriver runOnExample( int algorithm, boolean deflation ) {
		ProgramDriver p = ProgramDriver.start("-len");
		// One false switch with no text fields turns off deflation, the first switch, and keeps
		// the other settings.
		if (! deflation) p.settings("Apply", new String[0], false);
		p.load(EXAMPLE);
		p.startVisualization(algorithm);
		// 3000 is only an upper bound on Next step presses; stepToEnd stops as soon as the info
		// area reports the end.
		p.stepToEnd(3000);
		return p;
	}

	// ---------------------------------------------------------------- 1 arguments

	@Test public void argumentsSetLanguageAndDimensionAndInvalidOnesAreReported() {
		ProgramDriver p = ProgramDriver.start("-len", "-d5");
		assertEquals("Vector-Iteration", p.menu("Algorithm").getItemAt(0));
		assertEquals("symmetric", p.menu("Matrix").getItemAt(0));
		assertEquals(5, p.matrixPanel().getDim());

		// stderr is caught only while the second program starts and is restored in finally, so
		// later output prints normally.
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream old = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			// The program still starts with -d1 and -lxx; both are reported, and the test then
			// finds dimension 5 and German menu texts.
			p = ProgramDriver.start("-d1", "-lxx");
		} finally {
			System.setErr(old);
		}
		assertTrue(err.toString(), err.toString().contains("Valid dimension is from 2 up to 64."));
		assertTrue(err.toString(), err.toString().contains("Not a valid parameter: xx"));
		assertEquals(5, p.matrixPanel().getDim());
		assertEquals("Vektor-Iteration", p.menu("Verfahren").getItemAt(0));
		assertEquals("symmetrisch", p.menu("Matrix").getItemAt(0));
	}

	@Test public void aMenuWithNoChoicesPaints() {
		// A MenuPanel with no choices must lay out and paint without throwing; no pixels are
		// compared.
		MenuPanel empty = on(() -> new MenuPanel(null, 0, "Algorithm", new String[0]));
		ProgramDriver.run(() -> { empty.setSize(200, 60); empty.doLayout(); });
		ProgramDriver.pixels(empty);
	}

	// ---------------------------------------------------------------- 2 random matrices

	@Test public void eachRandomMatrixTypeHasItsShape() {
		ProgramDriver p = ProgramDriver.start("-len", "-d8");
		// For types 0 to 6 the asserts require: 0 and 6 symmetric, the rest not; 2 passes
		// isHessenberg but not isLowerHessenberg; 3 passes both; 0 and 1 pass neither; 4 has
		// off-diagonal entries within 0.25; 5 and 6 have at least 25 zeros; 0, 1 and 4 have fewer.
		for (int type = 0; type < 7; type++) {
			p.select("Matrix", type);
			double[][] m = p.matrix();
			assertEquals(8, m.length);
			boolean symmetric = MatrixMethods.isSymmetric(m);
			assertEquals("type " + type, type == 0 || type == 6, symmetric);
			if (type == 2) assertTrue(MatrixMethods.isHessenberg(m) && ! MatrixMethods.isLowerHessenberg(m));
			if (type == 3) assertTrue(MatrixMethods.isHessenberg(m) && MatrixMethods.isLowerHessenberg(m));
			if (type == 1 || type == 0) assertFalse(MatrixMethods.isHessenberg(m));
			if (type == 4) {
				for (int i = 0; i < 8; i++) for (int j = 0; j < 8; j++)
					if (i != j) assertTrue(Math.abs(m[i][j]) <= 0.25);
			}
			if (type >= 5) assertTrue("type " + type, zeros(m) >= 25);
			if (type <= 1 || type == 4) assertTrue("type " + type, zeros(m) < 25);
		}
	}

	// ---------------------------------------------------------------- 3 type in

	@Test public void typeInAsksForEachEntryAndReportsANonNumber() {
		ProgramDriver p = ProgramDriver.start("-len", "-d2");
		// Matrix item 7 makes the start ask for every entry in a dialog. The four answers go row
		// by row to [0][0], [0][1], [1][0] and [1][1]. "x" leaves [0][1] at 0 and writes a
		// warning, and no fifth dialog follows.
		p.select("Matrix", 7);
		p.startVisualization(JACOBI);
		answer("1");
		answer("x");
		answer("3");
		answer("-4.5");
		assertArrayEquals(new double[][] { {1, 0}, {3, -4.5} }, p.matrix());
		assertTrue(p.info().contains("Warning: Error at input"));
	}

	// ---------------------------------------------------------------- 4 load from file

	@Test public void loadFromFileChangesTheDimensionAndReportsABrokenFile() throws Exception {
		// The program starts at dimension 6; loading the 4 x 4 file must switch it to 4.
		ProgramDriver p = ProgramDriver.start("-len", "-d6");
		p.load(EXAMPLE);
		assertTrue(p.info().contains("The matrix has been loaded."));
		assertEquals(4, p.frame.getDim());
		assertArrayEquals(EXAMPLE_MATRIX, p.matrix());

		// A size line with a non-number makes MatrixIO give null; the warning names the path and
		// the shown matrix stays the example.
		File broken = write("broken.mat", "%%MatrixMarket matrix array real general\n2 x\n");
		p.load(broken);
		assertTrue(p.info().contains("Warning: Read error: file " + broken.getPath()));
		assertArrayEquals(EXAMPLE_MATRIX, p.matrix());
	}

	// ---------------------------------------------------------------- 5 save

	@Test public void saveWritesAFileThatLoadsBackEqual() {
		ProgramDriver p = ProgramDriver.start("-len", "-d5");
		// Item 5 gives a random matrix. The chooser gets the name "saved", and the file appears as
		// saved.mat.
		p.select("Matrix", 5);
		p.click("Save matrix");
		File file = new File(tmp.getRoot(), "saved");
		choose(file);
		assertTrue(p.info().contains("Matrix has been saved."));
		assertArrayEquals(p.matrix(), MatrixIO.getMatrixFromFile(file.getPath() + ".mat"));
	}

	// ---------------------------------------------------------------- 6 algorithms

	@Test public void vectorIterationFindsAllEigenvaluesWithDeflationAndOneWithout() {
		// With deflation the diagonal must equal every eigenvalue, in the order eigenvalues
		// returns them. Without deflation only [0][0] is checked, and [3][0] must be exactly zero.
		ProgramDriver p = runOnExample(VECTOR_IT, true);
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), diagonal(p.matrix()), 1e-4);
		p = runOnExample(VECTOR_IT, false);
		assertEquals(6.4108162, p.matrix()[0][0], 1e-4);
		assertEquals(0.0, p.matrix()[3][0], 0.0);
	}

	@Test public void inverseVectorIterationFindsAllEigenvaluesWithDeflationAndOneWithout() {
		ProgramDriver p = runOnExample(INVERSE_IT, true);
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), diagonal(p.matrix()), 1e-4);
		// the start vector's Rayleigh quotient is 3.0, the eigenvalue nearest to it 2.9295
		p = runOnExample(INVERSE_IT, false);
		assertEquals(2.9295252, p.matrix()[0][0], 1e-4);
	}

	@Test public void jacobiDiagonalizes() {
		// Jacobi is held to 1e-3 rather than the 1e-4 of the vector iterations.
		ProgramDriver p = runOnExample(JACOBI, true);
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), diagonal(p.matrix()), 1e-3);
	}

	@Test public void givensReachesHessenbergFormWithTheSameEigenvalues() {
		// Givens must reach Hessenberg form, and both matrices must give the same eigenvalues to
		// 1e-9.
		ProgramDriver p = runOnExample(GIVENS, true);
		assertTrue(MatrixMethods.isHessenberg(p.matrix()));
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), eigenvalues(p.matrix()), 1e-9);
	}

	@Test public void householderReachesHessenbergFormWithTheSameEigenvalues() {
		ProgramDriver p = runOnExample(HOUSEHOLDER, true);
		assertTrue(MatrixMethods.isHessenberg(p.matrix()));
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), eigenvalues(p.matrix()), 1e-9);
	}

	@Test public void qrReachesSchurFormFromAHessenbergMatrix() throws Exception {
		// QR gets the Hessenberg file, and its Schur-form diagonal is compared with that file's
		// eigenvalues to 1e-6.
		ProgramDriver p = ProgramDriver.start("-len");
		File file = hessenberg();
		p.load(file);
		p.startVisualization(QR);
		p.stepToEnd(500);
		assertTrue(MatrixMethods.isInSchurForm(p.matrix()));
		assertArrayEquals(eigenvalues(MatrixIO.getMatrixFromFile(file.getPath())), diagonal(p.matrix()), 1e-6);
		assertTrue(p.info().contains("Schur-Form:"));
	}

	@Test public void lanczosBuildsATridiagonalMatrixWithTheSameEigenvalues() {
		ProgramDriver p = runOnExample(LANCZOS, true);
		double[][] t = p.matrix();
		// Symmetric and Hessenberg together mean tridiagonal; on the 4 x 4 example the info must
		// report 4 steps.
		assertTrue(MatrixMethods.isSymmetric(t) && MatrixMethods.isHessenberg(t));
		assertArrayEquals(eigenvalues(EXAMPLE_MATRIX), eigenvalues(t), 1e-9);
		assertTrue(p.info().contains("Steps: 4"));
	}

	@Test public void anAlgorithmRefusesAMatrixItCannotTake() {
		// QR on the example matrix is refused: the warning appears and the matrix window never
		// shows.
		ProgramDriver p = ProgramDriver.start("-len");
		p.load(EXAMPLE);
		p.startVisualization(QR);
		assertTrue(p.info().contains("Warning: Algorithm cannot start with this type of matrix."));
		assertFalse(on(p.frame.matrixWindow::isShowing));
	}

	// ---------------------------------------------------------------- 7 undo

	@Test public void undoRestoresTheMatrixBeforeTheLastStep() throws Exception {
		// Each algorithm takes two steps, and one Undo must bring back the state after the first
		// step. The test then requires Undo to be disabled.
		for (int algorithm : new int[] { GIVENS, HOUSEHOLDER, QR }) {
			ProgramDriver p = ProgramDriver.start("-len");
			p.load(algorithm == QR ? hessenberg() : EXAMPLE);
			p.startVisualization(algorithm);
			p.click("Next step");
			double[][] before = p.matrix();
			p.click("Next step");
			assertFalse(Arrays.deepEquals(before, p.matrix()));
			p.click("Undo");
			assertArrayEquals("algorithm " + algorithm, before, p.matrix());
			assertFalse(p.enabled("Undo"));
		}
	}

	// ---------------------------------------------------------------- 8 run and stop

	@Test public void runStepsByTheTimerUntilStopOrTheEnd() throws Exception {
		// An 8 x 8 matrix of type 1 gives Givens enough steps to stop it midway.
		ProgramDriver p = ProgramDriver.start("-len", "-d8");
		p.select("Matrix", 1);
		p.startVisualization(GIVENS);
		double[][] start = p.matrix();
		p.click("Run");
		waitFor(() -> ! Arrays.deepEquals(start, p.matrix()));
		p.click("Stop");
		double[][] stopped = p.matrix();
		// Half a second with no change shows that Stop halted the timer, not just one step.
		Thread.sleep(500);
		assertArrayEquals(stopped, p.matrix());
		assertTrue(p.enabled("Run") && ! p.enabled("Stop"));
		p.click("Run");
		// After the second Run the timer alone must reach the end, leaving Hessenberg form and Run
		// and Next step disabled.
		waitFor(() -> p.info().contains(FINISHED));
		assertTrue(MatrixMethods.isHessenberg(p.matrix()));
		assertFalse(p.enabled("Run") || p.enabled("Next step"));
	}

	// ---------------------------------------------------------------- 9 error curves

	@Test public void errorCurvesOpenWhenAnAlgorithmWithHistoryFinishes() throws Exception {
		runOnExample(GIVENS, true);
		// Givens ends with no error-curve window. Lanczos then opens one, and the next start
		// closes the Givens windows first.
		assertNull(showing(ErrorHistoryWindow.class));
		runOnExample(LANCZOS, true);
		ErrorHistoryWindow window = showing(ErrorHistoryWindow.class);
		assertNotNull(window);
		assertEquals("VISMABI  -  Error-curves", window.getTitle());
		// after the first step both approximations are the one Ritz value, the start vector's Rayleigh quotient 3.0
		for (double[] ev : (double[][]) field(window, "errHist"))
			assertEquals(Math.abs(3.0 - ev[0]), ev[1], 1e-9);
	}

	// ---------------------------------------------------------------- 10 show eigenvalues

	@Test public void showEigenvaluesWritesJamasEigenvalues() {
		// The JAMA eigenvalues are rounded to 6 decimals, as the info text writes them. For
		// example 2.9295252 × 1e6 = 2929525.2, which rounds to 2929525 and gives "2.929525,  0.0".
		ProgramDriver p = ProgramDriver.start("-len");
		p.load(EXAMPLE);
		p.click("Show eigenvalues");
		assertTrue(p.info().contains("Eigenvalues computed by JAMA:"));
		for (double ev : eigenvalues(EXAMPLE_MATRIX))
			assertTrue(p.info().contains(Math.round(ev * 1e6) / 1e6 + ",  0.0\n"));
	}

	// ---------------------------------------------------------------- 11 advanced settings

	@Test public void advancedSettingsApplyRefuseAndCancel() {
		// The fields are dimension, precision, range, zero probability, timer and width, then four
		// switches all off. Precision "8" must give 1e-8, and "3" below must give 1e-3.
		ProgramDriver p = ProgramDriver.start("-len", "-d6");
		p.settings("Apply", new String[] { "5", "8", "20", "0.5", "300", "600" }, false, false, false, false);
		SimControl f = p.frame;
		assertEquals(5, f.getDim());
		assertEquals(1e-8, f.getDesiredPrecision(), 1e-20);
		assertEquals(20.0, f.getEntryRange(), 0.0);
		assertEquals(0.5, f.getEntryZeroProb(), 0.0);
		assertEquals(300, f.getTimer());
		assertEquals(600, f.getVisuWidth());
		assertFalse(f.isContinueDeflation() || f.isPlotExtAlgInfo() || f.isShowDiff() || f.isShowSymm());

		// an out-of-range value is refused with its message, the others are applied
		p.settings("Apply", new String[] { "1", "3", null, null, "400" }, true);
		// answer(null) presses OK and returns the message. Dimension 1 is refused and stays 5,
		// while the timer, precision and deflation from the same Apply still take effect.
		assertEquals("Warning: Valid dimension is from 2 up to 64.", answer(null));
		assertEquals(5, f.getDim());
		assertEquals(400, f.getTimer());
		assertTrue(f.isContinueDeflation());
		assertEquals(1e-3, f.getDesiredPrecision(), 1e-15);

		// a non-number is refused, and the panel stays open
		p.settings("Apply", new String[] { "x" });
		// A non-number as the dimension gives two warnings in this order, and the settings panel
		// must stay in the frame.
		assertEquals("Warning: Error at input (no integer)", answer(null));
		assertEquals("Warning: Error while saving new settings.", answer(null));
		assertNotNull(on(() -> ProgramDriver.find(f, SettingsDialog.class, s -> true)));

		// Cancel must drop both typed values and close the panel.
		p.settings("Cancel", new String[] { "7", null, null, null, "900" });
		assertNull(on(() -> ProgramDriver.find(f, SettingsDialog.class, s -> true)));
		assertEquals(5, f.getDim());
		assertEquals(400, f.getTimer());
	}

	// ---------------------------------------------------------------- 12 representation

	@Test public void representationMenusAndEditingAnEntry() {
		ProgramDriver p = ProgramDriver.start("-len");
		p.load(EXAMPLE);
		p.startVisualization(JACOBI);
		MatrixPanel panel = p.matrixPanel();
		// Paint by colour is the reference. Each other representation and number mode must change
		// the pixels, and is set back to 0 afterwards.
		int[] byColor = ProgramDriver.pixels(panel);
		p.select("Representation-type", 1);
		assertFalse(Arrays.equals(byColor, ProgramDriver.pixels(panel)));
		p.select("Representation-type", 0);
		p.select("Entries as number", 1);
		assertFalse(Arrays.equals(byColor, ProgramDriver.pixels(panel)));
		p.select("Entries as number", 0);

		// rahmen is the border offset and koeffSize the cell size, so x is half a cell in and y
		// one and a half cells down: the centre of row 1, column 0. That entry is 1.0 in the
		// example.
		int x = panel.rahmen + panel.koeffSize / 2, y = panel.rahmen + panel.koeffSize * 3 / 2;
		ProgramDriver.clickAt(panel, x, y, MouseEvent.BUTTON1);
		assertTrue(panel.showOneCoeffValue);
		ProgramDriver.clickAt(panel, x, y, MouseEvent.BUTTON3);
		assertEquals("Old value: 1.0\nNew value: ", answer("7.5"));
		assertEquals(7.5, p.matrix()[1][0], 0.0);

		// in the difference modes a right click does not edit
		p.select("Representation-type", 2);
		// Representation item 2 sets DIFFMODE, and in that mode the right click must leave 7.5 in
		// place.
		assertTrue(panel.DIFFMODE);
		ProgramDriver.clickAt(panel, x, y, MouseEvent.BUTTON3);
		assertEquals(7.5, p.matrix()[1][0], 0.0);
	}

	@Test public void aClickedValueIsShownInTheSmallCellsOfTheLargestMatrix() {
		// Dimension 64 is the largest valid one. Clicking 2 pixels inside the border hits the
		// first cell, and painting must then show the value without throwing.
		ProgramDriver p = ProgramDriver.start("-len", "-d64");
		p.startVisualization(JACOBI);
		MatrixPanel panel = p.matrixPanel();
		ProgramDriver.clickAt(panel, panel.rahmen + 2, panel.rahmen + 2, MouseEvent.BUTTON1);
		ProgramDriver.pixels(panel);
		assertTrue(panel.showOneCoeffValue);
	}

	// ---------------------------------------------------------------- 13 vector views

	@Test public void vectorViewsFollowTheIteratedVector() throws Exception {
		ProgramDriver p = ProgramDriver.start("-len");
		// The file is [[2,1],[1,3]]. After one step the plane view must hold (0.6, 0.8), a unit
		// vector: 0.36 + 0.64 = 1.
		p.load(write("two.mat", "%%MatrixMarket matrix array real symmetric\n2 2\n2\n1\n3\n"));
		p.startVisualization(VECTOR_IT);
		VectorInPlain plain = showing(VectorInPlain.class);
		assertNotNull(plain);
		p.click("Next step");
		assertArrayEquals(new float[] { 0.6f, 0.8f }, (float[]) field(plain, "vector"), 1e-6f);

		p = ProgramDriver.start("-len");
		// The lower triangle 4,1,0,2,1,1 gives [[4,1,0],[1,2,1],[0,1,1]]. After one step the third
		// child of objRotate must point along the vector panel's vector, compared as floats.
		p.load(write("three.mat", "%%MatrixMarket matrix array real symmetric\n3 3\n4\n1\n0\n2\n1\n1\n"));
		p.startVisualization(VECTOR_IT);
		VectorInSpace space = showing(VectorInSpace.class);
		assertNotNull(space);
		p.click("Next step");
		PhysVector shown = (PhysVector) ((TransformGroup) field(space, "objRotate")).getChild(2);
		double[] vector = p.vectorPanel().getVector();
		assertArrayEquals(new float[] { (float) vector[0], (float) vector[1], (float) vector[2] },
				shown.getDirection(), 1e-6f);
		assertTrue(vector[0] - vector[2] > 0.1);
	}

	static Object field( Object o, String name ) throws Exception {
		// getDeclaredField looks only in the object's own class, so fields that class inherits are
		// not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---------------------------------------------------------------- 14 restart

	@Test public void restartReturnsToTheControlPhase() {
		// After one step, Restart must select tab 0, disable tab 1, hide the matrix window, enable
		// the Matrix menu, empty the info area and bring back the start button's text.
		ProgramDriver p = ProgramDriver.start("-len");
		p.load(EXAMPLE);
		p.startVisualization(JACOBI);
		p.click("Next step");
		p.click("Restart");
		JTabbedPane tabs = on(() -> ProgramDriver.find(p.frame, JTabbedPane.class, t -> true));
		assertEquals(0, (int) on(tabs::getSelectedIndex));
		assertFalse(on(() -> tabs.isEnabledAt(1)));
		assertFalse(on(p.frame.matrixWindow::isShowing));
		assertTrue(on(p.menu("Matrix")::isEnabled));
		assertEquals("", p.info());
		assertEquals("Start visualization", p.button("Start visualization").getText());
	}
}
