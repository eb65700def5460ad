package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/**
* simple implementation of the jacobi rotation for symmetric matrices,
* performing one rotation per step
*/
public class JacobiRotation extends MatrixAlgorithm{

	/** the rows and column of next non-zero offdiagonal entry to be eliminated */
	private int nowEliminateRow = 1;
	/**
	 * The walk starts at (1,0), the first entry below the diagonal, and moves down each column
	 * before going to the next one.
	 */
	private int nowEliminateCol = 0;

	/** is true if algorithm terminated, i.e. matrix is sufficiently "close" to
	* a Schur normal form (true=a real diagonal matrix) */
	private boolean terminated = false;

	/** the number of completed sweeps */
	private int sweeps = 0;

	/** needed for breaks after one sweep */
	private boolean wantsABreak = false;


	/**
	* determines which kind of change the main program has to make in
	* the display
	*/
	public int getChangeType(){ return 3; }

	/**
	* resets the internal variables, this method is used when e.g. a new matrix is
	* set and the algorithm has to be started again
	*/
	public void resetAlgorithm(){
		// The position, counter, history and sweep count must all return to their start values, or
		// the next run would resume mid-sweep.
		nowEliminateRow = 1;
		nowEliminateCol = 0;
		terminated = false;
		super.resetCounter();
		super.resetErrorHistory();
		sweeps = 0;
	}//resetAlgorithm


	/**
	* a Schur normal form is not needed for Jacobi, we have something simpler;
	* a diagonal matrix that represents exactly the eigenvalues on it's diagonal
	*/
	public boolean computesSchurForm(){ return false; }


	/**
	* determines if the given input matrix type is suitable for this algorithm,
	* use the constants defined in EVAlgorithm for the different matrix types
	* @param matrixType as defined in EVAlgorithm, this check can ONLY be used for
	* algorithms that have only a certain input
	*/
	public boolean canHaveAsInput( int matrixType ){
		//jacobi relies on symmetric matrices so that his transformation always
		//stays real and preserves the symmetry of the matrix
		if ( (matrixType == EVAlgorithm.SYMMETRIC_MATRIX)
			|| (matrixType == EVAlgorithm.SPARSE_SYMMETRIC_MATRIX)
			|| (matrixType == EVAlgorithm.TRIDIAGONAL_SYMMETRIC_MATRIX)
			|| (matrixType == EVAlgorithm.ZERO_MATRIX) )
			return true;
		else
			return false;
	}//canHaveAsInput

	/**
	* @return TRUE/true if the matrix is in the right form for applying this algorithm
	* FALSE/false for a matrix to which the algorithm can hardly be applied
	* This method guarantees nothing if the method canHaveAsInput(..) returns true !
	*/
	public boolean matrixInCorrectForm( double[][] matrix ){
		boolean ok = MatrixMethods.isSymmetric( matrix );
		if ( ! ok ){
			getGuiHandler().popErrorMessage( "Jacobi: " + GuiLocale.MATR_NOT_SYMMETRIC[SimControl.getLanguage()] );
		}//if
		return ok;
	}//matrixInCorrectForm

	/**
	* @return TRUE/true if the algorithm has terminated
	*/
	public boolean hasAlgorithmTerminated(){
		return terminated;
	}//hasAlgorithmTerminated

	/**
	* implements the interface method, this algorithm will perform a jacobi
	* rotation to set to zero the next offdiagonal entry (row, col) below the
	* diagonal, going column by column through the matrix in each sweep.
	* If the entry is already zero, the next position is tried directly
	* unless a sweep has just finished.
	*/
	public void computeOneStep( double[][] matrix ){
		//first step: check input and initialize the error history
		if ( getCounter() == 0 ){
			// The symmetry check and the history setup run only while the counter is 0, that is,
			// on the first call after a reset.
			if ( ! matrixInCorrectForm( matrix ) ){
				getGuiHandler().popErrorMessage( GuiLocale.ALG_INPUT_WRONG[SimControl.getLanguage()] );
				return;
			}//if
			//descriptions for the error plot
			String[] descr = new String[ 3 ];
			// Index 1 is left empty; the other two entries are used as axis descriptions.
			descr[ 0 ] = GuiLocale.SUM_A[ SimControl.getLanguage() ];
			descr[ 1 ] = "";
			descr[ 2 ] = GuiLocale.ROTATIONS[ SimControl.getLanguage() ];
			//create array holding error history
			super.initErrorHistory( 1, descr );
		}//if
		//XXX TODO: dirty, just set wanting a break to false !
		wantsABreak = false;
		
		int dim = matrix.length;
		boolean again = false;
		//no termination by the sum test when no rotation was performed
		double sum = Double.MAX_VALUE;

		// A zero entry needs no rotation, so no sum is computed and nothing is added to the
		// history.
		if ( matrix[ nowEliminateRow ][ nowEliminateCol ] != 0 ){
			//jacobi rotation for eliminating offdiagonal value
			jacobiRotation( matrix, nowEliminateCol, nowEliminateRow );
			//calculate sum of offdiagonal (to see how good the algorithm works)
			sum = getOffdiagonalSquareSum( matrix );
			//info message
			getGuiHandler().popAlgInfoMessage( GuiLocale.OFFDIAG_SQUARE_SUM[SimControl.getLanguage()] + sum );
			//store computed offdiagonal sum
			super.addApproxToHistory( sum );
		}//if
		else {
			again = true;
		}//else
		// The position is advanced after every call, whether or not a rotation was done.
		if ( incrementPosition( dim ) ){ // if a sweep has finished
			//info message that a sweep is finished
			sweeps++;  //sweep finished
			wantsABreak = true;  //break after a sweep
			if ( sweeps == 1 )
				getGuiHandler().popAlgInfoMessage( GuiLocale.ONE_SWEEP[SimControl.getLanguage()] );
			else
				getGuiHandler().popAlgInfoMessage( sweeps + GuiLocale.N_SWEEPS[SimControl.getLanguage()] );

			// sum is still Double.MAX_VALUE when this call skipped a zero entry, so this test can
			// only fire after a rotation. Otherwise the Schur check below decides.
			if ( sum < Math.sqrt( MatrixMethods.getMashinePrecision() ) ){
				//algorithm terminated
				terminated = true;
				return;
			}//if matrix sufficiently close to a diagonal matrix
			//this check is needed as well, e.g. when the last entry of the sweep
			//was already zero and no sum was computed in this step
			if ( MatrixMethods.isInSchurForm( matrix ) ){
				//in real case a diagonal matrix !
				terminated = true;
				getGuiHandler().popInfoMessage( GuiLocale.IS_SCHUR[SimControl.getLanguage()] );
				return;
			}//if
		}//if sweep finished
		// Skipped zero entries are counted too, so the counter equals the number of positions
		// visited rather than the number of rotations.
		incrementCounter();
		//again is only true when this method call has not done any changes to the matrix,
		//so the next position is tried directly
		if ( again && ( ! wantsABreak ) ){
			// The recursion skips zero entries in a row. It ends at the latest at a sweep end,
			// where wantsABreak is true, so its depth is at most n(n-1)/2 for dimension n.
			computeOneStep( matrix );
		}//if
	}//computeOneStep


	//------------------------------------------------------------------------

	/** performes the jacobi rotation */
	private void jacobiRotation( double[][] matrix, int p, int q ){
		//get jacobi matrix for rotation in the plane (p, q)
		double[][] jacobiMat = MatrixMethods.jacobiMatrix( matrix, p, q );
		//multiplicate this one onto A
		double[][] result = MatrixMethods.multiply( matrix, jacobiMat );
		//transpose jacobiMat after computation is done
		MatrixMethods.transpose( jacobiMat );
		result = MatrixMethods.multiply( jacobiMat, result );
		//store result back in matrix
		MatrixMethods.storeMatrixAinB( result, matrix );
		//set a(p,q) a(q,p) to zero, to eliminate rounding errors
		double[] ds = matrix[ q ];
		matrix[ p ][ q ] = 0;
		ds[ p ] = 0;
	}//jacobiRotation


	/**
	* @return true if the position wrapped around to the start, i.e. a sweep
	* over all entries below the diagonal has finished
	*/
	private boolean incrementPosition( int dim ){
		// For dim = 3 the order is (1,0), then (2,0), then (2,1), then a wrap back to (1,0), which
		// returns true. Dimension 1 or less never reaches a wrap.
		nowEliminateRow++;
		//if nowEliminateRow == dim => end of the column reached => next column
		if ( nowEliminateRow == dim )
		{
			nowEliminateCol++;
			nowEliminateRow = nowEliminateCol + 1;
		}//if
		if ( nowEliminateCol == dim -1 )
		{
			nowEliminateCol = 0;
			nowEliminateRow = 1;
			return true;
		}//if reached end of matrix
		return false;
	}//incrementPosition

		
	/**
	* @param matrix the matrix of which the EV should be interatively computed
	* @return the off diagonal square sum of the matrix, computed from the
	*	lower left triangle, i.e. the matrix is assumed to be symmetric, because
	* jacobi does only work on symmetric matrices
	*/
	private double getOffdiagonalSquareSum( double[][] matrix ){
		double sum = 0;
		for ( int i=0; i < matrix.length; i++ ){
			for ( int j=0; j < i; j++ ){
				//XXX Jacobi shouldn't be touching on the diagonal !!
				if ( i != j ){
					// The factor 2 counts each mirrored upper entry, which relies on the matrix
					// being symmetric.
					sum += 2 * Math.pow( matrix[ i ][ j ], 2 );
				}//if
			}//for j
		}//for i
		return sum;
	}//getOffdiagonalSquareSum


	//---------------------------------------------------------------------------------

	//DISABLED, can't rollback yet !
	public void rollbackLastStep( double[][] matrix ){}

	/**
	* decides if the algorithm is going to use the history of the error, i.e.
	* if it will call the method initErrorHistory() in the next call to 
	* computeOneStep(). It should return true if an array is needed for this,
	* whatever the algorithm may do with this after it was initialised
	*@see initErrorHistory(int)
	*/
	public boolean runsErrorHistory(){
		return true;
	}//runsErrorHistory


	/**
	* Gives the algorithm a chance to work on the matrix before any
	* computations are started.
	* The jacobi algorithm will show the offdiagonal sum of the input matrix
	*/
	public boolean needMatrixBeforeFirstStep(){
		return true;
	}//needMatrixBeforeFirstStep

	/**
	* see the description of needMatrixBeforeFirstStep(), this algorithm will
	* simply compute and show the offdiagonal sum of the input matrix in this method
	*/
	public void matrixBeforeFirstStep( double[][] matrix ){
		// This only shows the starting sum; it is not added to the history, which is created on
		// the first step.
		String msg = GuiLocale.OFFDIAG_SQUARE_SUM[SimControl.getLanguage()] + getOffdiagonalSquareSum( matrix );
		getGuiHandler().popAlgInfoMessage( msg );
	}//matrixBeforeFirstStep

	/**
	* decides if the algorithm wants to return control back to the
	* GUI at this point, e.g. because the code wants to let a plot
	* be redrawn at this point etc. If this returns false the calling
	* method does NOT expect to get control back and just continues.
	* This algorithm wants a break at the end of one sweep.
	*/
	public boolean wantsABreak(){
		return wantsABreak;
	}//wantsABreak

	/**
	* should return a boolean value telling if the algorithm has implemented the
	* rollbackLastStep() method, i.e. should return true if the algorithm
	* stores the last matrix it had before the last step, this returns false,
	* until this rollback method is implemented
	*/
	public boolean canRollbackLastStep(){
		//TODO implement rollback + overwrite method
		return false;
	}//canRollbackLastStep

}//class JacobiRotation
