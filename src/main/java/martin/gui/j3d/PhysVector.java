/*
 * Draws one line from the origin to a direction point, colored red with intensity colFactor, and
 * lets the tip move later through setDirection.
 */
package martin.gui.j3d;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;

/**
 * Physical vector with adjustable direction, drawn in red scaled by a color factor. 
 */
public class PhysVector extends Shape3D{

  private float[] direction;
  private IndexedLineArray lineArray;
  
  public PhysVector(float[] direction, float colFactor){
    this.setGeometry(this.createGeometry(direction, colFactor));
  }
  
  private Geometry createGeometry(float[] direction, float colFactor){
    this.direction = direction;
    lineArray = new IndexedLineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3, 2);
    // Lets setDirection rewrite the tip after the shape is live in a scene.
    lineArray.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
    
    lineArray.setCoordinate(0, new Point3f(0.0f, 0.0f, 0.0f));
    lineArray.setCoordinate(1, new Point3f(this.direction[0], this.direction[1], this.direction[2]));      
    lineArray.setCoordinateIndex(0, 0);
    lineArray.setCoordinateIndex(1, 1);
   
    // colFactor scales the red part; 0.5 gives (0.5, 0, 0).
    Color3f col = new Color3f(1.0f*colFactor, 0f, 0f);
    lineArray.setColor(0, col);
    
    return lineArray;
  }
  
  public void setDirection(float[] direction){
    // Stores the caller's array itself, which getDirection returns; changing that array later does
    // not move the line until setDirection runs again.
    this.direction = direction;
    lineArray.setCoordinate(1, new Point3f(this.direction[0], this.direction[1], this.direction[2]));
  }
  
  public float[] getDirection(){
    return direction;
  }
}
