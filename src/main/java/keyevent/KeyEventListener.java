package keyevent;

import android.view.KeyEvent;

import u0.j_2;

/**
 * Both callbacks return whether the event was handled.
 */
public interface KeyEventListener extends j_2 {

  boolean onKeyDown(KeyEvent keyEvent);

  boolean onKeyUp(KeyEvent keyEvent);
}
