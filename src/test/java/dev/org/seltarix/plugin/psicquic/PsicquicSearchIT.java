/*
 * Integration tests that start the host inside this JVM, take the last item of its first menu as
 * the plug-in's entry, and drive the dialog that item opens. Buttons and fields of that dialog are
 * reached by reflection on its private fields and used on the event thread through invokeAndWait.
 * A separate Java process, started once per class on a free port, serves generated MITAB rows, and
 * the http.proxy properties send the plug-in's HTTP requests to it. Each test swaps System.out and
 * System.err for buffers so it can assert on console text. Results arrive asynchronously, so
 * graph, message and awaitReset all poll through await.
 */
package dev.org.seltarix.plugin.psicquic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.seltarix.AppFrame;
import org.seltarix.gui.opengl.OGLGraphPanel;

/**
 * Starts the host from its install folder (the working directory), which loads the plug-in from
 * plugins/, and drives the plug-in's menu item and dialog against the PSICQUIC service stand-in.
 */
public class PsicquicSearchIT {

	/**
	 * Kept so releaseOutput can put the real streams back after each test replaces them.
	 */
	private static final PrintStream STDOUT = System.out, STDERR = System.err;
	private static Process service;
	/**
	 * JUnit 4 makes a new instance per test, so each test starts with empty buffers.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();

	/** 450 interactions: 420 human and 30 mouse, every other one a direct interaction. */
	@BeforeClass
	public static void startService() throws Exception {
		File data = File.createTempFile("interactions", ".mitab");
		data.deleteOnExit();
		try (PrintWriter writer = new PrintWriter(data)) {
			// Each row has 15 tab-separated columns, the minimum the service keeps, and its own
			// interactors A<i> and B<i>. Rows 0 to 419 are human and 420 to 449 mouse; even i is a
			// physical association and odd i a direct interaction, so the mouse rows split 15 and
			// 15.
			for (int i = 0; i < 450; i++) {
				String species = i < 420 ? "taxid:9606(human)" : "taxid:10090(mouse)";
				writer.println(String.join("\t", "uniprotkb:A" + i, "uniprotkb:B" + i, "-", "-", "-", "-", "psi-mi:\"MI:0018\"(two hybrid)",
						"Author et al. (2009)", "pubmed:" + i, species, species,
						i % 2 == 0 ? "psi-mi:\"MI:0915\"(physical association)" : "psi-mi:\"MI:0407\"(direct interaction)", "-", "intact:EBI-" + i, "-"));
			}
		}
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed again so the
		// service process can bind that number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Runs the service source file with the same JVM; the relative paths resolve against the
		// working directory.
		service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "../../stubs/psicquic-service/PsicquicService.java",
				String.valueOf(port), data.getPath()).redirectErrorStream(true).redirectOutput(new File("../psicquic-service.log")).start();
		// With an HTTP proxy set, the plug-in's plain-HTTP requests reach the local service
		// whatever host the endpoint names, and the service answers every path alike.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// A refused connection gives null, so await keeps polling until the service listens
		// instead of failing at once.
		await(() -> {
			try (Socket socket = new Socket("localhost", port)) {
				return true;
			} catch (java.io.IOException e) {
				return null;
			}
		});
	}

	@AfterClass
	public static void stopService() {
		service.destroy();
	}

	@Before
	public void captureOutput() {
		// Autoflush puts each println into the buffer at once, so assertions made right after a
		// call see it.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void releaseOutput() {
		System.setOut(STDOUT);
		System.setErr(STDERR);
		STDOUT.print(out);
		STDERR.print(err);
	}

	@Test
	public void hostLoadsThePluginWhoseMenuItemOpensAFreshDialogEachTime() throws Exception {
		// AppFrame.main builds a new frame and loads the plug-ins through a new class loader, so
		// each test gets a fresh plug-in and getInstance returns the newest frame.
		JMenuItem item = startHost();
		assertTrue(out.toString().contains("Psicquic Plugin version 1.0"));
		assertEquals("Psicquic Search...", item.getText());
		// openDialog takes the last owned window, so second is the dialog made by the second click
		// and must be a different object.
		JDialog first = openDialog(item), second = openDialog(item);
		assertNotSame(first, second);
		assertTrue(second.isVisible());
		assertEquals("Psicquic Search", second.getTitle());
	}

	@Test
	public void aMissingJarLeavesTheMenuItemInert() throws Exception {
		// Moving one jar out of the plug-in's library folder leaves its libraries incomplete; the
		// finally block moves it back so later tests load normally.
		File jar = new File("plugins/psicquicPlugin_libs/xxindex-0.3.jar"), aside = new File("../xxindex-0.3.jar");
		assertTrue(jar.renameTo(aside));
		try {
			JMenuItem item = startHost();
			assertTrue(err.toString().contains("plugin failed to load. All required libraries not found"));
			assertFalse(out.toString().contains("Psicquic Plugin version"));
			SwingUtilities.invokeAndWait(item::doClick);
			// The frame is new for this test, so having no owned window means the click opened no
			// dialog.
			assertEquals(0, AppFrame.getInstance().getOwnedWindows().length);
		} finally {
			aside.renameTo(jar);
		}
	}

	@Test
	public void addToQueryQuotesNegatesAndBracketsTermsAndClearStartsOver() throws Exception {
		JDialog dialog = openDialog(startHost());
		JTextArea term = field(dialog, "addArea"), query = field(dialog, "advancedArea");
		JComboBox<?> fieldBox = field(dialog, "fieldBox"), operandBox = field(dialog, "operandBox");
		click(dialog, "addToQueryButton");
		assertEquals("", query.getText());
		fieldBox.setSelectedItem("Organism");
		term.setText("homo sapiens");
		click(dialog, "addToQueryButton");
		assertEquals("species:\"homo sapiens\"", query.getText());
		operandBox.setSelectedItem("OR");
		((AbstractButton) field(dialog, "notCheckBox")).setSelected(true);
		fieldBox.setSelectedItem("Interaction Type");
		term.setText("association");
		click(dialog, "addToQueryButton");
		// The operand and the NOT box apply to the newly added term, and a single word stays
		// unquoted.
		assertEquals("species:\"homo sapiens\" OR NOT type:association", query.getText());
		((AbstractButton) field(dialog, "notCheckBox")).setSelected(false);
		operandBox.setSelectedItem("AND");
		fieldBox.setSelectedItem("All");
		term.setText("\"P04637 tp53\"");
		click(dialog, "addToQueryButton");
		// A third term brackets what was there before; a term typed with its own quotes is kept as
		// typed, and All adds no field prefix.
		assertEquals("(species:\"homo sapiens\" OR NOT type:association) AND \"P04637 tp53\"", query.getText());
		click(dialog, "clearButton");
		assertEquals("", query.getText());
		assertFalse(operandBox.isEnabled());
	}

	@Test
	public void generalSearchPagesEveryMatchIntoOneGraph() throws Exception {
		JDialog dialog = openDialog(startHost());
		click(dialog, "generalSearchButton");
		// An empty query starts no search, so the button stays enabled.
		assertTrue(((AbstractButton) field(dialog, "generalSearchButton")).isEnabled());
		((JTextArea) field(dialog, "generalArea")).setText("species:human");
		click(dialog, "generalSearchButton");
		// All 420 human rows arrive: two distinct interactors each give 840 nodes, and one edge
		// each gives 420 edges.
		assertTrue(graph().startsWith("840 nodes, 420 edges\n"));
		// Waiting for the reset lets the search worker finish before the next test starts another
		// host.
		awaitReset(dialog);
	}

	@Test
	public void advancedSearchRunsTheBuiltQuery() throws Exception {
		JDialog dialog = openDialog(startHost());
		((JComboBox<?>) field(dialog, "fieldBox")).setSelectedItem("Organism");
		((JTextArea) field(dialog, "addArea")).setText("mouse");
		click(dialog, "addToQueryButton");
		((JComboBox<?>) field(dialog, "fieldBox")).setSelectedItem("Interaction Type");
		((AbstractButton) field(dialog, "notCheckBox")).setSelected(true);
		((JTextArea) field(dialog, "addArea")).setText("direct interaction");
		click(dialog, "addToQueryButton");
		((JComboBox<?>) field(dialog, "advancedDatabaseBox")).setSelectedItem("IntAct");
		click(dialog, "advancedSearchButton");
		// Mouse rows that are not direct interactions are the 15 even i from 420 to 448, giving 30
		// nodes and 15 edges.
		assertTrue(graph().startsWith("30 nodes, 15 edges\n"));
		awaitReset(dialog);
	}

	@Test
	public void aSearchWithoutMatchesSaysSo() throws Exception {
		JDialog dialog = openDialog(startHost());
		((JTextArea) field(dialog, "generalArea")).setText("species:yeast");
		click(dialog, "generalSearchButton");
		// No row contains the word yeast, so the service reports 0 results.
		assertEquals("No interactions that meet the criteria were found.", message());
		awaitReset(dialog);
	}

	@Test
	public void aQueryTheServiceRejectsIsReportedAsAFailure() throws Exception {
		JDialog dialog = openDialog(startHost());
		((JTextArea) field(dialog, "generalArea")).setText("species:(human");
		click(dialog, "generalSearchButton");
		assertEquals("The search could not be completed. Please Check the input.", message());
		awaitReset(dialog);
		// Console prints to System.err as TYPE: message, so the plug-in's report lands in the
		// captured buffer.
		assertTrue(err.toString().contains("ERROR: The search could not be completed 400"));
	}

	private static JMenuItem startHost() throws Exception {
		AppFrame.main(new String[0]);
		// The Plugins menu is the bar's first, and the host appends each plug-in's item, so the
		// last item belongs to the last plug-in loaded.
		JMenu plugins = AppFrame.getInstance().getJMenuBar().getMenu(0);
		return plugins.getItem(plugins.getItemCount() - 1);
	}

	private static JDialog openDialog(JMenuItem item) throws Exception {
		// invokeAndWait returns only after the item's action has run on the event thread, so a
		// dialog it creates is already owned by the frame.
		SwingUtilities.invokeAndWait(item::doClick);
		Window[] dialogs = AppFrame.getInstance().getOwnedWindows();
		return (JDialog) dialogs[dialogs.length - 1];
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(JDialog dialog, String name) throws Exception {
		Field field = dialog.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(dialog);
	}

	private static void click(JDialog dialog, String button) throws Exception {
		SwingUtilities.invokeAndWait(((AbstractButton) field(dialog, button))::doClick);
	}

	/** The text of the graph view once the main window shows it. */
	private static String graph() throws Exception {
		// Until loading ends, the content pane is empty or holds another component, which throws
		// ArrayIndexOutOfBoundsException or ClassCastException; await treats both as not yet.
		OGLGraphPanel panel = await(() -> (OGLGraphPanel) AppFrame.getInstance().getContentPane().getComponent(0));
		return ((JTextArea) ((JScrollPane) panel.getComponent(0)).getViewport().getView()).getText();
	}

	/** The message of the message dialog that shows, which is then closed. */
	private static Object message() throws Exception {
		// An exception from a showing dialog without components ends this attempt, and await tries
		// again.
		JOptionPane pane = await(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			return null;
		});
		// Closed before the showing thread waits in the dialog's modal loop, the dialog hides but
		// leaves that thread blocked, which no user's click is quick enough to do.
		await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().equals("java.awt.WaitDispatchSupport") && frame.getMethodName().equals("enter")));
		// Setting the value on the event thread closes the option pane's dialog and releases the
		// thread that showed it.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return pane.getMessage();
	}

	/** Waits until the progress bar is hidden and both search buttons are enabled again. */
	private static void awaitReset(JDialog dialog) throws Exception {
		await(() -> !((JComponent) field(dialog, "generalProgressBar")).isVisible()
				&& ((AbstractButton) field(dialog, "generalSearchButton")).isEnabled()
				&& ((AbstractButton) field(dialog, "advancedSearchButton")).isEnabled());
	}

	/** The probe's first answer that is neither null nor false, within 30 seconds. */
	private static <T> T await(Callable<T> probe) throws Exception {
		// 300 tries 100 ms apart give the 30 seconds.
		for (int i = 0; i < 300; i++) {
			T answer;
			try {
				answer = probe.call();
			} catch (ArrayIndexOutOfBoundsException | ClassCastException e) {
				answer = null;
			}
			// Null and false both mean not yet, so a probe may return a Boolean or the object it
			// looks for.
			if (answer != null && !Boolean.FALSE.equals(answer))
				return answer;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
