/*
 * Exercises the PBS monitor and the script launcher against the qsub, qstat and qdel commands
 * found on PATH, whose queue is kept as numbered files under TMPDIR/pbs-stub-queue. run and submit
 * start those commands as child processes, and emptyTheQueue deletes each queued job before and
 * after every test, so tables start empty and no job outlives a test. The tests check the table,
 * the details view and deletion, and that a launcher run reports completion exactly once.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import plugins.PBSMonitor;

/** Runs against the PBS stand-ins in stubs/pbs, which the build puts on PATH. */
public class PBSMonitorTest extends GuiTest {

	/**
	 * Merges stderr into stdout and reads everything before waitFor, so the caller gets all
	 * output; the exit code is ignored.
	 */
	static String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		return output;
	}

	/**
	 * Writes the script under target and returns qsub's trimmed output, which the tests use as the
	 * job id.
	 */
	static String submit(String name, String text) throws Exception {
		File script = new File("target", name);
		Files.write(script.toPath(), text.getBytes());
		return run("qsub", script.getPath()).trim();
	}

	@Before
	@After
	public void emptyTheQueue() throws Exception {
		// listFiles returns null when the queue folder does not exist yet, hence the empty-array
		// fallback; the name filter keeps only numeric job files.
		File[] jobs = new File(System.getenv("TMPDIR"), "pbs-stub-queue").listFiles((dir, name) -> name.matches("[0-9]+"));
		for (File job : jobs == null ? new File[0] : jobs) run("qdel", job.getName());
	}

	@Test
	public void showsDetailsAndDeletesJobs() throws Exception {
		String id = submit("pbs-long.sh", "sleep 30\n");
		menu(PBSMonitor.menuString);
		PBSMonitor monitor = waitFor(PBSMonitor.class);
		JTable table = find(monitor, JTable.class);
		assertEquals(id, table.getValueAt(0, 0));
		assertEquals("pbs-long.sh", table.getValueAt(0, 1));

		// Opened from the menu, nothing refreshes the table and drops the selection while the user waits.
		onEdt(() -> { table.setRowSelectionInterval(0, 0); return null; });
		// The pause gives any periodic refresh time to drop the selection before Get Details is
		// pressed, so the details lookup checks that the selection survives.
		Thread.sleep(2500);
		onEdt(() -> { button(monitor, "Get Details ...").doClick(); return null; });
		assertTrue(waitFor(JTextArea.class, area -> area.getText().startsWith("Job Id: " + id + "\n    Job_Name = pbs-long.sh\n")) != null);

		onEdt(() -> { button(monitor, "Delete Job(s)").doClick(); return null; });
		assertEquals("Delete Confirmation: Delete selected job(s)?", messages.get(0));
		// The first id in the expected message has its last three characters dropped, while the
		// qdel output that follows carries the full id.
		assertEquals("Delete Job: Job " + id.substring(0, id.length() - 3) + " Deleted.\nJob " + id + " deleted\n\n", messages.get(1));
		assertEquals("No jobs are running.", find(monitor, JTextArea.class).getText());
		assertEquals("", run("qstat"));
	}

	@Test
	public void openedFromTheLauncherItSaysWhenTheRunIsDone() throws Exception {
		// A second long job keeps the queue non-empty, so "Run done!" must come from the
		// launcher's own job finishing; qstat must still list the other job, and only one message
		// may appear.
		String other = submit("pbs-long.sh", "sleep 30\n");
		Main.pbs = true;
		ScriptLauncher launcher = onEdt(() -> new ScriptLauncher("sleep 1\n", "qsub target/pbs-short.sh", "target/pbs-short.sh", Main.frame));
		onEdt(() -> { button(launcher, "Submit Script").doClick(); return null; });
		waitUntil(() -> messages.contains("Message: Run done!"));
		assertTrue(run("qstat").contains(other + " "));
		assertEquals(1, messages.size());
	}

	@Test
	public void theRunIsDoneWhenItLeavesTheQueueEmpty() throws Exception {
		Main.pbs = true;
		ScriptLauncher launcher = onEdt(() -> new ScriptLauncher("sleep 3\n", "qsub target/pbs-short.sh", "target/pbs-short.sh", Main.frame));
		onEdt(() -> { button(launcher, "Submit Script").doClick(); return null; });
		waitUntil(() -> messages.contains("Message: Run done!"));
	}
}
