/*
 * Resolves expression strings of the forms REF, USEREF, RAN, CONCAT and EVAL against a tree of
 * Description objects and the var elements beneath them. A form is detected by its prefix and a
 * closing parenthesis on the whole string, so text with leading spaces or trailing content is
 * returned unchanged. resolveReference dispatches on the prefix, and CONCAT and EVAL call it
 * recursively for their parts. REF and USEREF walk the element tree depth-first, optionally
 * starting from another description found by name from the root.
 */
package lcml;

import java.util.Iterator;
import java.util.Random;

import org.jdom.Element;

public class ReferenceResolver {

  public ReferenceResolver() {

  }

  // Methods...
  public static boolean containsReference(String text) {
    // The check covers the whole string: "REF(a)" and "RAN(2)" match, while "x REF(a)" does not.
    if ( text.startsWith("REF(") && text.endsWith(")") ) { return true;
    } if ( text.startsWith("CONCAT(") && text.endsWith(")") ) { return true;
    } if ( text.startsWith("EVAL(") && text.endsWith(")") ) { return true;
    } if ( text.startsWith("USEREF(") && text.endsWith(")") ) { return true;
    } if ( text.startsWith("RAN(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  public static boolean containsREF(String text) {
    if ( text.startsWith("REF(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  public static boolean containsRAN(String text) {
    if ( text.startsWith("RAN(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  public static boolean containsEVAL(String text) {
    if ( text.startsWith("EVAL(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  public static boolean containsUSEREF(String text) {
    if ( text.startsWith("USEREF(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  public static boolean containsCONCAT(String text) {
    if ( text.startsWith("CONCAT(") && text.endsWith(")") ) { return true;
    } else { return false; }
  }

  // Resolves REF, USEREF, RAN, CONCAT and EVAL expressions; any other text is returned unchanged.
  public static String resolveReference(Description description, String text) {
    Element root = description.getElement();

    if ( containsREF(text) ) {
      // The 4 skips "REF(" and length - 1 drops the closing parenthesis, so "REF(a;b)" gives
      // "a;b".
      String reference = text.substring(4, text.length() - 1);

      if ( reference.indexOf(";")!=-1 ) {
        // "description;variable" looks the variable up in another description of the tree
        int splitter = reference.indexOf(";");
        String referencedDescription = reference.substring(0, splitter);
        String referencedVariable = reference.substring(splitter + 1);

        // Only the first semicolon splits, so "d;x;y" looks up variable "x;y" in description "d".
        // The search for "d" starts at the tree root, not at the current description.
        return getVariableValue(description, findDescription(getRootDescription(description), referencedDescription).getElement(), referencedVariable);
      } else {
        // Without a semicolon only this description's own element is searched. In both branches
        // the Var is built with the current description.
        return getVariableValue(description, root, reference);
      }
    } else if ( containsUSEREF(text) ) {
      // The 7 skips "USEREF(". The same description;variable split applies, but the var's use text
      // is returned instead of its value.
      String reference = text.substring(7, text.length() - 1);

      if ( reference.indexOf(";")!=-1 ) {
        int splitter = reference.indexOf(";");
        String referencedDescription = reference.substring(0, splitter);
        String referencedVariable = reference.substring(splitter + 1);

        return getVariableUse(description, findDescription(getRootDescription(description), referencedDescription).getElement(), referencedVariable);
      } else {
        return getVariableUse(description, root, reference);
      }
    } else if ( containsRAN(text) ) {
      String reference = text.substring(4, text.length() - 1);

      Random r = new Random();
      // RAN(s) returns a normally distributed sample scaled by s, so RAN(2) has mean 0 and
      // standard deviation 2. A non-numeric s makes parseDouble throw NumberFormatException.
      double val = r.nextGaussian() * Double.parseDouble(reference);

      return Double.toString(val);
    } else if ( containsCONCAT(text) ) {
      // Parts are separated by semicolons. Each REF, USEREF or RAN part is resolved and other
      // parts are kept literally, so CONCAT(REF(a);-;x) with a = 5 gives "5-x". Text with no
      // semicolon is returned as given, prefix included.
      String reference = text.substring(7, text.length() - 1);

      if ( reference.indexOf(";")!=-1 ) {
        text = "";

      while ( reference.indexOf(";")!=-1 ) {
        int splitter = reference.indexOf(";");

        String chop = reference.substring(0, splitter);
        reference = reference.substring(splitter + 1);

        if ( containsREF(chop) || containsUSEREF(chop) || containsRAN(chop) ) {
          chop = resolveReference(description, chop);
        }

        text = text + chop;
      }

      // The loop stops before the last part, which stays in reference and is resolved and appended
      // here.
      if ( containsREF(reference) || containsUSEREF(reference) || containsRAN(reference) ) {
        reference = resolveReference(description, reference);
      }

      text = text + reference;

      return text;
      } else {
        return text;
      }
    } else if ( containsEVAL(text) ) {
      // EVAL(number;operator;number)
      String reference = text.substring(5, text.length() - 1);

      // EVAL(3;*;REF(a)) with a = 4 gives "12.0", since Double.toString adds ".0" even to whole
      // results. Operands may be REF or RAN but not USEREF. numb2 takes all text after the second
      // semicolon.
      if ( reference.indexOf(";")!=-1 ) {
        int splitter = reference.indexOf(";");

        String numb1 = reference.substring(0, splitter);
        if ( containsREF(numb1) || containsRAN(numb1) ) {
          numb1 = resolveReference(description, numb1);
        }

        String opnumb2 = reference.substring(splitter + 1);
        if ( opnumb2.indexOf(";")!=-1 ) {
          splitter = opnumb2.indexOf(";");
          String op = opnumb2.substring(0, splitter);
          String numb2 = opnumb2.substring(splitter + 1);

          if ( containsREF(numb2) || containsRAN(numb2) ) {
            numb2 = resolveReference(description, numb2);
          }

          if (op.equals("+")) {
            return Double.toString(Double.parseDouble(numb1) + Double.parseDouble(numb2));
          } else if (op.equals("-")) {
            return Double.toString(Double.parseDouble(numb1) - Double.parseDouble(numb2));
          } else if (op.equals("/")) {
            return Double.toString(Double.parseDouble(numb1) / Double.parseDouble(numb2));
          } else if (op.equals("*")) {
            return Double.toString(Double.parseDouble(numb1) * Double.parseDouble(numb2));
          } else if (op.equals("^")) {
            return Double.toString(Math.pow(Double.parseDouble(numb1), Double.parseDouble(numb2)));
          } else {
            // An unknown operator, or fewer than two semicolons, leaves the EVAL text unchanged.
            return text;
          }

        } else {
          return text;
        }
      } else {
        return text;
      }
    } else {
      return text;
    }
  }

  // Private methods ...
  private static Description getRootDescription(Description description) {
    // Follows getParent links until one returns null; that description is the root.
    while ( description.getParent() != null ) {
      description = description.getParent();
    }

    return description;
  }

  /**
   * Pre-order, depth-first search by name that returns the first match, p itself included, or null
   * when nothing matches.
   */
  private static Description findDescription(Description p, String name) {
    if ( p.getDescriptionName().equals(name) ) { return p; }

    Description returnval = null;

    // Children not read yet, as while the tree builds its views, are read here.
    Iterator i = (p.getChildrenVector() != null ? p.getChildrenVector() : p.getChildren()).iterator();
    while ( i.hasNext() ) {
      Description d = (Description)i.next();

      if ( d.getDescriptionName().equals(name) ) {
        return d;
      } else {
        returnval = findDescription(d, name);

      if ( returnval != null ) {
        return returnval;
      }
      }
    }

    return returnval;
  }

  /**
   * Searches all descendants of root, not only its direct children. The first var whose name
   * matches yields its value, and "Not Found" comes back when nothing matches. A var whose name
   * differs is itself searched for nested vars.
   */
  private static String getVariableValue(Description description, Element root, String variableName) {
    String returnval = "Not Found";

    Iterator i = root.getChildren().iterator();
    while ( i.hasNext() ) {
      Element e = (Element)i.next();

      if ( e.getName().equals("var") ) {
        Var var = new Var(e, description);

      if ( var.getName().equals(variableName) ) {
        return var.getValue();
      } }

      returnval = getVariableValue(description, e, variableName);

      if ( returnval != "Not Found" ) {
        return returnval;
      }
    }

    return returnval;
  }

  /**
   * Mirrors getVariableValue but returns the matched var's use text.
   */
  private static String getVariableUse(Description description, Element root, String variableName) {
    String returnval = "Not Found";

    Iterator i = root.getChildren().iterator();
    while ( i.hasNext() ) {
      Element e = (Element)i.next();

      if ( e.getName().equals("var") ) {
        Var var = new Var(e, description);

      if ( var.getName().equals(variableName) ) {
        return var.getUse();
      } }

      returnval = getVariableUse(description, e, variableName);

      if ( returnval != "Not Found" ) {
        return returnval;
      }
    }

    return returnval;
  }
}
