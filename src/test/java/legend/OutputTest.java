/*
 * Empties target/output-test, opens output.xml through File > Open, then presses the panel buttons
 * that write output: one file through the chooser, one file per child into Menu.directory, and one
 * chooser per child for the PD variant.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

public class OutputTest extends GuiTest {

	File folder = new File("target/output-test").getAbsoluteFile();

	@Before
	public void openOutput() throws Exception {
		folder.mkdirs();
		// Clearing old files keeps the exists checks below from passing on files left by an
		// earlier run.
		for (File f : folder.listFiles()) f.delete();
		open(new File(TEST_DATA, "output.xml"));
	}

	/**
	 * later is used because the button may open a modal chooser, which would block invokeAndWait
	 * until someone answered it.
	 */
	void press(String label) {
		later(() -> { button(Main.currentNode.getPanel(), label).doClick(); return null; });
	}

	// The vars kind and at have no header: the block takes its header from thick alone. The block
	// grid begins with its nested structure and drops its last separator.
	@Test
	public void writeFileSavesTheWholeOutput() throws Exception {
		File out = new File(folder, "output.txt");
		press("Write File ...");
		choose(out);
		// Waiting for the status text as well as the file ties the read below to the point where
		// the program reports the save.
		waitUntil(() -> out.exists() && statusBar().equals(" Output File Saved to: " + out));
		// The random value changes per run, so replaceFirst turns any number after ran=, such as
		// ran=-1.5E-3, into ran=R before comparing.
		assertEquals("[values]\na=3\nb=4;\nfixed=3\nref=3\nuseref=false\nconcat=x3y\neval=12.0\nran=R\nreplaced=put in\n<{1, \n}; 2, \n>\n[end]\n"
			+ "included line\ntemplate line\n\n(layers:2, \n sand, \n[1, \n] 5, \n clay, \n)",
			read(out).replaceFirst("ran=-?[0-9.E-]+\n", "ran=R\n"));
		assertEquals(folder, Menu.directory);
		assertTrue(messages.isEmpty());
	}

	@Test
	public void writeFilesWritesEachChildIntoTheFolderAndRefusesAPathOutsideIt() throws Exception {
		Menu.directory = folder;
		press("Write Files ...");
		waitUntil(() -> messages.size() == 1);
		assertEquals("echo 3\nexit 3", read(new File(folder, "script.sh")));
		// The one recorded pane is the refusal for the child whose path leads to ../outside.txt.
		assertEquals("Error Saving File: Unable to Write to Specified File\n" + folder + "/../outside.txt", messages.get(0));
		assertFalse(new File(folder.getParentFile(), "outside.txt").exists());
	}

	@Test
	public void writeFilesPDAsksWhereToSaveEachChild() throws Exception {
		File script = new File(folder, "pd-script.sh");
		File outside = new File(folder, "pd-outside.txt");
		press("Write Files PD ...");
		choose(script);
		choose(outside);
		waitUntil(() -> outside.exists());
		assertEquals("echo 3\nexit 3", read(script));
		// The second child is written under the chosen name inside the folder, with empty content.
		assertEquals("", read(outside));
	}
}
