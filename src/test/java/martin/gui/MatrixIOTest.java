/*
 * Tests how MatrixIO reads and writes MatrixMarket text files. Each reading case goes through
 * read, which puts a string into a fresh temporary file and loads it by path. The cases check that
 * header and size-line errors give null, that bad entries stop reading and keep what came before,
 * and that file descriptors do not pile up. They also check mirroring for symmetric and
 * skew-symmetric files, and that each stored form carries its header and size line and loads back
 * equal.
 */
package martin.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The MatrixMarket rules of MatrixIO: header, size line, entries, both formats, mirroring. */
public class MatrixIOTest {

	/**
	 * TemporaryFolder gives each test its own directory and removes it afterwards, so files from
	 * one case never reach another.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The string is written as UTF-8 bytes, so an empty string gives an empty file.
	 */
	double[][] read( String content ) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return MatrixIO.getMatrixFromFile(f.getPath());
	}

	@Test public void headerAndSizeLineErrorsGiveNoMatrix() throws Exception {
		// Each string breaks one rule: empty file, no %%MatrixMarket word, too few header words,
		// object or format or field or qualifier not accepted, no size line, wrong count of size
		// numbers for the format, a non-integer, a negative size, or symmetric with rows unequal
		// to columns.
		String[] broken = {
			"",
			"matrix array real general\n1 1\n1\n",
			"%%MatrixMarket matrix\n1 1\n1\n",
			"%%MatrixMarket vector array real general\n1 1\n1\n",
			"%%MatrixMarket matrix dense real general\n1 1\n1\n",
			"%%MatrixMarket matrix coordinate pattern general\n1 1 1\n1 1\n",
			"%%MatrixMarket matrix array complex general\n1 1\n1 0\n",
			"%%MatrixMarket matrix array real hermitian\n1 1\n1\n",
			"%%MatrixMarket matrix array real general\n% only comments\n",
			"%%MatrixMarket matrix array real general\n1 1 1\n1\n",
			"%%MatrixMarket matrix coordinate real general\n1 1\n1 1 1\n",
			"%%MatrixMarket matrix array real general\n1 x\n1\n",
			"%%MatrixMarket matrix array real general\n-1 1\n1\n",
			"%%MatrixMarket matrix array real symmetric\n2 3\n1\n2\n3\n4\n5\n",
		};
		// The content itself is the assertion message, so a failure names the case that broke.
		for (String content : broken) assertNull(content, read(content));
		// A path with no file behind it also gives null rather than an exception.
		assertNull(MatrixIO.getMatrixFromFile(new File(tmp.getRoot(), "missing.mat").getPath()));
	}

	@Test public void entryErrors() throws Exception {
		// reading stops at a bad or missing entry line and gives the entries read so far
		String head = "%%MatrixMarket matrix coordinate real general\n2 2 2\n";
		// After the good entry the next line has two numbers, a row outside 2, a non-number value,
		// or nothing; each leaves only [0][0] = 1.
		for (String rest : new String[] { "1 2\n", "3 1 2.0\n", "1 2 x\n", "" })
			assertArrayEquals(rest, new double[][] { {1, 0}, {0, 0} }, read(head + "1 1 1.0\n" + rest));
		// A declared count of zero gives an all-zero matrix, not null.
		assertArrayEquals(new double[][] { {0, 0}, {0, 0} },
				read("%%MatrixMarket matrix coordinate real general\n2 2 0\n"));
		// Only the declared two entries are read, so the out-of-range third line is never looked
		// at.
		assertArrayEquals(new double[][] { {1, 0}, {0, 4} }, read(head + "1 1 1.0\n2 2 4.0\n9 9 9\n"));
		// an array file that ends early leaves the remaining entries zero
		assertArrayEquals(new double[][] { {1, 3}, {2, 0} },
				read("%%MatrixMarket matrix array real general\n2 2\n1\n2\n3\n"));
	}

	/**
	 * /proc/self/fd lists this process's open descriptors on Linux. Forty reads that each left one
	 * open would raise the count by 40; the margin of 10 leaves room for descriptors the JVM opens
	 * itself.
	 */
	@Test public void readingClosesTheFile() throws Exception {
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) assertNull(read("%%MatrixMarket matrix array real general\n2 x\n"));
		for (int i = 0; i < 20; i++) read("%%MatrixMarket matrix array real general\n1 1\n1\n");
		assertTrue(new File("/proc/self/fd").list().length < open + 10);
	}

	@Test public void bothFormatsMirrorSymmetricAndSkewSymmetricEntries() throws Exception {
		// Array values fill column by column: 1, 2, 3 go to rows 0 to 2 of column 0. General files
		// are not mirrored, so [2][0] = 3 while [0][2] stays 0.
		assertArrayEquals(new double[][] { {1, 2, 0}, {2, 0, 4}, {3, 0, 0} },
				read("%%MatrixMarket matrix array real general\n3 3\n1\n2\n3\n2\n0\n0\n0\n4\n0\n"));
		// Symmetric array files hold the lower triangle by columns: 1 → [0][0], 2 → [1][0], 3 →
		// [1][1], then [0][1] is mirrored to 2.
		assertArrayEquals(new double[][] { {1, 2}, {2, 3} },
				read("%%MatrixMarket matrix array real symmetric\n2 2\n1\n2\n3\n"));
		assertArrayEquals(new double[][] { {0, 5}, {5, 0} },
				read("%%MatrixMarket matrix coordinate real symmetric\n2 2 1\n2 1 5\n"));
		// Entry (2,1) = 3 sets [1][0] = 3, and the skew mirror sets [0][1] = -3.
		assertArrayEquals(new double[][] { {0, -3}, {3, 0} },
				read("%%MatrixMarket matrix coordinate real skew-symmetric\n2 2 1\n2 1 3.0\n"));
		// Here three values fill the lower triangle with its diagonal: 0, 3, 0.
		assertArrayEquals(new double[][] { {0, -3}, {3, 0} },
				read("%%MatrixMarket matrix array real skew-symmetric\n2 2\n0\n3\n0\n"));
		// without field and qualifier a file is read as general
		assertArrayEquals(new double[][] { {0, 7}, {0, 0} },
				read("%%MatrixMarket matrix coordinate\n2 2 1\n1 2 7\n"));
	}

	@Test public void storedMatricesHaveTheirHeaderAndLoadBackEqual() throws Exception {
		double[][] sparse = { {0, 0, 1.5}, {0, 0, 0}, {-2, 0, 0} };
		double[][] symmetric = { {1, 2, 0}, {2, 0.25, 0}, {0, 0, 3} };
		// Each case gives the matrix, the int passed to storeMatrixInFile, the expected header and
		// the expected size line. Coordinate counts are the stored nonzeros: sparse has 2;
		// symmetric keeps its lower triangle 1, 2, 0.25, 3, which gives 4.
		Object[][] cases = {
			{ sparse, 17, "%%MatrixMarket matrix coordinate real general", "3 3 2" },
			{ symmetric, 14, "%%MatrixMarket matrix coordinate real symmetric", "3 3 4" },
			{ symmetric, 12, "%%MatrixMarket matrix array real symmetric", "3 3" },
			{ sparse, 10, "%%MatrixMarket matrix array real general", "3 3" },
		};
		for (Object[] c : cases) {
			File f = tmp.newFile();
			assertTrue(MatrixIO.storeMatrixInFile((double[][]) c[0], (Integer) c[1], "one\ntwo", f.getPath()));
			String[] lines = new String(Files.readAllBytes(f.toPath()), "UTF-8").split("\n");
			assertEquals(c[2], lines[0].trim());
			assertEquals("% two", lines[2]);
			assertEquals(c[3], lines[3]);
			assertArrayEquals((double[][]) c[0], MatrixIO.getMatrixFromFile(f.getPath()));
		}
		// A directory as the target path makes storing report false.
		assertTrue(! MatrixIO.storeMatrixInFile(sparse, 10, "", tmp.getRoot().getPath()));
	}
}
