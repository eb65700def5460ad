/*
 * Builds one indexed line geometry holding three axes that run from -0.9 to 0.9, each with a
 * four-line arrow head, plus small stroke letters x, y and z near the positive ends. The
 * constructor calls createGeometry once, which hands each axis to addAxis at the next free vertex
 * and index slots and then writes the letters itself. IndexedLineArray joins each consecutive pair
 * of indices into one segment, so every line uses two index slots.
 */
package martin.gui.j3d;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedGeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * Cartesian coordinate system with labeled x-, y- and z-axes. 
 */
public class CartesianSystem extends Shape3D{

	/**
	 * Running cursors into the vertex and index tables; they start at zero and are never reset, so
	 * createGeometry must run only once per instance.
	 */
	private int vIndex = 0;
	private int cIndex = 0;
	
	public CartesianSystem(){
		this.setGeometry(this.createGeometry());
	}

	private Geometry createGeometry(){
		// The sizes must match what is written: 3 axes × 6 vertices + 3 letters × 4 = 30 vertices,
		// and 3 × 10 + 4 (x) + 6 (y) + 6 (z) = 46 indices.
		IndexedLineArray lineArray = new IndexedLineArray(30, IndexedLineArray.COORDINATES, 46);
		
		for(int i=0; i<3; i++){
			// addAxis advances only its own parameter copies, so the fields are moved here by the
			// 6 vertices and 10 indices each axis uses.
			this.addAxis(lineArray, i, vIndex, cIndex);
			vIndex += 6;
			cIndex += 10;
		}
		
		// draw letter "x"
		lineArray.setCoordinate(vIndex++, new Point3f(0.88f, 0.1f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.92f, 0.1f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.88f, 0.05f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.92f, 0.05f, 0.0f));
		
		// The two diagonals of the small square cross to form the x.
		lineArray.setCoordinateIndex(cIndex++, vIndex-4);
		lineArray.setCoordinateIndex(cIndex++, vIndex-1);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-2);
		
		// draw letter "y"		
		lineArray.setCoordinate(vIndex++, new Point3f(0.05f, 0.90f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.07f, 0.88f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.09f, 0.90f, 0.0f));
		lineArray.setCoordinate(vIndex++, new Point3f(0.07f, 0.85f, 0.0f));
		
		// Three segments leave the middle point (0.07, 0.88): up-left, up-right and down.
		lineArray.setCoordinateIndex(cIndex++, vIndex-4);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-2);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-1);
		
		// draw letter "z"
		lineArray.setCoordinate(vIndex++, new Point3f(-0.02f, 0.10f, 0.90f));
		lineArray.setCoordinate(vIndex++, new Point3f( 0.02f, 0.10f, 0.90f));		
		lineArray.setCoordinate(vIndex++, new Point3f(-0.02f, 0.05f, 0.90f));
		lineArray.setCoordinate(vIndex++, new Point3f( 0.02f, 0.05f, 0.90f));
		
		// Top edge, the diagonal from top-right to bottom-left, then the bottom edge form the z,
		// drawn in the plane z = 0.9.
		lineArray.setCoordinateIndex(cIndex++, vIndex-4);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-3);
		lineArray.setCoordinateIndex(cIndex++, vIndex-2);
		lineArray.setCoordinateIndex(cIndex++, vIndex-2);
		lineArray.setCoordinateIndex(cIndex++, vIndex-1);		
		
		return lineArray;		
	}
	
	/**
	 * Add needed vertex points to draw an axis with arrow head at its end.
	 * @param lineArray - current line array
	 * @param i - axis to draw x=0, y=1, z=2
	 * @param vIndex - next free vertex index
	 * @param cIndex - next free coordinate index
	 */
	private void addAxis(IndexedLineArray lineArray, int i, int vIndex, int cIndex){
		float[] direction = {0.0f, 0.0f, 0.0f};
		float[] end = {0.0f, 0.0f, 0.0f};
		float[] prodVector1= {0.0f, 0.0f, 0.0f};
		float[] prodVector2= {0.0f, 0.0f, 0.0f};
		
		//x-axis
		if(i==0){
			direction = new float[]{0.9f, 0.0f, 0.0f};
			end = new float[]{0.8f, 0.05f, 0.05f};
			// Multiplying end by these sign vectors in turn walks a square around the axis; for x,
			// (0.8, 0.05, 0.05) becomes (0.8, -0.05, 0.05), then (0.8, -0.05, -0.05), then (0.8,
			// 0.05, -0.05).
			prodVector1 = new float[]{1.0f, -1.0f, 1.0f};
			prodVector2 = new float[]{1.0f, 1.0f, -1.0f};
		}
		// y-axis
		else if(i==1){
			direction = new float[]{0.0f, 0.9f, 0.0f};
			end = new float[]{0.05f, 0.8f, 0.05f};
			prodVector1 = new float[]{-1.0f, 1.0f, 1.0f};
			prodVector2 = new float[]{1.0f, 1.0f, -1.0f};
		}
		// z-axis
		else if(i==2){
			direction = new float[]{0.0f, 0.0f, 0.9f};
			end = new float[]{0.05f, 0.05f, 0.8f};
			prodVector1 = new float[]{-1.0f, 1.0f, 1.0f};
			prodVector2 = new float[]{1.0f, -1.0f, 1.0f};
		}
		
		// axis coordinates
		lineArray.setCoordinate(vIndex++, new Point3f(-direction[0], -direction[1], -direction[2]));
		// vIndex already points past the negative end, so startPoint is the tip where every arrow
		// line meets.
		int startPoint = vIndex;
		lineArray.setCoordinate(vIndex++, new Point3f(direction[0], direction[1], direction[2]));

		// arrow head
		lineArray.setCoordinate(vIndex++, new Point3f(end[0], end[1], end[2]));
		for(int j=0; j<3; j++) end[j] *= prodVector1[j];
		lineArray.setCoordinate(vIndex++, new Point3f(end[0], end[1], end[2]));
		for(int j=0; j<3; j++) end[j] *= prodVector2[j];
		lineArray.setCoordinate(vIndex++, new Point3f(end[0], end[1], end[2]));
		for(int j=0; j<3; j++) end[j] *= prodVector1[j];
		lineArray.setCoordinate(vIndex++, new Point3f(end[0], end[1], end[2]));
		
		// line-to-coordinate relationship
		for(int j=0; j<6; j++){
			// j = 0 joins the negative end to the tip; the skip then moves j to 2, so j = 2 to 5
			// join the four corners to the tip: 5 segments, 10 indices.
			lineArray.setCoordinateIndex(cIndex++, startPoint-1+j);
			lineArray.setCoordinateIndex(cIndex++, startPoint);
			if(j == 0) j++;
		}
	}
}
