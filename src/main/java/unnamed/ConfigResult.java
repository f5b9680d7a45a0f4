/*
 * Holds a parsed subscription-alternatives reply: the base text, the id of the option marked as
 * base, and the options in the order the parser adds them.
 */
package unnamed;

import java.util.Vector;

/**
 * Opzioni di abbonamento (getSubscriptionAlternatives).
 */
public final class ConfigResult extends BaseEntry {
  public String baseText;
  public String baseOptionId;
  private Vector options = new Vector();

  public final void addOption(SubscriptionOption option) {
    this.options.addElement(option);
  }

  public final Vector getOptions() {
    return this.options;
  }
}
