package martin.math;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import martin.gui.GuiHandler;
import martin.gui.GuiLocale;
import martin.gui.SimControl;

/** 
* Provides methods to handle matrices and vectors. 
*/
public class MatrixMethods {  

// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // METHODS FOR RANDOM-MATRIX-GENERATION

  /** 
  * Gives a random matrix of size m x n. 
  * @param range    Sets the maximum value
  * @param zeroProb Probability for a zero in each entry (0.0 < zeroProb <= 1.0)
  */
  static public double[][] randomMatrix(int m, int n, double range, 
                                        double zeroProb)
  {
    double[][] ret = new double[m][n];
    
    for (int i = 0; i < m; i++) {
      for (int j = 0; j < n; j++) {
        // With zeroProb 1.0 every entry is zero. Nonzero entries are uniform in [-range, range).
        if (Math.random() < zeroProb) {
          ret[i][j] = 0.0;
        } else {
          // random value between -range and range:
          ret[i][j] = (Math.random()-0.5) * 2.0 * range; 
        }
      }
    }
    return ret;
  } // method


  /** 
  * Gives a "almost" diagonal random matrix of size n x n.
  * @param range Sets the maximum value of the dia-values, which will be 
  *              between -range and range; off-diagonal-values will be 
  *              between -0.25 and 0.25.  
  * @param zeroProb Probability for a zero in each entry (0.0 < zeroProb <= 1.0)
  */
  static public double[][] randomAlmostDiagonalMatrix(int n, double range,
                                                double zeroProb) {
    double[][] m = new double[n][n];
    
    for (int i=0; i<n; i++) {
      for (int j=0; j<n; j++) {
        if (Math.random() < zeroProb) {
          m[i][j] = 0.0;
        } else if (i != j) {
          // random values for off-dia between -0.25 and 0.25:
          m[i][j] = (Math.random()-0.5) / 2;
        } else {
          // random values for dia between -range and range:
          m[i][j] = (Math.random()-0.5) * 2.0 * range;
        }
      }
    }
    return m;
  } // method

  
  /** 
  * Gives a random Hessenberg Matrix of size n x n.
  * @param range    Sets the maximum value.
  * @param zeroProb Probability for a zero in each entry.
  *                 (0.0 < zeroProb <= 1.0)
  */
  static public double[][] randomHessenbergMatrix(int n, double range,
                                                  double zeroProb) {
    double[][] m = new double[n][n];
    
    for (int i=0; i<n; i++) {
      for (int j=0; j<n; j++) {
        if (Math.random() < zeroProb) {
          m[i][j] = 0.0;
        } else if (i > j + 1) {
          m[i][j] = 0.0;
        } else {
         // random value between -range and range:
          m[i][j] = (Math.random()-0.5) * 2.0 * range;
        }
      }
    }
    return m;
  } // method


  /** 
  * Gives a random tridiagonal Matrix of size n x n.
  * @param range    Sets the maximum value.
  * @param zeroProb Probability for a zero in each entry.
  *                 (0.0 < zeroProb <= 1.0)
  */
  static public double[][] randomTridiagonalMatrix(int n, double range,
                                                  double zeroProb) {
    double[][] m = new double[n][n];
    
    for (int i=0; i<n; i++) {
      for (int j=0; j<n; j++) {
        if (Math.random() < zeroProb) {
          m[i][j] = 0.0;
        } else if (Math.abs(i-j) > 1) {
          m[i][j] = 0.0;
        } else {
          // random value between -range and range:
          m[i][j] = (Math.random()-0.5) * 2.0 * range;
        }
      }
    }
    return m;
  } // method


  /** 
  * Gives a random, symmetric matrix of size n x n. 
  * @param range Sets the maximum value. 
  * @param zeroProb Probability for a zero in each entry (0.0 < zeroProb <= 1.0)
  */
  static public double[][] randomSymmetricMatrix(int n, double range, 
                                                 double zeroProb)
  {
    double[][] ret = new double[n][n];
    double r;

    for (int i = 0; i < n; i++) {
      // Each pair is drawn once for j >= i and then mirrored, so the result is exactly symmetric.
      for (int j = i; j < n; j++) {

        if (Math.random() < zeroProb) {
          r = 0.0;
        } else {
          // random value between -range and range:
          r = (Math.random()-0.5) * 2.0 * range; 
        }
        ret[i][j] = r; 
        ret[j][i] = r; 
      }
    }
    return ret;
  } // method


  /** 
  * Gives a random, sparse matrix of size n x n. 
  * @param range    maximum possible value
  * @param probab   Probability for each entry == 0.0 
  *                 (0.0 < probab < 1.0)
  */
  static public double[][] randomSparseMatrix(int n, double range, 
                                              double probab)
  {
    double[][] ret = new double[n][n];

    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        if (Math.random() < probab) {
          ret[i][j] = 0.0;
        } else {
          ret[i][j] = (Math.random()-0.5) * 2.0 * range; 
        }
      }
    }
    return ret;
  } // method


  /** 
  * Gives a random, sparse and symmetric matrix of size n x n. 
  * @param range    maximum possible value
  * @param probab   Probability for each entry == 0.0 
  *                 (0.0 < probab < 1.0)
  */
  static public double[][] randomSparseSymmetricMatrix(int n, double range, 
                                                       double probab)
  {
    double[][] ret = new double[n][n];
    double r;

    for (int i = 0; i < n; i++) {
      for (int j = i; j < n; j++) {
        // The zero case does not write ret[j][i], but both entries start at 0.0 and each pair is
        // visited once, so symmetry still holds.
        if (Math.random() < probab) {
          ret[i][j] = 0.0; 
        } else {
          r = (Math.random()-0.5) * 2.0 * range; 
          ret[i][j] = r; 
          ret[j][i] = r; 
        }
      }
    }
    return ret;
  } // method


  //*******************************************
  // MISCELLANEOUS


  /** 
  * Returns Integer, which symbolizes the type of the Matrix: 
  * <UL>
  * <LI> 10 general matrix
  * <LI> 11 Hessenberg matrix
  * <LI> 12 symmetric matrix
  * <LI> 14 sparse and symmetric matrix
  * <LI> 15 Hessenberg and Lower Hessenberg-matrix
  * <LI> 17 sparse and general matrix
  * <LI> 19 null-matrix (0-matrix)
  * <LI> 20 symmetric and tridiagonal matrix
  * </UL>
  */ 
  static public int getTypeOfMatrix(double[][] m) {
    // isSymmetric and isHessenberg below report an error for non-square input, and then this
    // method falls through to 17 or 10.
    double sparseQu = getSparseQuotient();
    boolean isSparse = false, isZero = true;
    float nonZeros = 0, nums = 0; 

    // is Matrix sparse?
    for (int i=0; i<m.length; i++) {
      for (int j=0; j<m[0].length; j++) {
        nums += 1;
        if (m[i][j] != 0.0) {
          nonZeros += 1;
          isZero = false;
        }
      }
    }

    // if all entries == 0, then return specific pattern
    if (isZero) { 
      return EVAlgorithm.ZERO_MATRIX;
    }
    if (nonZeros/nums <= 1.0 - sparseQu) {
      isSparse = true;
    }

    // find the type...
    if (isSymmetric(m)) {
      if (isHessenberg(m)) {
        return EVAlgorithm.TRIDIAGONAL_SYMMETRIC_MATRIX; // symmetric and tridiagonal
      } else if (isSparse) {
        return EVAlgorithm.SPARSE_SYMMETRIC_MATRIX; // sparse and symmetric
      } else {
        return EVAlgorithm.SYMMETRIC_MATRIX; // just symmetric
      }
    } else if (isHessenberg(m)) {
      // Hessenberg plus lower Hessenberg also means tridiagonal, though it is not symmetric.
      if (isLowerHessenberg(m)) {
        return EVAlgorithm.TRIDIAGONAL_MATRIX; // Lower Hessenberg
      }
      return EVAlgorithm.HESSENBERG_MATRIX;
    } else if (isSparse) {
      return EVAlgorithm.SPARSE_MATRIX;
    }
    return EVAlgorithm.GENERAL_MATRIX;
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // SETTING AND COPYING METHODS


  /** 
  * Returns a copy of the matrix m
  * @param m the matrix to copy
  */  
  static public double[][] getCopyOfMatrix(double[][] m) {
      
    double[][] ret = new double[m.length][m[0].length];
    
    for (int i=0; i<m.length; i++) {
      System.arraycopy(m[i], 0, ret[i], 0, m[i].length);
    }
      
    return ret; 
  } // method


  /** 
  * Returns a copy of the matrix m but only from "start"-row/col to its end    
  * for i.e. getCopyOfMatrixSubsquare(eMatrix, 1) of a 4x4-Matrix 
  * would return the following 3x3-matrix:
  * <PRE>
  * (a11,a12,a13,a14)   (a22,a23,a24)
  * (a21,a22,a23,a24)   (a32,a33,a34)
  * (a31,a32,a33,a34)   (a42,a43,a44)
  * (a41,a42,a43,a44)
  * </PRE>
  * @param m      the square matrix to copy
  * @param start  the starting index
  */
  static public double[][] getCopyOfMatrixSubsquare(double[][] m, int start) {
    if (!isSquare(m)) {
       // On error the input itself is returned, not a sub-block copy.
       popErrorMessage("getCopyOfMatrixSubsquare - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return m; 
    }
    int oDim = m.length; 
    // Assumes 0 <= start <= length. A start equal to the length gives an empty 0x0 matrix.
    int rDim = oDim - start;

    double[][] ret = new double [rDim][rDim]; 

    for (int i=0; i<rDim; i++) {
      System.arraycopy(m[i+start], start, ret[i], 0, rDim);
    }
    
    return ret; 
  } // method


  /** 
  * Returns a copy of the double[] vector. 
  */
  static public double[] getCopyOfVector(double[] vector) {
    return getCopyOfVectorSub( vector , 0 );
  } // method


  /** 
  * Returns a copy of the double[] vector, starting from the Index "subIndex". 
  */
  static public double[] getCopyOfVectorSub(double[] vector, int subIndex) {
    // subIndex must be between 0 and vector.length. A larger value makes a negative array size.
    double[] ret = new double[vector.length - subIndex];
    System.arraycopy(vector, subIndex, ret, 0, vector.length-subIndex);
    return ret;  
  } // method
    

  /** 
  * Compares the dimensions of matrixA and matrixB (method just works if 
  * matrixA fits into matrixB). Copies the values of matrixA into matrixB.
  */
  static public void storeMatrixAinB(double[][] matrixA, double[][] matrixB) {
    storeMatrixAinB(matrixA, matrixB , 0 );
  } // method


  /** 
  * Compares the dimensions of matrixA and matrixB (method just works if 
  * matrixA with specific "index" fits into matrixB). Copies the values 
  * of matrixA into matrixB.
  */
  static public void storeMatrixAinB(double[][] matrixA, double[][] matrixB , 
                                     int index) {
    int m = matrixA.length;
    int n;

    // wenn matrixA kleiner oder gleich groß als matrixB
    if ((m + index <= matrixB.length) 
        && ((n = matrixA[0].length) + index <= matrixB[0].length)) {
      for (int i=0; i<m; i++) {
        for (int j=0; j<n; j++) {
          matrixB[i+index][j+index] = matrixA[i][j];
        }
      }
    } else {
       popErrorMessage("storeMatrixAinB - "
               + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
    }
  } // method


  /** 
  * Fill matrix with zeros. 
  */
  static public double[][] zeroMatrix(int m, int n) {
    double[][] ret = new double[m][n];
    for (int i=0; i<m; i++) {
      for (int j=0; j<n; j++) {
        ret[i][j] = 0.0;
      }
    }
    return ret;
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // SPECIAL-MATRIX-GENERATING METHODS


  /** 
  * Return unit-matrix of size n x n. 
  */
  static public double[][] unitMatrix(int n) {
    double[][] E = new double[n][n];
    for (int i=0; i<n; i++) {
      E[i][i] = 1.0;
    }
    return E;
  } // method


  /** 
  * Return unit-vector of size n x 1 with index dim. 
  */
  static public double[] unitVector(int n , int dim) {
    double[] e = new double[n];
    e[dim] = 1.0;
    return e;
  } // method


  /** 
  * Makes Jacobi-Matrix for given Matrix: an identity matrix except 
  * the entries (p,p) and (q,q), which become cos, (p,q), which becomes sin, 
  * and (q,p), which becomes -sin. The angle is computed from the entries 
  * (p,p), (q,q) and (q,p) of the given matrix.
  * <br>Or:
  * <PRE>
  * (1 ..  .. .. ..)
  * (. c .. s .)
  * (. .. 1 .. .)
  * (. -s .. c ..)
  * (. .. .. .. 1)
  * </PRE>
  * @param q Cols and 
  * @param p Rows are refering to a cell which has to be set to zero!
  */
  static public double[][] jacobiMatrix(double[][] matrix,int p,int q) {
    if (!isSquare(matrix)) {
       popErrorMessage("jacobiMatrix - " 
               + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return matrix;  
    }
    int dim = matrix.length;
    double tao,t,s,c;
    double[][] job = new double[dim][dim];
   
    // calculate tao, tan, sinus and cosinus
    tao = (matrix[q][q] - matrix[p][p]) / (2 * matrix[q][p]);
    // When the diagonal entries are equal the rotation is 45 degrees: t = 1, so c = s = 1/sqrt(2).
    if (tao == 0.0) {
      t = 1.0;
    } else if (tao > 0) {
        // Taking the root with the same sign as tao gives the smaller of the two t values (|t| <=
        // 1). Writing it as 1/(tao ± sqrt) avoids subtracting two nearly equal numbers. Example:
        // tao = 0.75 gives 0.75 + 1.25 = 2, so t = 0.5.
        t = tao + Math.sqrt(tao*tao+1);
        t = 1/t;
      } else {
        t = tao - Math.sqrt(tao*tao+1);
        t = 1/t;
      }
    // c and s are derived from t, so c*c + s*s = 1. Example: t = 0.5 gives c ≈ 0.894 and s ≈
    // 0.447.
    c = 1/Math.sqrt(1+t*t);
    s = t * c; 
  
    // make the accurate Jacobi-Matrix
    for (int jac_i=0; jac_i<dim; jac_i++) {
      for (int jac_j=0; jac_j<dim; jac_j++) {
        if (jac_i == jac_j) job[jac_i][jac_j] = 1.0;
                       else job[jac_i][jac_j] = 0.0;
      }
    }  
    job[p][p] = c;
    job[p][q] = s;
    job[q][p] =-s;  
    job[q][q] = c;
     
    return job;
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // TESTING MATRICES ("IS-"-METHODS)


  /** 
  * True if matrix.length == matrix[0].length . 
  * False else.
  */
  static public boolean isSquare(double[][] matrix) {
    if (matrix.length == matrix[0].length) {
      return true; 
    } else {
      return false; 
    }
  } // method


  /** 
  * Is the matrix "m" an Hessenberg-matrix? 
  */ 
  static public boolean isHessenberg(double[][] m) {
    if (!isSquare(m)) {
       popErrorMessage("isHessenberg - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return false; 
    }
    int n = m.length;
    boolean isHess = true;
    // Only entries more than one row below the diagonal have to be zero. Matrices smaller than 3x3
    // always pass.
    for (int i=2; i<n; i++) {
      for (int j=0; j<i-1; j++) {
        if (m[i][j] != 0.0) {
          return false;
        }
      }
    }
    return isHess;
  } // method  


  /** 
  * Is the matrix "m" an Lower Hessenberg-matrix? 
  */ 
  static public boolean isLowerHessenberg(double[][] m) {
    if (!isSquare(m)) {
       popErrorMessage("isLowerHessenberg - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return false; 
    }
    int n = m.length;
    boolean isLowHess = true;
    for (int i=0; i<n; i++) {
      // This is the mirror of isHessenberg: entries more than one column to the right of the
      // diagonal must be zero.
      for (int j=i+2; j<n; j++) {
        if (m[i][j] != 0.0) {
          return false;
        }
      }
    }
    return isLowHess;
  } // method  


  /** 
  * Is the matrix "m" symmetric?
  */ 
  static public boolean isSymmetric(double[][] m) {
    if (!isSquare(m)) {
       popErrorMessage("isSymmetric - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return false; 
    }

    int n = m.length;

    for (int i=1; i<n; i++) {
      for (int j=0; j<i; j++) {
        // entries count as equal within the mashine precision
        if (Math.abs(m[i][j] - m[j][i]) > getMashinePrecision()) {
          return false; 
        }
      }
    }
    return true; 
  } // method


  /** 
  * Is the matrix "m" diagonal? 
  */ 
  static public boolean isDiagonal(double[][] m) { 
    if (!isSquare(m)) {
       popErrorMessage("isDiagonal - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return false; 
    }
    int n = m.length;
    boolean isDiag = true;
    // Each entry below the diagonal is checked together with its mirror above it.
    for (int i=1; i<n; i++) {
      for (int j=0; j<i; j++) {
        if (m[i][j] != 0.0 || m[j][i] != 0.0) {
          return false; 
        }
      }
    }
    return isDiag;
  } // method  


  /** 
  * Is the row and the col number k of matrix quasi-diagonal?<BR>
  * Means all entries row (and column) k ist zero, except (k,k).
  */ 
  static public boolean isQuasiDiagonalInKthRowAndColumn(double[][] m,int k) {
    // An index past the end gives false, with no error message.
    if(k>=m.length) return false;
    boolean isQuasiDiagonal = true;
    // Only the parts of row k and column k beyond index k are checked. Entries before k are
    // ignored.
    for(int i = k+1; i<m.length; i++) {
      // Iterieren durch die k-te Zeile und Spalte
      if(m[i][k] != 0.0 || m[k][i] != 0.0) 
        isQuasiDiagonal = false;
    }
    return isQuasiDiagonal;
  } // method


  /** 
  * Is the matrix "m" in Schur-form? 
  */ 
  static public boolean isInSchurForm(double[][] m) {
    if (!isSquare(m)) {
       popErrorMessage("isInSchurForm - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return false; 
    }
    int n = m.length;
    boolean isSF = true;
    for (int i=1; i<n; i++) {
      for (int j=0; j<i; j++) {
        if (m[i][j] != 0.0) {
          if (i == j + 1) {
            // A nonzero subdiagonal entry is only allowed as part of a 2x2 block with equal
            // diagonal entries and (i,j) = -(j,i). This uses exact float comparison, with no
            // tolerance.
            if (!((m[j][j] == m[i][i]) && (m[i][j] == -m[j][i]))) {
              return false; 
            }
          } else {
            return false; 
          }
        }
      }
    }
    return isSF;
  } // method  


  /** 
  * Can m1 multiplied by m2 (m1*m2)? 
  */
  static public boolean canMultiply(double[][] m1, double[][] m2) {
    if (m1[0].length == m2.length) {
      return true;
    }
    return false;
  } // method


  /** 
  * Can matrix "m" multiplied by vector "v" (m*v)? 
  */
  static public boolean canMultiply(double[][] m, double[] v) {
    if (m[0].length == v.length) {
      return true;
    }
    return false;
  } // method


  /** 
  * Transpose vector "v" (double[] v) into matrix (double[][] v). 
  */
  static public double[][] transposeVector(double[] v) {
    double[][] v_tr = new double[1][v.length]; 
    for (int i=0; i<v.length; i++) {
      v_tr[0][i] = v[i];
    }
    return v_tr;
  } // method


  /** 
  * Transpose quadratic matrix. 
  * This method changes the input Matrix. 
  */
  static public void transpose(double[][] m) { 
    if (!isSquare(m)) {
       popErrorMessage("transpose - " 
               +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]);
       return; 
    }
    int n = m.length;
    double hs;
    for (int i=0; i<n; i++) {
      for (int j=0; j<i; j++) {
        hs = m[i][j];
        m[i][j] = m[j][i];
        m[j][i] = hs;
      } 
    }
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // MATRIX-VECTOR-ARITHMETIC-METHODS


  /** 
  * Shifts matrix "m" (quadratic matrix) by entry "s" 
  * "m_new = m_old - s*E" , where E is a Identity-matrix (method 
  * changes the input Matrix). 
  */
  static public void shiftMatrix(double[][] m, double s) {
     shiftMatrix(m,s,0);
  } // method


  /** 
  * Shifts matrix "m" (quadratic matrix) by entry "s" 
  * "m_new = m_old - s*E" , where E is a Identity-matrix (method 
  * changes the input Matrix). 
  * Works also for submatrix m (n x m --> (n-start x n-start).
  * The destination of the shift is specified by start.
  */
  static public void shiftMatrix(double[][] m, double s, int start) {
    if (!isSquare(m)) {
       popErrorMessage("shiftMatrix - " 
          +  GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
       return; 
    }
    int n = m.length;
    // Only the diagonal entries from start onward are shifted.
    for (int i=start; i<n; i++) {
      m[i][i] -= s;
    }
  } // method


  /** 
  * negative of given matrix (change sign of entries) 
  * (method alters the given matrix) 
  */ 
  static public void negativeOfMatrix(double[][] m) {
    for (int i=0; i<m.length; i++) {
      for (int j=0; j<m[0].length; j++) {
        m[i][j] = -m[i][j];
      }
    }
  } // method

  
  /** 
  * Two given matrices m1 and m2: m1 multiplied by m2 (m1*m2). 
  * Method does not alter the given matrices. 
  */
  static public double[][] multiply(double[][] m1, double[][] m2) {
    if (!canMultiply(m1, m2)) {
      // On a size mismatch m1 itself is returned, not a copy, so callers can get back an alias of
      // their input.
      popErrorMessage("multiply(m1, m2) - " 
          + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]);
      return m1; 
    }
    int mTimu = m1.length;
    int mal = m1[0].length; 
    double koeff = 0.0;
    int neu = m2[0].length; 
    double[][] result = new double[mTimu][neu];

    for (int i=0; i<mTimu; i++) {
      for (int j=0; j<neu; j++) {
        for (int k=0; k<mal; k++) {
          koeff += m1[i][k] * m2[k][j];
        }
        result[i][j] = koeff;
        koeff = 0.0; 
      }
    }
    return result;
  } // method


  /** 
  * Two given matrices m1 and m2 (square matrices): m1 multiplied by m2 (m1*m2). 
  * m2 in sub_square starting at row and col "start". 
  * Method does not alter the given matrices. 
  */
  static public double[][] multiplySubSquare(double[][] m1, double[][] m2,
                                            int start) {
    if (!isSquare(m1) || !isSquare(m2)) { 
      popErrorMessage("multiplySubSquare - " 
                    + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
      return m1; 
    } 
    int mTimu = m1.length;
    int mal = m2.length; 
    // The square block of m2 that starts at "start" must be the same size as m1.
    if (mal - start != mTimu) {
      popErrorMessage("multiplySubSquare - " 
                      + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return m1; 
    }
    double[][] result = new double[mTimu][mTimu];
    double koeff = 0.0;

    for (int i=0; i<mTimu; i++) {
      for (int j=0; j<mTimu; j++) {
        for (int k=0; k<mTimu; k++) {
          koeff += m1[i][k] * m2[k+start][j+start];
        }
        result[i][j] = koeff;
        koeff = 0.0; 
      }
    } 
    return result;
  } // method

  
  /** 
  * Two given matrices m1 and m2 (square matrices): m1 multiplied by m2 (m1*m2). 
  * m1 in sub_square starting at row and col "start". 
  * Method does not alter the given matrices. 
  */
  static public double[][] multiplySubSquare(double[][] m1,int start,double[][] m2) {
    if (!isSquare(m1) || !isSquare(m2)) { 
      popErrorMessage("multiplySubSquare - " 
              + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
      return m1; 
    } 
    int mTimu = m1.length;
    int mal = m2.length; 
    // The square block of m1 that starts at "start" must be the same size as m2.
    if (mTimu - start != mal) {
       popErrorMessage("multiplySubSquare - " 
               + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
       return m1; 
    }
    double[][] result = new double[mal][mal];
    double koeff = 0.0;

    for (int i=0; i<mal; i++) {
      for (int j=0; j<mal; j++) {
        for (int k=0; k<mal; k++) {
          koeff += m1[i+start][k+start] * m2[k][j];
        }
        result[i][j] = koeff;
        koeff = 0.0; 
      }
    } 
    return result;
  } // method


  /** 
  * Matrix m multipied by vector v (m*v). 
  * Method does not alter matrix and vector. 
  */
  static public double[] multiply(double[][] m, double[] v) {
    // On a size mismatch v itself is returned, not a copy.
    if (!canMultiply(m, v)) {
      popErrorMessage("multiply(m, v) - " 
              + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return v; 
    }
    int al = m.length;
    int k = 0; 
    int mal = m[0].length; 
    double koeff = 0.0;
    double[] result = new double[m.length];

    for (int i=0; i<al; i++) { 
      for (k=0; k<mal; k++) {
        koeff += m[i][k] * v[k];
      }
      result[i] = koeff;
      koeff = 0.0;
    }
    return result;
  } // method


  /** 
  * Matrix m multipied by vector v (m*v). 
  * v in sub_square starting at row and col "start". 
  * Method does not alter matrix and vector. 
  */
  static public double[] multiplySubSquareToVector(double[][] m, double[] v, 
                                                   int start) {
    // Only the column count is compared to the full length of v. The block range start..n-1 is
    // then used for both m and v.
    if (!canMultiply(m, v)) {
      popErrorMessage("multiplySubSquareToVector - " 
              + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return v; 
    }
    int l = m.length;
    l -= start;
    double[] result = new double[l];
    double koeff = 0.0;

    for (int i=start; i<l+start; i++) {
      for (int k=start; k<l+start; k++) {
        koeff += m[i][k] * v[k];
      }
      result[i-start] = koeff;
      koeff = 0.0;
    } 
    return result;
  } // method


  /** 
  * Scalar-multiplication of a vector by an entry ( s*v ). 
  * Method changes the input vector!!!                
  */
  static public void scalarMultiplication(double[] v, double s) {
    for (int i = 0; i < v.length; i++) {
      v[i] *= s; 
    }
  } // method


  /** 
  * Scalar-multiplication of a matrix by an entry ( s*M ). 
  * Method changes the input matrix!!! 
  */
  static public void scalarMultiplication(double[][] M, double s) {
    for (int i = 0; i < M.length; i++) {
      scalarMultiplication(M[i], s);
    }
  } // method


  /** 
  * Outer product of two vectors. 
  * outerProduct(u,v) = M with m_ij = u_i * v_j.                      
  * Method returns a matrix of the form u * v.T.
  * Method returns matrix of dim n x n if u and v have dim of n.     
  * Method returns null if u and v do not have equal dimension.       
  * Method does not alter the given vectors!!!
  */
  static public double[][] outerProduct(double[] u, double[] v) {
    int n = u.length;
    double[][] out;
    
    // A length mismatch returns null, so callers must check for null.
    if (n != v.length) {
      popErrorMessage("outerProduct - " 
              + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]);
      return null;
    }
    
    out = new double[n][n];
    
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < n; j++) {
        out[i][j] = u[i] * v[j]; 
      }
    }
    return out;
  } // method


  /** 
  * Inner product (or Euclidian scalar product) of two vectors. 
  * innerProduct(u,v) = u^Tv.
  * Method does not alter the given vectors!!!
  */
  static public double innerProduct(double[] u, double[] v) {
    int n = u.length;
    double out = 0.0;
    
    // A length mismatch returns 0.0, which cannot be told apart from a genuine zero product.
    if (n != v.length) {
      popErrorMessage("innerProduct - " 
              + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]);
      return 0.0;
    }
    
    for (int i = 0; i < n; i++) {
      out += u[i] * v[i];
    }
    return out;
  } // method


  /**
   * Invert Matrix mIn; use Gauß-Algorithm; 
   * the inverse is written back into mIn.
   */ 
  static public void oldInverseMatrix(double[][] mIn)
  {
    if (!isSquare(mIn)) {
      popErrorMessage("inverseMatrix - " 
              + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]);
      return;
    }

    int mIn_dim = mIn.length;
    int r = mIn_dim;
    int mA_dim = 2 * r;
    // The matrix is extended to [A | I] with r rows and 2r columns.
    double[][] locMatrix = new double[r][mA_dim];
    double[] locZeile;

    // Matrix der Dimension r x 2r erzeugen mit Inhalt mIn
    for (int z = 0; z < r; z++) {
      System.arraycopy(mIn[z], 0, locMatrix[z], 0, r);
    }

    // Matrix aufbereiten
    for(int iZ = 0; iZ < r; iZ++) {
      for(int jS = 0; jS < r; jS++) {
        locMatrix[iZ][jS + r] = 0;
      }
      locMatrix[iZ][iZ + r] = 1;
    }

    // Matrix durch Gauß invertieren
    for (int iZ=0; iZ<r; iZ++) {
      // Pivotsuche
      double dPg = 0.0;
      int iPg = iZ;
      for (int iZtmp = iZ; iZtmp < r; iZtmp++) {
        // Pivotgewicht bzg. der Spalte iZ berechnen
        if (Math.abs(locMatrix[iZtmp][iZ]) > dPg) {
          dPg = Math.abs(locMatrix[iZtmp][iZ]);
          iPg = iZtmp;
        }
      } // for-Bed., ob Pivotfindung notwendig

      // Zeilentausch
      if (iPg > iZ) {
        // The whole row of the augmented matrix is swapped, so the identity half follows the same
        // permutation.
        locZeile = new double[mA_dim];
        System.arraycopy(locMatrix[iPg], 0, locZeile, 0, mA_dim);
        System.arraycopy(locMatrix[iZ], 0, locMatrix[iPg], 0, mA_dim);
        System.arraycopy(locZeile, 0, locMatrix[iZ], 0, mA_dim);
      }

      // Pivotzeile durch Pivotelement teilen
      double pivot = locMatrix[iZ][iZ];
      // The pivot is already the largest in its column. A zero here means the remaining column is
      // all zero, so the matrix is singular and mIn is left unchanged.
      if(pivot != 0) {
        for (int z = 0; z < mA_dim; z++) {
          locMatrix[iZ][z] = (locMatrix[iZ][z]) / pivot;
        }
      }
      else {
        popErrorMessage("inverseMatrix - " 
                + GuiLocale.SINGULAR_MATRIX[SimControl.getLanguage()]);
        return;
      }

      // Nullen erzeugen
      for(int k = 0; k < r; k++) {
        if( k != iZ ) {
          double lk = locMatrix[k][iZ];
          for(int z = 0; z < mA_dim; z++) {
            locMatrix[k][z] = (locMatrix[k][z]) - lk * (locMatrix[iZ][z]);
          }
        }
      }
    }

    // Rücksetzen der Ergebnisse in mIn
    for(int iZ = 0; iZ < r; iZ++) {
      // The right half, starting at column r, holds the inverse.
      System.arraycopy(locMatrix[iZ], mIn_dim, mIn[iZ], 0, mIn_dim);
    }
  } // method


  /** 
  * Swap Two given Rows(as double[]). 
  */
  static public void swapRows(double[] v1, double[] v2) {
    int n = v1.length;
    int m = v2.length;
    
    if (n != m) {
      popErrorMessage("swapRows - " 
              + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]);
      return;
    }
   
    double[] hs = new double[n];
    System.arraycopy(v1, 0, hs, 0, n);
    System.arraycopy(v2, 0, v1, 0, n);
    System.arraycopy(hs, 0, v2, 0, n);
  } // method


  /** 
  * Swap the two columns j and k in given matrix m. 
  */
  static public void swapCols(double[][] m, int j, int k) {
    // Test: Indizes passen in m?
    int n = m.length;
    double hs;
    
    // Only the row count is used as the bound, so m must be square or have at least n columns.
    // Negative indices are not checked.
    if( (j >= n) || (k >= n) ) {
      popErrorMessage("swapCols - " 
              + GuiLocale.INDEX_ERROR[SimControl.getLanguage()]);
      return;
    }

    for(int i = 0; i < n; i++) {
      hs = m[i][j];
      m[i][j] = m[i][k];
      m[i][k] = hs;
    }
  } // method


  /** 
  * Returns the euklidian norm of a vector: (euklidNorm(v)*euklidNorm(v) = v.T * v).
  */
  static public double euklidNorm(double[] v) {
    double x = 0.0;
    for (int i=0; i<v.length; ++i) {
      x += v[i]*v[i];
    }
    return Math.sqrt(x);
  } // method


  /**
  * Normalize Vector, euklidean norm (theoretically =1, can be=1-1e-15, e.g.)
  */
  static public void normalizeVector(double[] dVec) {
    double dEuNormDiff = euklidNorm(dVec);

    // An exact norm of 1 is left as it is. A zero vector divides by zero and becomes NaN.
    if(dEuNormDiff != 1) {
      for(int i = 0; i < dVec.length; i++) {
        dVec[i] /= dEuNormDiff;
      }
    }
  } // method


  // **********************************************************
  // VECTOR ALGORITHMS: 
  //           power method, rayleigh-quotient-iteration:

  /** 
  * Rayleigh-Quotient; v is normalized first if its norm differs from 1.
  */
  static public double rayleighQuotient(double[][] m, double[] v) {
    // euklid-norm von v:
    double dEuNorm = euklidNorm(v);

    // soli steht für sollwert
    double dEuNormSoli = 1;

    // Vektor v normalisieren, wenn norm(v) != 1 ist
    if(Math.abs(dEuNorm - dEuNormSoli) >= MASHINE_D ) {
      normalizeVector(v);
    }

    double[] loc = multiply(m, v);
    return multiply(transposeVector(v), loc)[0];
  } // method
  
  
  /**
   * This is the Rayleigh quotient restricted to the block of m from "start" onward. The whole of v
   * is normalized, not only the part used.
   */
  static public double rayleighQuotient(double[][] m, double[] v, int start)
  {     
    // euklid-norm von v:
    double dEuNorm = euklidNorm(v);

    // soli steht für sollwert
    double dEuNormSoli = 1; 

    // Vektor v normalisieren, wenn norm(v) != 1 ist
    if(Math.abs(dEuNorm - dEuNormSoli) >= MASHINE_D ) {
      normalizeVector(v);
    }
    
    double[] loc = multiplySubSquareToVector(m, v, start);
    // multiplySubSquareToVector returns only the part from start onward. v is cut to the same
    // range so the inner product pairs matching entries.
    if(start > 0) {
      // v auf den Teilvektor ab start kürzen
      double[] vPruned = new double[v.length - start];
      for(int i = 0; i < vPruned.length; i++)
        vPruned[i] = v[i + start];
      return innerProduct(vPruned, loc);
    }
    return innerProduct(v, loc);
  } // method


  /** 
  * Difference of two Vectors.
  */ 
  public static double[] differenceVector(double[] v1, double[] v2) {
    double[] diff;
    int l = v1.length;

    // A length mismatch returns v1 itself.
    if (l != v2.length) {
      popErrorMessage("differenceVector - " 
                      + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return v1; 
    }
      
    diff = new double[l];
      
    for(int k=0; k < l; k++) {
      diff[k] = v1[k] - v2[k];
    }
      
    return diff;
  } // method


  // **********************************************************
  // ONE ALGORITHMUS TO GET THE EIGENVALUES FOR ANY 2X2 MATRIX
  
  /** 
  * Berechnet alle Eigenwerte für Matrizen der Dim 2x2 (analytisch).  
  */
  public static void getSchurOfTwoTimesTwo(double[][] m) {    
    // m1 is the mean of the eigenvalues, half the trace. m2 is m1^2 - det, the discriminant.
    // Example: [[2,1],[1,2]] gives m1 = 2 and m2 = 1, so the eigenvalues are 3 and 1.
    double m1 = (m[0][0] + m[1][1]) / 2.0;  
    double m2 = Math.pow(m1, 2.0) - m[0][0] * m[1][1] 
                                  + m[0][1] * m[1][0]; 

    // The matrix is overwritten with its Schur form, either diagonal or a rotation-scaled block.
    if (m2 >= 0.0) {
       m2 = Math.sqrt(m2);
       m[0][0] = m1 + m2;
       m[1][1] = m1 - m2;
       m[0][1] = m[1][0] = 0.0;
    } else {
       m2 = Math.sqrt(-m2);
       m[1][1] = m[0][0] = m1;
       m[0][1] = m2;
       m[1][0] = -m2;
    }
  } // method

 
  // **********************************************************
  // ALGORITHMS TO MANIPULATE MATRICES:


  /** 
  * This method transforme the Matrix in the following pattern:
  * <PRE>
  * ( x  0  0  0   0 )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * </PRE>
  */
  static public void similarityTrafoDeflation(double[][] Mat,double[] v) {
    similarityTrafoDeflation(Mat,v,0);
  } // method


  /** 
  * This method transforme the Matrix in the following pattern 
  * (starting at "start"):
  * <PRE>
  * ( x  0  0  0   0 )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * ( 0  x  x  x   x )
  * </PRE>
  */
  static public void similarityTrafoDeflation(double[][] M, double[] v, 
                                              int start) {
    if (!isSquare(M)) {
      popErrorMessage("similarityTrafoDeflation - " 
                  + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
      return; 
    }

    int l = v.length; 
    l -= start; 
    double[] v_h = new double[l]; 

    System.arraycopy(v, start, v_h, 0, l);
    // v is expected to be an eigenvector restricted to the block that starts at "start". The
    // reflection P built from it maps that vector onto the first unit vector of the block, which
    // is why row 0 and column 0 of P*M*P reduce to the eigenvalue.
    double[][] P = householderMatrix(v_h);
    // This computes P times the block of M from "start" onward. P is its own inverse, so P*M*P is
    // a similarity transform and keeps the eigenvalues.
    double[][] Result = multiplySubSquare(P, M, start);
    Result = multiply(Result, P); 
        
    // The off-diagonal entries of the first row and column are exactly zero only in theory. Here
    // they are set to zero by force, so any rounding left in them is thrown away.
    for(int i=1; i<l; i++) {
      Result[0][i] = 0.0;
      Result[i][0] = 0.0;
    }

    // The result is written back into the lower-right block of M, starting at "start". Rows and
    // columns before start keep their old values.
    storeMatrixAinB(Result, M, start);
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // DECOMPOSITION METHODS

  /** 
  * LUCrout method for general, quadratic matrix. 
  * This method does not change the input Matrix; it returns the Crout 
  * matrix as a new matrix. 
  * The permutation vector P contains on output the record of the row 
  * permutations effected by the partial pivoting. 
  */
  static public double[][] luCrout(double[][] matrix, int[] P) {
    if (!isSquare(matrix)) {
      popErrorMessage("luCrout - " 
                   + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
      return matrix; 
    }

    int n = matrix.length;

    if (P.length != n) {
      popErrorMessage("luCrout - " 
                   + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return matrix; 
    }

    // The factorization works on a copy. L (with an implied unit diagonal) and U are packed
    // together into W.
    double[][] W = getCopyOfMatrix(matrix);
    int i = -1, imax = -1, j = 0, k = 0;

    double sum = 0.0, temp = 0.0, big = 0.0; 
    double[] vv = new double[n];
    
    for (i = 0; i < n; i++) {
      big = 0.0;
      for (j=0; j<n; j++) {
        if ( ( temp = Math.abs( W[i][j] ) ) > big) {
          big = temp;
        }
      }
      // A row of all zeros makes the matrix singular. The input matrix is returned unchanged and P
      // is left partly filled.
      if (big == 0.0) {
        popErrorMessage("luCrout - " 
                + GuiLocale.SINGULAR_MATRIX[SimControl.getLanguage()]);
        return matrix; 
      }
      vv[i] = 1.0/big; 
    }

    for (j=0; j<n; j++) {
      for (i=0; i<j; i++) {
        sum = W[i][j];
        for (k=0; k<i; k++) {
          sum -= W[i][k]*W[k][j];
        }
        W[i][j] = sum; 
      }
      big = 0.0; 
      for (i=j; i<n; i++) {
        sum = W[i][j]; 
        for (k=0; k<j; k++) {
          sum -= W[i][k]*W[k][j];
        }
        W[i][j] = sum; 
        double dum;
        // Scaled pivot choice: each candidate |sum| is weighted by vv[i], the reciprocal of the
        // largest entry of its row, so a row that is large overall does not win by size alone.
        // Using >= means that on ties the later row is chosen.
        if ( (dum = vv[i]*Math.abs(sum)) >= big) {
          big = dum;
          imax = i;
        }
      }
      if (j != imax) {
        for (k=0; k<n; k++) {
          double dum = (W[imax][k]);
          W[imax][k] = W[j][k];
          W[j][k] = dum;
        }
        // Only vv is swapped one way; vv[j] is not read again after column j, so the old value of
        // row imax does not need to be kept.
        vv[imax] = vv[j];
      }
      // P[j] records which row was swapped into position j at step j. solveLU replays these swaps
      // in the same order, so P must come from the same luCrout call as W.
      P[j] = imax;  
      // A zero pivot is replaced by the tolerance MASHINE_D so the division below can go ahead;
      // the result is then an approximate factorization, not a failure.
      if (W[j][j] == 0.0) {
        W[j][j] = getMashinePrecision();
      }
      // The last column has no entries below the diagonal, so no scaling is done for it.
      if (j != n-1) {
        double dum = 1.0/(W[j][j]);
        for (i=j+1; i<n; i++) {
          W[i][j] *= dum;
        }
      }
    } 
    return W;     
  } // method
  
 
  /** 
  * LU-Crout method to solve linear system of equations...  [(L)(U)x = y].
  * This method does not change the input matrix! 
  * W           the input is the n*n matrix W in the pair (W,P) 
  *             returned from a previous call to luCrout.
  *
  * P           the input vector is the permutation vector P returned from 
  *             a previous call to luCrout.
  * y           the right-hand side vector y (not altered). 
  *
  * The solution x is returned as a new vector.
  */
  static public double[] solveLU(double[][] W, int[] P, double[] y) {
    if (!canMultiply(W,y)) {
      popErrorMessage("solveLU - " 
                 + GuiLocale.DIMS_DIFFER[SimControl.getLanguage()]); 
      return y; 
    }

    int ii = 0, ip = -1, j = 0, n = W.length;
    double sum = 0.0;

    // The swaps are done in place on a copy, so y is never changed.
    double[] b = getCopyOfVector(y);
    for (int i=0; i<n; i++) {
      // The row swaps are undone one at a time, in the order luCrout made them. Doing them in any
      // other order gives a wrong permutation.
      ip = P[i];
      sum = b[ip];
      b[ip] = b[i];
      // ii is one more than the index of the first nonzero entry of the permuted right-hand side.
      // Before that index the forward sum has nothing to subtract, so it is skipped. ii == 0 means
      // no nonzero entry has been seen yet.
      if (ii != 0) {
        for (j=ii-1; j<i; j++) {
          sum -= W[i][j]*b[j];
        }
      } else if (sum != 0.0) {
        ii = i+1;
      }
      b[i] = sum; 
    }
    for (int i=n-1; i>=0; i--) {
      sum = b[i];
      for (j=i+1; j<n; j++) {
        sum -= W[i][j]*b[j];
      }
      // This is back substitution on U. The diagonal is never zero when W comes from luCrout,
      // because luCrout replaces zero pivots.
      b[i] = sum/(W[i][i]);
    }
    return b;
  } // method


  /** 
  * Creates Householder-Matrix from given vector x (double[]). 
  * Ht(x) = I - (1 / (|x|^2 + x_1 * |x| )) * (w * w.t) with w = x + |x| * e_1. 
  *
  * x is normalized first if its norm differs from 1 (the given vector 
  * is changed then).
  */
  static public double[][] householderMatrix(double[] x) {
    int l = x.length;
    double norm = euklidNorm(x);

    // The given vector is normalized in place, so the caller's vector changes.
    if (Math.abs( norm - 1.0 ) > MASHINE_D) {
      normalizeVector(x);
    }

    // After normalizing, |x| = 1. The formula w = x + e1 then has the factor |x|^2 + x_1*|x| = 1 +
    // x_1. If x[0] is -1 this divides by zero, which happens when x is -e1.
    double xPlusOne = x[0] + 1.0;
    double alpha = 1.0/xPlusOne;
    
    double[][] Ht = unitMatrix(l);
    for (int i=0; i<l; i++) {
      for (int j=0; j<l; j++) {
        // Entry (i,j) is I - alpha*w_i*w_j, where w_0 = x[0] + 1 and w_i = x[i] for i > 0. The
        // four branches only pick which w entries to use.
        if (i==0 && j==0) {
          Ht[i][j] -= ( alpha * Math.pow(xPlusOne , 2.0) );
        } else if (i==0) {
          Ht[i][j] -= ( alpha * xPlusOne * x[j] );
        } else if (j==0) {
          Ht[i][j] -= ( alpha * xPlusOne * x[i] );
        } else {
          Ht[i][j] -= ( alpha * x[i] * x[j] );
        }
      }
    } 
    return Ht;
  } // method



/**
* Setzt Subdiagonalelemente auf Null, die betragsmäßig kleiner als 
* MASHINE_D mal das größere der benachbarten Diagonalelemente sind.
* Gibt true zurück, wenn mindestens ein Element eliminiert wurde.
*/
static public boolean eliminateZeroesInSubDiagonal(double[][] m) {
  boolean dElimination = false;

  if(!isSquare(m)) {
    popErrorMessage("eliminateZeroesInSubDiagonal - " 
                   + GuiLocale.MATR_NOT_SQUARE[SimControl.getLanguage()]); 
    return dElimination;
  }

  int n = m.length;

  for(int i = 0; i < n - 1; i++) {
    // Only the first subdiagonal is checked, so m is assumed to be in Hessenberg form. The
    // threshold is relative to the larger of the two neighbouring diagonal entries. If both are
    // zero, max is zero and nothing is removed.
    double m_ij = m[i + 1][i];
    if(m_ij != 0) {
      // Diagonalelemente als Orientierungspunkt nutzen
      double max = Math.max(Math.abs(m[i][i]), Math.abs(m[i + 1][i + 1]));
      if(Math.abs(m_ij) < MASHINE_D * max) {
        m[i + 1][i] = 0.;
        dElimination = true;
      }
    }
  }

  return dElimination;
} // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // TOSTRING AND PLOTTING METHODS

  /** 
  * Returns the given matrix as a String for printing on the console window.
  */
  static public String plotToString(double[][] matrix)
  {
    String plot = "";
    for (int i = 0; i < matrix.length; i++)
      plot = plot + plotToString(matrix[i]);
    return plot;
  } // method


  /** 
  * plot of given vector as a String (method does not alter the given vector). 
  */
  static public String plotToString(double[] vector) 
  {
    String plot = "";
    double d = 0.0;
    plot += "[ ";
    for (int j = 0; j < vector.length; j++) {
      // round 2 digits behind comma & correct "negative-zero"    
      d = vector[j] * 100.;        
      d = Math.round(d) / 100.;    
      plot += d + "  ";  
    }
    plot += "]\n";
    return plot;
  } // method


  /** 
  * Plot of given Integer-vector as a String (method does not alter 
  * the given Integer-vector). 
  */
  static public String plotToString(int[] eigenvalue_index) 
  {
    String plot = "";  
    plot += "[ ";
    for (int j = 0; j < eigenvalue_index.length; j++) {
      plot += eigenvalue_index[j] + "  ";  
    }
    plot += "]\n";
    return plot;
  } // method


  /** 
  * Prints the blocks of the Schur-Form of a matrix.
  */
  static public String plotSchurFormToString(double[][] m) {
    int n = m.length;
    String prnt = "Schur-Form: \n";
  
    for (int i=0; i<n; i++) {
      // A nonzero subdiagonal entry marks a 2x2 block, and i then skips the second row of that
      // block.
      if (i<n-1 && m[i+1][i] != 0.0) {
        prnt += (m[i][i] + ", \t" + m[i][i+1] + "\n");
        prnt += (m[i+1][i+1] + ", \t" + m[i+1][i] + "\n");
        i++; 
      } else {
        prnt += (m[i][i] + ", \t0.0 " + "\n");
      }
    }
    return prnt;
  } // method


  /** 
  * Prints my eigenvalues using the JAMA-MatrixPackage as reference.
  */
  static public void printEWe(double[][] m, int krit) {
    // value for rounding:
    double myRound = 1.e+12;
    // krit gives the number of decimals, between 1 and 15. Any other value uses 12.
    if (krit > 0 && krit < 16 ) {
      myRound = Math.pow(10.0,krit);
    }

    Matrix A = new Matrix(m);
    EigenvalueDecomposition e = new EigenvalueDecomposition(A);
    double[] realEW = e.getRealEigenvalues(); 
    double[] imagEW = e.getImagEigenvalues();
    String eWe = GuiLocale.EVS_WITH_JAMA[SimControl.getLanguage()] + "\n";
      
    for (int i=0; i<realEW.length; i++) {
      double re = Math.round(realEW[i] * myRound) / myRound;
      double im = Math.round(imagEW[i] * myRound) / myRound;
      eWe += re + ",  " + im + "\n";
    }
    popInfoMessage(eWe);
  } // method


  /** 
  * Prints the EV matrix using the JAMA-MatrixPackage as reference.
  */
  static public void printEVMatrix(double[][] m) {
    Matrix A = new Matrix(m);
    EigenvalueDecomposition e = new EigenvalueDecomposition(A);
    double[][] eV = (e.getV()).getArray();
    popInfoMessage(GuiLocale.EV_MATRIX_WITH_JAMA[SimControl.getLanguage()] + "\n" + plotToString(eV)); 

    // and now find the max EV:
    double tempNorm = 0.0, max = 0.0;
    int indexMax = 0;
    double[] helpV = new double[eV.length];  
    // Each column of V is one eigenvector. The column with the largest norm is reported, given as
    // a column index.
    for (int i=0; i<eV.length; i++) {
      for (int j=0; j<eV.length; j++) {
        helpV[j] = eV[j][i];
      }
      tempNorm = euklidNorm(helpV);
      if (tempNorm > max) {
        max = tempNorm;
        indexMax = i;
      }
    }
    popInfoMessage(GuiLocale.MAX_ABS_EV[SimControl.getLanguage()] + indexMax);
  } // method


// ****************************************************************************
// ****************************************************************************

  //*******************************************
  // Getters and Setters

  private static GuiHandler myUI;
 
  /** 
  * The mashine precision (in any case the precision of the matrix-entries). 
  */
  static private double MASHINE_D = Math.pow(10.0,-6);
  
  /** 
  * Quotient of zeros per dim for matrices which comes as sparse. 
  */
  static private double SPARSE_QUOTIENT = 0.7;


  /** 
  * Sets the mashine-precession: 0.0 < newPrec <= 1.0 is acceptable value. 
  */
  static public void setMashinePrecision(double newPrec) {
    // Zero, negative, and values above 1 are rejected, and the old tolerance is kept.
    if (0.0 < newPrec && newPrec <= 1.0) { 
      MASHINE_D = newPrec;
    } else {
      popErrorMessage(GuiLocale.PREC_NOT_ACCEPTABLE[SimControl.getLanguage()]);
    }   
  } // method


  /** 
  * Returns the value which is defined as mashine-precession.
  */
  static public double getMashinePrecision() {
    return MASHINE_D; 
  }
 
  
  /** 
  * Returns the value which is defined as sparse-qualite of matrices. 
  */
  static public double getSparseQuotient() {
    return SPARSE_QUOTIENT;
  }
  
  
  /** 
  * Sets the GuiHandler used to pop error and info messages. 
  */
  static public void setGuiHandler(GuiHandler gui) {
    myUI = gui;
  }

  
  // *************************************
  // CALLING METHODS FROM MY GUI HANDLER
  
  private static void popErrorMessage(String msg) {
    // Without a GuiHandler, messages go to the console, so these methods also work without a GUI.
    if (myUI != null) {
      myUI.popErrorMessage(msg);
    } else {
      System.err.println("Warning: " + msg);
    }
  }
  
  private static void popInfoMessage(String msg) {
    if (myUI != null) {
      myUI.popInfoMessage(msg);
    } else {
      System.out.println(msg);
    }
  }
  
} // class
