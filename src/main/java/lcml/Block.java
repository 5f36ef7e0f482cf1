package lcml;

import java.util.Iterator;

import org.jdom.Element;

public class Block {

	private Element block;
	private Description description;

	public Block(Element blockElement, Description myDescription) { // Constructor A

		block = blockElement;
		description = myDescription;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return block;

	}

	/**
	 * Returns "true" only when this block's own structure is used, otherwise "ERROR".
	 */
	public String getUse() {  // Method 2

		// Note does not check if a parent above uses this block
		if (getStructure().isStructureUsed() == true) {
			return "true";
		}
		else {
			return "ERROR";
		}

	}

	// Set methonds

	public void setUsed(String used) {  // Method 3

		getStructure().setUsed(used);

	}

	public boolean isUseEditable() {  // Method 4

		return true;

	}

	/**
	 * Builds a new wrapper on each call. A block with no structure child passes null in.
	 */
	public Structure getStructure() {  // Method 5

		return new Structure(block.getChild("structure"), description);

	}

	public Data getData() {  // Method 6

		return new Data(block.getChild("data"));

	}
	
	public boolean isBlockUsed() {  // Method 7
		
		return getStructure().isStructureUsed();
		
	}

	// Calculations methods

	public String createOutput() {  // Method 8
		
		return getTextFromStructureAndData(getStructure(), getData());
		
	}
	
	/**
	 * Recursive. Each dataInstance child is paired by position with the structure's children left
	 * after the detail elements are stripped, so both must list items in the same order.
	 */
	private String getTextFromStructureAndData(Structure structure, Data data) {  // Method 9
		
		String text = "";
		boolean anyUsed = false;
		String startText = structure.getStartText();
		String endText = structure.getEndText();
		String separator = structure.getSeparator();
		String header = "";
		String trailer = "";
		// What follows the separator of the last used item: a newline after a value, nothing
		// after a nested structure.
		String tail = "";
		
		for (Iterator i = data.getElement().getChildren("dataInstance").iterator(); i.hasNext();) {
			Element dataInstance = (Element) i.next();
			// Cloned so that stripping detail children leaves the real structure element
			// untouched.
			Element structureMinusDetails = (Element) structure.getElement().clone();
			structureMinusDetails.removeChild("structureName");
			structureMinusDetails.removeChild("structureInfo");
			structureMinusDetails.removeChild("startText");
			structureMinusDetails.removeChild("endText");
			structureMinusDetails.removeChild("separator");
			structureMinusDetails.removeChild("numOccurs");
			for (Iterator d = dataInstance.getChildren().iterator(), s = structureMinusDetails.getChildren().iterator(); d.hasNext();) {
				Element dataInstanceChild = (Element) d.next();
				// s.next() throws if the data instance has more children than the stripped
				// structure.
				Element structureMinusDetailsChild = (Element) s.next();
				if (dataInstanceChild.getName().equals("value")) {
					Var var = new Var(structureMinusDetailsChild, description);
					if (var.isVarUsed() == true) {
						anyUsed = true;
						// A space parts this value from the text before it.
						text = text + (text.equals("") ? "" : " ") + var.createOutputBlock(dataInstanceChild.getText());
						text = text + separator + "\n";
						tail = "\n";
						// Only the header of the last used var that has one survives.
						if (var.hasHeader()) header = var.getHeader();
					}
				}
				if (dataInstanceChild.getName().equals("data")) {
					Structure childStructure = new Structure(structureMinusDetailsChild, description);
					Data childData = new Data(dataInstanceChild);
					text = text + getTextFromStructureAndData(childStructure, childData);
					if (childStructure.isStructureUsed() == true) {
						anyUsed = true;
						text = text + separator;
						tail = "";
					}
				}
			}
		}
		// When nothing in any instance is used, the result is empty and startText and endText are
		// dropped too.
		if (anyUsed == true) {
			text = text.substring(0, text.length() - separator.length() - tail.length()) + tail;
			text = startText + header + text + trailer + endText;
			return text;
		}
		else {
			return "";
		}
		
	}

}
