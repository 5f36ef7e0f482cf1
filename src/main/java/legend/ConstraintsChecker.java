package legend;

import lcml.Conflict;
import lcml.Description;
import lcml.Requirement;

import org.jdom.Element;

public class ConstraintsChecker
{

  /**
   * Reports each failed requirement and each conflict in its own error dialog. A description
   * without constraints returns at once.
   */
  public static void check(Description description)
  {
    if ( !description.hasDescriptionConstraints() ) return;
    boolean allPassed = true;

    // Items are checked in list order, and a failure does not stop the loop, so every failing item
    // is reported.
    for ( Object object : description.getDescriptionConstraints().getRequirementsAndConflicts() )
    {
      if ( object instanceof Requirement )
      {
        Requirement requirement = (Requirement) object;
        // A requirement fails only when its condition group holds and its requires group does not.
        if ( testCondition( requirement.getCondition().getElement() ) && !testRequires( requirement.getRequires().getElement() ) )
        {
          Main.ErrorMessage( "Failed Requirement", requirement.getExplanation() );
          allPassed = false;
        }
      }
      if ( object instanceof Conflict )
      {
        Conflict conflict = (Conflict) object;
        if ( testConflict( conflict.getElement() ) )
        {
          Main.ErrorMessage( "Conflict", conflict.getExplanation() );
          allPassed = false;
        }
      }
    }
  }

  private static boolean testCondition( Element e )
  {
    return testGroup( e );
  }

  private static boolean testRequires( Element e )
  {
    return testGroup( e );
  }

  private static boolean testConflict( Element e )
  {
    return testGroup( e );
  }

  // Group evaluation is not implemented; every group tests false
  private static boolean testGroup( Element e )
  {
    return false;
  }
}
