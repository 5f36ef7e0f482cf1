/*
 * Wraps a requirement element that holds an explanation text, a condition and a requires part. The
 * latter two come back as fresh Condition and Requires wrappers, or null when the child is
 * missing. A missing explanation yields "ERROR".
 */
package lcml;

import org.jdom.Element;

public class Requirement {

  private Element requirement;

  public Requirement(Element requirementElement) {
  	requirement = requirementElement;

  }

  public Element getElement() { return requirement; }

  public String getExplanation() {
  	if ( requirement.getChild("explanation") != null ) { return requirement.getChildText("explanation");
    } else { return "ERROR"; }
  }

  public Condition getCondition() {
  	if ( requirement.getChild("condition") != null ) { return new Condition(requirement.getChild("condition"));
    } else { return null; }
  }

  public Requires getRequires() {
  	if ( requirement.getChild("requires") != null ) { return new Requires(requirement.getChild("requires"));
    } else { return null; }
  }
}
