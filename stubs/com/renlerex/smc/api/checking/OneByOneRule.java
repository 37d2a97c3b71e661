// Stand-in for the host program's one-by-one rule: it selects the components that the default
// filter accepts and checks each of them with check(component, resultFactory).
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;

import java.util.Collection;
import java.util.Set;

public abstract class OneByOneRule implements Rule {

  private final FilterParameter defaultFilterParameter =
      RuleParameters.of(this).createFilter("rpComponentFilter");
  private Set<Component> componentsForChecking = Set.of();

  public FilterParameter getDefaultFilterParameter() {
    return defaultFilterParameter;
  }

  public ComponentFilter getDefaultFilter() {
    return defaultFilterParameter.getValue();
  }

  /** The rule's own pre-check, run before the components are selected. */
  public PreCheckResult preCheck() {
    return PreCheckResult.createRelevant();
  }

  @Override
  public PreCheckResult preCheck(ComponentSelector selector) {
    PreCheckResult userResult = preCheck();
    if (!userResult.isRelevant()) {
      return userResult;
    }
    componentsForChecking = selector.select(getDefaultFilter());
    return selector.hasSelectedComponents() ? userResult
        : PreCheckResult.createIrrelevant("No components selected");
  }

  @Override
  public void check(CheckingSelection selection, ResultFactory resultFactory) {
    for (Component component : componentsForChecking) {
      Collection<Result> results = check(component, resultFactory);
      if (results.isEmpty()) {
        selection.pass(component);
      } else {
        results.forEach(result -> selection.fail(component, result));
      }
    }
  }

  /** Checks one component; no results means it passes. */
  public abstract Collection<Result> check(Component component, ResultFactory resultFactory);

  @Override
  public void postCheck() {
  }
}
