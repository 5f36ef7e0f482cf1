/*
 * Reads one descriptionChild element, which can point to a child description by a relative
 * location, an absolute location or an inline description element, and can carry an association
 * text. Each field has a has method that tests for the child element and a getter; the string
 * getters return "Error" and the element getter returns null when the child is absent.
 */
package lcml;

import org.jdom.Element;

public class DescriptionChild {

	private Element descriptionChild;

	public DescriptionChild(Element descriptionChildElement) {  // Constructor A

		descriptionChild = descriptionChildElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return descriptionChild;

	}

	public boolean hasLocation() {  // Method 2

		// Presence test only, so an empty location element still counts.
		if (descriptionChild.getChild("location") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getLocation() {  // Method 3

		// The text is returned as written; Description.getChildren joins it to the parent's path,
		// so a parent at docs/top.xml with location a.xml loads docs/a.xml.
		if (descriptionChild.getChild("location") != null) {
			return descriptionChild.getChildText("location");
		}
		else {
			return "Error";
		}

	}

	public boolean hasAbsoluteLocation() {  // Method 4

		if (descriptionChild.getChild("absoluteLocation") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getAbsoluteLocation() {  // Method 5

		// Used as the whole location, without the parent's path in front.
		if (descriptionChild.getChild("absoluteLocation") != null) {
			return descriptionChild.getChildText("absoluteLocation");
		}
		else {
			return "Error";
		}

	}

	public boolean hasDescription() {  // Method 6

		if (descriptionChild.getChild("description") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public Element getDescriptionElement() {  // Method 7

		// The nested element itself is returned, so changes to it alter the enclosing document.
		if (descriptionChild.getChild("description") != null) {
			return descriptionChild.getChild("description");
		}
		else {
			return null;
		}

	}

	public boolean hasAssociation() {  // Method 8

		if (descriptionChild.getChild("association") != null) {
			return true;
		}
		else {
			return false;
		}

	}

	public String getAssociation() {  // Method 9

		// Only the first association child is read.
		if (descriptionChild.getChild("association") != null) {
			return descriptionChild.getChildText("association");
		}
		else {
			return "Error";
		}

	}

}
