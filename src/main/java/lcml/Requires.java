/*
 * Collects the test and group children of a requires element as Test and Group wrappers in
 * document order, skipping children with other names. Nested groups are left for the caller to
 * expand.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Requires {

  private Element requires;

  public Requires(Element requiresElement) {
  	requires = requiresElement;

  }

  public Element getElement() { return requires; }

  public Vector getTestsAndGroups() {
    Vector testsAndGroupsVector = new Vector();

    Iterator i = requires.getChildren().iterator();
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
