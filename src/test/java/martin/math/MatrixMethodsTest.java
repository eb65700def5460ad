/*
 * Checks the static helpers of MatrixMethods: the integer code getTypeOfMatrix gives each pattern,
 * the diagonal test, and Crout LU factorisation with its solver, including how bad input is
 * reported to the GUI handler and returned unchanged.
 */
package martin.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatrixMethodsTest {

	RecordingHandler gui = new RecordingHandler();

	@Before public void setUp() {
		MatrixMethods.setGuiHandler(gui.handler);
		MatrixMethods.setMashinePrecision(1e-6);
	}

	@Test public void typeOfMatrix() {
		// The expected codes by pattern are: zero 19, symmetric tridiagonal 20, symmetric 12,
		// tridiagonal 15, upper Hessenberg 11, general 10. The sparse matrix gives 14 with both
		// corner entries and 17 with one.
		assertEquals(19, MatrixMethods.getTypeOfMatrix(new double[3][3]));
		assertEquals(20, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 0}, {2, 4, 5}, {0, 5, 7} }));
		assertEquals(12, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 3}, {2, 4, 5}, {3, 5, 6} }));
		assertEquals(15, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 0}, {3, 4, 5}, {0, 6, 7} }));
		assertEquals(11, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 3}, {4, 5, 6}, {0, 8, 9} }));
		assertEquals(10, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 3}, {4, 5, 6}, {7, 8, 10} }));
		double[][] sparse = new double[5][5];
		sparse[0][4] = sparse[4][0] = 1;
		sparse[1][1] = 2;
		assertEquals(14, MatrixMethods.getTypeOfMatrix(sparse));
		sparse[0][4] = 0;
		assertEquals(17, MatrixMethods.getTypeOfMatrix(sparse));
		// symmetric within the precision
		assertEquals(12, MatrixMethods.getTypeOfMatrix(new double[][] { {1, 2, 3}, {2 + 1e-7, 4, 5}, {3, 5, 6} }));
	}

	@Test public void onlyADiagonalMatrixIsDiagonal() {
		assertTrue(MatrixMethods.isDiagonal(new double[][] { {1, 0}, {0, 2} }));
		assertFalse(MatrixMethods.isDiagonal(new double[][] { {1, 3}, {0, 2} }));
		assertFalse(MatrixMethods.isDiagonal(new double[][] { {1, 0}, {3, 2} }));
	}

	@Test public void luCroutAndSolveLUSolveAKnownSystem() {
		double[][] a = { {2, 1, 1}, {4, -6, 0}, {-2, 7, 2} };
		int[] p = new int[3];
		// luCrout returns a new array and fills p, leaving a unchanged. For x = (1, 1, 2): 2 + 1 +
		// 2 = 5, 4 - 6 = -2 and -2 + 7 + 4 = 9.
		double[][] w = MatrixMethods.luCrout(a, p);
		assertArrayEquals(new double[][] { {2, 1, 1}, {4, -6, 0}, {-2, 7, 2} }, a);
		assertArrayEquals(new double[] { 1, 1, 2 }, MatrixMethods.solveLU(w, p, new double[] { 5, -2, 9 }), 1e-12);
		// a zero pivot is replaced by the precision instead of failing
		w = MatrixMethods.luCrout(new double[][] { {1, 1}, {1, 1} }, p = new int[2]);
		// Elimination leaves 1 - 1 = 0 in the last pivot, which is replaced by a value of
		// magnitude 1e-6, the precision set in setUp.
		assertEquals(1e-6, Math.abs(w[1][1]), 0.0);
	}

	@Test public void luCroutAndSolveLURefuseWrongInput() {
		double[][] singular = { {1, 2}, {0, 0} };
		// A zero row, a pivot array of the wrong length, or a right-hand side of the wrong length
		// each returns the very input object, and each reports a message prefixed with the method
		// name.
		assertSame(singular, MatrixMethods.luCrout(singular, new int[2]));
		double[][] a = { {1, 2}, {3, 4} };
		assertSame(a, MatrixMethods.luCrout(a, new int[3]));
		double[] y = { 1, 2, 3 };
		assertSame(y, MatrixMethods.solveLU(a, new int[2], y));
		assertTrue(gui.got("luCrout - ") && gui.got("solveLU - "));
	}
}
