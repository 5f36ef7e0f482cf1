/*
 * Pairs a replacement key string with content wrapped as a DescriptionContent, passing the owning
 * description on to that wrapper.
 */
package lcml;

import org.jdom.Element;

public class Replacement {

  private Element replacement;
  private Description description;

  public Replacement(Element replacementElement, Description myDescription) {
  	replacement = replacementElement;
    description = myDescription;

  }

  public Element getElement() { return replacement; }

  public String getReplacementKey() {
  	if ( replacement.getChild("replacementKey") != null ) { return replacement.getChildText("replacementKey");
    } else { return "ERROR"; }
  }

  /**
   * A new wrapper is built on each call. When there is no replacementContent child, getChild gives
   * null and that null is what gets wrapped.
   */
  public DescriptionContent getReplacementContent() {
  	return new DescriptionContent(replacement.getChild("replacementContent"), description);
  }
}
