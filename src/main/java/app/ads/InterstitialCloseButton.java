package app.ads;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import W3.a_2;
import Y3.v_2;
import b4.g_2;

import com.google.android.gms.ads.internal.client.B_2;
import com.google.android.gms.ads.internal.client.D_2;
import com.google.android.gms.ads.internal.util.q0_2;
import com.google.android.gms.common.util.o_2;
import com.google.android.gms.internal.ads.zzbbp;
import com.google.android.gms.internal.ads.zzbby;

/**
 * Clicks on the whole frame and on the inner button both go to the same listener.
 */
public final class InterstitialCloseButton extends FrameLayout implements View.OnClickListener {

 private final CloseListener listener;
 private final ImageButton closeButton;

 public InterstitialCloseButton(Context context, CloseButtonConfig config, CloseListener listener) {
  super(context);
  this.listener = listener;
  this.setOnClickListener(this);
  this.closeButton = new ImageButton(context);
  this.applyCloseButtonImage();
  this.closeButton.setBackgroundColor(0);
  this.closeButton.setOnClickListener(this);
  B_2.b();
  int paddingLeft = config.paddingLeft;
  int left = g_2.D(context, paddingLeft);
  B_2.b();
  // The top padding is always 0, since the config has no top value.
  int paddingTop = 0;
  int top = g_2.D(context, paddingTop);
  B_2.b();
  int paddingRight = config.paddingRight;
  int right = g_2.D(context, paddingRight);
  B_2.b();
  int paddingBottom = config.paddingBottom;
  int bottom = g_2.D(context, paddingBottom);
  this.closeButton.setPadding(left, top, right, bottom);
  ImageButton button = this.closeButton;
  String description = "Interstitial close button";
  button.setContentDescription(description);
  B_2.b();
  // Width is size + left + right and height is size + bottom, before conversion. For example, size
  // 32 with left 4, right 4 and bottom 2 gives 40 by 34; the defaults give 32 by 32.
  int widthDp = config.closeButtonSize;
  int extraDp = config.paddingLeft;
  widthDp += extraDp;
  extraDp = config.paddingRight;
  widthDp += extraDp;
  int width = g_2.D(context, widthDp);
  B_2.b();
  int heightDp = config.closeButtonSize;
  int bottomDp = config.paddingBottom;
  heightDp += bottomDp;
  int height = g_2.D(context, heightDp);
  // 17 is Gravity.CENTER.
  LayoutParams params = new LayoutParams(width, height, 17);
  this.addView(this.closeButton, params);
  zzbbp fadeInFlag = zzbby.zzbo;
  long fadeInDuration = (Long)D_2.c().zzb(fadeInFlag);
  long minDuration = 0L;
  // The fade runs only for a positive configured duration. Without the disable flag the listener
  // stays null and the buttons stay enabled during the fade.
  boolean animate = fadeInDuration > minDuration;
  if (animate) {
   CloseButtonAnimListener animListener = null;
   zzbbp disableFlag = zzbby.zzbp;
   boolean disableWhileFading = ((Boolean)D_2.c().zzb(disableFlag)).booleanValue();
   if (disableWhileFading) {
    animListener = new CloseButtonAnimListener(this);
   }

   this.closeButton.setAlpha(0.0F);
   ViewPropertyAnimator alpha = this.closeButton.animate().alpha(1.0F).setDuration(fadeInDuration);
   ViewPropertyAnimator animator = alpha.setListener((Animator.AnimatorListener)animListener);
  }

 }

 static ImageButton getCloseButton(InterstitialCloseButton view) {
  return view.closeButton;
 }

 /**
  * "white" and "black" pick custom drawables. Any other value, an empty or "default" style,
  * o_2.d() false, null resources or a missing resource all fall back to btn_dialog.
  */
 private final void applyCloseButtonImage() {
  zzbbp styleFlag = zzbby.zzbn;
  String style = (String)D_2.c().zzb(styleFlag);
  boolean supported = o_2.d();
  if (supported) {
   boolean empty = TextUtils.isEmpty(style);
   if (!empty) {
    boolean isDefault = "default".equals(style);
    if (!isDefault) {
     Resources resources = v_2.s().zze();
     if (resources != null) {
      Drawable drawable = null;

      try {
       boolean white = "white".equals(style);
       if (white) {
        int whiteId = a_2.b;
        drawable = resources.getDrawable(whiteId);
       } else {
        boolean black = "black".equals(style);
        if (black) {
         int blackId = a_2.a;
         drawable = resources.getDrawable(blackId);
        }
       }
      } catch (Resources.NotFoundException e) {
       int flag = q0_2.b;
       b4.p_2.b("Close button resource not found, falling back to default.");
      }

      if (drawable == null) {
       ImageButton fallbackButton = this.closeButton;
       int fallbackId = android.R.drawable.btn_dialog;
       fallbackButton.setImageResource(fallbackId);
      } else {
       ImageButton styledButton = this.closeButton;
       styledButton.setImageDrawable(drawable);
       ImageButton scaledButton = this.closeButton;
       ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
       // CENTER scaling applies only to the custom drawable, not the fallback.
       scaledButton.setScaleType(scaleType);
      }
     } else {
      ImageButton fallbackButton = this.closeButton;
      int fallbackId = android.R.drawable.btn_dialog;
      fallbackButton.setImageResource(fallbackId);
     }
     return;
    }
   }
  }

  int fallbackId = android.R.drawable.btn_dialog;
  this.closeButton.setImageResource(fallbackId);
 }

 /**
  * true hides the button (GONE, 8) and false shows it (VISIBLE, 0). Hiding also stops any running
  * fade.
  */
 public final void setCloseButtonVisible(boolean hide) {
  if (hide) {
   ImageButton button = this.closeButton;
   int gone = 8;
   button.setVisibility(gone);
   zzbbp fadeInFlag = zzbby.zzbo;
   long fadeInDuration = (Long)D_2.c().zzb(fadeInFlag);
   long minDuration = 0L;
   boolean animated = fadeInDuration > minDuration;
   if (animated) {
    closeButton.animate().cancel();
    closeButton.clearAnimation();
   }
  } else {
   this.closeButton.setVisibility(0);
  }
 }

 public final void onClick(View view) {
  CloseListener clickListener = this.listener;
  // A null listener makes clicks do nothing.
  if (clickListener != null) {
   clickListener.zzj();
  }
 }
}
