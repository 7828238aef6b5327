package keyevent;

import android.view.KeyEvent;

/**
 * Helpers around key events.
 */
public abstract class KeyEventUtils {

  /**
   * Maps the key code of the event to a key id.
   * @param event Key Event from the system.
   * @return Long with the key id.
   */
  public static final long getKeyId(KeyEvent event) {
    // Maps the platform key code through f_2.a; the result depends entirely on that mapping.
    return f_2.a(event.getKeyCode());
  }

  /**
   * Finds the type of actions.
   * @param event  KeyEvent from the system.
   * @return Integer with the action type.
   */
  public static final int getActionType(KeyEvent event) {
    // Any action other than down or up, such as multiple, maps to the third action type.
    switch(event.getAction()) {
      case KeyEvent.ACTION_DOWN:
        return c_2.a.a();
      case KeyEvent.ACTION_UP:
        return c_2.a.b();
      default:
        return c_2.a.c();
    }
  }

  /**
   * Simple test to find out whether they hit shift modifier as well.
   * @param event KeyEvent from the system.
   * @return Return if the shift key was pressed when the event happened.
   */
  public static final boolean isShift(KeyEvent event) {
    return event.isShiftPressed();
  }
}
