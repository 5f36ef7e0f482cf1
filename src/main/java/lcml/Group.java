/*
 * Wraps a group element, reading its operator text and turning its test and group children into
 * wrapper objects in document order, so groups can nest.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Group {

  private Element group;

  public Group(Element groupElement) {
  	group = groupElement;

  }

  public Element getElement() { return group; }

  public boolean hasOperator() {
  	if ( group.getChild("operator") != null ) { return true;
    } else { return false; }
  }

  public String getOperator() {
  	if ( group.getChild("operator") != null ) { return group.getChildText("operator");
    } else { return "ERROR"; }
  }

  /**
   * Children with other names are skipped. Nested groups are wrapped but not expanded here, so
   * callers recurse through the returned Group objects.
   */
  public Vector getTestsAndGroups() {
    Vector testsAndGroupsVector = new Vector();

    Iterator i = group.getChildren().iterator();
    while ( i.hasNext() ) {
      Element e = (Element)i.next();
      if ( e.getName().equals("test") ) {
        testsAndGroupsVector.add(new Test(e));
      } if ( e.getName().equals("group") ) {
        testsAndGroupsVector.add(new Group(e));
      }
    }

    return testsAndGroupsVector;
  }
}
