package com.PelvoLix.RuleClassChanges;

import com.renlerex.smc.api.checking.CheckingSelection;
import com.renlerex.smc.api.checking.ComponentSelector;
import com.renlerex.smc.api.checking.FilterParameter;
import com.renlerex.smc.api.checking.PreCheckResult;
import com.renlerex.smc.api.checking.Result;
import com.renlerex.smc.api.checking.ResultFactory;
import com.renlerex.smc.api.checking.Rule;
import com.renlerex.smc.api.checking.RuleParameters;
import com.renlerex.smc.api.filter.ComponentFilter;
import com.renlerex.smc.api.model.Component;

import java.util.Collection;
import java.util.Set;

/**
 * Default implementation of the Rule interface for components.
 *
 * <p>OneByOneRule class includes FilterParameter. It will select components based on the
 * defined FilterParameters.</p>
 */
public abstract class OneByOneRuleTUWien implements Rule {

  /**
   * Created while the object is being constructed, so RuleParameters.of(this) runs before any
   * subclass fields are initialised.
   */
  private FilterParameter defaultFilterParameter = RuleParameters.of(this).createFilter("rpComponentFilter");
  private Set<Component> componentsForChecking;

  /**
   * Gets the default filter parameter used in the pre-checking. The parameter is hidden
   * from the user interface and therefore cannot be edited by the end users, except with the
   * Toolbox. The parameter contains a filter for the {@link ComponentSelector} to limit checking
   * on specific selection of components.
   *
   * @return the default filter parameter hidden from the user interface.
   */
  public final FilterParameter getDefaultFilterParameter() {
    return defaultFilterParameter;
  }

  /**
   * Gets the default filter used in the pre-checking.
   *
   * @return the default filter used in the pre-checking.
   */
  public final ComponentFilter getDefaultFilter() {
    return defaultFilterParameter.getValue();
  }

  /**
   * Performs a default filtering and pre-checking mechanism. This method can be used for custom
   * pre-checks. If, for example, the rule is to be checked only with application specific actions,
   * {@link #preCheck()} can be overwritten.
   *
   * @param mainFilter main filter from rule parameters.
   * @param components component selector reference.
   * @return 'relevant' pre-check result if the selection set is not empty, otherwise 'irrelevant'
   */
  public PreCheckResult defaultPreCheck(ComponentFilter mainFilter, ComponentSelector components) {
    // The selection is stored for check(...). If check is called without a prior preCheck, this
    // field is still null.
    componentsForChecking = components.select(mainFilter);
    // The relevance test asks the selector whether anything has been selected, rather than
    // inspecting the returned set itself.
    if (components.hasSelectedComponents()) {
      return PreCheckResult.createRelevant();
    } else {
      return PreCheckResult.createIrrelevant();
    }
  }

  public PreCheckResult preCheck() {
    return PreCheckResult.createRelevant();
  }

  /**
   * Do not override. NOT TO BE OVERWRITTEN IN CHILD CLASSES.
   * @param components component selector reference.
   * @return 'relevant' pre-check result if the selection set is not empty, otherwise 'irrelevant'
   */
  public final PreCheckResult preCheck(ComponentSelector components) {
    // Both pre-checks always run, so componentsForChecking is filled even when the rule's own
    // preCheck reports irrelevant. The default result is returned only when the rule's own result
    // is relevant.
    PreCheckResult userResult = preCheck();
    PreCheckResult result = defaultPreCheck(defaultFilterParameter.getValue(), components);
    if (userResult.isRelevant()) {
      return result;
    }
    else {
      return userResult;
    }
  }

  @Override
  public final void check(CheckingSelection components, ResultFactory resultFactory) {
    // A component passes only when its own check returns no results. Otherwise each result is
    // reported as a separate failure on that component.
    componentsForChecking.forEach(component -> {
      Collection<Result> userIssues = check(component, resultFactory);
      if (userIssues.isEmpty()) {
        components.pass(component);
      }
      else {
        userIssues.forEach(result -> components.fail(component, result));
      }
    });
    // This runs after every selected component has been checked, so subclasses can add extra
    // failures after the per-component results.
    manualComponentsFail(components, resultFactory);
  }

  /**
   * Implement rule for every component individually.
   *
   * <p>Created results using the factory methods in {@link ResultFactory} class. More than one result can
   * be added into the return collection. Collection can be empty if no results are created.</p>
   *
   * <p>Note that {@link Component} cannot be modified.</p>
   *
   * @param component Component to be checked.
   * @param resultFactory Factory used to create the results.
   * @return collection of results
   */
  public abstract Collection<Result> check(Component component, ResultFactory resultFactory);

  /**
   * Allows for implementation to have components failed manually instead of using the selected
   * filter set we have as default. Uses similarly the {@link CheckingSelection#fail(Component, Result)} method to
   * report the results.
   *
   * <p>Not mandatory method.</p>
   *
   * @param components checking selection used to report the results.
   * @param resultFactory Factory used to create the results.
   */
  public void manualComponentsFail(CheckingSelection components, ResultFactory resultFactory) {
    // Default implementation has nothing to do with this method.
  }

}
