package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/**
* Implementation of the Householder Transformation for a matrix, transforming
* it step by step into Hessenberg form, on the basis of JAVA arrays.
*
*@see EVAlgorithm
*@see GivensRotation
*/
public class HouseholderTransformation extends MatrixAlgorithm{

	/** is true if Hessenberg form is reached */
	private boolean terminated = false;

	/** the matrix of the last step */
	private double[][] matrixOfLastStep;

	/**
	* determines which kind of change the main program has to make in
	* the display
	*/
	public int getChangeType(){ return 6;	}

	/**
	* resets the internal variables, this method is used when e.g. a new matrix is
	* set and the algorithm has to be started again
	*/
	public void resetAlgorithm(){
		terminated = false;
		// matrixOfLastStep is kept across a reset; only the flag and the counter change.
		resetCounter();
	}//resetAlgorithm


	/**
	* determines whether the algorithm will compute a Schur normal form (for real
	* matrices it is a block-diagonal matrix (QR) or an upper triangular matrix
	* (real Schur form)
	*@return true if a (real or unreal) Schur form is computed, false if not
	*/
	public boolean computesSchurForm(){ return false; }

	/**
	* determines if the given input matrix type is suitable for this algorithm,
	* use the constants defined in EVAlgorithm for the different matrix types
	* @param matrixType as defined in EVAlgorithm, this check can ONLY be used for
	* algorithms that have only a certain input
	*/
	public boolean canHaveAsInput( int matrixType ){
		//householder: tridiagonal and hessenberg should NOT be the input,
		//it converts it's input into this form
		if ( (matrixType == EVAlgorithm.TRIDIAGONAL_MATRIX)
			|| (matrixType == EVAlgorithm.HESSENBERG_MATRIX) ){
			return false;
		}//if
		else
			return true;
	}//canHaveAsInput

	/**
	* @return TRUE/true if the matrix is in the right form for applying this algorithm
	* FALSE/false for a matrix to which the algorithm can hardly be applied
	* This method guarantees nothing if the method canHaveAsInput(..) returns true !
	*/
	public boolean matrixInCorrectForm( double[][] matrix ){
		return MatrixMethods.isSquare( matrix );
	}//matrixInCorrectForm

	/**
	* @return TRUE/true if the algorithm has terminated, i.e. if a Hessenberg
	* matrix is reached and no further change on the matrix is possible.
	*/
	public boolean hasAlgorithmTerminated(){
		return terminated;
	}//hasAlgorithmTerminated

	/**
	* implements the interface method, this algorithm will perform one
	* Householder transformation that eliminates all entries below the first
	* subdiagonal in the first column that still has nonzero entries there
	*/
	public void computeOneStep( double[][] matrix ){
		int dim = matrix.length;
		// Column dim-2 has no rows j+2 and beyond, so the scan in effect stops at dim-3, which
		// matches the range check in toHessenbergWithHouseholder.
		for ( int j=0; j < dim -1; j++ ){
			for ( int i=j+2; i < dim; i++ ){
				if ( Math.abs( matrix[i][j] ) != 0 ){
					//store matrix to be able to apply the rollbackLastStep method
					matrixOfLastStep = MatrixMethods.getCopyOfMatrix( matrix );
					//computes the next Householder Transformation onto the matrix
					toHessenbergWithHouseholder( matrix, j );
					//for rollbackLastStep method to be able to perform some steps backwards
					incrementCounter();
					return;
				}//if != 0
			}//for i
		}//for j
		//only when loops end this code can be reached
		getGuiHandler().popAlgInfoMessage( GuiLocale.IS_HESSENBERG[SimControl.getLanguage()] );
		//mark algorithm as terminated
		terminated = true;
	}//computeOneStep

	//---------------------------------------------------------------------------------

	/**
	* transforms matrix to Hessenberg form using Householder transformation
	*@param matrix to be transformed
	*@param col the column below the diagonal entries of which should be eliminated
	* so that it goes on with {col, col+1, ... dim-2 }
	*/
	private void toHessenbergWithHouseholder( double[][] matrix, int col ){
		//setting dimension to a proper value
		int n = matrix.length;
		// Valid columns are 0 to n-3; outside that range nothing is changed, but the caller has
		// already stored the copy and will still count the step.
		if ( (col < 0 ) || ( col > n - 3 ) ){
			getGuiHandler().popErrorMessage( "Householder: " + GuiLocale.INDEX_ERROR[SimControl.getLanguage()] );
			return;
		}
		//TODO: whole method might be very inefficient, can one speed it up ?
		double sigma = 0;
		// sigma becomes the 2-norm of the column below the diagonal entry, rows col+1 to n-1.
		for ( int k = 1+col; k < n; k++ ){
			sigma += matrix[k][col] * matrix[k][col];
			}
		sigma = Math.sqrt(sigma);
		// The sign of sigma follows the subdiagonal entry, so adding it into u[0] cannot cancel. A
		// zero subdiagonal entry keeps sigma positive.
		if ((sigma*matrix[col+1][col]) < 0 ){
			sigma = -sigma;
			}
		double[] u = new double[n-col-1];
		for (int k=0; k < n-col-1; k++){
			u[k] = matrix[k+col+1][col]; }
		u[0] += sigma;
		// beta equals u·u / 2. For example, the column part (3, 4) gives sigma = 5, u = (8, 4),
		// beta = 25 + 15 = 40, and u·u = 80.
		double beta = Math.pow( sigma, 2 ) + sigma*matrix[col+1][col];
	
		//### ab hier wird P gebildet ###	
		//TODO: compute updated entries directly instead of creating an new matrix of the same
		//size as the passed in matrix
		double[][] P = MatrixMethods.unitMatrix( n );
		for ( int i = col+1; i < n; i++ ){
			for ( int j = col+1; j < n; j++ ){
				P[i][j] -= (u[i-col-1]*u[j-col-1])/beta; }
			}
		//### hier ist das Update der Matrix unter der Transformation P A P(t)! ###
		double[][] result = MatrixMethods.multiply( P, matrix );		
		result = MatrixMethods.multiply( result, P );
		
		//result into matrix
		MatrixMethods.storeMatrixAinB( result, matrix );
		
		//eliminate entries below col+1 diagonal
		for ( int j=col+2; j < n; j++ ){
			// Entries that are exactly zero in theory are set to 0 here, so the nonzero scan in
			// computeOneStep does not pick up rounding residue.
			matrix[j][col] = 0; }
	}//toHessenbergWithHouseholder

	
	//-----------------------------------------------------------------------------------

	//-----------------------------------------------------------------------------------

	/**
	* restores the copy of the matrix stored before the last step
	*/
	public void rollbackLastStep( double[][] matrix ){
		//re-store matrix copy
		MatrixMethods.storeMatrixAinB( matrixOfLastStep, matrix );
		decrementCounter();
	}//rollbackLastStep

	/**
	* decides if the algorithm is going to use the history of the error, i.e.
	* if it will call the method initErrorHistory() in the next call to 
	* computeOneStep(). It should return true if an array is needed for this,
	* whatever the algorithm may do with this after it was initialised
	*@see initErrorHistory(int)
	*/
	public boolean runsErrorHistory(){
		return false;
	}//runsErrorHistory

	/**
	* Gives the algorithm a chance to work on the matrix before any
	* computations are started. This algorithm does not need any special
	* preparation.
	*/
	public boolean needMatrixBeforeFirstStep(){
		return false;
	}//needMatrixBeforeFirstStep

	/**
	* see the description of needMatrixBeforeFirstStep()
	*/
	public void matrixBeforeFirstStep( double[][] matrix ){}

	/**
	* decides if the algorithm wants to return control back to the
	* GUI at this point, e.g. because the code wants to let a plot
	* be redrawn at this point etc. If this returns false the calling
	* method does NOT expect to get control back and just continues.
	* This algorithm does not need to go back in every step
	*/
	public boolean wantsABreak(){
		return false;
	}//wantsABreak

	/**
	* should return a boolean value telling if the algorithm has implemented the
	* rollbackLastStep() method, i.e. should return true if the algorithm
	* stores the last matrix it had before the last step, this returns false
	* once the algorithm has terminated
	*/
	public boolean canRollbackLastStep(){
		return ( ! terminated );
	}//canRollbackLastStep

}//class HouseholderTransformation
