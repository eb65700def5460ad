/*
 * Drives the eigenvalue algorithms through their public step methods, one call at a time, and
 * checks their deflation, halting, refusal, reset and rollback behaviour. Each test installs a
 * recording handler in the static state of MatrixMethods and in every algorithm it creates, so the
 * messages the algorithms pop up can be asserted. Results are judged against JAMA's eigenvalue
 * decomposition: sorted real and imaginary parts are compared separately with the sorted diagonal
 * or with the spectrum of the transformed matrix.
 */
package martin.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

/** The deflation and termination branches of the algorithms, stepped as SimControl steps them. */
public class AlgorithmRulesTest {

	/** The matrix of matrix/example.mat. */
	public static final double[][] EXAMPLE = { {6, 1, 0, 1}, {1, 3, 1, 0}, {0, 1, -1, 1}, {1, 0, 1, -4} };

	/** An upper Hessenberg matrix with a complex pair of eigenvalues, an input of the QR method. */
	static final double[][] HESSENBERG = { {1, -2, 3, 1}, {1, 1, 1, 2}, {0, 1, 2, -1}, {0, 0, 2, 1} };

	/**
	 * JUnit 4 builds a new test instance for each test method, so every test starts with an empty
	 * message list.
	 */
	RecordingHandler gui = new RecordingHandler();

	@Before public void setUp() {
		// The handler and the precision are static in MatrixMethods, so both are set again before
		// each test, and the tolerances below assume 1e-6.
		MatrixMethods.setGuiHandler(gui.handler);
		MatrixMethods.setMashinePrecision(1e-6);
	}

	<T extends EVAlgorithm> T create( T algorithm ) {
		// The algorithm gets the same recorder, so its messages and those of MatrixMethods land in
		// one list.
		algorithm.setGuiHandler(gui.handler);
		return algorithm;
	}

	/**
	 * The 2000-call cap stops an algorithm that never terminates from hanging the test. The
	 * returned count includes transformation calls as well as steps.
	 */
	static int run( VectorAlgorithm algorithm, double[][] m, double[] v ) {
		int calls = 0;
		for (; calls < 2000 && ! algorithm.hasAlgorithmTerminated(); calls++) {
			// Before each call the algorithm is asked whether it needs its matrix transformed (for
			// example factorised), so transformations and steps interleave in the order the
			// algorithm asks for.
			if (algorithm.needsMatrixTransformation()) algorithm.transformMatrix(m, v);
			else algorithm.computeOneStep(m, v);
		}
		return calls;
	}

	static int run( MatrixAlgorithm algorithm, double[][] m ) {
		int calls = 0;
		// The number of calls is returned so a test can assert how quickly an algorithm halted, as
		// the Lanczos test does with 1.
		for (; calls < 2000 && ! algorithm.hasAlgorithmTerminated(); calls++) algorithm.computeOneStep(m);
		return calls;
	}

	/** The real or imaginary parts of JAMA's eigenvalues, sorted. */
	public static double[] eigenvalues( double[][] m, boolean imaginary ) {
		// Sorting lets two spectra be compared entry by entry whatever order they come in. Because
		// real and imaginary parts are sorted separately, only the two multisets are compared, not
		// the pairing.
		EigenvalueDecomposition e = new EigenvalueDecomposition(new Matrix(m));
		double[] ev = imaginary ? e.getImagEigenvalues() : e.getRealEigenvalues();
		Arrays.sort(ev);
		return ev;
	}

	public static double[] diagonal( double[][] m ) {
		double[] d = new double[m.length];
		// Once an algorithm has moved the eigenvalues onto the diagonal, this sorted diagonal
		// lines up with the sorted output of eigenvalues.
		for (int i = 0; i < m.length; i++) d[i] = m[i][i];
		Arrays.sort(d);
		return d;
	}

	static double[][] copy( double[][] m ) {
		// The algorithms work in place, so the shared constants are copied to keep them intact as
		// the reference spectrum.
		return MatrixMethods.getCopyOfMatrix(m);
	}

	@Test public void vectorIterationDeflatesToTheLastEigenvalueOrStopsAfterTheFirst() {
		VectorIteration all = create(new VectorIteration());
		double[][] m = copy(EXAMPLE);
		double[] v = VectorAlgorithm.getStandardStartVector(4);
		// after the first deflation the history leaves out the eigenvalue not yet begun
		while (! all.wantsABreak()) all.computeOneStep(m, v);
		// Only one error row exists at the first break, so the history grows by one row per
		// deflated eigenvalue and reaches 4 for this 4 x 4 matrix.
		assertEquals(1, all.getErrorHistory().length);
		run(all, m, v);
		assertArrayEquals(eigenvalues(EXAMPLE, false), diagonal(m), 1e-4);
		assertEquals(4, all.getErrorHistory().length);
		// Either message language is accepted, because the text depends on the language setting.
		assertTrue(gui.got("Last eigenvalue: ") || gui.got("Letzter Eigenwert: "));

		VectorIteration one = create(new VectorIteration());
		one.setDeflationMode(false);
		m = copy(EXAMPLE);
		run(one, m, VectorAlgorithm.getStandardStartVector(4));
		double[][] history = one.getErrorHistory();
		assertEquals(1, history.length);
		// the last approximation first, then the errors of the earlier ones
		assertEquals(6.4108162, history[0][0], 1e-5);
		assertTrue(history[0][1] > history[0][history[0].length - 1]);
		// With deflation off, the single eigenvalue found is written to the top-left entry.
		assertEquals(6.4108162, m[0][0], 1e-4);
	}

	@Test public void aQuasiDiagonalRowIsTakenWithoutIterating() {
		double[][] m = { {5, 0, 0}, {0, 2, 1}, {0, 1, 2} };
		double[] v = VectorAlgorithm.getStandardStartVector(3);
		VectorIteration vi = create(new VectorIteration());
		// Row 0 is zero off the diagonal, so 5 is taken at once with a single message. The vector
		// keeps only the other two components, rescaled to unit length.
		vi.computeOneStep(m, v);
		assertEquals(gui.messages.get(0), 1, gui.messages.size());
		assertTrue(gui.messages.get(0).endsWith("5.0"));
		assertArrayEquals(new double[] { 0, Math.sqrt(0.5), Math.sqrt(0.5) }, v, 1e-12);

		LUInverseVectorIteration inverse = create(new LUInverseVectorIteration());
		m = new double[][] { {5, 0, 0}, {0, 2, 1}, {0, 1, 2} };
		run(inverse, m, VectorAlgorithm.getStandardStartVector(3));
		// The lower block {{2, 1}, {1, 2}} has eigenvalues 2 - 1 = 1 and 2 + 1 = 3, so the
		// diagonal ends as 1, 3, 5.
		assertArrayEquals(new double[] { 1, 3, 5 }, diagonal(m), 1e-6);

		// without deflation the eigenvalue taken this way is the only one
		VectorIteration one = create(new VectorIteration());
		one.setDeflationMode(false);
		one.computeOneStep(new double[][] { {5, 0, 0}, {0, 2, 1}, {0, 1, 2} }, VectorAlgorithm.getStandardStartVector(3));
		assertTrue(one.hasAlgorithmTerminated());
		inverse = create(new LUInverseVectorIteration());
		inverse.setDeflationMode(false);
		inverse.transformMatrix(new double[][] { {5, 0, 0}, {0, 2, 1}, {0, 1, 2} }, VectorAlgorithm.getStandardStartVector(3));
		assertTrue(inverse.hasAlgorithmTerminated());
	}

	@Test public void resetStartsTheCountAgain() {
		LUInverseVectorIteration inverse = create(new LUInverseVectorIteration());
		double[][] m = copy(EXAMPLE);
		double[] v = VectorAlgorithm.getStandardStartVector(4);
		inverse.transformMatrix(m, v);
		inverse.computeOneStep(m, v);
		assertTrue(inverse.hasStarted());
		inverse.resetAlgorithm();
		assertFalse(inverse.hasStarted());

		LanczosMethod lanczos = create(new LanczosMethod());
		m = copy(EXAMPLE);
		run(lanczos, m);
		// On the 4 x 4 example the Lanczos method counts 4 steps. After a reset the counter is 0,
		// and a second run counts 4 again and keeps the spectrum to 1e-9.
		assertEquals(4, lanczos.getCounter());
		lanczos.resetAlgorithm();
		assertEquals(0, lanczos.getCounter());
		m = copy(EXAMPLE);
		run(lanczos, m);
		assertEquals(4, lanczos.getCounter());
		assertArrayEquals(eigenvalues(EXAMPLE, false), eigenvalues(m, false), 1e-9);
	}

	@Test public void lanczosHaltsWhenTheKrylovSpaceIsExhausted() {
		// the start vector (1, 1, 1) / sqrt(3) is an eigenvector: equal row sums
		double[][] m = { {2, 1, 0}, {1, 1, 1}, {0, 1, 2} };
		LanczosMethod lanczos = create(new LanczosMethod());
		// Each row sums to 3, so A (1, 1, 1) = 3 (1, 1, 1). The first step leaves no new direction
		// and the method halts after one call with 3 on the diagonal.
		assertEquals(1, run(lanczos, m));
		assertTrue(gui.got("Halt: Value is close enough to zero: ") || gui.got("Abbruch: "));
		assertEquals(3.0, m[0][0], 1e-12);
	}

	@Test public void jacobiRefusesANonSymmetricMatrixAndBreaksAfterEachSweep() {
		JacobiRotation jacobi = create(new JacobiRotation());
		double[][] general = { {1, 2}, {3, 4} };
		jacobi.computeOneStep(general);
		// {{1, 2}, {3, 4}} is not symmetric, so the step counts nothing and leaves the matrix
		// untouched.
		assertEquals(0, jacobi.getCounter());
		assertArrayEquals(new double[][] { {1, 2}, {3, 4} }, general);

		double[][] m = copy(EXAMPLE);
		int sweeps = 0;
		while (! jacobi.hasAlgorithmTerminated()) {
			jacobi.computeOneStep(m);
			// wantsABreak is true once per finished sweep, so sweeps counts the sweeps.
			if (jacobi.wantsABreak()) sweeps++;
		}
		assertTrue(sweeps >= 2);
		assertArrayEquals(eigenvalues(EXAMPLE, false), diagonal(m), 1e-3);
		assertEquals(1, jacobi.getErrorHistory().length);
	}

	@Test public void qrRefusesANonHessenbergMatrixAndEndsInSchurFormWithComplexPairs() {
		QRTransformation qr = create(new QRTransformation());
		double[][] full = copy(EXAMPLE);
		qr.computeOneStep(full);
		// The full symmetric example is not upper Hessenberg, so the step is refused with the
		// counter at 0.
		assertEquals(0, qr.getCounter());
		assertArrayEquals(EXAMPLE, full);

		// h is not copied because only m is changed.
		double[][] h = HESSENBERG;
		double[][] m = copy(h);
		run(qr, m);
		assertTrue(qr.hasAlgorithmTerminated() && MatrixMethods.isInSchurForm(m));
		assertArrayEquals(eigenvalues(h, false), eigenvalues(m, false), 1e-6);
		assertArrayEquals(eigenvalues(h, true), eigenvalues(m, true), 1e-6);

		// a 2 x 2 matrix with complex eigenvalues, and a bottom block in Schur form coupled to the row above
		for (double[][] start : new double[][][] { { {1, -2}, {1, 1} },
				{ {1, 2, 3, 4}, {1, 1, 2, 3}, {0, 1, 2, 1}, {0, 0, -1, 2} } }) {
			qr = create(new QRTransformation());
			m = copy(start);
			run(qr, m);
			// For {{1, -2}, {1, 1}} the trace is 2 and the determinant 3, so the eigenvalues are 1
			// ± i√2, and the result must keep that complex pair as a 2 x 2 block in Schur form.
			assertTrue(qr.hasAlgorithmTerminated() && MatrixMethods.isInSchurForm(m));
			assertArrayEquals(eigenvalues(start, false), eigenvalues(m, false), 1e-5);
			assertArrayEquals(eigenvalues(start, true), eigenvalues(m, true), 1e-5);
		}

		// the shift 3 equals the first diagonal entry, so the first rotation is a plain swap
		double[][] shifted = { {3, 1, 1}, {1, 2, 0}, {0, 1, 3} };
		qr = create(new QRTransformation());
		m = copy(shifted);
		qr.computeOneStep(m);
		assertArrayEquals(eigenvalues(shifted, false), eigenvalues(m, false), 1e-9);
	}

	@Test public void rollbackRestoresTheLastStepOnlyOnce() {
		for (MatrixAlgorithm algorithm : new MatrixAlgorithm[] { create(new GivensRotation()), create(new QRTransformation()) }) {
			// Givens gets the full example, while QR needs the Hessenberg input it accepts.
			double[][] start = algorithm instanceof GivensRotation ? EXAMPLE : HESSENBERG;
			assertFalse(algorithm.canRollbackLastStep());
			double[][] m = copy(start);
			algorithm.computeOneStep(m);
			assertTrue(algorithm.canRollbackLastStep());
			algorithm.rollbackLastStep(m);
			// Rollback restores the matrix exactly and sets the counter back to 0, and it cannot
			// be repeated.
			assertArrayEquals(start, m);
			assertEquals(0, algorithm.getCounter());
			assertFalse(algorithm.canRollbackLastStep());
			algorithm.computeOneStep(m);
			algorithm.resetAlgorithm();
			// A reset also drops the saved step, and so does running to termination.
			assertFalse(algorithm.canRollbackLastStep());
			run(algorithm, m);
			assertFalse(algorithm.canRollbackLastStep());
		}
	}
}
