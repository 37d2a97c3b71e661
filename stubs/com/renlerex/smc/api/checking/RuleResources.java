// Stand-in for the host program's rule resources: the texts of the properties file named after the
// rule class, in the rule's package, and the images beside it.
package com.renlerex.smc.api.checking;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.WeakHashMap;

public final class RuleResources {

  private static final Map<Rule, RuleResources> REGISTRY = new WeakHashMap<>();

  private final Class<?> ruleClass;
  private final Properties texts = new Properties();

  private RuleResources(Class<?> ruleClass) {
    this.ruleClass = ruleClass;
    try (InputStream in = ruleClass.getResourceAsStream(ruleClass.getSimpleName() + ".properties")) {
      if (in != null) {
        texts.load(in);
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public static synchronized RuleResources of(Rule rule) {
    return REGISTRY.computeIfAbsent(rule, r -> new RuleResources(r.getClass()));
  }

  /** The text of the key; a key that the rule's file lacks throws. */
  public String getString(String key) {
    String text = texts.getProperty(key);
    if (text == null) {
      throw new MissingResourceException("No text for " + key, ruleClass.getName(), key);
    }
    return text;
  }

  /** The image file beside the properties file, or null when there is none. */
  public URL getImageUrl(String imageName) {
    return ruleClass.getResource(imageName);
  }
}
