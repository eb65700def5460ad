package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/**
* transforms a matrix step by step into Hessenberg form using Givens
* rotations, a copy of the matrix is stored before each step so that the
* last step can be rolled back
*
*@see EVAlgorithm
*@see JacobiRotation
*/
public class GivensRotation extends MatrixAlgorithm{

	/** is true if Hessenberg form is reached */
	private boolean terminated = false;

	/** the matrix of the last step */
	private double[][] matrixOfLastStep;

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
		// The copy of the old matrix is dropped, and the error history is not used by this class.
		terminated = false;
		matrixOfLastStep = null;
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
		//Givens shouldn't be needed for hessenberg matrix nor tridiagonal matrix, 
		//it converts it's input into this form !!!
		if ( (matrixType == EVAlgorithm.HESSENBERG_MATRIX)
			|| (matrixType == EVAlgorithm.TRIDIAGONAL_MATRIX) )
			return false;
		else
			return true;
	}//canHaveAsInput

	/**
	* @return TRUE/true if the matrix is in the right form for applying this algorithm
	* FALSE/false for a matrix to which the algorithm can hardly be applied
	* This method guarantees nothing if the method canHaveAsInput(..) returns true !
	*/
	public boolean matrixInCorrectForm( double[][] matrix ){
		// The only check is squareness, and a failure is also reported through the handler.
		boolean ok = MatrixMethods.isSquare( matrix );
		if ( ! ok ){
			getGuiHandler().popErrorMessage( "Givens: " + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()] );
		}//if
		return ok;
	}//matrixInCorrectForm

	/**
	* @return TRUE/true if the algorithm has terminated, i.e. if a Hessenberg
	* matrix is reached and no further change on the matrix is possible.
	*/
	public boolean hasAlgorithmTerminated(){
		return terminated;
	}//hasAlgorithmTerminated

	/**
	* implements the interface method, this algorithm will perform one Givens
	* rotation that sets to zero the next nonzero entry below the first
	* subdiagonal
	*/
	public void computeOneStep( double[][] matrix ){
		toHessenbergWithGivensNextCoeff( matrix );
	}//computeOneStep


	//---------------------------------------------------------------------------
	
	/**
	* will perform a step if there still exist entries below the first subdiagonal
	* for which holds |a[i][j]|!=0
	* @param matrix the matrix of which the EV should be computed, will be
	* transformed into Hessenberg form using Givens rotations
	*/
	private void toHessenbergWithGivensNextCoeff( double[][] matrix ){

		// Symmetry is tested on the current matrix in every step, so a matrix that loses exact
		// symmetry switches to the general update.
		boolean symmetric = MatrixMethods.isSymmetric( matrix );
		int dim = matrix.length;
		// The scan goes column by column; it stops at dim-2 because the last two columns have no
		// entries below the first subdiagonal. Only the first nonzero entry found is eliminated,
		// so each call does at most one rotation.
		for ( int j=0; j < dim -2; j++ ){
			for ( int i=j+2; i < dim; i++ ){
				if ( Math.abs( matrix[i][j] ) != 0 ){
					//store matrix
					matrixOfLastStep = MatrixMethods.getCopyOfMatrix( matrix );
					//converts the matrix into Hessenberg/tridiagonal form
					givensRotForHessenberg( matrix, j, i, symmetric );
					// The counter only counts real rotations; the call that finds nothing to do
					// sets terminated instead.
					incrementCounter();
					return;
				}
			}//for i
		}//for j
		//only when loops don't perform a return statement can we reach this code
		getGuiHandler().popInfoMessage( GuiLocale.IS_HESSENBERG[SimControl.getLanguage()] );
		//mark algorithm as terminated
		terminated = true;
	}//toHessenbergWithGivensNextCoeff



	/** eliminates one entry below the first subdiagonal using a Givens rotation
	* in the plane (j+1, i).
	*@param a the matrix to be transformed
	*@param j the column in which the entry should be eliminated
	*@param i the row in j-th column of which the entry should be eliminated
	*@param symmetric if the matrix is symmetric, the symmetry is retained and
	* both triangles are updated together
	*/
	private void givensRotForHessenberg( double[][] a, int j, int i, boolean symmetric ){
		double h;
		int mult = 0;  //steps

		// An out-of-range row index only shows a message; the rotation still runs afterwards.
		if ( i < j+2 )
			getGuiHandler().popErrorMessage( "Givens: " + GuiLocale.INDEX_ERROR[SimControl.getLanguage()] );

		int n = a.length;    //n=Dimension
		if ( a[i][j] != 0 )  //Nothing to do otherwise
		{
			double c, s, w;
			// When the subdiagonal entry is negligible next to a[i][j], the rotation is a plain
			// swap of the two rows, with c = 0 and s = 1. This avoids dividing by an almost-zero
			// value.
			if ( Math.abs( a[j+1][j] ) < MatrixMethods.getMashinePrecision() * Math.abs( a[i][j] ) )
			{  // avoid overflow
				w = -a[i][j];
				c = 0;
				s = 1;
			}//if
			else {
				// w takes the sign of a[j+1][j] (a zero entry gives -1), so c is never negative.
				// For example, 3 and 4 give w = 5, c = 0.6, s = -0.8.
				w = a[j+1][j]>0 ? 1 : -1;
				w *= Math.sqrt( a[j+1][j]*a[j+1][j] + a[i][j]*a[i][j] );
				// mult only counts multiplications; its value is never read in this class.
				mult += 3;
				c = a[j+1][j] / w;
				s = - a[i][j] / w;
				mult += 2;
			}//if
			a[j+1][j] = w;  //store new subdiagonal entry
			a[i][j]   = 0;  //and zerofy entry

			// In the symmetric case the upper triangle is written here as well, so both triangles
			// stay equal.
			if ( symmetric )
			{ //two triangles of matrix are needed
				a[j][j+1] = w;
				a[j][i]   = 0;
			}//symmetric

			if ( symmetric ) {  //matrix is symmetric
				// The 2x2 block at (j+1, i) is updated in closed form, using d = a[j+1][j+1] -
				// a[i][i], so that only the lower entries are read.
				double d = a[j+1][j+1] - a[i][i];
				w = d*s + 2*c*a[i][j+1];
				mult += 3;
				h = w*s;
				a[j+1][j+1] -= h;
				mult += 1;
				a[i][i] += h;
				a[j+1][i] = a[i][j+1] = w*c - a[i][j+1];
				mult += 1;

				// For rows between j+1 and i, the entry of column j+1 sits in the lower triangle
				// as a[k][j+1], while the entry of row i sits as a[i][k]. Each result is then
				// mirrored to the upper triangle.
				for ( int k=j+2; k<=i-1; k++ )  //rotation on rows and columns
				{
					h = c*a[k][j+1] - s*a[i][k];
					mult += 2;
					a[i][k] = s*a[k][j+1] + c*a[i][k];
					a[k][i] = a[i][k];
					mult += 2;
					a[k][j+1] = h;
					a[j+1][k] = a[k][j+1];
				}//for k

				// For rows after i, both entries are read from the lower triangle.
				for ( int k=i+1; k<n; k++ )  //rotation on the remaining rows and columns
				{
					h = c*a[k][j+1] - s*a[k][i];
					mult += 2;
					a[k][i] = s*a[k][j+1] + c*a[k][i];
					a[i][k] = a[k][i];
					mult += 2;
					a[k][j+1] = h;
					a[j+1][k] = a[k][j+1];
				}//for k

			}//if
			else { //matrix is not symmetric
				// The row update starts at column j+1, because in rows j+1 and i every earlier
				// column is already zero, and column j was set above.
				for ( int k=j+1; k<n; k++ )  //rotation on rows
				{
					h = c*a[j+1][k] - s*a[i][k];
					mult += 2;
					a[i][k] = s*a[j+1][k] + c*a[i][k];
					mult += 2;
					a[j+1][k] = h;
				}//for k
				// The column update has to run over all rows, because the rows above j+1 are full.
				for ( int k=0; k<n; k++ )  //rotation on columns
				{
					h = c*a[k][j+1] - s*a[k][i];
					mult += 2;
					a[k][i] = s*a[k][j+1] + c*a[k][i];
					mult += 2;
					a[k][j+1] = h;
				}//for k
			}//else symmetric
		}//if
	}//givesRotForHessenberg


	//----------------------------------------------------------------------------

	/**
	* restores the copy of the matrix stored before the last step
	*/
	public void rollbackLastStep( double[][] matrix ){
		//re-store matrix copy
		MatrixMethods.storeMatrixAinB( matrixOfLastStep, matrix );
		// Only one copy is kept; it is dropped, so the same step cannot be undone twice.
		decrementCounter();
		matrixOfLastStep = null;
	}//rollbackLastStep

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
		// After termination, rollback is reported as unavailable even though the copy still
		// exists; before the first step and after a rollback there is no copy.
		return ( ! terminated && matrixOfLastStep != null );
	}//canRollbackLastStep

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

}//class GivensRotation
