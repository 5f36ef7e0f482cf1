/*
 * Renders nested structure definitions against matching data. createOutput pairs each child of a
 * data instance with the structure's var or sub-structure at the same position. Values are written
 * with their var's header and trailer, and nested data recurses into the matched sub-structure.
 * Parts are joined by the separator and wrapped in start and end texts. The hidden, used and
 * setUsed methods walk the same var and structure tree recursively.
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Structure {

  private Element structure;
  private Description description;

  public Structure(Element structureElement, Description myDescription) {
  	structure = structureElement;
    description = myDescription;

  }

  public Element getElement() { return structure; }

  public Description getDescription() { return description; }

  public String getName() {
    if ( structure.getChild("structureName") != null ) { return structure.getChildText("structureName");
    } else { return "ERROR"; }
  }

  public String getInfo() {
  	if ( structure.getChild("structureInfo") != null ) { return structure.getChildText("structureInfo");
    } else { return "ERROR"; }
  }

  public String getStartText() {
  	if ( structure.getChild("startText") != null ) { return structure.getChildText("startText");
    } else { return ""; }
  }

  public String getEndText() {
  	if ( structure.getChild("endText") != null ) { return structure.getChildText("endText");
    } else { return ""; }
  }

  public String getSeparator() {
  	if ( structure.getChild("separator") != null ) { return structure.getChildText("separator");
    } else { return ""; }
  }

  public String getNumOccurs() {
  	if ( structure.getChild("numOccurs") != null ) { return structure.getChildText("numOccurs");
    } else { return ""; }
  }

  /**
   * Only var and structure children are kept, in document order. The name, info, texts, separator
   * and numOccurs children match neither name and are skipped.
   */
  public Vector getVarsAndStructures() {
  	Vector varsAndStructures = new Vector();

    Iterator i = structure.getChildren().iterator();
		while ( i.hasNext() ) {
			Element e = (Element)i.next();
			if ( e.getName().equals("var") ) {
				varsAndStructures.add(new Var(e, description));
			} if ( e.getName().equals("structure") ) {
				varsAndStructures.add(new Structure(e, description));
			}
		}

    return varsAndStructures;
	}

  /**
   * True only if every var's hidden text differs from "false" and every nested structure is
   * hidden. A structure with no vars or sub-structures counts as hidden, and the exact comparison
   * makes "False" count as hidden.
   */
  public boolean isStructureHidden() {
  	boolean allHidden = true;

    Iterator i = getVarsAndStructures().iterator();
    while ( i.hasNext() ) {
      Object object = i.next();
      if ( object instanceof Var && ((Var) object).getHidden().equals("false") ) {
        allHidden = false;
      }

      if ( object instanceof Structure ) {
        if ( ! ((Structure) object).isStructureHidden() ) { allHidden = false; }
      }
    }

    return allHidden;
  }

  /**
   * True when any var or nested structure, at any depth, reports itself used. An empty structure
   * counts as not used.
   */
  public boolean isStructureUsed() {
  	boolean anyUsed = false;

    Iterator i = getVarsAndStructures().iterator();
    while ( i.hasNext() ) {
      Object object = i.next();
      if ( object instanceof Var ) {
        Var var = (Var) object;
        if ( var.isVarUsed() ) { anyUsed = true; }
      }

      if ( object instanceof Structure ) {
        Structure structure = (Structure) object;
        if ( structure.isStructureUsed() ) { anyUsed = true; }
      }
    }

    return anyUsed;
  }

  /**
   * Passes the same use string to every var at every depth.
   */
  public void setUsed(String used) {
  	Iterator i = getVarsAndStructures().iterator();
    while ( i.hasNext() ) {
      Object object = i.next();
      if ( object instanceof Var ) {
        Var var = (Var) object;
        var.setUse(used);
      }

      if ( object instanceof Structure ) {
        Structure structure = (Structure) object;
        structure.setUsed(used);
      }
    }
  }

  /**
   * The structure argument supplies the formatting and the children, while this object supplies
   * only the description handed to child structures. Every dataInstance is rendered in turn, with
   * separators running across instances too: two instances with used values "a" and "b" and
   * separator "," give "a,b".
   */
  public String createOutput(Structure structure, Data data) {
  	String text = "";
    boolean anyUsed = false;

   	String startText = structure.getStartText();
  	String endText = structure.getEndText();
  	String separator = structure.getSeparator();

    Iterator i = data.getElement().getChildren("dataInstance").iterator();
    while ( i.hasNext() ) {
      Element dataInstance = (Element)i.next();

      // copy of the structure holding only its vars and sub-structures, matched child by child with the data instance
      Element structureMinusDetails = (Element)(structure.getElement()).clone();
      structureMinusDetails.removeChild("structureName");
      structureMinusDetails.removeChild("structureInfo");
      structureMinusDetails.removeChild("startText");
      structureMinusDetails.removeChild("endText");
      structureMinusDetails.removeChild("separator");
      structureMinusDetails.removeChild("numOccurs");

      Iterator dataInstanceChildren = dataInstance.getChildren().iterator();
      Iterator structureMinusDetailsChildren = structureMinusDetails.getChildren().iterator();

      // The data instance drives the loop and both child lists advance in step. The data must not
      // have more children than the structure has vars and sub-structures, and surplus structure
      // children are ignored.
      while ( dataInstanceChildren.hasNext() ) {
        Element dataInstanceChild = (Element) dataInstanceChildren.next();
        Element structureMinusDetailsChild = (Element) structureMinusDetailsChildren.next();

        if ( dataInstanceChild.getName().equals("value") ) {
          Element var = structureMinusDetailsChild;
          // The matched var must have a use child; its header, the value and its trailer are
          // written, and a missing header or trailer is skipped.
          if ( var.getChildText("use").equals("true") ) { anyUsed = true;
            String header = var.getChildText("header");
            String trailer = var.getChildText("trailer");

            if ( header != null ) { text = text + header; }
            text = text + dataInstanceChild.getText();
            if ( trailer != null ) { text = text + trailer; }

            text = text + separator;
          }
        }

        if ( dataInstanceChild.getName().equals("data") ) {
          // Nested data recurses with the matched sub-structure, whose own start and end texts
          // wrap its output inside this level.
          Structure childStructure = new Structure(structureMinusDetailsChild, description);
          Data childData = new Data(dataInstanceChild);

          text = text + childStructure.createOutput(childStructure, childData);

          // The separator after a nested part depends on isStructureUsed, which is checked
          // separately from whether that part produced any text.
          if ( childStructure.isStructureUsed() ) { anyUsed = true;
            text = text + separator;
          }
        }
      }
    }

    // anyUsed guards the trim, so substring only runs once a separator has been appended. With
    // nothing used, the result is empty, with no start or end text.
    if ( anyUsed ) {
      // drop the trailing separator
      text = text.substring(0, text.length() - separator.length());
      return startText + text + endText;
    } else { return ""; }

  }
}
