/*
 * Renders a set element by asking each of its var and block children whether it is used. The used
 * ones are joined with the set's separator and wrapped in its start and end texts, and a set with
 * nothing used renders as the empty string. A missing startText, endText or separator defaults to
 * empty, while a missing name or info reads "ERROR".
 */
package lcml;

import java.util.Iterator;
import java.util.Vector;

import org.jdom.Element;

public class Set {

  private Element set;
  private Description description;

  public Set(Element setElement, Description myDescription) {
  	set = setElement;
    description = myDescription;

  }

  public Element getElement() { return set; }

  public String getName() {
    if ( set.getChild("setName") != null ) { return set.getChildText("setName");
    } else { return "ERROR"; }
  }

  public String getInfo() {
  	if ( set.getChild("setInfo") != null ) { return set.getChildText("setInfo");
    } else { return "ERROR"; }
  }

  public String getStartText() {
  	if ( set.getChild("startText") != null ) { return set.getChildText("startText");
    } else { return ""; }
  }

  public String getEndText() {
  	if ( set.getChild("endText") != null ) { return set.getChildText("endText");
    } else { return ""; }
  }

  public String getSeparator() {
  	if ( set.getChild("separator") != null ) { return set.getChildText("separator");
    } else { return ""; }
  }

  /**
   * New Var and Block wrappers are built on every call, in document order, each bound to this
   * set's description.
   */
  public Vector getVarsAndBlocks() {
  	Vector varsAndBlocks = new Vector();

		Iterator i = set.getChildren().iterator();
		while ( i.hasNext() ) {
			Element e = (Element)i.next();
			if ( e.getName().equals("var") ) {
				varsAndBlocks.add(new Var(e, description));
			} if ( e.getName().equals("block") ) {
				varsAndBlocks.add(new Block(e, description));
			}
		}

    return varsAndBlocks;
	}

  /**
   * True when at least one var or block reports itself used. The loop keeps going after a hit, so
   * every child is asked.
   */
  public boolean isSetUsed() {
  	boolean anyUsed = false;

    Iterator i = getVarsAndBlocks().iterator();
    while ( i.hasNext() ) {
      Object object = i.next();
      if ( object instanceof Var ) {
        Var var = (Var) object;
        if ( var.isVarUsed() ) { anyUsed = true; }
      }

      if ( object instanceof Block ) {
        Block block = (Block) object;
        if ( block.isBlockUsed() ) { anyUsed = true; }
      }
    }

    return anyUsed;
  }

  /**
   * Each used child is followed by the separator: vars A and B used with separator ", " give "A,
   * B, " before the trim below.
   */
  public String createOutput() {
  	String text = "";

   	String startText = getStartText();
  	String endText = getEndText();
  	String separator = getSeparator();

    Iterator i = getVarsAndBlocks().iterator();
    while ( i.hasNext() ) {
      Object object = i.next();

      if ( object instanceof Var ) {
        Var var = (Var) object;
        if ( var.isVarUsed() ) {
          text = text + var.createOutput();
          text = text + separator;
        }
      }

      if ( object instanceof Block ) {
        Block block = (Block) object;
        if ( block.isBlockUsed() ) {
          text = text + block.createOutput();
          text = text + separator;
        }
      }
    }

    // The trim below only runs when the set is used, so at least one separator is expected to have
    // been appended.
    if ( isSetUsed() ) {
      // drop the trailing separator
      text = text.substring(0, text.length() - separator.length());
      return startText + text + endText;
    } else { return ""; }

  }
}
