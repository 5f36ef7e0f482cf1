/*
 * Lists the replacement children of a descriptionReplacements element as Replacement objects in
 * document order, handing each the owning Description; Description.createOutput applies them in
 * this order, each one replacing only the first place its key occurs in the text.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class DescriptionReplacements {

	private Element descriptionReplacements;
	private Description description;

	public DescriptionReplacements(Element descriptionReplacementsElement, Description myDescription) {  // Constructor A

		descriptionReplacements = descriptionReplacementsElement;
		description = myDescription;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return descriptionReplacements;

	}

	public Vector getReplacements() {  // Method 2

		Vector replacementsVector = new Vector();

		for (Iterator i = descriptionReplacements.getChildren("replacement").iterator(); i.hasNext();) {
			replacementsVector.add(new Replacement((Element) i.next(), description));
		}

		return replacementsVector;

	}

}
