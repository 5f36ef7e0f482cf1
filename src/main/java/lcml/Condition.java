/*
 * Lists the test and group children of a condition element as Test and Group objects, mixed in one
 * Vector in document order.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Condition {

	private Element condition;

	public Condition(Element conditionElement) { // Constructor A

		condition = conditionElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return condition;

	}

	public Vector getTestsAndGroups() {  // Method 2

		Vector testsAndGroupsVector = new Vector();

		// Children with any other name are dropped, so callers tell the two kinds of entry apart
		// by their runtime type.
		for (Iterator i = condition.getChildren().iterator(); i.hasNext();) {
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
