/*
 * Tests exporting the current description's state to a file and importing it back. Each test
 * deletes the export file and opens the example model. exportTo uses the Export menu item and
 * waits for the status bar to name the file, and imports go through the Import item and the file
 * chooser.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import lcml.Block;
import lcml.Set;

import org.junit.Before;
import org.junit.Test;

public class ExportImportTest extends GuiTest {

	File export = new File("target/exportOfModel.xml").getAbsoluteFile();

	@Before
	public void openExample() throws Exception {
		export.delete();
		open(new File(EXAMPLES, "model.xml"));
	}

	Block layers() {
		// The sixth item of the first set is the layers block.
		return (Block) ((Set) Main.getCurrentDescription().getDescriptionContent().getSets().get(0)).getVarsAndBlocks().get(5);
	}

	void exportTo(File file) throws Exception {
		menu("Export ...");
		choose(file);
		waitUntil(() -> statusBar().equals(" Exported to: " + file));
	}

	@Test
	public void anExportedStateIsImportedBack() throws Exception {
		edit(table().table, 0, 4, "Exported");
		exportTo(export);
		String text = read(export);
		assertTrue(text.contains("<location>" + new File(EXAMPLES, "model.xml").toURI().toURL() + "</location>"));
		assertTrue(text.contains("<value>Exported</value>"));
		// Without Export Tree chosen, the child description Run is left out.
		assertFalse(text.contains("<descriptionName>Run</descriptionName>"));

		// These changes to a value, a use flag and block data are all undone by the import.
		var("title").setValue("Changed");
		var("notes").setUse("true");
		layers().getData().setValue(0, 0, "99");
		menu("Import ...");
		choose(export);
		waitUntil(() -> "Exported".equals(table().table.getValueAt(0, 4)));
		assertEquals("Exported", var("title").getValue());
		assertEquals("false", var("notes").getUse());
		// The block's first data value returns to its exported 20.
		assertEquals("20", layers().getData().getValue(0, 0));
		assertTrue(messages.isEmpty());
	}

	@Test
	public void exportTreeTakesTheChildrenToo() throws Exception {
		menu("Export Tree");
		// The option is set through the menu, so the test waits until Main shows it.
		waitUntil(() -> Main.exportType.equals("TREE"));
		exportTo(export);
		assertTrue(read(export).contains("<descriptionName>Run</descriptionName>"));
	}

	@Test
	public void namesNotFoundAreReported() throws Exception {
		// One state names no open description, and the other names Model with a var and a block
		// structure it does not have.
		Files.write(export.toPath(), ("<descriptionExport><location>x</location>"
			+ "<descriptionState><descriptionName>Nowhere</descriptionName></descriptionState>"
			+ "<descriptionState><descriptionName>Model</descriptionName><var><name>missing</name><value>1</value>"
			+ "<use>true</use><hidden>false</hidden></var><block><structure><structureName>none</structureName></structure>"
			+ "<data/></block></descriptionState></descriptionExport>").getBytes());
		menu("Import ...");
		choose(export);
		// Each name that is not found gives its own message.
		waitUntil(() -> messages.size() == 3);
		assertEquals("[Error Importing Description: Unable to import description named 'Nowhere'., "
			+ "Error Importing Description: Unable to import variable named 'missing'., "
			+ "Error Importing Description: Unable to import block named 'none'.]", messages.toString());
	}
}
