/*
 * Wraps a JDOM element and exposes its optional file and script children. Each has-check is paired
 * with a getter that returns a marker value when the child is absent.
 */
package lcml;

import org.jdom.Element;

public class DescriptionTarget {

  private Element descriptionTarget;

  public DescriptionTarget(Element descriptionTargetElement) {
  	descriptionTarget = descriptionTargetElement;

  }

  public Element getElement() { return descriptionTarget; }

  public boolean hasFile() {
  	if ( descriptionTarget.getChild("file") != null ) { return true;
    } else { return false; }
  }

  public String getFile() {
    if ( descriptionTarget.getChild("file") != null ) { return descriptionTarget.getChildText("file");
    } else { return "Error"; }
  }

  public boolean hasScript() {
    if ( descriptionTarget.getChild("script") != null ) { return true;
    } else { return false; }
  }

  /**
   * Builds a new Script wrapper on each call, or returns null when there is no script child.
   */
  public Script getScript() {
    if ( descriptionTarget.getChild("script") != null ) {
      return new Script(descriptionTarget.getChild("script"));
    } else { return null; }
  }
}
