/*
 * Tests opening descriptions into the tree: the example model, an export file that carries saved
 * state, a root whose references point into its children and later siblings, and schema validation
 * switched on from the menu. Files are written into target and opened with open or through the
 * Open dialog. Results are read from the tree, the status bar, the gathered messages and the file
 * that a description writes.
 */
package legend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTree;

import org.junit.Test;

public class DescriptionTreeTest extends GuiTest {

	@Test
	public void openShowsTheTreeAndTheSelectedView() throws Exception {
		open(new File(EXAMPLES, "model.xml"));
		JTree tree = DescriptionTree.getTree();
		assertEquals("Model", tree.getModel().getRoot().toString());
		assertEquals("Run", tree.getModel().getChild(tree.getModel().getRoot(), 0).toString());
		// The status bar names the opened description after a leading space.
		assertEquals(" Model", statusBar());

		// Row 0 is the root Model, so row 1 is its child Run.
		onEdt(() -> { tree.setSelectionRow(1); return null; });
		assertEquals("Run", Main.getCurrentDescription().getDescriptionName());
		assertTrue(Main.currentNode.getPanel().isShowing());
		assertEquals("<html>The script that runs the model.</html>", Main.currentNode.getPanel().getToolTipText());
	}

	@Test
	public void anExportFileOpensItsDescriptionWithTheSavedState() throws Exception {
		File export = new File("target/exportOfModel.xml");
		// The export names the example file as its location and holds a saved value for title,
		// which opening it applies over the file's own value.
		Files.write(export.toPath(), ("<descriptionExport><location>" + new File(EXAMPLES, "model.xml").toURI()
			+ "</location><descriptionState><descriptionName>Model</descriptionName><var><name>title</name>"
			+ "<value>Saved</value><use>true</use><hidden>false</hidden></var></descriptionState></descriptionExport>").getBytes());
		open(export);
		assertEquals("Saved", var("title").getValue());
		assertEquals("Saved", table().table.getValueAt(0, 4));
	}

	/**
	 * Builds a description whose target file is name.txt and whose one set joins var n, with the
	 * given value, and var m, which is 2, with a comma.
	 */
	static String description(String name, String children, String value) {
		return "<description><descriptionName>" + name + "</descriptionName><descriptionInfo>i</descriptionInfo>"
			+ "<descriptionTarget><file>" + name + ".txt</file></descriptionTarget>" + children
			+ "<descriptionContent><set><setName>s</setName><setInfo>i</setInfo><separator>,</separator>"
			+ "<var><name>n</name><info>i</info><type>numeric</type><value>" + value + "</value><use>true</use><hidden>false</hidden></var>"
			+ "<var><name>m</name><info>i</info><type>numeric</type><value>2</value><use>true</use><hidden>false</hidden></var>"
			+ "</set></descriptionContent></description>";
	}

	@Test
	public void referencesToChildrenAndLaterSiblingsResolveWhileTheTreeIsBuilt() throws Exception {
		// First refers to n in Second, a sibling that comes after it among Root's children.
		Files.write(new File("target/First.xml").toPath(), description("First", "", "REF(Second;n)").getBytes());
		Files.write(new File("target/Second.xml").toPath(), description("Second", "", "7").getBytes());
		File root = new File("target/Root.xml").getAbsoluteFile();
		// Root's own n also refers to Second, here one of its children.
		Files.write(root.toPath(), description("Root", "<descriptionChildren><descriptionChild><location>First.xml</location>"
			+ "</descriptionChild><descriptionChild><location>Second.xml</location></descriptionChild></descriptionChildren>",
			"REF(Second;n)").getBytes());
		open(root);
		// The table shows the two vars n and m, and no message is gathered.
		assertEquals(2, table().table.getRowCount());
		assertTrue(messages.toString(), messages.isEmpty());

		File out = new File("target/Root.txt").getAbsoluteFile();
		// The old output is deleted so the read below sees only the file written now.
		out.delete();
		later(() -> { button(Main.currentNode.getPanel(), "Write File ...").doClick(); return null; });
		choose(out);
		waitUntil(() -> statusBar().equals(" Output File Saved to: " + out));
		// n resolves to Second's 7 and is joined with m's 2 by the set's comma.
		assertEquals("7,2", read(out));
	}

	@Test
	public void schemaValidationChecksDescriptionsOpenedAfterwards() throws Exception {
		File schema = new File("target/name.xsd");
		Files.write(schema.toPath(), ("<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='description'>"
			+ "<xs:complexType><xs:sequence><xs:element name='descriptionName' type='xs:string'/>"
			+ "<xs:element name='descriptionInfo' type='xs:string'/></xs:sequence></xs:complexType></xs:element></xs:schema>").getBytes());
		// The schema allows only descriptionName then descriptionInfo, so the extra element makes
		// the second file invalid.
		String head = "<description xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xsi:noNamespaceSchemaLocation='name.xsd'>"
			+ "<descriptionName>Valid</descriptionName><descriptionInfo>i</descriptionInfo>";
		File valid = new File("target/valid.xml");
		File invalid = new File("target/invalid.xml");
		Files.write(valid.toPath(), (head + "</description>").getBytes());
		Files.write(invalid.toPath(), (head + "<extra/></description>").getBytes());

		// Before the option is switched on, the invalid file opens with no message.
		open(invalid);
		assertTrue(messages.isEmpty());
		menu("Schema Validation");
		open(valid);
		assertTrue(messages.isEmpty());
		// Once validation is on, the invalid file is opened through the Open dialog and its parse
		// error comes back as a message.
		menu("Open ...");
		choose(invalid);
		waitUntil(() -> !messages.isEmpty());
		assertTrue(messages.get(0), messages.get(0).startsWith("Error Parsing File: "));
	}
}
