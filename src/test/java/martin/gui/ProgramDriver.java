package martin.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import martin.math.MatrixMethods;

/**
 * Drives the running program through its Swing components, as a user does: menus, buttons,
 * the info area, the matrix panels and the modal dialogs the program opens.
 */
class ProgramDriver {

	/**
	 * The info area holds this text once an algorithm has ended; stepToEnd and the timer test wait
	 * for it.
	 */
	static final String FINISHED = "Algorithm has finished.";

	final SimControl frame;
	final JTextPane infoArea;

	private ProgramDriver( SimControl frame ) {
		this.frame = frame;
		// The first text pane in the frame's component order is taken as the info area.
		this.infoArea = on(() -> find(frame, JTextPane.class, p -> true));
	}

	/** Starts the desktop program as its main method does, after closing every window. */
	static ProgramDriver start( String... args ) {
		closeAll();
		// Set before main runs, so every started program sees the same value.
		MatrixMethods.setMashinePrecision(1e-6);
		run(() -> SimControl.main(args));
		return attach();
	}

	/** The main window of the program that was started last. */
	static ProgramDriver attach() {
		// main shows its window later on the event thread, so this polls until a showing one
		// exists.
		waitFor(() -> on(() -> newestSimControl() != null));
		return new ProgramDriver(on(ProgramDriver::newestSimControl));
	}

	/**
	 * Frame.getFrames also returns disposed frames of earlier starts, so only a showing one
	 * counts, and the last one listed wins.
	 */
	private static SimControl newestSimControl() {
		SimControl found = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof SimControl && f.isShowing()) found = (SimControl) f;
		return found;
	}

	static void closeAll() {
		run(() -> { for (Window w : Window.getWindows()) w.dispose(); });
	}

	// ---------------------------------------------------------------- threads and waiting

	static void run( Runnable r ) {
		on(() -> { r.run(); return null; });
	}

	/**
	 * Runs c on the event thread and returns its value. On that thread c is called directly,
	 * because invokeAndWait throws there. Exceptions from c come back wrapped in RuntimeException.
	 */
	static <T> T on( Callable<T> c ) {
		// A holder array, since the lambda cannot assign a local variable.
		Object[] result = new Object[1];
		try {
			if (SwingUtilities.isEventDispatchThread()) return c.call();
			SwingUtilities.invokeAndWait(() -> {
				try { result[0] = c.call(); } catch (Exception e) { throw new RuntimeException(e); }
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		@SuppressWarnings("unchecked") T t = (T) result[0];
		return t;
	}

	/** Runs r later on the event thread, so that a modal dialog it opens does not block the test. */
	static void later( Runnable r ) {
		SwingUtilities.invokeLater(r);
		// The empty invokeAndWait returns once r has run, or once r has opened a modal dialog,
		// whose own event loop handles the empty task.
		run(() -> {});
	}

	static void waitFor( BooleanSupplier condition ) {
		// Gives up after 30 s, checking every 20 ms.
		long end = System.currentTimeMillis() + 30000;
		while (! condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	// ---------------------------------------------------------------- components

	static <T> T find( Container root, Class<T> type, Predicate<T> test ) {
		List<T> all = findAll(root, type);
		for (T t : all) if (test.test(t)) return t;
		return null;
	}

	static <T> List<T> findAll( Container root, Class<T> type ) {
		List<T> found = new ArrayList<T>();
		// Root itself is included, and the search is depth-first in component order, so find
		// returns the first match in that order.
		if (type.isInstance(root)) found.add(type.cast(root));
		for (Component c : root.getComponents()) {
			if (c instanceof Container) found.addAll(findAll((Container) c, type));
		}
		return found;
	}

	/** A button of the main window, by its text or its tooltip. */
	JButton button( String label ) {
		JButton b = on(() -> find(frame, JButton.class,
				x -> label.equals(x.getText()) || label.equals(x.getToolTipText())));
		if (b == null) throw new AssertionError("no button " + label);
		return b;
	}

	void click( String label ) {
		JButton b = button(label);
		later(b::doClick);
	}

	boolean enabled( String label ) {
		JButton b = button(label);
		return on(b::isEnabled);
	}

	/** The combo box of the MenuPanel headed by name. */
	@SuppressWarnings("unchecked")
	JComboBox<String> menu( String name ) {
		return on(() -> {
			for (MenuPanel m : findAll(frame, MenuPanel.class)) {
				// A menu is recognised by its label, the name followed by ":".
				if (find(m, javax.swing.JLabel.class, l -> l.getText().equals(name + ":")) != null)
					return find(m, JComboBox.class, c -> true);
			}
			throw new AssertionError("no menu " + name);
		});
	}

	void select( String menuName, int index ) {
		JComboBox<String> box = menu(menuName);
		later(() -> box.setSelectedIndex(index));
	}

	String info() {
		return on(infoArea::getText);
	}

	MatrixPanel matrixPanel() {
		return on(() -> find(frame.matrixWindow, MatrixPanel.class, p -> ! p.isVector()));
	}

	MatrixPanel vectorPanel() {
		return on(() -> find(frame.matrixWindow, MatrixPanel.class, MatrixPanel::isVector));
	}

	double[][] matrix() {
		// The copy is taken on the event thread, while no step is changing the matrix.
		return on(() -> MatrixMethods.getCopyOfMatrix(matrixPanel().getMatrix()));
	}

	static <T extends Window> T showing( Class<T> type ) {
		return on(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing()) return type.cast(w);
			return null;
		});
	}

	// ---------------------------------------------------------------- dialogs

	private static JDialog dialogWith( Class<? extends Component> content ) {
		// Polls until the dialog shows, then looks it up once more to return it.
		waitFor(() -> on(() -> dialogNow(content)) != null);
		return on(() -> dialogNow(content));
	}

	private static JDialog dialogNow( Class<? extends Component> content ) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && find((JDialog) w, content, c -> true) != null)
				return (JDialog) w;
		return null;
	}

	/** Answers the showing option pane: types text (if any) and presses its first button (OK). */
	static String answer( String text ) {
		JDialog d = dialogWith(JOptionPane.class);
		String[] message = new String[1];
		// The message is read before the click, because the click closes the pane.
		later(() -> {
			JOptionPane pane = find(d, JOptionPane.class, p -> true);
			message[0] = String.valueOf(pane.getMessage());
			if (text != null) find(pane, JTextField.class, f -> true).setText(text);
			find(pane, JButton.class, b -> true).doClick();
		});
		// Waits for this dialog to close, so that the next answer cannot find it again.
		waitFor(() -> on(() -> ! d.isShowing()));
		return message[0];
	}

	/** Chooses file in the showing file chooser. */
	static void choose( File file ) {
		JDialog d = dialogWith(JFileChooser.class);
		later(() -> {
			JFileChooser chooser = find(d, JFileChooser.class, c -> true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		waitFor(() -> on(() -> ! d.isShowing()));
		// Lets the events queued by the approval run, so that the load or save has finished when
		// this returns.
		run(() -> {});
	}

	// ---------------------------------------------------------------- jobs

	/** Chooses "load from file" in the matrix menu and loads file. */
	void load( File file ) {
		// Index 8 of the Matrix menu is "load from file".
		select("Matrix", 8);
		choose(file);
	}

	/** Chooses the algorithm and presses "Start visualization". */
	void startVisualization( int algorithm ) {
		select("Algorithm", algorithm);
		click("Start visualization");
	}

	/** Presses "Next step" until the program reports the end, at most max times. */
	void stepToEnd( int max ) {
		// The info is checked before each click, so no click follows the end.
		for (int i = 0; i < max && ! info().contains(FINISHED); i++) click("Next step");
		if (! info().contains(FINISHED)) throw new AssertionError("not finished:\n" + info());
	}

	/**
	 * Opens the advanced settings, types the text fields (dimension, precision, range, zero
	 * probability, timer, size; null keeps one), sets the switches in their order (deflation,
	 * algorithm info, changes, symmetry) and presses button (Apply or Cancel).
	 */
	void settings( String button, String[] fields, boolean... switches ) {
		click("Advanced settings");
		SettingsDialog panel = on(() -> find(frame, SettingsDialog.class, p -> true));
		run(() -> {
			List<JTextField> textFields = findAll(panel, JTextField.class);
			// Values go to the text fields in panel order; fields may be shorter than the list.
			for (int i = 0; i < fields.length; i++) if (fields[i] != null) textFields.get(i).setText(fields[i]);
			List<JRadioButton> radios = findAll(panel, JRadioButton.class);
			// The radio buttons come in pairs: the first of a pair is on and the second is off.
			for (int i = 0; i < switches.length; i++) radios.get(2 * i + (switches[i] ? 0 : 1)).setSelected(true);
		});
		// The button is looked up first, before the click can close the panel.
		JButton b = on(() -> find(panel, JButton.class, x -> x.getText().equals(button)));
		later(b::doClick);
	}

	static void clickAt( Component c, int x, int y, int button ) {
		later(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, x, y, 1, false, button)));
	}

	static int[] pixels( Component c ) {
		return on(() -> {
			// Paints into an image of the component's current size, so nothing has to show on
			// screen.
			BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(img.getGraphics());
			return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
		});
	}
}
