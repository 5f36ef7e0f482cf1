/*
 * Builds the text of a descriptionContent element from its set children. createOutput joins the
 * output of each set that reports itself used, with the separator between them, and wraps the
 * result in startText and endText. When no set is used it returns an empty string, so the start
 * and end text do not appear either. The owning Description is handed to each Set.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class DescriptionContent {

	private Element descriptionContent;
	private Description description;

	public DescriptionContent(Element myDescriptionContent, Description myDescription) {  // Constructor A

		descriptionContent = myDescriptionContent;
		description = myDescription;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return descriptionContent;

	}

	public String getStartText() {  // Method 2

		// A missing startText, endText or separator counts as empty text, so content needs none of
		// them.
		if (descriptionContent.getChild("startText") != null) {
			return descriptionContent.getChildText("startText");
		}
		else {
			return "";
		}

	}

	public String getEndText() {  // Method 3

		if (descriptionContent.getChild("endText") != null) {
			return descriptionContent.getChildText("endText");
		}
		else {
			return "";
		}

	}

	public String getSeparator() {  // Method 4

		if (descriptionContent.getChild("separator") != null) {
			return descriptionContent.getChildText("separator");
		}
		else {
			return "";
		}

	}

	public Vector getSets() {  // Method 5

		Vector sets = new Vector();

		for (Iterator i = descriptionContent.getChildren("set").iterator(); i.hasNext();) {
			sets.add(new Set((Element) i.next(), description));
		}

		return sets;

	}

	// Calculations methods

	public String createOutput() {  // Method 6

		String text = "";
		boolean anyUsed = false;

		String startText = getStartText();
		String endText = getEndText();
		String separator = getSeparator();

		// getSets builds new Set wrappers on each call, reading the element afresh.
		for (Iterator i = getSets().iterator(); i.hasNext();) {
			Set set = (Set) i.next();
			if (set.isSetUsed() == true) {
				anyUsed = true;
				text = text + set.createOutput();
				// The separator follows every used set, the last included, and is cut off after
				// the loop.
				text = text + separator;
			}
		}

		if (anyUsed == true) {
			// Removes the one trailing separator: used sets giving A and B with separator ", "
			// build "A, B, ", which becomes "A, B".
			text = text.substring(0, text.length() - separator.length());
			return startText + text + endText;
		}
		else {
			return "";
		}

	}

}
