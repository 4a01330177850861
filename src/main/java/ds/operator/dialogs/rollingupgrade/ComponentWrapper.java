/*
 * Takes an AWT Component in its constructor and keeps no state.
 */
package ds.operator.dialogs.rollingupgrade;

import java.awt.Component;

public final class ComponentWrapper {

  public ComponentWrapper(Component component) {
  }
}
