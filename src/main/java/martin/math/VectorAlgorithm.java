package martin.math;

/** This is the parent class for all eigenvalue algorithms using startvectors.
 * It extends {@link EVAlgorithm EVAlgorithm}.
 * There is a default handling for a start vector, consisting of the normalized sum vector
 * of the identity matrix of appropriate dimension.
 * <br><br>
 * There is a field <code>PERFORM_DEFLATION</code> which determines the user's choice
 * between one eigenvalue or all eigenvalues.
 * 
 * @see martin.gui.SimControl
 * @see MatrixMethods
 * @see EVAlgorithm
 * 
 *
 */
public abstract class VectorAlgorithm extends EVAlgorithm {
	
	// ------------------------------------------------------------------------
    // STATIC METHODS
	
	/** Returns the default start vector for each algorithm that starts with some 
	 * starting vector.
	 * The default vector is defined as
	 * <code>1/sqrt{n} (1,1,...,1)^T</code>.
	 * 
	 * @param dim the dimension of the vector
	 */
	public static double[] getStandardStartVector(int dim) {
	    double[] vector = new double[dim];
		
		for(int i=0; i<dim; i++ ) {
			// Every entry is 1/sqrt(dim), so the vector has unit Euclidean length; e.g. dim 4
			// gives 0.5 in each entry.
			vector[i] = Math.sqrt(((double) 1)/dim);
		}
		return vector;
	}
	
	// ------------------------------------------------------------------------
	// FIELDS
	
	// private vars
	/** Denotes whether deflation is wanted by the user. */
	private boolean PERFORM_DEFLATION = true;
    
    
    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    
    
    /** Sets the field <code>PERFORM_DEFLATION</code>
     * according to what the user wants to do.
     */
    public void setDeflationMode(boolean perform_deflation) {
    	// This should be set before the first transformMatrix call, since the length of the error
    	// history is fixed there from this mode.
    	PERFORM_DEFLATION = perform_deflation;
    }
	
	
    /** Returns the value of the <code>PERFORM_DEFLATION</code> field.
     */
    public boolean isInDeflationMode() {

    	return PERFORM_DEFLATION;
    }


	/** This method checks if the given Matrix is quadratic and the startvector has 
	 * appropriate dimension.
	 * 
	 * @param matrix The transformed matrix
	 * @param vector The transformed start vector
	 */
    public abstract boolean matrixAndVectorInCorrectForm(double[][] matrix, double[] vector);
	
	
	/** Returns <code>true</code> if the matrix has to be transformed by
	 * <code>transformMatrix</code> before the next step.
	 */
	public abstract boolean needsMatrixTransformation();
	
	/** Transforms the matrix before the next steps of the algorithm (e.g. shifting or deflation).
	 * 
	 * @param matrix 	The matrix for which the eigenvector is to be computed
   	 * @param vector	The vector to be computed. It has already been initialized with the startvector.
	 */
    public abstract void transformMatrix(double[][] matrix, double[] vector);
    
    
	/** Does a step of one of the <code>VectorAlgorithms</code>' methods.
	 * 
	 * @param matrix	The Matrix for which the eigenvector is to be computed
	 * @param vector	The vector to be computed. It has already been initialized with the startvector.
	 */
	public abstract void computeOneStep(double[][] matrix, double[] vector);
	
	
	/** Returns <code>true</code> if the algorithm changes the matrix. 
	 * 
	 * @return	<code>true</code> if the matrix is changed
	 */
	public abstract boolean changesMatrix();
	
	

}
