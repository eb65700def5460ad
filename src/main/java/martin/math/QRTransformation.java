package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/**
 * This class implements the QR-Algorithm for computing the Eigenvalues of a Matrix.
 * <br><br>
 * The matrix must be in Hessenberg form.
 * <br><br>
 * The Basis for the Algorithm is the <code>qrStep</code>-Method, which chooses between a single
 * shift step and a double shift step, depending on the eigenvalues of the bottom right 2x2 block.
 * <br><br>
 * This algorithm does a deflation: 1x1 blocks and 2x2 blocks in Schur form at the bottom of the
 * matrix, as well as the part above the last zero in the subdiagonal, are left out, and the steps
 * are only done on the remaining part <code>C_k</code>.
 * <br><br>
 * The algorithm terminates as soon as the matrix is in Schur form.
 * 
 * @see martin.gui.SimControl
 * @see MatrixMethods
 * @see EVAlgorithm
 *
 */
public class QRTransformation extends MatrixAlgorithm {
	
	// ------------------------------------------------------------------------
    // FIELDS
	// 	private variables
	private boolean terminated = false;
	private double[][] matrixOfLastStep;
	
	
    // ------------------------------------------------------------------------
    // PUBLIC METHODS
    
	/** Returns <code>MatrixAlgorithm.CHANGES_SQUARES_DIAGONAL</code>.
	 */
	public int getChangeType() {
		return CHANGES_SQUARES_DIAGONAL;
	}
    

    /** Сбрасывает <code>terminated</code> и счётчик.
     */
    public void resetAlgorithm() {
    	terminated = false;
    	resetCounter();
    	matrixOfLastStep = null;
    }
    
    
    /** Returns <code>true</code>.
     */
    public boolean computesSchurForm() {
    	return true;
    }

    /** Returns <code>true</code> if the given type is one of the matrix types
     * the algorithm accepts (11, 15, 19 or 20).
     * <br><br>
     * Note to authors of subalgorithms: in theory all transformations done in infinite 
     * precission let a hessenberg matrix be a hessenberg matrix, and a schur matrix be a schur matrix.
     * But you don't know that the user in fact gives a correct schur matrix as input, so please check.
     *  
     * @param matrixType	The type of matrix for this algorithm
     */
	public boolean canHaveAsInput(int matrixType) {
		if(matrixType != EVAlgorithm.HESSENBERG_MATRIX
			&& matrixType != EVAlgorithm.TRIDIAGONAL_MATRIX
			&& matrixType != EVAlgorithm.TRIDIAGONAL_SYMMETRIC_MATRIX
			&& matrixType != EVAlgorithm.ZERO_MATRIX	) {
			
			return false;
		}
			
		return true;
	}
	
	
    /** Returns <code>true</code> if the matrix is now in Hessenberg form,
     * <code>false</code> otherwise.
     * 
     * @param matrix	The transformed matrix
     */
    public boolean matrixInCorrectForm(double[][] matrix) {
    	boolean isHessenberg = MatrixMethods.isHessenberg(matrix);
    	
    	if(!isHessenberg) {
    		getGuiHandler().popErrorMessage("QR: "+ GuiLocale.MATR_NOT_HESSENBERG[SimControl.getLanguage()]);
    	}
    	
    	return isHessenberg;
    }
    

	
	/** This method returns <code>true</code> iff the computation has reached its goal or can't be continued
	 * for some reason.
	 */
	public boolean hasAlgorithmTerminated() {
		return terminated;
	}
	
	/** This method performs one step of the QR algorithm. 
	 * It does the following steps:
	 * 
	 * <ol type="a">
	 * 	<li>copy the matrix</li>
	 *  <li>skips 1x1 blocks and 2x2 blocks in Schur form at the bottom of the matrix</li>
	 *  <li>finds the upper end of the remaining basic part <code>C_k</code></li>
	 *  <li>does a QR step on <code>C_k</code>, or computes the Schur form if it is a 2x2 matrix</li>
	 *  <li>increments its own counter and checks whether the matrix is in Schur form.</li>
	 * </ol>
	 * 
	 * @param matrix for which the EVs should be computed
	 */
	public void computeOneStep(double[][] matrix) {
		
		if(getCounter() == 0) {
			if(!matrixInCorrectForm(matrix)) {
				getGuiHandler().popErrorMessage(GuiLocale.ALG_INPUT_WRONG[SimControl.getLanguage()]);
				return;
			}
		}
		
		// --- (a) Get a copy of the matrix
		final int dim = matrix.length;
		matrixOfLastStep = MatrixMethods.getCopyOfMatrix(matrix);
		
		// --- Shrink the matrix, seen as basic part <code>C_k</code>
		MatrixMethods.eliminateZeroesInSubDiagonal(matrix);
		

		// ignore the 1x1 blocks and 2x2 - matrices in schur form at the bottom of the matrix: 
		// they are non-basic parts too and must be thrown away before the big matrix can start to 
		// shrink from the top.
		
		int q = 0;
		// iterate q from dim-1 to the top
		while(q<dim-1) {
			// Scan upward from the bottom: a zero subdiagonal entry splits off a 1x1 block.
			if(matrix[dim-1-q][dim-2-q]==0) {
				// 1x1 block, skip it
				q++;
			} else {
				// subdiagonal != 0
				
				// we have a 2by2 matrix
				// that is split off from the row above
				if(matrix[dim-1-q][dim-2-q]==-matrix[dim-2-q][dim-1-q] 
				   && matrix[dim-1-q][dim-1-q] == matrix[dim-2-q][dim-2-q]
				   && (dim-2-q == 0 || matrix[dim-2-q][dim-3-q] == 0)) {
					
					q += 2;
				// we have something else
				} else {
					break;
				}
			}				
		}	
		
		// get to the top
		int p=0;
		
		// From the bottom of the active block, go up until a zero subdiagonal entry; p becomes the
		// top row of C_k.
		p = dim-1-q;
		while(p>0) {
			// end of matrix C found
			if(matrix[p][p-1] == 0) {
				break;
			} else { 
				p--;
			}
		}
		
		// workDim is the size of C_k; it is 0 or 1 when everything is already split, and then no
		// step is done.
		int workDim = dim-p-q;
		
			// work on the whole matrix
			if(workDim == dim && workDim > 2) {
				qrStep(matrix);
			// not 1x1 or 2x2
			} else if(workDim > 2) {
				// our work matrix must be exported out of matrix.
				double[][] workMatrix = new double[workDim][workDim];
				for(int k=0; k<workDim; k++) {
					// C_k is copied out so that qrStep sees a full matrix whose bottom-right 2x2
					// block is the end of C_k.
					System.arraycopy(matrix[p+k], p, workMatrix[k], 0, workDim);
				}
				
				// make a step on the part of the original matrix
				qrStep(workMatrix);
				
				MatrixMethods.storeMatrixAinB(workMatrix, matrix, p);
				
			// the work matrix is a 2x2 matrix
			} else if(workDim == 2) {
				// report if we have a stupid task
				if(matrix[p][p] == matrix[p+1][p+1] && matrix[p+1][p] == -matrix[p][p+1]) {
					System.out.println("Debug: This case should have been caught: 2x2-matrix is in Schur-Form.");
				} else {
					// get the 2x2 matrix out
					double[][] workMatrix = { {matrix[p][p],   matrix[p][p+1]},
											  {matrix[p+1][p], matrix[p+1][p+1]}   };
					MatrixMethods.getSchurOfTwoTimesTwo(workMatrix);
					
					// write the Schur form back into the matrix
					MatrixMethods.storeMatrixAinB(workMatrix, matrix, p);
				}
			}
		
		
		// increment counter
		incrementCounter();
		
		// if only a small block was left, test whether the matrix is in Schur form.
		if(workDim <= 2) {
			if(MatrixMethods.isInSchurForm(matrix)) {
				terminated = true;
				getGuiHandler().popAlgInfoMessage(GuiLocale.IS_SCHUR[SimControl.getLanguage()]);
			}
		}

	}
	
	
	/** Executes one step of the QR-Algorithm on the given matrix.
	 * <br><br>
	 * The Schur form of the bottom right 2x2 block is computed. If it has a pair of complex
	 * eigenvalues, a double shift step is performed. Otherwise a single shift step is performed,
	 * using the eigenvalue that is closer to the bottom right element as shift.
	 * 
	 * @param matrix the Matrix to be transformed
	 */
	private void qrStep(double[][] matrix) {
		// --- (c) decompose the matrix
		final int dim = matrix.length;
		int mult = 0;

		double[][] schurOfCk = { 
				{matrix[dim-2][dim-2], matrix[dim-2][dim-1]},
				{matrix[dim-1][dim-2], matrix[dim-1][dim-1]} };
		
		// only 2x2-matrices have been taken here, no 1x1/3x3/4x4
		MatrixMethods.getSchurOfTwoTimesTwo(schurOfCk);
		mult += 4;
		
		// A nonzero subdiagonal entry after getSchurOfTwoTimesTwo means a complex pair, which
		// needs the real double shift step.
		if(schurOfCk[1][0] != 0) {
			qrDoubleStep(matrix);
		}
			
		// one real EV
		else {
			double sigma;
			// Wilkinson-type choice: of the two real eigenvalues, the one closer to the
			// bottom-right entry is used as shift.
			if(Math.abs(schurOfCk[0][0]-matrix[dim-1][dim-1]) 
			   < Math.abs(schurOfCk[1][1]-matrix[dim-1][dim-1])) {
				
				sigma = schurOfCk[0][0];	
			} else {
				sigma = schurOfCk[1][1];
			}
			qrStepWithShiftBasic(matrix, sigma);
		} 			
	}
	
	/** Basic QR-Step-Implementation with shift, using Givens rotations.
	 * The rotations are applied from the left, and each rotation is applied from the right
	 * one step later, after which the shift is reverted on the corresponding diagonal element.
	 * 
	 * @param matrix the Matrix to be transformed
	 * @param sigma shift value
	 */
	private void qrStepWithShiftBasic(double[][] matrix, double sigma) {
		final int axeL = matrix.length;
		
		// only one element
		if(axeL==1) {
			return;
		} 
		// trivial action
		double s_,s,c_,c;
		c_=c=s_=s=0;
		
		// shift the upper left corner
		matrix[0][0] -= sigma;
		
		for(int i=0;i<axeL;i++) {
			if(i<axeL-1) {
				// sqrt of c*c+s*s
				double w;
				
				// No division by zero - check. If the diagonal element is negligible,
				// rotate by 90 degrees
				if(Math.abs(matrix[i][i]) < MatrixMethods.getMashinePrecision() 
				   * Math.abs(matrix[i+1][i])) {
					
					w = Math.abs(matrix[i+1][i]);
					c = 0;
					s = (matrix[i+1][i]>0 ? -1 : 1);
				} 
				// calculate with sqrt
				else {
					w = Math.sqrt(matrix[i][i]*matrix[i][i] 
							+ matrix[i+1][i]*matrix[i+1][i]);
					c = matrix[i][i]/w;
					s = -matrix[i+1][i]/w;
				}
				
				// apply multiplication from the left
				matrix[i][i] = w;
				matrix[i+1][i] = 0;
				// The next diagonal element is shifted just before the rotation uses it, so the
				// shift is subtracted once per element.
				matrix[i+1][i+1] -= sigma;
				
				for(int j=i+1; j<axeL; j++) {
					double g = c*matrix[i][j] - s*matrix[i+1][j];
					matrix[i+1][j] = s*matrix[i][j] + c*matrix[i+1][j];
					matrix[i][j] = g;					
				}	
			}
			
			// apply the last rotation matrix on the right
			if(i>0) {
				for(int j=0; j<=i; j++) {
					double g = c_*matrix[j][i-1] - s_*matrix[j][i];
					matrix[j][i] = s_*matrix[j][i-1] + c_*matrix[j][i];
					matrix[j][i-1] = g;
				}
				
				// and finally, revert the shift on this diagonal element
				matrix[i-1][i-1] += sigma;
			}
			
			// The current rotation is saved and applied from the right in the next step.
			c_=c;
			s_=s;			
		}
		
		// revert the shift for the last element
		matrix[axeL-1][axeL-1] += sigma;
	}

	/** Performs a double shift QR step using the eigenvalues of the bottom right 2x2 block
	 * as shifts, implemented with Givens rotations that chase the bulge down the matrix.
	 * Shows an error message if the matrix has less than three dimensions.
	 *       	
	 * @param matrix
	 */
	private void qrDoubleStep(double[][] matrix) {
		final int dim = matrix.length;
		int mult = 0;
		
		// The double step needs rows 0 to 2 for the bulge, so matrices smaller than 3x3 are
		// refused.
		if(dim<3) {
			getGuiHandler().popErrorMessage(GuiLocale.DIM_GE_3[SimControl.getLanguage()]);
			return;
		}
		
		double[] x = new double[4];
		
		// trace of the bottom right 2x2 block
		double s = matrix[dim-2][dim-2] + matrix[dim-1][dim-1];
		
		// determinant of the bottom right 2x2 block
		double t = matrix[dim-2][dim-2]*matrix[dim-1][dim-1] 
		   - matrix[dim-2][dim-1] * matrix[dim-1][dim-2];
		mult += 2;
		
		// [1]
		x[1] = (matrix[0][0] -s)*matrix[0][0] + matrix[0][1]*matrix[1][0] + t; 
		mult += 2;
		
		// [2]
		x[2] = matrix[1][0] * (matrix[0][0]+matrix[1][1]-s);
		
		// [3]
		x[3] = matrix[1][0]*matrix[2][1];
		mult += 2;
		
		
		// ---  loop over the columns
		
		for(int p=0; p<dim-1; p++) {
			
			// only compute for the additional factors which are != 0
			for(int i=2;i<=3;i++) {
				if(x[i] != 0) {
					double w;
					double c;
					
					// No division by zero - check
					if(Math.abs(x[1]) < MatrixMethods.getMashinePrecision()*x[i]) {
						w = -x[i];
						c = 0;
						s = 1;
					} 
					// calculate with sqrt
					else {
						w = Math.sqrt(x[1]*x[1] + x[i]*x[i]);
						c = x[1]/w;
						s = -x[i]/w;
						
						mult +=4;
					}
					
					// apply multiplication from the left
					x[1] = w;
					
					int q = p+i-1;
					
					for(int k = q-1; k<dim; k++) {
						double g = c*matrix[p][k] - s*matrix[q][k];
						matrix[q][k] = s*matrix[p][k] + c*matrix[q][k];
						matrix[p][k] = g;
						
						mult += 4;
					}
					
					if(i == 3) {
						double g = c*matrix[p][p] - s*x[2];
						x[2] = s*matrix[p][p] + c*x[2];
						matrix[p][p] = g;
						
						mult += 4;
					}
					
					
					// apply the rotation on the right
					// loop over each row 
					for(int j=0; j<=p+1; j++) {
						double g = c*matrix[j][p] - s*matrix[j][q];
						matrix[j][q] = s*matrix[j][p] + c*matrix[j][q];
						matrix[j][p] = g;
						
						mult += 4;
					}
					
					if(i == 2) {
						// not in the last step
						if(p<dim-2) {
							x[2] = -s*matrix[p+2][q];
							matrix[p+2][q] = c*matrix[p+2][q];
							
						mult += 2;}
					}
					
					if(i == 3) {
						double g = c*x[2] - s*matrix[q][q];
						matrix[q][q] = s*x[2] + c*matrix[q][q];
						x[2] = g;
						
						mult += 4;
						
						// only in suitable steps, not last
						if(p<dim-3) {
							x[3] = -s*matrix[p+3][q];
							matrix[p+3][q] = c*matrix[p+3][q];
							
							mult += 2;
						} else {
							x[3] = 0;
						}
					}	
				}
			}			
			
			// place x1 on the subdiagonal
			if(p>0) matrix[p][p-1] = x[1];
			x[1] = matrix[p+1][p];
		}
		
	}
	
	/* (non-Javadoc)
	 * @see martin.math.EVAlgorithm#rollbackLastStep(double[][])
	 */
	public void rollbackLastStep(double[][] matrix) {
		// Only one previous state is kept, so at most one step can be undone.
		MatrixMethods.storeMatrixAinB(matrixOfLastStep, matrix);
		decrementCounter();
		matrixOfLastStep = null;
	}
	
	
	/* (non-Javadoc)
	 * @see martin.math.EVAlgorithm#runsErrorHistory()
	 */
	public boolean runsErrorHistory() {
		return false;
	}


	/* (non-Javadoc)
	 * @see martin.math.MatrixAlgorithm#needMatrixBeforeFirstStep()
	 */
	public boolean needMatrixBeforeFirstStep() {
		return false;
	}


	/* (non-Javadoc)
	 * @see martin.math.MatrixAlgorithm#matrixBeforeFirstStep(double[][])
	 */
	public void matrixBeforeFirstStep(double[][] origMatrix) {}

	

	/* (non-Javadoc)
	 * @see martin.math.EVAlgorithm#wantsABreak()
	 */
	public boolean wantsABreak() {
		return false;
	}


	/* (non-Javadoc)
	 * @see martin.math.EVAlgorithm#canRollbackLastStep()
	 */
	public boolean canRollbackLastStep() {
		// No rollback after termination; matrixOfLastStep holds only the state before the last
		// computeOneStep, and none before the first step or after a rollback.
		return ( !terminated && matrixOfLastStep != null );
	}
}
