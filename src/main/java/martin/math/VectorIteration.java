/*
 * Runs power iteration on a square matrix, one step per computeOneStep call, and uses deflation to
 * reach further eigenvalues. The first call checks the input and sets up the error history and
 * dimensions. Each later step multiplies the active lower-right submatrix by the vector and
 * records the Rayleigh quotient. Once the quotient and the vector (up to sign) stop changing, the
 * next step deflates the matrix, shrinks the active block, resets the vector and asks for a break.
 */
package martin.math;

import martin.gui.GuiLocale;
import martin.gui.SimControl;

public class VectorIteration extends VectorAlgorithm {

	private boolean terminated = false;
	private boolean deflateInNextStep = false;
	private boolean firstStep = true;
	/**
	 * reducedDim is the size of the active trailing block, and origDim - reducedDim is the index
	 * of its first row and column.
	 */
	private int reducedDim, origDim;

	/**
	 * Starting at MAX_VALUE makes the first difference huge, so convergence is never detected on
	 * the first iteration.
	 */
	private double rayleigh = Double.MAX_VALUE;

	private boolean wantsABreak = false;

	@Override
	public void resetAlgorithm() {
		terminated = false;
		firstStep = true;
		deflateInNextStep = false;
		rayleigh = Double.MAX_VALUE;

		super.resetErrorHistory();
		super.resetCounter();
	}

	protected boolean isFirstStep() {
		return firstStep;
	}

	protected void firstStepDone() {
		this.firstStep = false;
	}

	@Override
	public boolean canHaveAsInput(int matrixType) {
		// GENERAL_MATRIX stands for any matrix
		if (matrixType == EVAlgorithm.GENERAL_MATRIX)
			return true;
		return false;
	}

	@Override
	public boolean matrixAndVectorInCorrectForm(double[][] matrix,
			double[] vector) {
		// Non-symmetric input only produces an error message; the return value depends solely on
		// squareness and size compatibility.
		if (!MatrixMethods.isSymmetric(matrix))
			getGuiHandler().popErrorMessage(
					"Vector-Iteration: "
							+ GuiLocale.MATR_NOT_SYMMETRIC[SimControl
									.getLanguage()]);

		if (MatrixMethods.isSquare(matrix)
				&& MatrixMethods.canMultiply(matrix, vector))
			return true;
		else
			return false;
	}

	@Override
	public boolean hasAlgorithmTerminated() {
		return terminated;
	}

	@Override
	public boolean needsMatrixTransformation() {
		return false;
	}

	@Override
	public void transformMatrix(double[][] matrix, double[] vector) {
	}

	@Override
	public void computeOneStep(double[][] matrix, double[] vector) {
		wantsABreak = false;
		if (isFirstStep()) {
			if (!matrixAndVectorInCorrectForm(matrix, vector)) {
				getGuiHandler().popErrorMessage(
						GuiLocale.ALG_INPUT_WRONG[SimControl.getLanguage()]);
				return;
			}
			// Deflation mode keeps one history slot per eigenvalue; otherwise only the dominant
			// one is tracked.
			if (isInDeflationMode())
				super.initErrorHistory(matrix.length);
			else
				super.initErrorHistory(1);
			origDim = reducedDim = matrix.length;
		}

		vectorIterationStep(matrix, vector);
		super.incrementCounter();
		firstStepDone();
	}

	private void vectorIterationStep(double[][] matrix, double[] vector) {
		// A deflation step transforms the matrix and resets the vector but never iterates, so each
		// deflation appears as its own step.
		if (deflateInNextStep) {
			getGuiHandler().popAlgInfoMessage(
					GuiLocale.DEFLATE_EV[SimControl.getLanguage()] + rayleigh);
			MatrixMethods.similarityTrafoDeflation(matrix, vector, origDim
					- reducedDim);
			doThisAfterDeflation(vector);
			deflateInNextStep = false;
			if (isInDeflationMode())
				super.workingOnNextEV();
			rayleigh = Double.MAX_VALUE;
			// When the active block has shrunk to 1x1, its diagonal entry is the last eigenvalue;
			// outside deflation mode the first eigenvalue ends the run.
			if(hasAlgorithmTerminated() && isInDeflationMode())
				addLastEVToHistory(matrix[origDim-1][origDim-1]);
			else if(!isInDeflationMode())
				terminated = true;
			wantsABreak = true;
			return;
		}

		double[] vectorT = MatrixMethods.getCopyOfVector(vector);

		// If the active row and column are already quasi-diagonal, the diagonal entry is taken
		// directly as the eigenvalue.
		if (!MatrixMethods.isQuasiDiagonalInKthRowAndColumn(matrix, origDim
				- reducedDim)) {
			double[] product;
			// With origDim 4 and reducedDim 3, the offset is 1, and product[0..2] are written to
			// vector[1..3].
			product = MatrixMethods.multiplySubSquareToVector(matrix, vector,
					origDim - reducedDim);

			for (int i = 0; i < reducedDim; i++)
				vector[i + origDim - reducedDim] = product[i];

			// This is the Rayleigh quotient when the previous vector has unit length, as
			// normalizeVector and doThisAfterDeflation leave it.
			double newRayleigh = MatrixMethods.innerProduct(vectorT, vector);
			MatrixMethods.normalizeVector(vector);

			double d = Math.abs(newRayleigh - rayleigh);

			super.addApproxToHistory(newRayleigh);

			rayleigh = newRayleigh;

			// stop if vector not change anymore
			if (d <= MatrixMethods.getMashinePrecision()) {

				// The vector is also compared with its negated predecessor, because a negative
				// eigenvalue flips the sign each step.
				double sqrt_delta = Math.sqrt(MatrixMethods
						.getMashinePrecision());

				double diff1 = MatrixMethods.euklidNorm(MatrixMethods
						.differenceVector(vectorT, vector));
				MatrixMethods.scalarMultiplication(vectorT, -1); // ==> other
																	// sign
				double diff2 = MatrixMethods.euklidNorm(MatrixMethods
						.differenceVector(vectorT, vector));

				if (diff1 < sqrt_delta || diff2 < sqrt_delta)
					deflateInNextStep = true;
				else
					return;
			} else
				return;
		} else {
			rayleigh = matrix[origDim - reducedDim][origDim - reducedDim];
			getGuiHandler().popAlgInfoMessage(
					GuiLocale.DEFLATE_EV[SimControl.getLanguage()] + rayleigh);
			super.addApproxToHistory(rayleigh);
			super.addApproxToHistory(rayleigh);
			if (isInDeflationMode())
				workingOnNextEV();
			rayleigh = Double.MAX_VALUE;
			doThisAfterDeflation(vector);
			if(hasAlgorithmTerminated() && isInDeflationMode())
				addLastEVToHistory(matrix[origDim-1][origDim-1]);
			else if(!isInDeflationMode())
				terminated = true;
		}
	}

	private void addLastEVToHistory(double lastEV) {
		getGuiHandler().popAlgInfoMessage(
				GuiLocale.LAST_EV[SimControl.getLanguage()] + lastEV);

		super.addApproxToHistory(lastEV);
		super.addApproxToHistory(lastEV);
	}

	private void doThisAfterDeflation(double eVector[]) {
		// With origDim 4 and reducedDim going from 3 to 2, entries 0 and 1 become 0 and entries 2
		// and 3 become sqrt(1/2), giving unit length.
		reducedDim--;

		for (int i = 0; i < origDim - reducedDim; i++)
			eVector[i] = 0.0;

		for (int i = origDim - reducedDim; i < eVector.length; i++)
			eVector[i] = Math.sqrt(1.0 / reducedDim);

		if (reducedDim == 1)
			terminated = true;
	}

	@Override
	public boolean changesMatrix() {
		return true;
	}

	@Override
	public boolean wantsABreak() {
		return wantsABreak;
	}

	/**
	 * Does nothing, in line with canRollbackLastStep returning false.
	 */
	@Override
	public void rollbackLastStep(double[][] matrix) {
		// no rollback
	}

	@Override
	public boolean canRollbackLastStep() {
		return false;
	}

	@Override
	public boolean runsErrorHistory() {
		return true;
	}
}
