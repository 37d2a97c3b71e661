// Stand-in for the licence service, which is not available: it always refuses. No setting, date,
// user or rule name makes it grant a licence.
package service;

import java.io.IOException;
import java.text.ParseException;
import java.util.concurrent.ExecutionException;

public final class Licence {

  private Licence() {
  }

  /**
   * Asks the licence service whether the rule may run for the user. This stand-in always refuses.
   */
  public static LicencingResult licenceMethod(String userName, String ruleSimpleName)
      throws ParseException, IOException, InterruptedException, ExecutionException {
    return new LicencingResult(false,
        "No licence was granted to " + userName + " for " + ruleSimpleName + ".");
  }
}
