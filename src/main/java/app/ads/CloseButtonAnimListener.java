package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Disables both the container and the inner button while the fade runs. It re-enables them on end
 * and on cancel, so a cancelled fade never leaves them disabled.
 */
final class CloseButtonAnimListener extends AnimatorListenerAdapter {

 final InterstitialCloseButton closeButton;

 CloseButtonAnimListener(InterstitialCloseButton closeButton) {
  super();
  this.closeButton = closeButton;
 }

 public final void onAnimationCancel(Animator animator) {
  this.setButtonsEnabled(true);
 }

 public final void onAnimationEnd(Animator animator) {
  this.setButtonsEnabled(true);
 }

 public final void onAnimationStart(Animator animator) {
  this.setButtonsEnabled(false);
 }

 private final void setButtonsEnabled(boolean enabled) {
  this.closeButton.setEnabled(enabled);
  InterstitialCloseButton.getCloseButton(this.closeButton).setEnabled(enabled);
 }
}
