/*
 * Wraps an alias XML element and reads the text of its aliasKey and aliasOutput children,
 * returning the string "ERROR" in place of any child that is absent.
 */
package lcml;

import org.jdom.Element;

public class Alias {

	private Element alias;

	public Alias(Element aliasElement) {  // Constructor A

		alias = aliasElement;

	}

	// Get methods

	public Element getElement() {  // Method 1

		return alias;

	}

	public String getAliasKey() { // Method 2

		if (alias.getChild("aliasKey") != null) {
			return alias.getChildText("aliasKey");
		}
		else {
			return "ERROR";
		}

	}

	public String getAliasOutput() { // Method 3

		if (alias.getChild("aliasOutput") != null) {
			return alias.getChildText("aliasOutput");
		}
		else {
			return "ERROR";
		}

	}

}
