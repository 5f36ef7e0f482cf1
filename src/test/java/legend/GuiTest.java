package legend;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lcml.Set;
import lcml.Var;
import lcml.XmlParser;

import org.junit.After;
import org.junit.Before;

import plugins.PBSMonitor;

/**
 * Test helper: starts the main window as Main does, answers every option pane the program shows
 * (Yes to a question) and records it, and finds the program's windows and components.
 */
public abstract class GuiTest {

	protected static final File EXAMPLES = new File("examples").getAbsoluteFile();
	protected static final File TEST_DATA = new File("src/test/resources").getAbsoluteFile();

	/** "title: message" of each option pane shown since the test began */
	protected final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean answering = true;

	@Before
	public void startProgram() throws Exception {
		Main.showHidden = false;
		Main.displayType = "TABLE";
		Main.exportType = "NODE";
		Main.pbs = false;
		XmlParser.setSchemaValidate(false);
		Main.currentNode = null;
		Thread answerer = new Thread(() -> {
			while (answering) {
				onEdt(() -> {
					for (Window w : Window.getWindows()) {
						JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class) : null;
						if (pane != null) {
							messages.add(((JDialog) w).getTitle() + ": " + pane.getMessage());
							pane.setValue(JOptionPane.YES_OPTION);
						}
					}
					return null;
				});
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		answerer.setDaemon(true);
		answerer.start();
		onEdt(() -> { Main.main(new String[] {EXAMPLES.getPath()}); return null; });
	}

	@After
	public void closeProgram() throws Exception {
		answering = false;
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof PBSMonitor && w.isDisplayable()) ((PBSMonitor) w).closeThis();
				w.dispose();
			}
			return null;
		});
	}

	interface Action { Object run() throws Exception; }

	/** Runs the action on the event thread and returns its result. */
	@SuppressWarnings("unchecked")
	protected static <T> T onEdt(Action action) {
		Object[] result = new Object[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				try { result[0] = action.run(); } catch (Exception e) { throw new RuntimeException(e); }
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return (T) result[0];
	}

	/** Starts the action on the event thread without waiting, for one that opens a modal dialog. */
	protected static void later(Action action) {
		SwingUtilities.invokeLater(() -> { try { action.run(); } catch (Exception e) { throw new RuntimeException(e); } });
	}

	protected static <T> T find(Component root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type);
				if (found != null) return found;
			}
		return null;
	}

	protected static AbstractButton button(Component root, String text) {
		if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) return (AbstractButton) root;
		if (root instanceof JMenu) root = ((JMenu) root).getPopupMenu();
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				AbstractButton found = button(c, text);
				if (found != null) return found;
			}
		return null;
	}

	/** Chooses a menu item of the main window, as a click does. */
	protected static void menu(String text) {
		later(() -> { button(Main.frame.getJMenuBar(), text).doClick(); return null; });
	}

	/** Waits until a showing window holds a component of the type, and returns that component. */
	protected static <T> T waitFor(Class<T> type) throws Exception {
		return waitFor(type, found -> true);
	}

	protected static <T> T waitFor(Class<T> type, Predicate<T> which) throws Exception {
		return waitUntil(() -> onEdt(() -> {
			for (Window w : Window.getWindows()) {
				T found = w.isShowing() ? find(w, type) : null;
				if (found != null && which.test(found)) return found;
			}
			return null;
		}));
	}

	protected static <T> T waitUntil(Callable<T> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			T result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result)) return result;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Answers the open file dialog with the file. */
	protected static void choose(File file) throws Exception {
		JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> { chooser.setSelectedFile(file); chooser.approveSelection(); return null; });
	}

	/** File > Open ... of the file, as a user does it. */
	protected static void open(File file) throws Exception {
		Object before = Main.currentNode;
		menu("Open ...");
		choose(file);
		waitUntil(() -> Main.currentNode != before);
	}

	protected static String statusBar() {
		return onEdt(() -> ((JLabel) ((BorderLayout) Main.frame.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText());
	}

	/** The var of that name in the current description's content */
	protected static Var var(String name) {
		for (Object set : Main.getCurrentDescription().getDescriptionContent().getSets())
			for (Object object : ((Set) set).getVarsAndBlocks())
				if (object instanceof Var && ((Var) object).getName().equals(name)) return (Var) object;
		return null;
	}

	/** Types the text into a table cell and ends the edit. */
	protected static void edit(JTable table, int row, int column, String text) {
		onEdt(() -> {
			table.editCellAt(row, column);
			((JTextField) table.getEditorComponent()).setText(text);
			return table.getCellEditor().stopCellEditing();
		});
	}

	protected static DescriptionDisplayTable table() {
		return onEdt(() -> find(Main.currentNode.getPanel(), DescriptionDisplayTable.class));
	}

	protected static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
