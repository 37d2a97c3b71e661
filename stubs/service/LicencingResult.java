// Stand-in for the licence service's answer; see Licence, which always refuses.
package service;

public final class LicencingResult {

  private final boolean startRule;
  private final String resultText;

  LicencingResult(boolean startRule, String resultText) {
    this.startRule = startRule;
    this.resultText = resultText;
  }

  /** True when the rule may run. */
  public boolean getStartRule() {
    return startRule;
  }

  public String getResultText() {
    return resultText;
  }
}
