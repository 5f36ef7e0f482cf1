/*
 * Reads a descriptionConstraints element into one Vector of Requirement and Conflict objects in
 * the order their elements appear, so a caller walking it meets each constraint in document order
 * and tells the two kinds apart by type.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class DescriptionConstraints {

	private Element descriptionConstraints;

	public DescriptionConstraints(Element descriptionConstraintsElement) {  // Constructor A

		descriptionConstraints = descriptionConstraintsElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return descriptionConstraints;

	}

	public Vector getRequirementsAndConflicts() {  // Method 2

		Vector requirementsAndConflictsVector = new Vector();

		// Only requirement and conflict children are kept; other names are skipped, and an element
		// with neither yields an empty Vector.
		for (Iterator i = descriptionConstraints.getChildren().iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (e.getName().equals("requirement")) {
				requirementsAndConflictsVector.add(new Requirement(e));
			}
			if (e.getName().equals("conflict")) {
				requirementsAndConflictsVector.add(new Conflict(e));
			}
		}

		return requirementsAndConflictsVector;

	}

}
