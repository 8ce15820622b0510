/*
 * Checks rules the frame-driven tests cannot reach: the return codes of the yes/no dialog helpers,
 * the margins GPanel puts around the node coordinates for each file type, and that resetting a
 * node to unknown keeps the start and goal colours. Dialog answers reuse the watcher helpers of
 * EvdaTorTest, started before each blocking call.
 */
package evdator;

import static evdator.EvdaTorTest.antworte;
import static evdator.EvdaTorTest.feld;
import static evdator.EvdaTorTest.schliesse;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import evdator.Knoten.Status;

/**
 * The rules the jobs rest on that EvdaTorTest does not reach through the frame.
 */
public class RegelnTest {

	@Test(timeout = 60000) public void antwortenVonYesNoUndYesNoEsc() throws Exception {
		antworte(JOptionPane.YES_OPTION);
		assertTrue(aufEdt(() -> Basis.YesNo("Frage", "Ja?")));
		antworte(JOptionPane.NO_OPTION);
		assertFalse(aufEdt(() -> Basis.YesNo("Frage", "Nein?")));
		// Closing by the close box counts as No for YesNo and as ESC for YesNoEsc.
		schliesse();
		assertFalse(aufEdt(() -> Basis.YesNo("Frage", "Geschlossen?")));

		antworte(JOptionPane.YES_OPTION);
		assertEquals(Basis.YES, (int) aufEdt(() -> Basis.YesNoEsc("Frage", "Ja?")));
		antworte(JOptionPane.NO_OPTION);
		assertEquals(Basis.NO, (int) aufEdt(() -> Basis.YesNoEsc("Frage", "Nein?")));
		antworte(JOptionPane.CANCEL_OPTION);
		assertEquals(Basis.ESC, (int) aufEdt(() -> Basis.YesNoEsc("Frage", "Abbrechen?")));
		schliesse();
		assertEquals(Basis.ESC, (int) aufEdt(() -> Basis.YesNoEsc("Frage", "Geschlossen?")));
	}

	/** Shows the dialog on the event thread, as the program does; a modal dialog shown from another thread can stay blocked after it closes. */
	static <T> T aufEdt(Callable<T> aufruf) throws Exception {
		FutureTask<T> f = new FutureTask<T>(aufruf);
		// invokeAndWait runs the call on the event thread; f.get returns its result or rethrows
		// its exception wrapped in an ExecutionException.
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	@Test public void raenderDerDateitypen() {
		GPanel panel = new GPanel(new Vector<Knoten>(Arrays.asList(new Knoten("A", 100, 200), new Knoten("B", 1000, 400))));
		// Each margin scales the bounds outward: type 1 multiplies the minima by 0.9994 and the
		// maxima by 1.0004 (100 to 99.94, 400 to 400.16), type 2 by 0.97 and 1.03 (100 to 97, 1000
		// to 1030).
		double[][] erwartet = {{100, 200, 1000, 400}, {99.94, 199.88, 1000.4, 400.16}, {97, 194, 1030, 412}};
		for (int typ = 0; typ < 3; typ++) {
			panel.setFileTyp(typ);
			panel.setDim();
			assertArrayEquals(erwartet[typ], new double[] {panel.xmin, panel.ymin, panel.xmax, panel.ymax}, 1e-9);
		}
	}

	@Test public void unknownBehaeltDieFarbeVonStartUndZiel() {
		Knoten start = new Knoten("S", 0, 0), ziel = new Knoten("Z", 1, 1), v = new Knoten("A", 2, 2);
		start.start = true;
		start.setStatus(Status.start);
		ziel.ziel = true;
		ziel.setStatus(Status.ziel);
		v.setStatus(Status.openList);
		// Every node is reset to unknown; start and goal must keep their own colours, only A takes
		// the unknown colour.
		for (Knoten k : Arrays.asList(start, ziel, v)) k.setStatus(Status.unknown);
		assertEquals(Knoten.col_start, feld(start, "background"));
		assertEquals(Knoten.col_ziel, feld(ziel, "background"));
		assertEquals(Knoten.col_unknown, feld(v, "background"));
	}
}
