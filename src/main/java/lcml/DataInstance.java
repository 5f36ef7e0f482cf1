/*
 * Reads one dataInstance element into a Vector that mixes value texts as Strings and nested data
 * children as Data wrappers, in document order, so an index into it matches the element's child
 * index only while every child is a value or data.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class DataInstance {

	private Element dataInstance;

	public DataInstance(Element dataInstanceElement) {  // Constructor A

		dataInstance = dataInstanceElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return dataInstance;

	}

	public Vector getValuesAndData() {  // Method 2

		Vector valuesAndData = new Vector();

		for (Iterator i = dataInstance.getChildren().iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			if (e.getName().equals("value")) {
				// The text is taken as written, untrimmed.
				valuesAndData.add(e.getText());
			}
			if (e.getName().equals("data")) {
				valuesAndData.add(new Data(e));
			}
		}

		return valuesAndData;

	}

}
