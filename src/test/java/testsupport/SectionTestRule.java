/*
 * A minimal OneByOneRule that supplies section helpers with the two parameters they read, a
 * comparator enumeration with eight options and a property reference, while its own check and
 * parameter screen do nothing.
 */
package testsupport;

import com.renlerex.smc.api.checking.EnumerationParameter;
import com.renlerex.smc.api.checking.OneByOneRule;
import com.renlerex.smc.api.checking.PropertyReferenceParameter;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.model.Component;
import com.renlerex.smc.api.ui.UIContainer;

import java.util.Collection;
import java.util.List;

/** A calling rule's part for the section helpers: a comparator and a property reference. */
public class SectionTestRule extends OneByOneRule {

  /**
   * Options run from rpComparator.OPTION1 to OPTION8, each built by option.
   */
  public final EnumerationParameter comparator = RuleParameters.of(this).createEnumeration("rpComparator",
      List.of(option(1), option(2), option(3), option(4), option(5), option(6), option(7), option(8)));
  public final PropertyReferenceParameter property = RuleParameters.of(this).createPropertyReference("rpProperty");

  /**
   * Builds an option id; for example, option(3) gives rpComparator.OPTION3.
   */
  public static String option(int n) {
    return "rpComparator.OPTION" + n;
  }

  @Override
  public Collection<Result> check(Component component, ResultFactory resultFactory) {
    return List.of();
  }

  @Override
  public UIContainer getParametersUIDefinition() {
    return null;
  }
}
