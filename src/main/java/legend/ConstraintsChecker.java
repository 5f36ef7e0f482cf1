/*
 * Evaluates a description's requirement and conflict constraints and reports each one that fails.
 * check walks the constraints in order. Each requirement's condition and requires parts, and each
 * conflict's element, go through testGroup, which combines nested groups and leaf tests
 * recursively. Each leaf test compares two items after resolving any references against the
 * description. Failures are shown as error messages, and the status bar is set only when every
 * constraint passed.
 */
package legend;

import java.math.BigDecimal;

import lcml.Conflict;
import lcml.Description;
import lcml.Group;
import lcml.ReferenceResolver;
import lcml.Requirement;
import lcml.Test;

import org.jdom.Element;

public class ConstraintsChecker
{

  public static void check(Description description)
  {
    if ( !description.hasDescriptionConstraints() ) return;
    boolean allPassed = true;

    for ( Object object : description.getDescriptionConstraints().getRequirementsAndConflicts() )
    {
      if ( object instanceof Requirement )
      {
        Requirement requirement = (Requirement) object;
        // A requirement fails only when its condition holds and its requires part does not, so a
        // false condition leaves it satisfied.
        if ( testCondition( description, requirement.getCondition().getElement() ) && !testRequires( description, requirement.getRequires().getElement() ) )
        {
          Main.ErrorMessage( "Failed Requirement", requirement.getExplanation() );
          allPassed = false;
        }
      }
      if ( object instanceof Conflict )
      {
        Conflict conflict = (Conflict) object;
        // A conflict works the other way round: it fails when its group holds.
        if ( testConflict( description, conflict.getElement() ) )
        {
          Main.ErrorMessage( "Conflict", conflict.getExplanation() );
          allPassed = false;
        }
      }
    }
    // Nothing reaches the status bar when any constraint failed, or when the early return above
    // found no constraints at all.
    if ( allPassed ) Main.frame.setStatusBarText( "All constraints passed" );
  }

  private static boolean testCondition( Description description, Element e )
  {
    return testGroup( description, e );
  }

  private static boolean testRequires( Description description, Element e )
  {
    return testGroup( description, e );
  }

  private static boolean testConflict( Description description, Element e )
  {
    return testGroup( description, e );
  }

  /**
   * "OR" holds when any test or group in it holds; "AND", or no operator, when every one does.
   */
  private static boolean testGroup( Description description, Element e )
  {
    Group group = new Group( e );
    boolean or = group.getOperator().equals( "OR" );
    for ( Object object : group.getTestsAndGroups() )
    {
      boolean holds;
      if ( object instanceof Test ) holds = testTest( description, (Test) object );
      else holds = testGroup( description, ( (Group) object ).getElement() );
      // One child that holds decides an OR group, and one that fails decides an AND group.
      if ( holds == or ) return or;
    }
    // Reaching here means no child decided the group. An OR with no true child is false and an AND
    // with no false child is true, so an empty OR group is false and an empty AND group is true.
    return !or;
  }

  /**
   * Items holding a reference are resolved against the description first. Two numbers compare as
   * numbers, anything else as text.
   */
  private static boolean testTest( Description description, Test test )
  {
    String itemOne = resolve( description, test.getItemOne() );
    String itemTwo = resolve( description, test.getItemTwo() );
    int comparison;
    try
    {
      // BigDecimal comparison ignores scale, so 2.0 equals 2. Here 10 > 9 holds, though as text
      // "10" sorts before "9".
      comparison = new BigDecimal( itemOne ).compareTo( new BigDecimal( itemTwo ) );
    } catch ( NumberFormatException nfe )
    {
      comparison = itemOne.compareTo( itemTwo );
    }
    String relation = test.getRelation();
    if ( relation.equals( "=" ) ) return comparison == 0;
    if ( relation.equals( "!=" ) ) return comparison != 0;
    if ( relation.equals( "<" ) ) return comparison < 0;
    if ( relation.equals( "<=" ) ) return comparison <= 0;
    if ( relation.equals( ">" ) ) return comparison > 0;
    if ( relation.equals( ">=" ) ) return comparison >= 0;
    // A relation that matches none of the six above makes the test fail.
    return false;
  }

  private static String resolve( Description description, String item )
  {
    if ( ReferenceResolver.containsReference( item ) ) return ReferenceResolver.resolveReference( description, item );
    return item;
  }
}
