import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import martin.gui.StartApplet;

/**
 * Does the part of an applet host for martin.gui.StartApplet: hands it a stub whose
 * parameter "language" is the first argument (en or de), calls init() and start() and
 * shows the applet in a window.
 */
@SuppressWarnings("removal")
public class AppletHost {

	public static void main( String[] args ) {
		// Without an argument the language is null, so the stub answers null for "language" as for
		// every other parameter.
		final String language = (args.length > 0) ? args[0] : null;
		SwingUtilities.invokeLater( new Runnable() {
			public void run() {
				StartApplet applet = new StartApplet();
				applet.setStub( new AppletStub() {
					public boolean isActive() { return true; }
					public URL getDocumentBase() { return null; }
					public URL getCodeBase() { return null; }
					public String getParameter( String name ) {
						return "language".equals(name) ? language : null;
					}
					public AppletContext getAppletContext() { return null; }
					public void appletResize( int width, int height ) { }
				} );
				// init() and start() run on the event thread, in that order and before the frame
				// shows, as a browser calls them.
				applet.init();
				applet.start();
				JFrame frame = new JFrame( "Applet" );
				// Closing the window ends the JVM.
				frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
				frame.getContentPane().add( applet );
				frame.setSize( 300, 100 );
				frame.setVisible( true );
			}
		} );
	}
}
