/*
 * Shows a dialog with a Java 3D view of coordinate axes and two vectors that rotate and zoom
 * together under the mouse. createSceneGraph places the CartesianSystem and two PhysVector shapes
 * under one TransformGroup that both mouse behaviors drive. setVector then feeds values in: the
 * vector shown before is kept at half red beside the new one in full red.
 */
package martin.gui.j3d;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.vecmath.Matrix3d;

import martin.gui.GuiLocale;
import martin.gui.SimControl;
import martin.math.MatrixMethods;

public class VectorInSpace extends JDialog {

	private int DIM = 3;
	private TransformGroup objRotate;

	public VectorInSpace(JFrame owner){
		super(owner, GuiLocale.VECTOR_3D[SimControl.getLanguage()]);
		this.getContentPane().setLayout(new BorderLayout());
		GraphicsConfiguration config = SimpleUniverse.getPreferredConfiguration();
		Canvas3D canvas3D = new Canvas3D(config);
		this.getContentPane().add("Center",canvas3D);
		SimpleUniverse simpleU = new SimpleUniverse(canvas3D);
		// The nominal viewing transform moves the eye back from the origin so the region around
		// the unit axes is in view.
		canvas3D.getView().getViewPlatform().setViewAttachPolicy(View.NOMINAL_HEAD);
		simpleU.getViewingPlatform().setNominalViewingTransform();
		// Attaching the branch makes it live, so every capability used later must already be set
		// in createSceneGraph.
		simpleU.getLocale().addBranchGraph(this.createSceneGraph());
	}
	
	public void setVector(double[] vector){
		float[] v1 = new float[DIM];
		// Reads only the first DIM entries; a shorter array throws ArrayIndexOutOfBoundsException.
		for(int i=0; i<DIM; i++) v1[i] = (float) vector[i];
		
		// the previous vector moves to the first slot, the new one takes the second
		if(objRotate.numChildren() == 3){
			// Children come from createSceneGraph: 0 axes, 1 older vector, 2 newest; child 1 takes
			// child 2's array before child 2 gets v1.
			float[] v2 = ((PhysVector)(objRotate.getChild(2))).getDirection();
			((PhysVector)(objRotate.getChild(1))).setDirection(v2);
			((PhysVector)(objRotate.getChild(2))).setDirection(v1);
		}
	}
	
	private BranchGroup createSceneGraph(){
		// BranchGroup object which will be returned
		BranchGroup objRoot = new BranchGroup();
		objRoot.setCapability(BranchGroup.ALLOW_DETACH);

		// temporary object to generate default transformation
		Transform3D trafo = new Transform3D();
		
		// initial viewing direction
		double angle = -Math.PI/8;		
		// Tilts the start view by -π/8 about x and y; each matrix is filled with cos ≈ 0.924 and
		// sin ≈ -0.383, and the product's rows are copied into rotMatrix.
		double[][] rotXY = MatrixMethods.multiply(this.rotMatrixX(angle), this.rotMatrixY(angle));
		Matrix3d rotMatrix = new Matrix3d();
		for(int i=0; i<3; i++) rotMatrix.setRow(i, rotXY[i]);
		
		trafo.setRotation(rotMatrix);
		objRotate = new TransformGroup(trafo);
		// setVector needs to read children after compile; the mouse behaviors need to read and
		// write the transform.
		objRotate.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		objRotate.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		objRoot.addChild(objRotate);
		
		// cartesian system and vector to investigate are children, 
		// hence, they will rotate together
		objRotate.addChild(new CartesianSystem());
		
		// create two vectors
		float[] vector1 = new float[DIM];
		float[] vector2 = new float[DIM];
		// Both arrays start at zero, so each vector is a point at the origin until setVector runs.
		objRotate.addChild(new PhysVector(vector1, 0.5f));
		objRotate.addChild(new PhysVector(vector2, 1.0f));
		
		// mouse control for vector space
		MouseRotate myMouseRotate = new MouseRotate();
		myMouseRotate.setTransformGroup(objRotate);
		// The default BoundingSphere is centered at the origin with radius 1 and sets where the
		// behavior is scheduled.
		myMouseRotate.setSchedulingBounds(new BoundingSphere());
		objRoot.addChild(myMouseRotate);
		
		// INVERT_INPUT reverses the zoom direction relative to mouse motion.
		MouseZoom myMouseZoom = new MouseZoom(MouseBehavior.INVERT_INPUT);
		myMouseZoom.setTransformGroup(objRotate);
		myMouseZoom.setSchedulingBounds(new BoundingSphere());
		objRoot.addChild(myMouseZoom);
		
		objRoot.compile();	
		
		return objRoot;
	}
	
	private double[][] rotMatrixX(double alpha){
		double[][] result = new double[3][3];
		
		result[0][0] = 1.0;
		// Fills rows (1, 0, 0), (0, cos, sin), (0, -sin, cos); rotMatrixY fills the matching
		// pattern for y.
		result[1][1] = result[2][2] = Math.cos(alpha);
		result[1][2] = Math.sin(alpha);
		result[2][1] = -result[1][2];
		
		return result;
	}
	
	private double[][] rotMatrixY(double alpha){
		double[][] result = new double[3][3];
		
		result[1][1] = 1.0;
		result[0][0] = result[2][2] = Math.cos(alpha);
		result[0][2] = Math.sin(alpha);
		result[2][0] = -result[0][2];
		
		return result;
	}
	
	// test
	public static void main(String[] args){
		VectorInSpace vSpace = new VectorInSpace(null);
		vSpace.setSize(new Dimension(500, 500));
		vSpace.setVisible(true);
	}
}
