// Stand-in for the host program's pre-check outcome: whether the rule is relevant, with a text.
package com.renlerex.smc.api.checking;

public final class PreCheckResult {

  private final boolean relevant;
  private final String text;

  private PreCheckResult(boolean relevant, String text) {
    this.relevant = relevant;
    this.text = text;
  }

  public static PreCheckResult createRelevant() {
    return new PreCheckResult(true, "");
  }

  public static PreCheckResult createRelevant(String text) {
    return new PreCheckResult(true, text);
  }

  public static PreCheckResult createIrrelevant() {
    return new PreCheckResult(false, "");
  }

  public static PreCheckResult createIrrelevant(String reason) {
    return new PreCheckResult(false, reason);
  }

  public boolean isRelevant() {
    return relevant;
  }

  public String getText() {
    return text;
  }
}
