/*
 * Writes the description held by the currently selected tree node to an XML file the user picks.
 * exportDescription opens a chooser at the description's path with an XML filter and a suggested
 * file name, then passes the description to createExportText. createExportText builds a
 * descriptionExport element holding the location and one descriptionState per description.
 * addDescriptionStates fills each state from the content sets and then the replacement sets
 * through addContentFromSet, and recurses into children only when Main.exportType is "TREE". The
 * result has the shape that Importer.doImport reads back, matching each state by its
 * descriptionName.
 */
package legend;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import lcml.Block;
import lcml.Description;
import lcml.Replacement;
import lcml.Set;
import lcml.Var;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class Exporter {
	
	public static void exportDescription() {
	
		DescriptionTree.DescriptionTreeNode exportNode = Main.currentNode;
		String path = exportNode.getDescription().getPath();
		
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		try { 
			// The path is parsed as a URI; if that fails or is not a file URI, the exception is
			// dropped and the chooser keeps its default directory.
			fc.setCurrentDirectory(new File(new URI(path)));
		} catch (Exception e) {}
		
		fc.setFileFilter(
			new FileFilter() {
				public boolean accept(File f) {
				return f.getName().toLowerCase().endsWith(".xml") || f.isDirectory();
				}
				public String getDescription() {
				return "XML files (*.xml)";
				}
			}
		);
		
		String prefix = "exportFrom";	
		// Any exportType other than "NODE" keeps the "exportFrom" prefix.
		if (Main.exportType.equals("NODE")) {
			prefix = "exportOf";
		}
		
		String exportFile = exportNode.toString().replaceAll(" ", "");
		// Spaces are removed and the first letter is upper-cased, so a node shown as "grid setup"
		// under NODE export suggests "exportOfGridsetup.xml"; an empty node string makes
		// substring(0,1) throw here.
		exportFile = exportFile.substring(0,1).toUpperCase() + exportFile.substring(1, exportFile.length()) + ".xml";
		fc.setSelectedFile(new File(prefix + exportFile));
			
		int result = fc.showDialog(Main.frame, "Export");
		if (result==JFileChooser.APPROVE_OPTION) {
	
			// The export has no XML declaration, so it is read back as UTF-8 and written so.
			try (FileWriter myFileWriter = new FileWriter(fc.getSelectedFile(), StandardCharsets.UTF_8)) {
			
				// Any failure while building the text or writing it goes to the error dialog, and
				// the status bar changes only after a successful write.
				myFileWriter.write(createExportText(exportNode.getDescription()));
				myFileWriter.close();
				Main.frame.setStatusBarText("Exported to: " + fc.getSelectedFile().toString());
			}
			catch (Exception e) {
				Main.ErrorMessage("Error Exporting File", "Unable to Write to Specified File\n" + e.toString());
			}
		}
		
	}
	
	public static String createExportText(Description description) {
	// Create and return an xml string with the location and description states(w/ content)
	// recursing to children if selected.	
	
		Element descriptionExport = new Element("descriptionExport");
		Element location = new Element("location");
		location.setText(description.getLocation());
		descriptionExport.addContent(location);
		
		addDescriptionStates(descriptionExport, description);
		
		// Pretty-printed with a two-space indent and new lines between elements.
		XMLOutputter xo = new XMLOutputter("  ", true); // Pretty Print
		xo.setTrimAllWhite(true);
		return (xo.outputString(descriptionExport));
	}
	
	/**
	 * States are appended depth-first, each parent before its children, all as flat siblings under
	 * descriptionExport rather than nested.
	 */
	private static void addDescriptionStates(Element descriptionExport, Description description) {
	
		Element descriptionState = new Element("descriptionState");
		Element descriptionName = new Element("descriptionName");
		descriptionName.setText(description.getDescriptionName());
		descriptionState.addContent(descriptionName);
		
		
		// Content sets are written before replacement sets, all into the same state element, in
		// the same order in which the importer's lookups search them.
		if (description.hasDescriptionContent()) {
			Iterator i = description.getDescriptionContent().getSets().iterator();
			while (i.hasNext()) {
				addContentFromSet((Set)i.next(), descriptionState);
			}
		}
		if (description.hasDescriptionReplacements()) {
			Iterator i = description.getDescriptionReplacements().getReplacements().iterator();
			while(i.hasNext()) {
				Replacement replacement = (Replacement)i.next();
				Iterator s = replacement.getReplacementContent().getSets().iterator();
				while (s.hasNext()) {
					addContentFromSet((Set)s.next(), descriptionState);
				}
			}
		}
		
		descriptionExport.addContent(descriptionState);
		
		// Any exportType other than "TREE" writes this description alone.
		if (Main.exportType.equals("TREE")) {
		// If recursive export
			Iterator c = description.getChildrenVector().iterator();
			while (c.hasNext()) {
				Description descriptionChild = (Description)c.next();	
				addDescriptionStates(descriptionExport, descriptionChild);
			}	
		}
		
	}
	
	/**
	 * Each Var becomes a var element with name, value, use and hidden children in that order; each
	 * Block is copied whole; members of any other type are skipped.
	 */
	private static void addContentFromSet(Set set, Element descriptionState) {
	
		Iterator i = set.getVarsAndBlocks().iterator();
		while (i.hasNext()) {
			Object object = i.next();
			if (object instanceof Var) {
				Var var = (Var)object;
				Element varElement = new Element("var");
				Element nameElement = new Element("name");
				Element valueElement = new Element("value");
				Element useElement = new Element("use");
				Element hiddenElement = new Element("hidden");	
				nameElement.setText(var.getName());
				valueElement.setText(var.getValue());
				useElement.setText(var.getUse());
				hiddenElement.setText(var.getHidden());
				
				varElement.addContent(nameElement);
				varElement.addContent(valueElement);
				varElement.addContent(useElement);
				varElement.addContent(hiddenElement);
				descriptionState.addContent(varElement);
			}
			if (object instanceof Block) {
				Block block = (Block)object;
				Element blockElement = block.getElement();
				// A copy is added because a JDOM element that already has a parent cannot be added
				// elsewhere, and the block's own element must stay in its model.
				descriptionState.addContent(((Element)blockElement.clone()).detach());				
			}			
		}
	}
}
