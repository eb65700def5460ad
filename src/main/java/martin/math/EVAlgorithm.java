package martin.math;

import java.util.ArrayList;

import martin.gui.GuiHandler;
import martin.gui.GuiLocale;
import martin.gui.SimControl;

/**
* EVAlgorithm is the base class for algorithms that compute the eigenvalues of
* a matrix step by step. It keeps a step counter and an optional history of
* the approximations for each eigenvalue.
*
*@see GivensRotation
*@see JacobiRotation
*/
public abstract class EVAlgorithm {

	// constants for input descriptions
	public static final int GENERAL_MATRIX = 10;
	public static final int HESSENBERG_MATRIX = 11;
	public static final int SYMMETRIC_MATRIX = 12;
	public static final int SKEW_SYMMETRIC_MATRIX = 13;
	public static final int SPARSE_SYMMETRIC_MATRIX = 14;
	public static final int TRIDIAGONAL_MATRIX = 15;
	public static final int ALMOST_DIAGONAL_MATRIX = 16;
	public static final int SPARSE_MATRIX = 17;
	public static final int SINGULAR_MATRIX = 18;
	public static final int ZERO_MATRIX = 19;
	public static final int TRIDIAGONAL_SYMMETRIC_MATRIX = 20;


	/** reference back to the GuiHandler */
	private GuiHandler parent;

	/** counter for the steps performed */
	private int STEPS = 0;

	/** if wanted, the history of the error can be stored here
	* the array will be of size maxNumberOfEigenvalues where the number of 
	* eigenvalues for the given matrix is not known.
	* each array (ArrayList) will store several approximations to the respective
	* eigenvalue	*/
	private ArrayList[] errorHist;
	/** the index of the current eigenvalue being computed in the algorithm 
	* errorHist[ CURRENT_EV ] is the list that is used for storing the history
	* of the current eigenvalue */
	private int CURRENT_EV = 0;

	/** stores descr. of the x and y value [0] and [2] */
	private String[] xAndYDescriptions;


	//----------['set' / 'get']--------------------------------------------------

	/** sets the GuiHandler to e.g. write informative messages to it */
	public void setGuiHandler( GuiHandler myParent ){ parent = myParent; }
	/**
	 * Every error path below calls popErrorMessage on this handler, so setGuiHandler must be
	 * called before any step or history method runs.
	 */
	public GuiHandler getGuiHandler(){ return parent; }

	//---------[steps & history]-------------------------------------------------

	/**
	* increments the internal step counter by one
	*/
	protected void incrementCounter(){
		STEPS++;
	}//incrementCounter

	/**
	* decrements the internal step counter by one IF it is greater than zero,
	* otherwise an error message is shown
	*/
	protected void decrementCounter(){
		if ( STEPS > 0 )
			STEPS--;
		else {
			// The counter never goes below zero; an extra decrement shows a message instead of
			// changing it.
			getGuiHandler().popErrorMessage( GuiLocale.COUNTER_ERROR[SimControl.getLanguage()] );
		}//else
	}//decrementCounter

	/**
	* resets the counter, by setting it to 0
	*/
	protected void resetCounter(){
		STEPS = 0;
	}//resetCounter

	/**
	* @return the number of steps performed after the last reset of the counter
	*/
	public int getCounter(){
		return STEPS;
	}//getCounter

	/**
	* checks if the algorithm has been started already, i.e. if at least one
	* step has been counted since the last reset
	* @return true if the algorithm is at least in one computational step
	*/
	public boolean hasStarted(){
		// This is the same as getCounter() > 0, so it turns false again after resetCounter().
		if ( STEPS > 0 )
			return true;
		return false;
	}//hasStarted

	/**
	* initializes the error history, should usually be called in the first
	* computational step; an array containing this history is generated and
	* will be updated.
	* @param maxNumbEV the maximum number of eigenvalues that will be computed
	*/
	protected void initErrorHistory( int maxNumbEV ){
		//field for error history for maximum possible number of eigenvalues
		errorHist = new ArrayList[ maxNumbEV ];
		//first eigenvalue, i.e. first ArrayList
		errorHist[ CURRENT_EV ] = new ArrayList( 10 );
	}//initErrorHistory

	/**
	* same as initErrorHistory(maxNumbEV) but can set descriptions for x an y axis
	*/
	protected void initErrorHistory( int maxNumbEV, String[] xyDescr ){
		// Only the list for the current eigenvalue index is created here; the lists for later
		// indices are created by workingOnNextEV().
		initErrorHistory( maxNumbEV );
		xAndYDescriptions = xyDescr;
	}//initErrorHistory

	/** returns the descriptions set with initErrorHistory(int, String[]) */
	public String[] getXAndYDescription(){
		return xAndYDescriptions;
	}//getXAndYDescription

	/**
	* resets the error history, so that a new input matrix can be used
	*/
	protected void resetErrorHistory(){
		// All three fields are cleared together, so the next initErrorHistory starts again with
		// the list at index 0 and no axis descriptions.
		errorHist = null;
		CURRENT_EV = 0;
		xAndYDescriptions = null;
	}//resetErrorHistory

	/**
	* adds the given approximation to the current eigenvalue's history of error
	* that gets presented in a plot or similar
	*/
	protected void addApproxToHistory( double approx ){
		addApproxToHistory( approx, CURRENT_EV );
	}//addApproxToHistory

	/**
	* adds the given approximation to the specified eigenvalue's history of error
	*/
	protected void addApproxToHistory( double approx, int ev ){
		// A call before initErrorHistory stores nothing and only shows a message.
		if ( errorHist == null ){
      getGuiHandler().popErrorMessage( GuiLocale.NO_INIT_ERR_HIST[SimControl.getLanguage()] );
			return;
		}
		// An index past the array shows a message; an index whose list was never created by
		// workingOnNextEV is not checked here.
		if ( ev >= errorHist.length ){
      getGuiHandler().popErrorMessage( GuiLocale.ERR_HIST_INDEX_ERROR[SimControl.getLanguage()] );
			return;
		}
		errorHist[ ev ].add( new Double(approx) );
	}//addApproxToHistory

	/**
	* changes the internal counter to the next eigenvalue, should be called
	* everytime when the subclass knows that it is now working on a different
	* eigenvalue than before, so that the approximations will be stored in
	* the respective place of the error history
	*/
	protected void workingOnNextEV(){
		// The index is advanced before the bounds check, so after the message it is at least
		// errorHist.length, and later calls keep advancing it.
		CURRENT_EV++;
		if ( CURRENT_EV >= errorHist.length ){
      getGuiHandler().popErrorMessage( GuiLocale.ERR_HIST_INDEX_ERROR[SimControl.getLanguage()] );
			return;
		}
		errorHist[ CURRENT_EV ] = new ArrayList( 10 );
	}//workingOnNextEV

	/**
	* for the case that a method computes more than one eigenvalue at a time, 
	* this just makes the subclass call this method instead of workingOnNextEV()
	* several times.
	* @param number the number of eigenvalues being computed at the same time
	*/
	protected void nowWorkingOnSeveralEVes( int number ){
		//call normal method several times
		for ( int i=0; i < number; i++ ){
			// For example, number = 3 advances the current index by 3 and creates a fresh list at
			// each new index.
			workingOnNextEV();
		}//for
	}//nowWorkingOnSeveralEVes

	/**
	* @return the error of the approximations of the eigenvalues in each step that
	* happened so far, each array will NOT include eigenvalues that have not been
	* computed. For each eigenvalue the last approximation is stored at index 0
	* and used to compute the errors |approx_i - approx_last| of the earlier
	* approximations, which follow from index 1 on
	*/
	public double[][] getErrorHistory(){
		//test initialization
		if ( errorHist == null ){
      getGuiHandler().popErrorMessage( GuiLocale.NO_ERR_HIST[SimControl.getLanguage()] );
			return null;
		}//if

		//test if some EV not computed yet
		int nEV = 0;
		// This counts only the leading lists that are not null and not empty, so eigenvalues after
		// the first missing or empty list are left out even if they have data.
		while ( ( nEV < errorHist.length ) && ( errorHist[ nEV ] != null ) && ( errorHist[ nEV ].size() > 0 ) )
			nEV++;

		//error array is of correct size
		double[][] hist = new double[ nEV ][];

		//compute error for i-th eigenvalue
		for ( int ev=0; ev < nEV; ev++ ){
			// Each counted list has at least one entry, because get(perEV - 1) is read. For
			// example, approximations 5, 3, 2 give the row {2, 3, 1}: the last value, then |5-2|
			// and |3-2|.
			int perEV = errorHist[ ev ].size();
			hist[ ev ] = new double[ perEV ];
			//last value stored
			hist[ ev ][ 0 ] = ((Double)errorHist[ ev ].get( perEV -1)).doubleValue();
			for ( int j=0; j < perEV -1; j++ ){
				hist[ ev ][ j+1 ] = Math.abs( ((Double)errorHist[ ev ].get( j )).doubleValue() - hist[ ev ][ 0 ] );
			}//for j
		}//for ev
		// This returns null only when the history was never initialised; otherwise the outer array
		// may be empty.
		return hist;
	}//getErrorHistory

	//--------[algorithm run with one step & terminate test]--------------------

	/**
	* determines if the given input matrix type is suitable for this algorithm,
	* use the constants defined in EVAlgorithm for the different matrix types
	* @param matrixType as defined in EVAlgorithm, this check can ONLY be used for
	* algorithms that have only a certain input
	*/
	public abstract boolean canHaveAsInput( int matrixType );
	/**
	* decides if the algorithm wants to return control back to the
	* GUI at this point, e.g. because the code wants to let a plot
	* be redrawn at this point etc. If this returns false the calling
	* method does NOT expect to get control back and just continues.
	*/
	public abstract boolean wantsABreak();
	/**
	*@return true if the algorithm has terminated, false if further steps of
	* computations need to be performed
	*/
	public abstract boolean hasAlgorithmTerminated();
	/**
	* should return a boolean value telling if the algorithm has implemented the
	* rollbackLastStep() method, i.e. should return true if the algorithm
	* stores the last matrix it had before the last step
	*/
	public abstract boolean canRollbackLastStep();
	/**
	* Should perform one step in the algorithm backwards, i.e. re-store the 
	* state before the last step, e.g. take the matrix set back to the matrix
	* it had before the computation of the previous step and possibly also some
	* other state variables, decrement the internal counter by one
	*@param matrix the "current" matrix, i.e. the matrix over which the necessary
	* computations should be executed
	* NOTE: this method does NOT need to be implemented if the method
	* canRollbackLastStep() returns false
	*/
	public abstract void rollbackLastStep( double[][] matrix );
	/**
	* decides if the algorithm is going to use the history of the error, i.e.
	* if it will call the method initErrorHistory(). It should return true if
	* an array is needed for this
	*@see initErrorHistory(int)
	*/
	public abstract boolean runsErrorHistory();
	/**
	* must be implemented by subclasses in a way so that the class can be re-run,
	* i.e. the affected fields should be set to their respective default values.
	* METHOD MUST CALL resetCounter()
	* SHOULD CALL resetErrorHistory() if the error history is used
	*/
	public abstract void resetAlgorithm();

}//class EVAlgorithm
