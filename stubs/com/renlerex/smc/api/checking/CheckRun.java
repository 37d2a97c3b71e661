// Stand-in for the host program's side of one check run: it selects components from the opened
// model (SMC.getModel()), makes the results and categories, and records what passed and failed.
// run(rule) is the host's cycle.
package com.renlerex.smc.api.checking;

import com.renlerex.smc.api.SMC;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CheckRun implements ComponentSelector, CheckingSelection, ResultFactory {

  private final Map<List<Object>, ResultCategory> categories = new HashMap<>();
  private final Set<Component> passed = new LinkedHashSet<>();
  private final Map<Component, List<RecordedResult>> failures = new LinkedHashMap<>();
  private boolean selectedComponents;

  /**
   * The host's cycle for one rule: the parameter screen, the pre-check, and check and postCheck
   * only when the pre-check finds the rule relevant.
   */
  public PreCheckResult run(Rule rule) {
    rule.getParametersUIDefinition();
    PreCheckResult preCheckResult = rule.preCheck(this);
    if (preCheckResult.isRelevant()) {
      rule.check(this, this);
      rule.postCheck();
    }
    return preCheckResult;
  }

  @Override
  public Set<Component> select(ComponentFilter filter) {
    Set<Component> selection = new LinkedHashSet<>(SMC.getModel().getComponents(filter));
    selectedComponents = !selection.isEmpty();
    return selection;
  }

  @Override
  public boolean hasSelectedComponents() {
    return selectedComponents;
  }

  @Override
  public void pass(Component component) {
    passed.add(component);
  }

  @Override
  public void fail(Component component, Result result) {
    failures.computeIfAbsent(component, c -> new ArrayList<>()).add((RecordedResult) result);
  }

  @Override
  public Result create(String name, String description) {
    return new RecordedResult(name, description);
  }

  @Override
  public ResultCategory createCategory(String name, String description, ResultCategory parent) {
    return categories.computeIfAbsent(Arrays.asList(name, parent),
        key -> new ResultCategory(name, description, parent));
  }

  /** The components that passed and did not fail later in the run. */
  public Set<Component> getPassed() {
    Set<Component> passedOnly = new LinkedHashSet<>(passed);
    passedOnly.removeAll(failures.keySet());
    return passedOnly;
  }

  /** The failed components, each with its results, in the order reported. */
  public Map<Component, List<RecordedResult>> getFailures() {
    return failures;
  }
}
