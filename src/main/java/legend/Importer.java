/*
 * Reads XML in the export format and applies its values to descriptions already in the tree.
 * importDescription takes a local file from a chooser, importToLocation a URL string; both parse
 * to a root element, hand it to doImport and then refresh the menu. doImport finds each
 * descriptionState's description by name anywhere in the tree, copies value, use and hidden onto
 * matching vars, and replaces the structure and data children of matching blocks. Each unmatched
 * description, var or block gets its own error dialog and is skipped, so everything that did match
 * is still applied.
 */
package legend;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import lcml.Block;
import lcml.Description;
import lcml.Replacement;
import lcml.Set;
import lcml.Var;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Importer {

	public static void importDescription() {
	
		String path = Main.currentNode.getDescription().getPath();
		
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		try { 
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
		
		int result = fc.showDialog(Main.frame, "Import");
		if (result==JFileChooser.APPROVE_OPTION) {
			File myFile = fc.getSelectedFile();
			if ( myFile.exists() ) {
				try {												
					// toURL gives the file: URL string that parse expects.
					Element rootOfParsed = parse(myFile.toURL().toString());				
					doImport(rootOfParsed);
					((Menu)Main.frame.getJMenuBar()).refresh();
				}
				catch (Exception e) {
					Main.ErrorMessage("Error Importing File", e.getMessage());
				}
			}
			else {
				Main.ErrorMessage("Error Importing File", "File Does Not Exist");
			}
		}
	}

	public static void importToLocation(String url) {
	
		try {												
			Element rootOfParsed = parse(url);				
			doImport(rootOfParsed);
			((Menu)Main.frame.getJMenuBar()).refresh();
		}
		catch (Exception e) {
			Main.ErrorMessage("Error Importing File", e.getMessage());
		}
	}

	private static void doImport(Element e) {
		// Only direct descriptionState children are read; the location element is not used.
		Iterator i = e.getChildren("descriptionState").iterator();
		while(i.hasNext()) {
			Element descriptionState = (Element)i.next();
			String descriptionName = descriptionState.getChildText("descriptionName");
			
			// Names are compared exactly; if two nodes share a name, the first in breadth-first
			// order receives the values.
			Description description = findDescription(descriptionName);
			if (description != null) {
			
				Iterator vars = descriptionState.getChildren("var").iterator();
				while (vars.hasNext()) {
					Element myVar = (Element)vars.next(); 
					String name = myVar.getChildText("name");
					String value = myVar.getChildText("value");
					String use = myVar.getChildText("use");
					String hidden = myVar.getChildText("hidden");
					
					// A var element without a name child gives a null name, which matches no var
					// and is reported as 'null'.
					Var var = findVar(description, name);
					if (var != null) {
						var.setValue(value);
						var.setUse(use);
						var.setHidden(hidden);					
					}
					else {
						Main.ErrorMessage("Error Importing Description",
											"Unable to import variable named '"+name+"'.");
					}
				}
				
				Iterator blocks = descriptionState.getChildren("block").iterator();
				while (blocks.hasNext()) {
				
					Element block = (Element)blocks.next();
					// The block model is built only to read the structure name of the imported
					// block.
					Block blockModel = new Block(block, description);
					String name = blockModel.getStructure().getName();
					Block blockToReplace = findBlock(description, name);
					if (blockToReplace == null) {
						Main.ErrorMessage("Error Importing Description",
											"Unable to import block named '"+name+"'.");
						continue;
					}
					
					// Old structure and data are removed before the copies are appended, so the
					// block does not end up with two of each; removeChild takes only the first
					// child of that name.
					blockToReplace.getElement().removeChild("structure");
					blockToReplace.getElement().removeChild("data");
					// Copies are detached so the parsed document keeps its own nodes; if an
					// imported block lacks structure or data, getChild returns null and the
					// exception ends the import, leaving changes already made in place.
					Element structure = ((Element)block.getChild("structure").clone()).detach();
					Element data = ((Element)block.getChild("data").clone()).detach();
					blockToReplace.getElement().addContent(structure);
					blockToReplace.getElement().addContent(data);
									
				}
			}
			else {
				Main.ErrorMessage("Error Importing Description",
									"Unable to import description named '"+descriptionName+"'.");
			}
		}
	}
	
	private static Description findDescription(String descriptionName) {
		
		// Searches from the root of the current node's tree, not just below the current node.
		Enumeration nodes = ((DefaultMutableTreeNode)Main.currentNode.getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Description description = ((DescriptionTree.DescriptionTreeNode)nodes.nextElement()).getDescription();
			if (description.getDescriptionName().equals(descriptionName)) return description;
		}
		return null;		
	}

	/**
	 * Content sets are searched before replacement sets and the first name match wins, so a
	 * content var hides a replacement var with the same name.
	 */
	private static Var findVar(Description description, String name) {
	
		Iterator sets = description.getDescriptionContent().getSets().iterator();
		while (sets.hasNext()) {
			Set set = (Set)sets.next();
			Iterator varsAndBlocks = set.getVarsAndBlocks().iterator();
			while (varsAndBlocks.hasNext()) {
				Object object = varsAndBlocks.next();
				if (object instanceof Var) {
					Var var = (Var)object;
					if (var.getName().equals(name)) return var;
				}
			}
		}
		
		// A description without replacements gets an empty iterator, so only its content is
		// searched.
		Iterator replacements = description.hasDescriptionReplacements() ? description.getDescriptionReplacements().getReplacements().iterator() : Collections.emptyIterator();
		while (replacements.hasNext()) {
			Replacement replacement = (Replacement)replacements.next();
			Iterator rSets = replacement.getReplacementContent().getSets().iterator();
			while (rSets.hasNext()) {
				Set set = (Set)rSets.next();
				Iterator varsAndBlocks = set.getVarsAndBlocks().iterator();
				while (varsAndBlocks.hasNext()) {
					Object object = varsAndBlocks.next();
					if (object instanceof Var) {
						Var var = (Var)object;
						if (var.getName().equals(name)) return var;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Same search order as findVar, but matches blocks by the name of their structure.
	 */
	private static Block findBlock(Description description, String name) {
	
		Iterator sets = description.getDescriptionContent().getSets().iterator();
		while (sets.hasNext()) {
			Set set = (Set)sets.next();
			Iterator varsAndBlocks = set.getVarsAndBlocks().iterator();
			while (varsAndBlocks.hasNext()) {
				Object object = varsAndBlocks.next();
				if (object instanceof Block) {
					Block block = (Block)object;
					if (block.getStructure().getName().equals(name)) return block;
				}
			}
		}
		
		Iterator replacements = description.hasDescriptionReplacements() ? description.getDescriptionReplacements().getReplacements().iterator() : Collections.emptyIterator();
		while (replacements.hasNext()) {
			Replacement replacement = (Replacement)replacements.next();
			Iterator rSets = replacement.getReplacementContent().getSets().iterator();
			while (rSets.hasNext()) {
				Set set = (Set)rSets.next();
				Iterator varsAndBlocks = set.getVarsAndBlocks().iterator();
				while (varsAndBlocks.hasNext()) {
					Object object = varsAndBlocks.next();
					if (object instanceof Block) {
						Block block = (Block)object;
						if (block.getStructure().getName().equals(name)) return block;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * On any failure the error is shown and an empty element named ERROR is returned, which has no
	 * descriptionState children, so doImport then changes nothing.
	 */
	public static Element parse(String urlString) {	
		
		try {					
		
			URL urlToParse = new URL(urlString);
			// Uses the Xerces SAX parser by class name, with validation off.
			SAXBuilder myBuilder = new SAXBuilder("org.apache.xerces.parsers.SAXParser",false);
			// Do not resolve external entities from parsed documents
			myBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			myBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = myBuilder.build(urlToParse);			
			return doc.getRootElement();
		}
		
		catch (Exception e) {
			Main.ErrorMessage("Error Opening Referenced Location", e.getMessage());
			return new Element("ERROR");
		}		
	}

}
