/*
 * Checks the SGE monitor against qsub, qstat and qdel on PATH, whose queue is kept as numbered
 * files under TMPDIR/sge-stub-queue and is emptied before and after each test through
 * PBSMonitorTest.run. One test submits a job and checks its table row, the details text and its
 * deletion. The other submits a held array job and checks how its waiting tasks appear in the
 * table.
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

import plugins.SgeMonitor;

/** Runs against the SGE stand-ins in stubs/sge, which the build puts on PATH for this test alone. */
public class SgeMonitorTest extends GuiTest {

	@Before
	@After
	public void emptyTheQueue() throws Exception {
		File[] jobs = new File(System.getenv("TMPDIR"), "sge-stub-queue").listFiles((dir, name) -> name.matches("[0-9]+"));
		for (File job : jobs == null ? new File[0] : jobs) PBSMonitorTest.run("qdel", job.getName());
	}

	@Test
	public void showsDetailsAndDeletesJobs() throws Exception {
		File script = new File("target/sge-long.sh");
		Files.write(script.toPath(), "sleep 30\n".getBytes());
		// qsub prints "Your job N ..."; the (?s) pattern lets .* span lines, so only N is kept
		// even when the output has several lines.
		String id = PBSMonitorTest.run("qsub", script.getPath()).replaceAll("(?s)Your job ([0-9]+) .*", "$1");
		menu(SgeMonitor.menuString);
		SgeMonitor monitor = waitFor(SgeMonitor.class);
		JTable table = find(monitor, JTable.class);
		assertEquals(id, table.getValueAt(0, 0));
		assertEquals("sge-long.sh", table.getValueAt(0, 2));
		// Column 5 must hold a date of the form two digits, two digits, four digits, separated by
		// slashes.
		assertTrue(((String) table.getValueAt(0, 5)).matches("[0-9]{2}/[0-9]{2}/[0-9]{4}"));

		onEdt(() -> { table.setRowSelectionInterval(0, 0); button(monitor, "Get Details ...").doClick(); return null; });
		assertTrue(waitFor(JTextArea.class, area -> area.getText().startsWith("INFORMATION ON JOB " + id + "\nusage    1:")
			&& area.getText().contains("\n\tcpu=00:00:0") && !area.getText().contains("scheduling")) != null);

		onEdt(() -> { button(monitor, "Delete Job(s)").doClick(); return null; });
		// Index 1 because index 0 holds the delete confirmation; the expected text names the user
		// from the user.name property.
		assertEquals("Delete Job: Job " + id + ": " + System.getProperty("user.name") + " has deleted job " + id + "\n\n", messages.get(1));
		assertEquals("No jobs are running.", find(monitor, JTextArea.class).getText());
	}

	@Test
	public void aWaitingArrayJobShowsItsTasksUnderTheirOwnHeading() throws Exception {
		File script = new File("target/sge-held.sh");
		Files.write(script.toPath(), "true\n".getBytes());
		// -h holds the job and -t 1-3 makes it an array of three tasks, so its row shows state
		// hqw, nothing in column 7 and the range 1-3 in column 9.
		PBSMonitorTest.run("qsub", "-h", "-t", "1-3", script.getPath());
		menu(SgeMonitor.menuString);
		JTable table = find(waitFor(SgeMonitor.class), JTable.class);
		assertEquals("hqw", table.getValueAt(0, 4));
		assertEquals(null, table.getValueAt(0, 7));
		assertEquals("1-3", table.getValueAt(0, 9));
	}
}
