/*
 * Reads the command and scriptname texts of a script element. Getters return "Error" for a missing
 * child, so only the matching has-check tells absence apart from text that really reads Error.
 */
package lcml;

import org.jdom.Element;

public class Script {

  private Element script;

  public Script(Element scriptElement) {
  	script = scriptElement;

  }

  public Element getElement() { return script; }

  public boolean hasCommand() {
  	if ( script.getChild("command") != null ) { return true;
    } else { return false; }
  }

  public String getCommand() {
    if ( script.getChild("command") != null ) { return script.getChildText("command");
    } else { return "Error"; }
  }

  public boolean hasScriptname() {
    if ( script.getChild("scriptname") != null ) { return true;
    } else { return false; }
  }

  public String getScriptname() {
    if ( script.getChild("scriptname") != null ) { return script.getChildText("scriptname");
    } else { return "Error"; }
  }
}
