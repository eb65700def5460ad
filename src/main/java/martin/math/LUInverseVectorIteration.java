package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

/** This class implements the inverse vector iteration proposed by Helmut Wielandt,
 * a special case of which is the Rayleigh quotient iteration. It can find an eigenvector for
 * any given eigenvalue, but one usually computes an approximation of an eigenvector first and
 * refines it by doing a few steps of this method (with a given eigenvalue).
 * <br><br>
 * In this implementation, the Rayleigh value is approximated first by computing the rayleigh quotient
 * with the start vector. From this, a shift is computed, and the matrix is shifted (A' = A - shift*I).
 * <br><br>
 * For solving the linear systems, an LU decomposition (implemented in the class
 * {@link MatrixMethods MatrixMethods}) is used.
 * <br><br>
 * Like all VectorAlgorithms, this class participates in the deflation mechanism of the applet.
 * When an EV is computed, the matrix is shifted back, and a similarity transformation with that
 * eigenvector is performed.
 * <br><br>
 * This works only if the matrix is symmetric.
 * <br><br>
 *
 * @see martin.gui.SimControl
 * @see MatrixMethods
 * @see EVAlgorithm
 * @see VectorAlgorithm
 *
 */
public class LUInverseVectorIteration extends VectorAlgorithm {

    // ------------------------------------------------------------------------
    // FIELDS

    // private vars
    private boolean decomposed = false;
    private boolean deflateInNextStep = false;
    private boolean terminated;
    private boolean isFirstStep = true;
    private double shift = 0;
    private double rayleigh = 0;
    private int origDim;
    private int reducedDim;
    private double[][] LU;
    private int P[];
    private boolean wantsABreak = false;

    // ------------------------------------------------------------------------
    // PUBLIC METHODS

    /** Returns <code>true</code> if the given type is GENERAL_MATRIX (10), which stands for any
     * matrix, or false otherwise.
     *
     * @param matrixType
     */
    public boolean canHaveAsInput(int matrixType) {
        // Only type 10 is accepted; the class documentation says the method needs a symmetric
        // matrix.
        if(matrixType==EVAlgorithm.GENERAL_MATRIX) {
            return true;
        } else {
            return false;
        }
    }

    /** Returns <code>true</code> if the dimensions match up and the matrix is quadratic.
     * Shows an error message if the matrix is not symmetric.
     *
     * @param matrix 	The transformed matrix
     * @param vector	The transformed start vector
     */
    public boolean matrixAndVectorInCorrectForm(double[][] matrix, double[] vector) {

        // A non-symmetric matrix only raises a message; the result depends on the shape check
        // alone.
        if(!MatrixMethods.isSymmetric(matrix)) {
            getGuiHandler().popErrorMessage("Inv. Vector-Iteration: " + GuiLocale.MATR_NOT_SYMMETRIC[SimControl.getLanguage()]);
        }

        if(MatrixMethods.isSquare(matrix) && MatrixMethods.canMultiply(matrix, vector)) return true;

        return false;
    }


    /** Returns <code>true</code> iff the computation has reached its goal or can't be continued
     * for some reason.
     */
    public boolean hasAlgorithmTerminated() {
        return terminated;
    }

    /** Sets all variables to their initial value.
     */
    public void resetAlgorithm() {
        terminated = false;
        decomposed = false;
        deflateInNextStep = false;
        isFirstStep = true;
        shift = 0;
        rayleigh = 0;
        LU = null;
        P = null;
        super.resetErrorHistory();
        super.resetCounter();
    }

    /** Returns <code>true</code> if the matrix has not been decomposed yet.
     */
    public boolean needsMatrixTransformation() {
        return !decomposed;
    }


    /** Checks whether the current row and column are already quasi diagonal and deflates
     * in that case. Otherwise the matrix is shifted by a rounded Rayleigh value and
     * the active part of it is decomposed.
     *
     * @param matrix	The matrix for which the eigenvalue is to be computed
     * @param vector	The startVector
     */
    public void transformMatrix(double[][] matrix, double[] vector) {

        // assume deflated or not, depending on the user's choice
        if(isFirstStep) {
            if(matrixAndVectorInCorrectForm(matrix, vector)==true) {
                // initialize global variables
                origDim = matrix.length;
                reducedDim = origDim;

                if(isInDeflationMode()) {
                    super.initErrorHistory(matrix.length);
                } else {
                    super.initErrorHistory(1);
                }			
            } else {
                getGuiHandler().popErrorMessage(GuiLocale.ALG_INPUT_WRONG[SimControl.getLanguage()]);
                return;
            }
        }

        // check if an EV has converged
        if(MatrixMethods.isQuasiDiagonalInKthRowAndColumn(matrix, origDim-reducedDim)) {

            // The active block starts at index origDim-reducedDim; once its row and column are
            // quasi diagonal, the diagonal entry is taken as the eigenvalue without any further
            // iteration.
            rayleigh = matrix[origDim-reducedDim][origDim-reducedDim];

            getGuiHandler().popAlgInfoMessage(GuiLocale.DEFLATE_EV[SimControl.getLanguage()] + rayleigh);

            // add the last computed EV to history so doubles are OK too
            super.addApproxToHistory(rayleigh);
            // The same value is added twice so the history gets a flat segment for this
            // eigenvalue, and a repeated eigenvalue still shows up as its own entry.
            super.addApproxToHistory(rayleigh);

            // Reduce the dimension, and so on. We don't have to manipulate the matrix in any way
            // because we build on the previous computation for the next eigenvalue.
            doThisAfterDeflation(vector);

            if(isInDeflationMode()) {
                workingOnNextEV();
            }

            // MAX_VALUE marks that no Rayleigh value exists yet for the next eigenvalue;
            // computeOneStep checks for it so that no shifted value is recorded.
            rayleigh = Double.MAX_VALUE;
            shift = 0;

            // is this last step to do?
            if(hasAlgorithmTerminated() && isInDeflationMode()) {
                addLastEVToHistory(matrix[origDim-1][origDim-1]);
            }
            // without deflation only this eigenvalue is wanted
            else if (!isInDeflationMode()) {
                terminated = true;
            }

            isFirstStep = false;

        } // quasi diagonal
        else {			
            // do one Rayleigh and shift the matrix by the Rayleigh value rounded
            // to one space after comma (a)
            rayleigh = eigenValueApprox(matrix, vector);
            shift = Math.round(rayleigh*10)/(double)10;

            // - : shift > 0, + : shift < 0;
            String shiftStr = ""+shift;
            if(shift>=0) {
                shiftStr = "- "+shift;
            } else {
                shiftStr = "+ "+(-shift);
            }
            getGuiHandler().popAlgInfoMessage("Shift: A' = A " + shiftStr);

            // shift
            MatrixMethods.shiftMatrix(matrix, shift, origDim-reducedDim);


            // (b) Decompose the transformed matrix
            P = new int[reducedDim];

            // After deflation only the trailing reducedDim x reducedDim block is factored, so P is
            // sized reducedDim and matches the vector slice that luVectorIteration solves for.
            if(origDim-reducedDim>0) {
                // copy the part of the matrix that we need and decompose
                double[][] redMatrix = MatrixMethods.getCopyOfMatrixSubsquare(matrix, origDim-reducedDim);
                LU = MatrixMethods.luCrout(redMatrix, P);
            } else {
                LU = MatrixMethods.luCrout(matrix, P);
            }

            // done
            decomposed = true;
        }
    } // transformMatrix()


    /** <ol type="a">
     * 	<li>compute a Rayleigh value with the startvector</li>
     *  <li>shift the matrix by this Rayleigh value rounded to one space after comma</li>
     *  <li>deflate if the Rayleigh value did not move in the last step</li>
     *  <li>do a luVectorIteration
     *  <li>compute the Rayleigh quotient and check if the difference to the old value
     *  		is less than the precision of the computer. If yes, deflate in the next step</li>
     * </ol>
     *
     *  The history will contain the Rayleigh approximations for each EV computed.
     *
     * @param matrix	The matrix for which the eigenvector is to be computed
     * @param vector	The vector to be computed. It has already been initialized with the startvector.
     */
    public void computeOneStep(double[][] matrix, double[] vector) {

        wantsABreak = false;

        // (c) deflate if Rayleigh has not moved in this step
        if(deflateInNextStep) {

            // find out the new approximation after the shifting was reverted
            rayleigh = MatrixMethods.rayleighQuotient(matrix, vector, origDim-reducedDim) + shift;

            getGuiHandler().popAlgInfoMessage(GuiLocale.DEFLATE_EV[SimControl.getLanguage()] + rayleigh);

            MatrixMethods.shiftMatrix(matrix, -shift, origDim-reducedDim);
            MatrixMethods.similarityTrafoDeflation(matrix, vector, origDim-reducedDim);
            doThisAfterDeflation(vector);            

            if(isInDeflationMode()) {
                super.workingOnNextEV();
            }

            rayleigh = Double.MAX_VALUE;
            deflateInNextStep = false;
            // Clearing decomposed makes the caller run transformMatrix again, which shifts and
            // factors the smaller block before the next iteration.
            decomposed = false;
            shift = 0;


            // is this last step to do?
            if(hasAlgorithmTerminated() && isInDeflationMode()) {
                int dim = matrix.length;
                getGuiHandler().popAlgInfoMessage(GuiLocale.LAST_EV[SimControl.getLanguage()] + matrix[dim-1][dim-1]);


                // add the last computed EV to history so doubles are OK too
                super.addApproxToHistory(matrix[dim-1][dim-1]);
                super.addApproxToHistory(matrix[dim-1][dim-1]);
            }
            // diagonalized
            else if (!isInDeflationMode()) {
                terminated = true;
            }

            // Deflation takes a step of its own; no iteration is done here, and the caller is
            // asked to pause.
            wantsABreak = true;
            return;

        }

        // (d)
        luVectorIteration(vector, origDim-reducedDim);

        // (e)
        double newRayleigh = MatrixMethods.rayleighQuotient(matrix, vector, origDim-reducedDim) + shift;
        // In the first step after a deflation rayleigh is MAX_VALUE, so the error is huge and
        // convergence cannot be reported in that step.
        double error = Math.abs(newRayleigh - rayleigh);


        // guard against adding 'rayleigh' without the shift being reverted
        if(!isFirstStep && rayleigh != Double.MAX_VALUE) {
            super.addApproxToHistory(newRayleigh);
        }		

        rayleigh = newRayleigh;

        // check convergence
        if(error<=MatrixMethods.getMashinePrecision()) {
            deflateInNextStep = true;
        }

        // update bookkeeping variables
        super.incrementCounter();
        isFirstStep = false;


    } // computeOneStep()


    /** This method does one step of the vector iteration with the shifted and decomposed matrix:
     * it solves the LU system for the active part of the vector, normalizes the result and
     * writes it back into the vector.
     *
     * @param vector	The start vector
     * @param startIndex	The index in the vector from where to start the iteration,
     * 						depending on the current dimension
     */
    private void luVectorIteration(double[] vector, int startIndex) {

        // Only the active tail from startIndex is solved, because the leading entries belong to
        // eigenvectors that were already deflated.
        double[] newVector = MatrixMethods.getCopyOfVectorSub(vector, startIndex);
        newVector = MatrixMethods.solveLU(LU, P, newVector);

        MatrixMethods.normalizeVector(newVector);

        System.arraycopy(newVector, 0, vector, startIndex , (vector.length-startIndex));
    }


    /** Reduces the active dimension after an eigenvalue was deflated and resets the vector
     * to the normalized start vector on the remaining part. Terminates when only one
     * dimension is left.
     */
    private void doThisAfterDeflation(double[] eVector) {

        // update fields;
        reducedDim--;

        // set new EV. Since the bookkeeping variables stay the same, no matter in
        // deflationOn/-off-mode
        for(int i=0; i<origDim-reducedDim; i++) eVector[i] = 0;
        // The new start vector is 1/sqrt(reducedDim) on each active entry, so it has unit length;
        // e.g. reducedDim 4 gives 0.5 in each entry.
        for(int i=origDim-reducedDim; i<eVector.length; i++) eVector[i] = Math.sqrt((double)1/(double)reducedDim);


        // A 1x1 active block is already its eigenvalue, so no further iteration is needed.
        if( reducedDim == 1) {
            terminated = true;
        }
    }


    /** Shows the last element of the matrix as last EV and adds it to the history.
     * It appends it twice, for looks.
     *
     * @param lastEV	The last element of the transformed matrix
     */
    private void addLastEVToHistory(double lastEV) {
        getGuiHandler().popAlgInfoMessage(GuiLocale.LAST_EV[SimControl.getLanguage()] + lastEV);

        super.addApproxToHistory(lastEV);
        super.addApproxToHistory(lastEV);
    }


    /** This method takes two steps of a vectoriteration <code>A^k* startvector</code> and returns the rayleighvalue
     * with startvector.
     */
    private double eigenValueApprox(double[][] matrix, double[] vector) {
        // The product is normalized but never written back into vector, so the quotient below is
        // taken with the vector as passed in; only the counter sees these two steps.
        double[] product = MatrixMethods.multiplySubSquareToVector(matrix, vector, origDim-reducedDim);
        MatrixMethods.normalizeVector(product);
        incrementCounter();

        product = MatrixMethods.multiplySubSquareToVector(matrix, vector, origDim-reducedDim);
        MatrixMethods.normalizeVector(product);
        incrementCounter();

        return MatrixMethods.rayleighQuotient(matrix, vector);
    }

    /** Returns <code>true</code>.
     */
    public boolean changesMatrix() {
        return true;
    }


    /** Returns <code>true</code> if deflation was done in the last step.
     */
    public boolean wantsABreak() {
        return wantsABreak;
    }

    /** Не делает ничего. */
    public void rollbackLastStep(double[][] eMatrix) {}


    /* (non-Javadoc)
     * @see martin.math.EVAlgorithm#canRollbackLastStep()
     */
    public boolean canRollbackLastStep() {
        return false;
    }


    /** Returns <code>true</code>.
     */
    /* (non-Javadoc)
     * @see martin.math.EVAlgorithm#runsErrorHistory()
     */
    public boolean runsErrorHistory() {
        return true;
    }
}
