/*
 * Opens output.xml, selects the second tree row, opens the launcher from the panel's Run Script
 * button and submits it, then checks the script file written under target and the command output
 * with its exit value.
 */
package legend;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class ScriptLauncherTest extends GuiTest {

	@Test
	public void submitWritesTheScriptRunsItsCommandAndShowsItsOutput() throws Exception {
		File script = new File("target/script-test.sh");
		script.delete();
		open(new File(TEST_DATA, "output.xml"));
		onEdt(() -> { DescriptionTree.getTree().setSelectionRow(1); return null; });
		later(() -> { button(Main.currentNode.getPanel(), "Run Script ...").doClick(); return null; });
		ScriptLauncher launcher = waitFor(ScriptLauncher.class);
		onEdt(() -> { button(launcher, "Submit Script").doClick(); return null; });
		assertEquals("echo 3\nexit 3", read(script));
		assertEquals("3\nExit value = 3\n", launcher.getOutput());
	}
}
