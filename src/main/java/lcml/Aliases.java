/*
 * Turns the alias children of an aliases element into a Vector of Alias wrappers, in document
 * order.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Aliases {

	private Element aliases;

	public Aliases(Element aliasesElement) { // Constructor A

		aliases = aliasesElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return aliases;

	}

	public Vector getAliases() {  // Method 2

		Vector aliasesVector = new Vector();

		// Only direct children named alias are taken; others are skipped, and an element with none
		// yields an empty Vector.
		for (Iterator i = aliases.getChildren("alias").iterator(); i.hasNext();) {
			aliasesVector.add(new Alias((Element) i.next()));
		}

		return aliasesVector;

	}

}
