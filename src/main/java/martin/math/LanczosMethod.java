package martin.math;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/** This class implements the Lanczos-Method
 * for solving the Eigenvalueproblem.
 * <br><br>It only works for strictly symmetric matrices.
 * <br><br>
 * <span style="color:red">This class <b>needs JAMA</b> for computing the two resulting EVs</span>
 * If <code>JAMA</code> is absent, the algorithm will perform the steps, but no EVs will be added to the history.
 * @see martin.gui.SimControl
 * @see MatrixAlgorithm
 * @see EVAlgorithm
 *
 */
public class LanczosMethod extends MatrixAlgorithm {
	
	// ------------------------------------------------------------------------
	// FIELDS
	private int stepI = 0;
	private boolean terminated = false;
	// workfields
	private double[][] A;
	private double[] c;
	private double[] q_neu;
	private double[] q_alt;
	private double alpha_i;
	private double beta_i;
	
	/** Merkt sich ob JAMA installiert ist oder nicht. */
	private boolean WITH_ERRORHISTORY = false;
    
    // ------------------------------------------------------------------------
    // CONSTRUCTOR
	
	/** Creates a new instance of the algorithm. The error history is only run if JAMA is installed.
	 */
	public LanczosMethod() {
		if(SimControl.isJamaInstalled()) {
			WITH_ERRORHISTORY = true;
		}
	}
		

	// ------------------------------------------------------------------------
    // PUBLIC METHODS
	
	/** Returns <code>MatrixAlgorithm.CHANGES_ANYWHERE</code>, 
	 * because the Lanczos algorithm transforms in any way and possibly destroys structures in the matrix.
	 */
	public int getChangeType() {
		return CHANGES_ANYWHERE;
	}
	
	
	
	/** Сбрасывает все поля к начальным значениям.
	 */
    public void resetAlgorithm() {
    	this.terminated = false;
    	super.resetErrorHistory();
    	super.resetCounter();
    	this.stepI = 0;
    	// workfields
    	
    	this.A = null;
    	this.q_alt = null;
    	this.q_neu = null;
    	this.c = null;
    	this.beta_i = 1.0;
   
    	
    }
    
    
    /** Returns <code>false</code>, because the algorithm builds a tridiagonal matrix
     * and does not bring it into Schur form.
     */
    public boolean computesSchurForm() {
    	return false;
    }
    
    

    /** Returns <code>true</code> if the given matrixType is one of the types
     * accepted by the Lanczos Algorithm.
     * 
     * @param matrixType	The type of matrix for this algorithm
     */
	public boolean canHaveAsInput(int matrixType) {
		if(matrixType != EVAlgorithm.SYMMETRIC_MATRIX
		   && matrixType != EVAlgorithm.SPARSE_SYMMETRIC_MATRIX
		   && matrixType != EVAlgorithm.TRIDIAGONAL_SYMMETRIC_MATRIX ) {
	    	return false;
	    } else {
	    	return true;
	    }
	}
	
	
	/** Returns <code>true</code> if the matrix is symmetric, 
	 * <code>false</code> otherwise (and shows an error message).
	 * 
	 * @param matrix		The matrix to be handled
	 * @return		<code>true</code> if the matrix is in correct form, 
	 * 				<code>false</code> otherwise
	 */
	public boolean matrixInCorrectForm(double[][] matrix) {
		boolean isCorrect = MatrixMethods.isSymmetric(matrix);
		if(!isCorrect) {
			getGuiHandler().popErrorMessage("Lanczos: " + GuiLocale.MATR_NOT_SYMMETRIC[SimControl.getLanguage()]);
			return false;
		} else {
			return true;
		}
	}
	    
    
	/** Returns <code>true</code> if the algorithm has finished.
	 * 
	 * @return <code>true</code> if the algorithm has finished, false otherwise
	 */
	public boolean hasAlgorithmTerminated() {
		return terminated;
	}
	
	
	/** Führt einen Schritt des Lanczos-Verfahrens aus. 
	 * In Step 0 the error history is initialized and a message box is shown if the first row
	 * and column are quasi diagonal.
	 * 
	 * @param matrix for which the EVs should be computed
	 */
	public void computeOneStep(double[][] matrix) {
		// initialize errorHistory
		if(stepI == 0 && WITH_ERRORHISTORY) {
			// Two history tracks are used: index 0 for the smallest and 1 for the largest
			// eigenvalue.
			super.initErrorHistory(2);
			super.workingOnNextEV();
			
			if(MatrixMethods.isQuasiDiagonalInKthRowAndColumn(matrix, 0)) {
				getGuiHandler().popInfoMessage(GuiLocale.FIRST_ROW_COL_TRIVIAL[SimControl.getLanguage()]);
			}
		}

		
		// do work
		if(lanczos(matrix, stepI)) this.terminated = true;
		
		// add the minimal and maximal eigenvalue of the leading block T built so far; if finished,
		// also those of the original matrix.
		
		if(WITH_ERRORHISTORY) {
			addMinMaxEVToHistory(new Matrix(matrix).getMatrix(0, stepI, 0, stepI).getArray());
			// When finished the extreme eigenvalues of the original A are added too, so they can
			// be compared with those of T.
			if(terminated) addMinMaxEVToHistory(A);
		}
		
		// increment counter
		stepI++;
		incrementCounter();
	}
	
	
	/** This method performs one step of the Lanczos algorithm.
	 * It moves a vector between two workvectors so only the things can be moved
	 * that are needed. <code>beta_i</code> is a class variable.
	 *
	 * It builds the resulting tridiagonal matrix T on the principal
	 * diagonal and below and above it, destroying previous content of <code>matrix</code>.
	 *
	 *
	 * Returns <code>true</code> if the algorithm has finished, <code>false</code> otherwise.
	 *
	 * 1) Initialization
	 *
	 * 2) q_i auf c_(i-1)/beta_(i-1) setzen
	 * 3) alpha_i = q_i^T * A(q_i)
	 * 4) c_i = A*q_i - alpha_i*q_i - beta_(i-1)*q_(i-1)
	 * 5) beta_i = euklidiche Norm von c_i
	 * 6) i++
	 *
	 *
	 * @param matrix
	 * @param nextI	The next index, aka i where to write (+1) the alpha_i
	 * @return
	 */
	private boolean lanczos(double[][] matrix, int nextI) {

		int n = matrix.length;

		// INITIALIZATION
		if(nextI == 0) {
			// The original matrix is kept in A because matrix itself is overwritten with the
			// tridiagonal T.
			A = MatrixMethods.getCopyOfMatrix(matrix);
			for(int j=0; j<n; j++) {
				for(int k=0; k<n; k++) {
					matrix[j][k] = 0;
				}
			}

			c = new double[n];
			// The start vector c is 1/sqrt(n)*(1,...,1) with beta 1.0, so the first q equals c and
			// has unit length.
			double root = Math.sqrt(1/(n*1.0));
			for(int k=0; k<n; k++) {
				c[k] = root;
			}

			beta_i = 1.0;
			q_alt = new double[n];
			q_neu = new double[n];
		}

		// set q_i
		if(nextI>0) {
			q_alt = MatrixMethods.getCopyOfVector(q_neu);
		}

		for(int k=0; k<n; k++) {
			q_neu[k] = c[k]/(beta_i);
		}

		// compute alpha_i
		this.alpha_i = MatrixMethods.innerProduct(q_neu, MatrixMethods.multiply(A, q_neu));
		// alpha_i fills the diagonal of T at index i; the matrix was zeroed in step 0, so no old
		// content is left.
		matrix[nextI][nextI] = alpha_i;

		nextI++; // empty workvector denotation
		// After n alphas T is complete, and no further c or beta is computed.
		if(nextI == n) {
			return true; 
		}

		// compute c_i
		double[] cTemp = new double[n];
		for(int k=0; k<n; k++) {
			cTemp[k] = MatrixMethods.innerProduct(A[k], q_neu);

			cTemp[k] -= alpha_i * q_neu[k];
			// In step 0 q_alt is all zeros, so the beta term drops out of the three-term
			// recurrence.
			cTemp[k] -= beta_i * q_alt[k];
		}
		System.arraycopy(cTemp, 0, c, 0, n);

		// compute beta_i
		this.beta_i = MatrixMethods.euklidNorm(c);

		// A beta below sqrt(machine precision) means the Krylov space is exhausted; dividing by it
		// in the next step would blow up q, so the run stops here.
		if(beta_i<Math.sqrt(MatrixMethods.getMashinePrecision())) {
			getGuiHandler().popInfoMessage(GuiLocale.LANCZOS_ZERO_CONDITION[SimControl.getLanguage()] + beta_i);
			return true;
		}

		// write beta_i (symmetric)
		matrix[nextI][nextI-1] = matrix[nextI-1][nextI] = beta_i;

		return false;
	}


	/** This method adds the minimal and maximal real Eigenvalue of the given matrix to the history.
	 * It uses JAMA for the computation.
	 * 
	 * @param tempMatrix
	 */
	private void addMinMaxEVToHistory(double[][] tempMatrix) {
		Matrix matrix = new Matrix(tempMatrix);
		EigenvalueDecomposition ed = new EigenvalueDecomposition(matrix);
		double[] eValues = ed.getRealEigenvalues();
		
		// find lambda min (0) and lambda max (1)
		double lambdaMin = Double.MAX_VALUE;
		// The start values are the opposite extremes, so any real eigenvalue replaces them.
		double lambdaMax = -Double.MAX_VALUE;
		for(int i=0; i<eValues.length; i++) {
			if(eValues[i]<lambdaMin) lambdaMin = eValues[i];
			if(eValues[i]>lambdaMax) lambdaMax = eValues[i];
		}
		
		// add to the error history
		super.addApproxToHistory(lambdaMin, 0);
		super.addApproxToHistory(lambdaMax, 1);
	}


	/** Returns <code>true</code> if JAMA is installed.
	 *  
	 * @see martin.math.EVAlgorithm#runsErrorHistory()
	 */
	public boolean runsErrorHistory() {
		return WITH_ERRORHISTORY;
	}


	/** Не нужно.
	 * 
	 * @see martin.math.MatrixAlgorithm#needMatrixBeforeFirstStep()
	 */
	public boolean needMatrixBeforeFirstStep() {
		return false;
	}


	/** Не нужно.
	 * 
	 * @see martin.math.MatrixAlgorithm#matrixBeforeFirstStep(double[][])
	 */
	public void matrixBeforeFirstStep(double[][] origMatrix) {	}




	public boolean wantsABreak() {
		return false;
	}


	/** Не нужно, да и не будет работать. */
	public void rollbackLastStep(double[][] workMatrix) {}


	/** Returns <code>false</code>, a rollback is not possible.
	 * @see martin.math.EVAlgorithm#canRollbackLastStep()
	 */
	public boolean canRollbackLastStep() {
		return false;
	}
}
