/*
 * Builds StartApplet on the event thread with a stub that answers only "language", then runs init
 * and start and checks the button text in German and English. Clicking the English button opens
 * the program, where saving is disabled and loading a file gives a warning, yet Lanczos still runs
 * to its end.
 */
package martin.gui;

import static martin.gui.ProgramDriver.on;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

/** The applet, started as its host (example/AppletHost.java) starts it. */
@SuppressWarnings("removal")
public class StartAppletTest {

	@After public void closeWindows() {
		ProgramDriver.closeAll();
	}

	/**
	 * Closing every window first lets attach find only the program this applet opens. The first
	 * JButton inside the applet is returned.
	 */
	static JButton startButton( String language ) {
		ProgramDriver.closeAll();
		return on(() -> {
			StartApplet applet = new StartApplet();
			applet.setStub(new AppletStub() {
				public boolean isActive() { return true; }
				public URL getDocumentBase() { return null; }
				public URL getCodeBase() { return null; }
				public String getParameter( String name ) { return "language".equals(name) ? language : null; }
				public AppletContext getAppletContext() { return null; }
				public void appletResize( int width, int height ) { }
			});
			applet.init();
			applet.start();
			return ProgramDriver.find(applet, JButton.class, b -> true);
		});
	}

	@Test public void theAppletOpensTheProgramInAppletMode() {
		assertEquals("Starte VISMABI", on(startButton("de")::getText));
		JButton start = startButton("en");
		assertEquals("Start VISMABI", on(start::getText));
		// The click runs later on the event thread, and attach then waits for the program's main
		// window to show.
		ProgramDriver.later(start::doClick);
		ProgramDriver p = ProgramDriver.attach();
		assertFalse(p.enabled("Save matrix"));
		p.select("Matrix", 8);
		assertTrue(p.info().contains("Warning: Cannot read files in applet-version."));

		// Matrix item 0 gives a random matrix, so the algorithm can run without reading a file.
		p.select("Matrix", 0);
		p.startVisualization(SimControlJobsTest.LANCZOS);
		p.stepToEnd(100);
	}
}
