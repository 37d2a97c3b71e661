// Stand-in for the host program's API entry point. The host is not available; this class gives
// the rules the current user, the project and the model that the host's part (the example or a
// test) has opened with open(..).
package com.renlerex.smc.api;

import com.renlerex.smc.api.model.Model;

public final class SMC {

  private static final User CURRENT_USER = new User(System.getProperty("user.name"));
  private static Model model = new Model();
  private static Project project = new Project(null);

  private SMC() {
  }

  public static User getCurrentUser() {
    return CURRENT_USER;
  }

  public static Model getModel() {
    return model;
  }

  public static Project getProject() {
    return project;
  }

  /** Host side: opens a model and the project it belongs to. */
  public static void open(Model openedModel, Project openedProject) {
    model = openedModel;
    project = openedProject;
  }
}
