/*
 * Reads a conflict element: its explanation text, or "ERROR" when that child is absent, and its
 * test and group children as a mixed Vector of Test and Group objects in document order.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Conflict {

	private Element conflict;

	public Conflict(Element conflictElement) { // Constructor A

		conflict = conflictElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return conflict;

	}
	
	public String getExplanation() {  // Method 2

		// Checking with getChild first means getChildText is only called when the explanation
		// child exists.
		if (conflict.getChild("explanation") != null) {
			return conflict.getChildText("explanation");
		}
		else {
			return "ERROR";
		}

	}
	
	public Vector getTestsAndGroups() {  // Method 3

		Vector testsAndGroupsVector = new Vector();

		// Children with other names, the explanation among them, are skipped.
		for (Iterator i = conflict.getChildren().iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (e.getName().equals("test")) {
				testsAndGroupsVector.add(new Test(e));
			}
			if (e.getName().equals("group")) {
				testsAndGroupsVector.add(new Group(e));
			}
		}

		return testsAndGroupsVector;

	}

}
