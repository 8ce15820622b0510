/*
 * Drives the program end to end through the frame that EvdaTor.main builds, one test per job, with
 * helpers that run work on the Swing event thread and answer modal dialogs from a background
 * watcher thread. starten locates the new frame and beenden stops the search timer and disposes
 * every window, so each test begins from a fresh frame. Any dialog a click will open must have its
 * watcher registered before that click, because a modal dialog blocks the edt call until the
 * watcher's answer runs. Private fields are read by reflection, and asynchronous outcomes are
 * awaited by polling.
 */
package evdator;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * One test per job of the program, each driving the EvdaTor frame that main() builds. Needs a
 * display (xvfb-run).
 */
public class EvdaTorTest {

	static final File GRAPH = new File("beispielgraph.txt");

	/**
	 * Caps each test at 60 seconds, so a dialog nobody answers fails that test instead of hanging
	 * the run.
	 */
	@Rule public Timeout zeit = Timeout.seconds(60);

	EvdaTor frame;

	@Before public void starten() throws Exception {
		EvdaTor.main(new String[0]);
		// Waits until everything already queued on the event thread, including whatever main
		// posted, has run, so the frame exists before the search.
		edt(() -> {});
		// Frames disposed by earlier tests stay in getFrames, so only a displayable EvdaTor is
		// taken as this test's frame.
		for (Frame f : Frame.getFrames())
			if (f instanceof EvdaTor && f.isDisplayable()) frame = (EvdaTor) f;
	}

	@After public void beenden() throws Exception {
		edt(() -> {
			// The search timer is stopped first so that no further step fires into a frame being
			// disposed or into the next test.
			timer().stop();
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	// 1. Start
	@Test public void start() {
		assertTrue(frame.isShowing());
		assertEquals("12. Aufgabe: ", frame.getTitle());
		assertEquals("Datei", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("A*-Optionen", frame.getJMenuBar().getMenu(1).getText());
		assertTrue(frame.cbStart.isShowing() && frame.cbZiel.isShowing() && frame.bnStopAction.isShowing() && frame.bnStep.isShowing());
		assertTrue(frame.chkStep.isSelected());
		assertFalse(frame.bnStartAction.isEnabled());
		assertTrue(frame.panelMitte.isShowing() && frame.liste.isEmpty());
		assertEquals("200 ms", frame.labelSpeed.getText());
		assertEquals("Ergebnis:", frame.labelErg.getText());
	}

	// 2. Open a graph with Ctrl+O: pickers filled, edges joined, decimal comma read, drawn at once
	@Test public void graphOeffnen() throws Exception {
		Robot robot = new Robot();
		int[] gezeichnet = {0};
		// Registered before the key press, because the chooser is modal and the edt call below
		// stays blocked until the watcher approves the file.
		dialog(JFileChooser.class, c -> { c.setSelectedFile(GRAPH); c.approveSelection(); });
		edt(() -> {
			frame.getRootPane().dispatchEvent(new KeyEvent(frame.getRootPane(), KeyEvent.KEY_PRESSED,
					System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_O, KeyEvent.CHAR_UNDEFINED));
			// captured before any later repaint can draw the panel again
			gezeichnet[0] = gelbePunkte(robot, frame.panelMitte);
		});
		// The graph file is expected to yield these six nodes in this order; later tests index
		// into liste by this order.
		assertEquals("[S, A, B, C, D, Z]", frame.liste.toString());
		assertEquals("S", frame.cbStart.getSelectedItem().toString());
		assertEquals("Z", frame.cbZiel.getSelectedItem().toString());
		for (Knoten v : frame.liste)
			for (Kante kn : v.next) assertEquals(kn.bez, kn.next.bez);
		// Index 2 is B, whose y was written with a decimal comma in the file.
		assertEquals(150.5, frame.liste.get(2).y, 0);
		assertTrue(frame.bnStartAction.isEnabled());
		// More than 1000 pure yellow pixels means edges were drawn in the same event task that
		// opened the file.
		assertTrue("Kanten gezeichnet", gezeichnet[0] > 1000);
	}

	@Test public void oeffnenAbbrechenUndFehlendeDatei() throws Exception {
		dialog(JFileChooser.class, JFileChooser::cancelSelection);
		edt(() -> menu(0, 0).doClick());
		assertTrue(frame.liste.isEmpty());
		assertFalse(frame.bnStartAction.isEnabled());

		// System.err is swapped for a buffer and restored in finally, so a failing open cannot
		// leave the stream redirected.
		PrintStream err = System.err;
		ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
		System.setErr(new PrintStream(ausgabe, true));
		try {
			oeffne(new File("fehlt.txt"));
		} finally {
			System.setErr(err);
		}
		assertTrue(ausgabe.toString().contains("Datei war nicht vorhanden!"));
	}

	// 3. Estimates: A(300,400) and B(400,150.5), the neighbours of S, to Z(900,300)
	@Test public void schaetzungen() throws Exception {
		assertTrue(menu(1, 1).isSelected());
		oeffne(GRAPH);
		Knoten a = frame.liste.get(1), b = frame.liste.get(2);
		// Rows match menu items 0 to 2, columns A and B against Z(900,300); for A row 0 is
		// 600+100=700, row 1 the straight line hypot(600,100), row 2 the larger difference, 600.
		double[][] erwartet = {{700, 649.5}, {Math.hypot(600, 100), Math.hypot(500, 149.5)}, {600, 500}};
		for (int i = 0; i < 3; i++) {
			JMenuItem option = menu(1, i);
			// One click of Starten and one step expand S, which sets the values of its neighbours
			// A and B under the chosen option.
			edt(() -> { option.doClick(); frame.bnStartAction.doClick(); frame.bnStep.doClick(); });
			assertEquals(option.getText(), erwartet[i][0], a.g, 1e-9);
			assertEquals(option.getText(), erwartet[i][1], b.g, 1e-9);
		}
	}

	// 4. Step by step to the end, then a new start clears the colours
	@Test public void schrittweiseSuche() throws Exception {
		oeffne(GRAPH);
		int[] breite = {0};
		// the log window is laid out when it is shown
		edt(() -> { frame.bnStartAction.doClick(); breite[0] = find(frame.debugframe.getContentPane(), JTextArea.class).getWidth(); });
		assertTrue(frame.debugframe.isShowing() && breite[0] > 0);
		assertEquals("[path, unknown, unknown, unknown, unknown, ziel]", status());
		// Five steps, each on its own event task; the sixth ends the search and opens the final
		// dialog.
		for (int i = 1; i < 6; i++) edt(() -> frame.bnStep.doClick());
		// The watcher must exist before the sixth click, which blocks in the modal dialog until it
		// is answered.
		CompletableFuture<JOptionPane> ende = antworte(JOptionPane.OK_OPTION);
		edt(() -> frame.bnStep.doClick());
		assertEquals("Der Algorithmus wurde beendet, Liste leer", ende.get().getMessage());
		// Length of the path S, B, C, Z; DecimalFormat "#0.00" renders it with two decimals as the
		// label shows.
		double laenge = Math.hypot(300, 50.5) + Math.hypot(200, 199.5) + Math.hypot(300, 50);
		assertEquals("Ergebnis:" + new DecimalFormat("#0.00").format(laenge) + "     Anzahl Lauf:6", frame.labelErg.getText());
		assertEquals("[path, closedList, path, path, closedList, path]", status());
		assertTrue(text(frame.debugframe).endsWith("\n Ergebnis:\n: [S, B, C, Z]\n"));

		edt(() -> frame.bnStartAction.doClick());
		assertEquals("[path, unknown, unknown, unknown, unknown, ziel]", status());

		// Step after loading a graph anew, before Starten, takes no step
		oeffne(GRAPH);
		edt(() -> frame.bnStep.doClick());
		assertTrue(frame.labelErg.getText().endsWith("Anzahl Lauf:6"));
	}

	// a node that is open and reached again over a longer path stays open for a shorter one
	@Test public void kuerzererWegZuOffenemKnoten() throws Exception {
		File datei = File.createTempFile("graph", ".txt");
		datei.deleteOnExit();
		// Spaces become line breaks, so the file holds one token per line.
		Files.write(datei.toPath(), "0 6 S 0 0 3 X1 X2 Y X1 20 0 1 N X2 40 0 1 N Y 25 20 1 N N 50 40 1 Z Z 100 0 0".replace(' ', '\n').getBytes());
		oeffne(datei);
		CompletableFuture<JOptionPane> ende = antworte(JOptionPane.OK_OPTION);
		// Unchecking step mode and setting the slider to 0 lets the timer run the whole search
		// without clicks.
		edt(() -> { frame.chkStep.doClick(); frame.sliderTimer.setValue(0); frame.bnStartAction.doClick(); });
		ende.get();
		warte(() -> frame.labelErg.getText().startsWith("Ergebnis:"));
		// Index 5 is Z; 2·hypot(50,40) is the length of the path S, Y, N, Z that the log is
		// expected to end with.
		assertEquals(2 * Math.hypot(50, 40), frame.liste.get(5).distance2Ziel, 1e-9);
		assertTrue(text(frame.debugframe).endsWith("[S, Y, N, Z]\n"));
	}

	@Test public void gleicherStartUndZielWirdAbgelehnt() throws Exception {
		oeffne(GRAPH);
		CompletableFuture<JOptionPane> fehler = antworte(JOptionPane.OK_OPTION);
		edt(() -> { frame.cbZiel.setSelectedIndex(0); frame.bnStartAction.doClick(); });
		assertEquals("Der Startpunkt ist identisch mit dem Zielpunkt", fehler.get().getMessage());
		assertEquals(JOptionPane.ERROR_MESSAGE, fehler.get().getMessageType());
		// The rejected start opens no log window, so the field stays null.
		assertNull(frame.debugframe);
	}

	// 5. On the timer to the end; Stoppen stops it
	@Test public void sucheMitTimer() throws Exception {
		oeffne(GRAPH);
		CompletableFuture<JOptionPane> ende = antworte(JOptionPane.OK_OPTION);
		edt(() -> { frame.chkStep.doClick(); frame.sliderTimer.setValue(0); frame.bnStartAction.doClick(); });
		// In timer mode the step button is disabled while the search runs.
		assertFalse(frame.bnStep.isEnabled());
		assertEquals("Der Algorithmus wurde beendet, Liste leer", ende.get().getMessage());
		warte(() -> frame.labelErg.getText().endsWith("Anzahl Lauf:6"));
		assertFalse(timer().isRunning());

		// A 3000 ms delay keeps the timer running long enough to assert it before Stoppen.
		edt(() -> { frame.sliderTimer.setValue(3000); frame.bnStartAction.doClick(); });
		assertTrue(timer().isRunning());
		edt(() -> frame.bnStopAction.doClick());
		assertFalse(timer().isRunning());
	}

	@Test public void abbruchNach5000Schritten() throws Exception {
		oeffne(GRAPH);
		CompletableFuture<JOptionPane> abbruch = antworte(JOptionPane.OK_OPTION);
		// With a 3000 ms delay no tick fires before count is set to 5000 in the same event task,
		// so the first tick raises it to 5001 and aborts.
		edt(() -> { frame.chkStep.doClick(); frame.sliderTimer.setValue(3000); frame.bnStartAction.doClick(); frame.count = 5000; });
		assertEquals("Der Algorithmus wurde abgebrochen, zuviele Durchgänge", abbruch.get().getMessage());
		assertFalse(timer().isRunning());
		warte(() -> frame.labelErg.getText().equals("Aktueller Lauf:5001"));
	}

	// 6. Speed, also while the timer runs
	@Test public void geschwindigkeit() throws Exception {
		oeffne(GRAPH);
		// Changing the slider after Starten checks that the running timer takes the new delay.
		edt(() -> { frame.chkStep.doClick(); frame.sliderTimer.setValue(3000); frame.bnStartAction.doClick(); frame.sliderTimer.setValue(1234); });
		assertTrue(timer().isRunning());
		assertEquals(1234, timer().getDelay());
		assertEquals("1234 ms", frame.labelSpeed.getText());
	}

	// 7. Log window: cleared and written by each start; closing it leaves the program running
	@Test public void logFenster() throws Exception {
		oeffne(GRAPH);
		// The second Starten clears the log, so only the text of that start remains.
		edt(() -> { frame.bnStartAction.doClick(); frame.bnStep.doClick(); frame.bnStartAction.doClick(); });
		DebugFrame alt = frame.debugframe;
		assertEquals("Start: S\n\n Startknoten: S\n", text(alt));

		// A WINDOW_CLOSING event acts as the window's close box.
		edt(() -> alt.dispatchEvent(new WindowEvent(alt, WindowEvent.WINDOW_CLOSING)));
		warte(() -> frame.debugframe == null);
		assertFalse(alt.isDisplayable());
		assertTrue(frame.isShowing());

		edt(() -> frame.bnStartAction.doClick());
		assertNotSame(alt, frame.debugframe);
		assertTrue(frame.debugframe.isShowing());
		assertEquals("Start: S\n\n Startknoten: S\n", text(frame.debugframe));

		// closed during a run, the next step opens it again
		DebugFrame neu = frame.debugframe;
		// Closing the log mid-run nulls the field; the following step must create and show a new
		// one.
		edt(() -> neu.dispatchEvent(new WindowEvent(neu, WindowEvent.WINDOW_CLOSING)));
		warte(() -> frame.debugframe == null);
		edt(() -> frame.bnStep.doClick());
		assertTrue(frame.debugframe.isShowing());
		assertTrue(text(frame.debugframe).startsWith("\n\n\n in action"));
	}

	// 8. Datei > Schließen closes the frame as its close box does, and runs no search step
	@Test public void schliessen() throws Exception {
		// The frame exits the JVM on close by default.
		assertEquals(JFrame.EXIT_ON_CLOSE, frame.getDefaultCloseOperation());
		List<WindowEvent> schliessend = new ArrayList<WindowEvent>();
		edt(() -> {
			// Switched to dispose so that Schließen does not end the test JVM; the listener counts
			// closing events.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { schliessend.add(e); }
			});
			menu(0, 2).doClick();
		});
		assertEquals(1, schliessend.size());
		assertFalse(frame.isDisplayable());
		// An unchanged result label shows that no search step ran.
		assertEquals("Ergebnis:", frame.labelErg.getText());
	}

	// 9. Dialog helpers; their return codes are in RegelnTest
	@Test public void dialogHelfer() throws Exception {
		CompletableFuture<JOptionPane> fehler = antworte(JOptionPane.OK_OPTION);
		// The dialog helpers block modally, so they are called on the event thread after the
		// watcher is started.
		edt(() -> Basis.Error("Fehler", "Text 1"));
		assertEquals("Text 1", fehler.get().getMessage());
		assertEquals(JOptionPane.ERROR_MESSAGE, fehler.get().getMessageType());
		CompletableFuture<JOptionPane> meldung = antworte(JOptionPane.OK_OPTION);
		edt(() -> Basis.Message("Meldung", "Text 2"));
		assertEquals("Text 2", meldung.get().getMessage());
		assertEquals(JOptionPane.INFORMATION_MESSAGE, meldung.get().getMessageType());
	}

	JMenuItem menu(int menu, int item) {
		return frame.getJMenuBar().getMenu(menu).getItem(item);
	}

	void oeffne(File datei) throws Exception {
		dialog(JFileChooser.class, c -> { c.setSelectedFile(datei); c.approveSelection(); });
		edt(() -> menu(0, 0).doClick());
	}

	Timer timer() {
		// myTimer is not visible to the test, so it is read by reflection.
		return (Timer) feld(frame, "myTimer");
	}

	/**
	 * Renders the status of each node in liste order, for comparison as one string.
	 */
	String status() {
		List<Knoten.Status> status = new ArrayList<Knoten.Status>();
		for (Knoten v : frame.liste) status.add(v.getStatus());
		return status.toString();
	}

	static String text(DebugFrame d) {
		return find(d.getContentPane(), JTextArea.class).getText();
	}

	static int gelbePunkte(Robot robot, Component c) {
		// sync flushes pending drawing to the screen before the capture; only exact Color.YELLOW
		// pixels are counted.
		Toolkit.getDefaultToolkit().sync();
		BufferedImage bild = robot.createScreenCapture(new Rectangle(c.getLocationOnScreen(), c.getSize()));
		int n = 0;
		for (int x = 0; x < bild.getWidth(); x++)
			for (int y = 0; y < bild.getHeight(); y++)
				if (bild.getRGB(x, y) == Color.YELLOW.getRGB()) n++;
		return n;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void warte(BooleanSupplier bedingung) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about ten seconds, then asserts so a condition never met
		// fails the test.
		for (int i = 0; i < 500 && !bedingung.getAsBoolean(); i++) Thread.sleep(20);
		assertTrue(bedingung.getAsBoolean());
	}

	static Object feld(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			// Needed because the looked-up fields are not accessible from the test; a missing
			// field becomes an AssertionError.
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Answers the next option dialog as its button with this value does. */
	static CompletableFuture<JOptionPane> antworte(int wert) {
		// Setting the pane's value closes its dialog and makes showing methods return that value.
		return dialog(JOptionPane.class, p -> p.setValue(wert));
	}

	/** Closes the next option dialog as its close box does. */
	static CompletableFuture<JOptionPane> schliesse() {
		return dialog(JOptionPane.class, p -> {
			Window w = SwingUtilities.getWindowAncestor(p);
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** Waits on its own thread for the next modal dialog holding a component of this type, and answers it on the EDT. */
	static <T extends Component> CompletableFuture<T> dialog(Class<T> typ, Consumer<T> antwort) {
		CompletableFuture<T> gefunden = new CompletableFuture<T>();
		Thread t = new Thread(() -> {
			// Scans the windows up to 1000 times at 20 ms, about twenty seconds, before failing
			// the future with "kein Dialog".
			for (int i = 0; i < 1000 && !gefunden.isDone(); i++) {
				for (Window w : Window.getWindows()) {
					T c;
					// under the tree lock, a showing dialog has posted its COMPONENT_SHOWN, which resets the pane's value
					synchronized (w.getTreeLock()) {
						c = w instanceof JDialog && w.isShowing() ? find((JDialog) w, typ) : null;
					}
					if (c != null) {
						// The answer runs on the event thread, where the modal dialog's event loop
						// is pumping; the future is completed only after it is queued.
						SwingUtilities.invokeLater(() -> antwort.accept(c));
						gefunden.complete(c);
						return;
					}
				}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
			gefunden.completeExceptionally(new AssertionError("kein Dialog"));
		});
		// Daemon, so a watcher still waiting cannot keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		return gefunden;
	}

	/**
	 * Depth-first search in component order, returning the first instance of the type or null if
	 * there is none.
	 */
	static <T> T find(Container c, Class<T> typ) {
		for (Component k : c.getComponents()) {
			if (typ.isInstance(k)) return typ.cast(k);
			T t = k instanceof Container ? find((Container) k, typ) : null;
			if (t != null) return t;
		}
		return null;
	}
}
