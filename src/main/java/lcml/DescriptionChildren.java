/*
 * Wraps a descriptionChildren element and lists its descriptionChild children as DescriptionChild
 * objects in document order; other children are ignored, and none gives an empty Vector.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class DescriptionChildren {

	private Element descriptionChildren;

	public DescriptionChildren(Element descriptionChildrenElement) {  // Constructor A

		descriptionChildren = descriptionChildrenElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return descriptionChildren;

	}

	public Vector getDescriptionChildren() {  // Method 2

		Vector descriptionChildrenVector = new Vector();

		// A new Vector is built on each call, so adding to or removing from it leaves the XML
		// unchanged.
		for (Iterator i = descriptionChildren.getChildren("descriptionChild").iterator(); i.hasNext();) {
			descriptionChildrenVector.add(new DescriptionChild((Element) i.next()));
		}

		return descriptionChildrenVector;

	}

}
