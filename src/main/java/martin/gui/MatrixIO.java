package martin.gui;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import martin.math.EVAlgorithm;

/**
 * This class provides (static) methods to read and write matrices from and to files.
 * 
 */
public class MatrixIO {

	
	/**
	 * Reads a matrix from a file.<br>
	 * The file must start the following way: 
	 * <pre>
	 * %%MatrixMarket [object] [format] [field] [qualifier]</pre>
	 * <ul><li><b>object:</b> matrix</ul></li>
	 * <ul><li><b>format:</b> array, coordinate<br>
	 * The array format should be used for dense matrices</li></ul>
	 * <ul><li><b>field:</b> real, integer</ul></li>
	 * <ul><li><b>qualifier:</b> general, symmetric, skew-symmetric</ul></li>
	 * @param fileName contains the matrix
	 * @return the parsed matrix or null (on error or when file is empty)
	 */
	public static double[][] getMatrixFromFile(String fileName) {
		// Only header or size-line problems, a missing file and I/O errors make this return null;
		// parsing the matrix body is left to parseMatrix, which can return a partly filled matrix.
		// open file
		try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
			
			String str;
			final String correctHeader = "%%MatrixMarket matrix format [qualifier ...]";
			boolean inputOk = true;		// becomes false, if the header of file is wrong
			boolean coordinate = false;	// true if storage format is coordinate, else false (array)
			// Stays 0 when the header names no qualifier; parseMatrix then treats the matrix like
			// a general one, with no mirroring.
			int type = 0;				// holds the type (10 general, 12 symmetric, 13 skew-symmetric) of the matrix (from header)
			
			// read first line
			if ((str = in.readLine()) == null) {
				System.err.println("Error: empty file: " + fileName);
				return null;
			}
			
			// check header of matrix file
			if (!str.startsWith("%%MatrixMarket")) {
				System.err.println("Error: No header in matrix-file " + fileName + ", file must start with: \n" + correctHeader);
				return null;			
			}
			// Needs at least "%%MatrixMarket matrix format"; field and qualifier are optional and
			// checked only if present.
			StringTokenizer strTok = new StringTokenizer(str, " \t");
			if (strTok.countTokens() < 3) {
				System.err.println("Error: Argument missing in header of matrix-file " + fileName + ", must start with: \n" + correctHeader);
				return null;
			}
			// format %%MatrixMarket
			String token = strTok.nextToken();	// (not needed)
			// format matrix
			if (strTok.nextToken().compareToIgnoreCase("matrix") != 0) {
				System.err.println("Error: Header of matrix-file " + fileName + " must start with: \n" + correctHeader);
				return null;
			}
			// format array or coordinate
			token = strTok.nextToken();
			if (token.compareToIgnoreCase("array") == 0) {
				coordinate = false;
			} else if (token.compareToIgnoreCase("coordinate") == 0) {
				coordinate = true;
			} else {
				System.err.println("Error: format must be array or coordinate");
				inputOk = false;
			}
			// A bad format, field or qualifier does not return at once: inputOk is cleared and the
			// size line is still read, so all header errors get printed before the final refusal.
			if (strTok.hasMoreTokens()) {
				// set
				token = strTok.nextToken();
				if ((token.compareToIgnoreCase("real") == 0) || (token.compareToIgnoreCase("integer") == 0)) {
					// accepted  				
				} else if ((token.compareToIgnoreCase("pattern") == 0) && coordinate){
					System.err.println("This program does not support pattern-matrices.");
					inputOk = false;
				} else if (token.compareToIgnoreCase("complex") == 0){
					System.err.println("This program does not support complex matrices.");
					inputOk = false;
				} else {
					System.err.println("Error: parsing set " + token);
					inputOk = false;
				}
			}
			if (strTok.hasMoreTokens()) {
				token = strTok.nextToken();
				if (token.compareToIgnoreCase("general") == 0) {
					type = EVAlgorithm.GENERAL_MATRIX;
				} else if (token.compareToIgnoreCase("symmetric") == 0) {
					type = EVAlgorithm.SYMMETRIC_MATRIX;
				} else if (token.compareToIgnoreCase("skew-symmetric") == 0) {
					type = EVAlgorithm.SKEW_SYMMETRIC_MATRIX;
				} else {
					System.err.println("Error: parsing type " + token);
					inputOk = false;
				}
			} 
			// reading rest of header
			while (((str = in.readLine()) != null) && str.startsWith("%"))
				;

			// parsing (first) line of matrix storage 
			if (str == null) {
				System.err.println("Error: No matrix stored in matrix-file " + fileName);
				return null;
			}
			strTok = new StringTokenizer(str, " \t");
			if (coordinate) {
				if (strTok.countTokens() != 3) {
					System.err.println("This line must prescribe # of rows, columns and entries of the matrix: \n" + str);
					return null;
				}
			} else {
				if (strTok.countTokens() != 2) {
					System.err.println("This line must prescribe # of rows and columns of the matrix: \n" + str);
					return null;
				}							
			}
			
			// parse line
			final int NUMBER_OF_PROPERTIES = 3; 	// # of rows, # of columns and # of entries
			// prop[2] holds the entry count; it is fixed to 0 for array format, so the negative
			// check on it always passes there.
			int[] prop = new int[NUMBER_OF_PROPERTIES];
			
			try {
				for (int i = 0; i<NUMBER_OF_PROPERTIES-1; i++) {
					prop[i] = new Integer(strTok.nextToken());				
				}
				if (coordinate) { // Also entries needed
					prop[NUMBER_OF_PROPERTIES-1] = new Integer(strTok.nextToken());
				} else { // we only expect two datas in the line (see above)
					prop[NUMBER_OF_PROPERTIES-1] = 0;
				}
			} catch (NumberFormatException nfe) {
				System.err.println("Error while parsing line " + str);
				System.err.println(nfe.getMessage());
				return null;				
			}
			if ((prop[0] < 0) || (prop[1] < 0) || (prop[2] < 0)) {
				System.err.println("Error: # of rows, columns and entries must not be negative: \n" + str);
				return null;
			}
			// Mirroring entry (i,j) to (j,i) needs a square matrix, e.g. 3 x 4 symmetric is
			// refused here.
			if (((type == EVAlgorithm.SYMMETRIC_MATRIX) || (type == EVAlgorithm.SKEW_SYMMETRIC_MATRIX)) && (prop[0] != prop[1])) {
				System.err.println("Error: a symmetric or skew-symmetric matrix must be square: \n" + str);
				return null;
			}
			
			// create matrix data
			if (!inputOk) {
				System.err.println("Couldn't read matrix from file " + fileName);
				return null;
			}
			return parseMatrix(in, prop[0], prop[1], prop[2], coordinate, type);						
		} catch (FileNotFoundException fnf) {
			System.err.println("File not found: " + fileName + "\n" + fnf.getMessage());	
		} catch (IOException io) {
			System.err.println("Error while reading file " + fileName + "\n" + io.getMessage());
		}		
		return null;
	}
	
	
	/**
	 * Stores the matrix in a file of the matrix-market format.
	 * @param matrix the matrix which to be stored (rows and columns must be greater than zero)
	 * @param type storage type: 14 or 17 for coordinate format (14 symmetric), otherwise array format (12 symmetric)
	 * @param comments contains comments which are added to the matrix file
	 * @param fileName the file the matrix is written to
	 * @return true, if matrix was stored successfully
	 */
	public static boolean storeMatrixInFile(double[][] matrix, int type, String comments, String fileName) {
		// open file
		try (BufferedWriter out = new BufferedWriter(new FileWriter(fileName))) {
			String line;
			// prepare data for probably used parts
			int rows = matrix.length;
			// Throws ArrayIndexOutOfBoundsException for a matrix with no rows, which is not caught
			// here.
			int cols = matrix[0].length;
			boolean coordinate = false;
			boolean symmetric = false;
			// Type 12 counts as symmetric in both formats, but only 17 and 14 select coordinate
			// format, so 12 is written as array symmetric.
			if ((type == EVAlgorithm.SPARSE_SYMMETRIC_MATRIX) || (type == EVAlgorithm.SYMMETRIC_MATRIX) )
				symmetric = true;
			
			// create header line
			line = "%%MatrixMarket matrix ";
			if (type == EVAlgorithm.SPARSE_MATRIX || type == EVAlgorithm.SPARSE_SYMMETRIC_MATRIX){
				coordinate = true;
				line += "coordinate ";
				if (symmetric)
					line += "real symmetric ";
				else
					line += "real general ";
			} else {
				line += "array ";
				if (symmetric)
					line += "real symmetric ";
				else
					line += "real general ";				
			}
			out.write(line + "\n");
			
			// write comments (split string at \n \r)
			int entries = countNonzeros(matrix, symmetric);
			StringTokenizer strTok = new StringTokenizer(comments, "\n\r");
			while (strTok.hasMoreTokens()) {
				out.write("% " + strTok.nextToken() + "\n");				
			}
			
			// write first line
			if (coordinate) {
				line = ""+rows+" "+cols+" "+entries;
				out.write(line + "\n");
				// write entries
				for (int row=0; row<matrix.length; row++) {
				    for (int col=0; col<matrix[0].length; col++) {
				    	// Symmetric output keeps only col <= row; e.g. a nonzero at (1,3) is
				    	// dropped and only its mirror (3,1) is stored.
				    	if ((!symmetric || (col <= row)) && (matrix[row][col] != 0)) {
				    		out.write(""+(row+1)+" "+(col+1)+" "+matrix[row][col]+"\n");
				    		entries--;
				    	}
				    }
				}
				if (entries < 0) {
					System.err.println("Wrote more entries in matrix than header prescribed.");					
				}
			} else {
				if (symmetric)
					line = ""+rows+" "+cols;
				else
					line = ""+rows+" "+cols;
				out.write(line + "\n");
				// write entries (column by column)
				for (int col=0; col<matrix[0].length; col++) {
					for (int row=0; row<matrix.length; row++) {
						if (!symmetric || (col <= row)) { // in this case we store only the entries on and below the diagonal
							out.write(""+matrix[row][col]+"\n");					
						}
					}
				}
			}			
			return true;
		} catch (IOException io) {
			System.err.println("Error while writing file " + fileName + "\n" + io.getMessage());
			return false;
		}
	}

	
	///////////////////// private methods /////////////////////////
	/**
	 * Parses the given file till the end which must be a matrix stored in the format described by the parameters.
	 * @param in is positioned after the header (and probably more comments)
	 * @param rows number of rows of the matrix
	 * @param cols number of columns of the matrix
	 * @param entries number of stored entries of the matrix. Used only if coordinate is set true.
	 * @param coordinate if set true, the file stores the matrix in the coordinate-format (each entry with row and column). 
	 * 		Otherwise, we expect the array format (column by column). In both cases the size of the matrix will be rows x cols.
	 * @param type type of the matrix. For 12 (symmetric) and 13 (skew-symmetric) only entries on and below the diagonal will be read
	 * 		and mirrored.
	 * @return the read matrix or null on error
	 * @see MatrixIO
	 * @see MatrixViewer
	 */
	private static double[][] parseMatrix(BufferedReader in, int rows, int cols, int entries, boolean coordinate, int type) {
		// create matrix and data variable
		double[][] matrix;
		try {
			matrix = new double[rows][cols];
		} catch (OutOfMemoryError oom) {
			System.err.println("Error: not enough memory for a matrix of size " + rows + " x " + cols + ".");
			return null;
		}
		String str;
		// needed to check how many entries have been parsed (if given number is too big)
		int countEntries = 0;
		// check for special type
		boolean symmetric = false;

		if ((type == EVAlgorithm.SYMMETRIC_MATRIX) || (type == EVAlgorithm.SKEW_SYMMETRIC_MATRIX))
			symmetric = true;

		// parsing depends on given format
		try {
			if (coordinate) {
				// read maximum number of entries times till break or end of file
				final int NUMBER_OF_PROPERTIES = 2; 	// # of rows and columns (third element is the datum ...)
				int[] entry = new int[NUMBER_OF_PROPERTIES];

				// Stops early on the first bad line (via break) and returns the entries read so
				// far, not null.
				while ((str = in.readLine()) != null) {
					// parse each line
					StringTokenizer strTok = new StringTokenizer(str, " \t");
					if (strTok.countTokens() != (NUMBER_OF_PROPERTIES+1)) {
						System.err.println("Error while parsing: Each entry must be of the form: ROW COL A[ROW, COL].");
						break;						
					}
					
					// parse line
					try {
						for (int i = 0; i<NUMBER_OF_PROPERTIES; i++) {
							entry[i] = new Integer(strTok.nextToken());				
						}
						if ((entry[0] < 1) || (entry[0] > rows) || (entry[1] < 1) || (entry[1] > cols)
								|| (symmetric && ((entry[1] > rows) || (entry[0] > cols)))) {
							System.err.println("Error while parsing line " + str);
							System.err.println("Index out of range for a matrix of size " + rows + " x " + cols + ".");
							break;
						}
						// note "-1" to let the java-index start with zero but not with one
						matrix[entry[0]-1][entry[1]-1] = new Double(strTok.nextToken());
						if (symmetric) {	// additionally store data at the mirrored position
							matrix[entry[1]-1][entry[0]-1] = (type == EVAlgorithm.SKEW_SYMMETRIC_MATRIX && entry[0] != entry[1]) ? -matrix[entry[0]-1][entry[1]-1] : matrix[entry[0]-1][entry[1]-1];
						}
					} catch (NumberFormatException nfe) {
						System.err.println("Error while parsing line " + str);
						System.err.println(nfe.getMessage());
						break;				
					}
					entries--;
					countEntries++;
					// Returns as soon as the header count is reached; any further lines in the
					// file are ignored. With a count of 0 every line is read up to the end.
					if (entries == 0) {
						return matrix;
					}
				}
				// If this point is reached, not all entries could be read (number of entries in header-line wrong, parsing problem)
				if (entries > 0){ 
					System.err.println("Warning: only "+countEntries+" have been parsed.");
				}
				return matrix;
			} else {
				// Array-format
				columns:
				for (int col=0; col<cols; col++) {
					for (int row=0; row<rows; row++) {
						if (!symmetric || (col <= row)) { // in this case we read only the entries on and below the diagonal
							if ((str = in.readLine()) != null) {
								try {
									matrix[row][col] = new Double(str);
									if (symmetric) {
										matrix[col][row] = (type == EVAlgorithm.SKEW_SYMMETRIC_MATRIX && row != col) ? -matrix[row][col] : matrix[row][col];
									}
									countEntries++;
								} catch (NumberFormatException nfe) {
									System.err.println("Error while parsing line " + str);
									System.err.println(nfe.getMessage());
									// Stops reading at the first bad line, as in the coordinate
									// format; the remaining cells stay 0.
									break columns;
								}								
							} else {//not enough datas have been read
								// Printed again for every remaining cell once the file ends;
								// missing cells stay 0 and the matrix is still returned.
								System.err.println("Warning: only "+countEntries+" have been parsed.");
							}
						}
					}
				}				
				
				return matrix;
			}
		} catch (IOException io) {
			System.err.println("Error while parsing matrix.");
		}
		return null;
	}


	/**
	 * Counts all nonzero entries (take attention on the real type of matrix (symmetric?) because the result differs then) in the given matrix.
	 * @param matrix the matrix to examine
	 * @param symmetric if true, only entries on and below the diagonal are counted
	 * @return number of nonzero entries
	 */
	private static int countNonzeros(double[][] matrix, boolean symmetric) {
		int count = 0;
		for (int i=0; i<matrix.length; i++) {
			for (int j=0; j<matrix[0].length; j++) {
				// Lower triangle including the diagonal, e.g. a 3 x 3 matrix with no zeros gives 6
				// when symmetric and 9 otherwise.
				if (((symmetric && j <= i) || !symmetric) && (matrix[i][j] != 0)) {
					count++;
				}
			}
		}		
		return count;
	}
}
