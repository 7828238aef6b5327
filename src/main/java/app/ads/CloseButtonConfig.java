package app.ads;

/**
 * Defaults are 32 for the button size and 0 for each padding. InterstitialCloseButton adds the
 * paddings to the size to get the frame size.
 */
public final class CloseButtonConfig {

 public int paddingLeft = 0;
 public int paddingRight = 0;
 public int paddingBottom = 0;
 public int closeButtonSize;

 public CloseButtonConfig() {
  this.closeButtonSize = 32;
 }
}
