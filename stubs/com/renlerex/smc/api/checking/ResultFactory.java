// Stand-in for the host program's result factory; CheckRun is the host's implementation.
package com.renlerex.smc.api.checking;

public interface ResultFactory {

  Result create(String name, String description);

  default Result create(String name, String description, ResultCategory category) {
    return create(name, description).withCategory(category);
  }

  /** The category with this name; the same call gives the same category. */
  default ResultCategory createCategory(String name, String description) {
    return createCategory(name, description, null);
  }

  ResultCategory createCategory(String name, String description, ResultCategory parent);
}
