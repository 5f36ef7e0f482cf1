/*
 * Wraps a test element that compares two item children through a relation. The first and second
 * item elements, by document order, are the operands, and a missing item or relation reads
 * "ERROR".
 */
package lcml;

import java.util.Iterator;

import org.jdom.Element;

public class Test {

  private Element test;

  public Test(Element testElement) {
  	test = testElement;

  }

  public Element getElement() {
  	return test;
  }

  public String getItemOne() {
    Iterator i = test.getChildren("item").iterator();

    if ( i.hasNext() ) {
      Element e = (Element)i.next();
      return e.getText();
    } else { return "ERROR"; }
  }

  public String getRelation() {
    if ( test.getChild("relation") != null ) { return test.getChildText("relation");
    } else { return "ERROR"; }
  }

  /**
   * Skips the first item and returns the second one's text. Items beyond the second are ignored.
   */
  public String getItemTwo() {
    Iterator i = test.getChildren("item").iterator();

    if ( i.hasNext() ) {
      Element e = (Element)i.next();
      if ( i.hasNext() ) {
        e = (Element)i.next();
        return e.getText();
      } else { return "ERROR"; }
    } else { return "ERROR"; }
  }
}
