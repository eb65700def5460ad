package martin.math;

/** This is the parent class for all eigenvalue algorithms using matrices.
 * It extends {@link EVAlgorithm EVAlgorithm}.
 * <br><br>
 * This knows, what kind of transformations it will execute, and there are three types
 * implemented for gui use: <code>CHANGES_SQUARES_DIAGONAL</code>, 
 * <code>CHANGES_TWO_ROWS_AND_COLS</code> and <code>CHANGES_ANYWHERE</code>. 
 * <br><br>
 * In addition, subclasses must define whether the Schur form of a matrix in the 
 * last step is computed, and whether the algorithm needs some initial calculation 
 * step before it starts, such as transforming a matrix into Hessenberg form etc. 
 * This is achieved through the methods <code>computesSchurForm()</code> and  
 * <code>needMatrixBeforeFirstStep()</code>.
 *  
 * @see martin.gui.SimControl
 * @see MatrixMethods
 * @see EVAlgorithm
 *
 */
public abstract class MatrixAlgorithm extends EVAlgorithm {
	
	// ------------------------------------------------------------------------
	// CONSTANTS
	
	/** Change type of algorithms that only change the region around the diagonal. */
	public final int CHANGES_SQUARES_DIAGONAL = 2;

	/** Change type of algorithms that change two rows and columns. */
	public final int CHANGES_TWO_ROWS_AND_COLS = 3;
	
	/** Change type of algorithms that may change any entry. */
	public final int CHANGES_ANYWHERE = 6;
    
    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    
	/** Returns a constant defining what kind of transformations the algorithm does.
	 * It changes the behaviour of the gui.
	 */
	public abstract int getChangeType();
    
	/** Computes exactly one step of the algorithm using the given matrix.
	 */
	public abstract void computeOneStep(double[][] matrix);    
    
    
    /** Returns <code>true</code>, if the final matrix is totally in Schur Form,
     * <code>false</code>, if this cannot be expected from this algorithm.
     */
    public abstract boolean computesSchurForm();
	

	/** This method returns <code>true</code> iff the algorithm needs certain pretransformations
	 * of the matrix to be really correct.
	 * <br><br>
	 * The method <code>matrixBeforeFirstStep(double[][] matrix)</code> needs to be defined properly,
	 * if this method returns <code>true</code>. This method will do the necessary transformations
	 * before the algorithm starts.
	 *  
	 * 
	 * @return		<code>true</code> iff there are initial transformations necessary.
	 */
	public abstract boolean needMatrixBeforeFirstStep();
	
	/** If the <code>needMatrixBeforeFirstStep</code> of this class returns <code>false</code>, 
	 * nothing will be done. This method is intended for doing changes before the algorithm
	 * can run correctly, like translating to Hessenberg form.
	 *  
	 * @param origMatrix	The original matrix of the algorithm
	 */
	public abstract void matrixBeforeFirstStep(double[][] origMatrix);

    
    /** Returns <code>true</code> if the given matrix has the form the algorithm needs, 
     * <code>false</code> otherwise.
     * 
     * @param matrix	The transformed matrix
     */
    public abstract boolean matrixInCorrectForm(double[][] matrix);
}
