package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.dialog.DismissReason;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds one dialog's settings as final fields: the constructor runs a configuration function on a
 * fresh Builder, copies what the Builder collected, and create later wraps this instance in a
 * DialogContext for a host.
 */
public class ToggleDialog extends BaseDialog {
   public final Context context;
   public final boolean animated;
   public final CharSequence title;
   public final CharSequence message;
   public final Function2<DialogContext, View, Unit> positiveCallback;
   public final Function2<DialogContext, View, Unit> negativeCallback;
   public final Function2<DialogContext, DismissReason, Unit> dismissCallback;
   public final CharSequence positiveText;
   public final CharSequence negativeText;
   public final CharSequence neutralText;
   public final boolean dismissOnClick;
   public final CharSequence extraText;
   public final Drawable leftIcon;
   public final Drawable rightIcon;
   public final boolean cancelable;
   public final boolean messageAsHtml;
   public final int layoutResId;
   public final Function2<DialogContext, View, Unit> contentCallback;
   public final boolean customContent;

   /**
    * Only bit 2 of the mask is read: when set, animated becomes true whatever was passed, so mask
    * 2 with animated false gives an animated dialog; other bits are ignored.
    */
   public ToggleDialog(Context context, boolean animated, Function1 function, int mask) {
      this(context, (mask & 2) != 0 ? true : animated, function);
   }

   public ToggleDialog(Context context, boolean animated, Function1<? super ToggleDialog.Builder, Unit> function) {
      // Context must be assigned before the configuration function runs, because Builder helpers
      // resolve string resources through the enclosing dialog's context.
      this.context = context;
      this.animated = animated;
      Builder builder = new Builder();
      // The function runs synchronously, once, against this Builder; every setter it calls
      // overwrites earlier values, so the last call for a field wins.
      function.invoke(builder);
      CharSequence builderTitle = builder.title;
      // Title is the only required setting: if the function never sets it, construction throws and
      // no dialog exists, while every other field may stay null, false or 0.
      if (builderTitle == null) {
         throw new IllegalStateException("Title cannot be null");
      } else {
         this.title = builderTitle;
         this.message = builder.message;
         // The casts narrow the Builder's wildcard function types to the exact Function2 types the
         // dialog exposes; they are unchecked at runtime.
         this.positiveCallback = (Function2) builder.positiveCallback;
         this.negativeCallback = (Function2) builder.negativeCallback;
         this.dismissCallback = (Function2) builder.dismissCallback;
         this.positiveText = builder.positiveText;
         this.negativeText = builder.negativeText;
         this.neutralText = builder.neutralText;
         this.dismissOnClick = builder.dismissOnClick;
         this.extraText = builder.extraText;
         this.leftIcon = builder.leftIcon;
         this.rightIcon = builder.rightIcon;
         this.cancelable = builder.cancelable;
         this.messageAsHtml = builder.messageAsHtml;
         this.layoutResId = builder.layoutResId;
         this.contentCallback = (Function2) builder.contentCallback;
         this.customContent = builder.customContent;
      }
   }

   @Override
   public DialogBinding<? extends BaseDialog> create(DialogHost host) {
      // Each call builds a new DialogContext binding from the host and this dialog, so the
      // immutable settings can back several bindings.
      return new DialogContext(host, this);
   }

   @Override
   public boolean isDismissible() {
      // Whether the dialog may be dismissed follows cancelable, which the Builder starts as true.
      return cancelable;
   }

   /**
    * Mutable collector for one dialog's settings; as an inner class, every instance is tied to the
    * ToggleDialog whose constructor created it and uses that dialog's context.
    */
   public final class Builder {
      public CharSequence title;
      public CharSequence message;
      public Function2<? super DialogContext, ? super View, Unit> positiveCallback;
      public Function2<? super DialogContext, ? super View, Unit> negativeCallback;
      public Function2<? super DialogContext, ? super DismissReason, Unit> dismissCallback;
      public CharSequence positiveText;
      public CharSequence negativeText;
      public CharSequence neutralText;
      public CharSequence extraText;
      public boolean dismissOnClick;
      public Drawable leftIcon;
      public Drawable rightIcon;
      /** Whether the icon takes the dialog's tint. */
      public boolean tintIcon = true;
      public boolean cancelable = true;
      public boolean messageAsHtml;
      public int layoutResId;
      public Function2<? super DialogContext, ? super View, Unit> contentCallback;
      public boolean customContent;

      // The static helpers take a bit mask: a set bit replaces the matching argument with its default.
      public static void setAnimatedContent(Builder builder, int animationRes, boolean animate, int mask) {
         // With mask 2, animate becomes true regardless of the argument.
         if ((mask & 2) != 0) {
            animate = true;
         }

         // This replaces any layout and content callback set earlier, since both fields are plain
         // overwrites.
         ViewActionLambda animationCallback = new ViewActionLambda(animate, animationRes);
         builder.layoutResId = R.layout.dialog_content_animation;
         builder.contentCallback = (Function2) animationCallback;
      }

      public final void setTitleRes(int textRes) {
         // The text is resolved immediately, so later resource changes do not affect an already
         // built dialog.
         this.title = ToggleDialog.this.context.getText(textRes);
      }

      public static void setMessageRes(Builder builder, int textRes, boolean messageAsHtml, int mask) {
         // Mask bit 2 forces the message to be treated as plain text.
         if ((mask & 2) != 0) {
            messageAsHtml = false;
         }

         builder.message = builder.getOuter().context.getText(textRes);
         builder.messageAsHtml = messageAsHtml;
      }

      public final void setMessageRes(int textRes) {
         // Mask 2 selects the default, so a message set this way is always plain, not HTML.
         setMessageRes(this, textRes, false, 2);
      }

      public static void setCustomContent(Builder builder, ContentSource source, boolean animated, boolean dismissOnClick, int mask) {
         // Bit 2 defaults animated to false and bit 4 defaults dismissOnClick to false.
         if ((mask & 2) != 0) {
            animated = false;
         }

         if ((mask & 4) != 0) {
            dismissOnClick = false;
         }

         builder.customContent = true;
         // The parts are fetched with a fixed 4 as the second argument; the returned title and
         // message become the two button labels below.
         ContentSource.ContentParts parts = source.getParts(animated, 4);
         CharSequence positiveText = parts.title;
         CharSequence negativeText = parts.message;
         ContentListener clickCallback = new ContentListener(parts);
         builder.positiveText = positiveText;
         builder.negativeText = negativeText;
         // Any neutral button set earlier is cleared, and the positive callback becomes a
         // ContentListener over the same parts.
         builder.neutralText = null;
         builder.dismissOnClick = dismissOnClick;
         builder.positiveCallback = (Function2) clickCallback;
      }

      public final void setDismissCallback(Function2<? super DialogContext, ? super DismissReason, Unit> callback) {
         // Only one dismiss callback may be registered; a second call throws even with the same
         // callback, though a first call with null leaves the slot free.
         if (this.dismissCallback != null) {
            throw new IllegalArgumentException("Another onDialogClosed callback was already registered");
         } else {
            this.dismissCallback = callback;
         }
      }

      public final void setPositiveButton(int textRes, Function2<? super DialogContext, ? super View, Unit> clickCallback) {
         // This writes the extra-text slot and the negative callback, not the positive fields, so
         // it can coexist with a positive button set through setButtons.
         this.extraText = ToggleDialog.this.context.getText(textRes);
         this.negativeCallback = clickCallback;
      }

      public final void setDisableButton(boolean enabled, Function2<? super DialogContext, ? super View, Unit> clickCallback) {
         int textRes;
         // Example: enabled true gives the "disable" label, enabled false gives "keep disabled";
         // either way the text and callback land in the extra-text slot.
         if (enabled) {
            textRes = R.string.button_disable;
         } else {
            textRes = R.string.button_keep_disabled;
         }

         this.setPositiveButton(textRes, clickCallback);
      }

      public final void show(DialogManager dialogs) {
         // false and 0 are DialogManager.show's defaults: not pending, and the dialog keeps its
         // own result code.
         dialogs.show(ToggleDialog.this, false, 0);
      }

      public static void setToggleButton(Builder builder, ContentSource source, boolean enabled, boolean animated, Function1 fallback, Function2 toggle, int mask) {
         // Bit 4 defaults animated to false and bit 8 drops the fallback.
         if ((mask & 4) != 0) {
            animated = false;
         }

         if ((mask & 8) != 0) {
            fallback = null;
         }

         builder.customContent = true;
         // The source's current state picks the layout: if enabled, two toggle buttons; otherwise
         // the source's own content plus one extra-text button.
         if (source.getState().enabled) {
            builder.addToggleButtons(enabled, fallback, toggle);
         } else {
            // Mask 4 forces dismissOnClick to false here, while animated passes through unchanged.
            setCustomContent(builder, source, animated, false, 4);
            int textRes;
            if (enabled) {
               textRes = R.string.button_disable;
            } else {
               textRes = R.string.button_keep_disabled;
            }

            builder.setPositiveButton(textRes, new ToggleClickHandler(enabled, toggle, fallback));
         }

      }

      /**
       * Example with enabled true: the enable button reads "keep enabled" and calls fallback,
       * while the disable button reads "disable" and calls toggle with false; enabled false
       * mirrors this.
       */
      public final void addToggleButtons(boolean enabled, Function1<? super DialogContext, Unit> fallback,
            Function2<? super DialogContext, ? super Boolean, Unit> toggle) {
         // Handles the "enable" / "keep enabled" button
         final class EnableClickListener extends AbstractArityFunction implements Function2 {
            EnableClickListener() {
               // Arity 2 matches the two arguments, dialog and view, that Function2 receives.
               super(2);
            }

            @Override
            public Object invoke(Object dialog, Object view) {
               // The untyped bridge casts its arguments, so passing anything but a DialogContext
               // and a View throws ClassCastException.
               this.invoke((DialogContext) dialog, (View) view);
               return Unit.INSTANCE;
            }

            public final void invoke(DialogContext dialog, View view) {
               if (!enabled) {
                  if (toggle != null) {
                     toggle.invoke(dialog, Boolean.TRUE);
                  }
               } else if (fallback != null) {
                  fallback.invoke(dialog);
               }

            }
         }

         // Handles the "disable" / "keep disabled" button
         final class DisableClickListener extends AbstractArityFunction implements Function2 {
            DisableClickListener() {
               super(2);
            }

            @Override
            public Object invoke(Object dialog, Object view) {
               this.invoke((DialogContext) dialog, (View) view);
               return Unit.INSTANCE;
            }

            public final void invoke(DialogContext dialog, View view) {
               if (enabled) {
                  if (toggle != null) {
                     toggle.invoke(dialog, Boolean.FALSE);
                  }
               } else if (fallback != null) {
                  fallback.invoke(dialog);
               }

            }
         }

         int enableTextRes;
         if (enabled) {
            enableTextRes = R.string.button_keep_enabled;
         } else {
            enableTextRes = R.string.button_enable;
         }

         // Mask 14 sets bits 2, 4 and 8, clearing negative, neutral and dismissOnClick while
         // keeping this listener as the positive callback because bit 16 is clear.
         setButtons(this, enableTextRes, 0, 0, false, new EnableClickListener(), 14);
         int disableTextRes;
         if (enabled) {
            disableTextRes = R.string.button_disable;
         } else {
            disableTextRes = R.string.button_keep_disabled;
         }

         // The disable side goes to the extra-text slot and negative callback, so it does not
         // overwrite the positive button set above.
         this.setPositiveButton(disableTextRes, new DisableClickListener());
      }

      public static void setButtons(Builder builder, int positiveRes, int negativeRes, int neutralRes, boolean dismissOnClick, Function2 positiveCallback, int mask) {
         // Bits 2, 4, 8 and 16 default negativeRes, neutralRes, dismissOnClick and
         // positiveCallback in that order.
         if ((mask & 2) != 0) {
            negativeRes = 0;
         }

         if ((mask & 4) != 0) {
            neutralRes = 0;
         }

         if ((mask & 8) != 0) {
            dismissOnClick = false;
         }

         if ((mask & 16) != 0) {
            positiveCallback = null;
         }

         // The positive resource is resolved unconditionally; only negative and neutral treat 0 as
         // "no button" and store null.
         CharSequence positiveText = builder.getOuter().context.getText(positiveRes);
         CharSequence negativeText;
         if (negativeRes == 0) {
            negativeText = null;
         } else {
            negativeText = builder.getOuter().context.getText(negativeRes);
         }

         CharSequence neutralText;
         if (neutralRes == 0) {
            neutralText = null;
         } else {
            neutralText = builder.getOuter().context.getText(neutralRes);
         }

         builder.positiveText = positiveText;
         builder.negativeText = negativeText;
         builder.neutralText = neutralText;
         builder.dismissOnClick = dismissOnClick;
         // All five button fields are written each time, so this overrides any buttons placed
         // earlier by setCustomContent.
         builder.positiveCallback = positiveCallback;
      }

      public final void setButtons(int positiveRes) {
         // Mask 30 is 2, 4, 8 and 16 together: one positive label, no other buttons, no
         // dismiss-on-click and no callback.
         setButtons(this, positiveRes, 0, 0, false, null, 30);
      }

      public final void setButtons(int positiveRes, Function2<? super DialogContext, ? super View, Unit> positiveCallback) {
         // Mask 14 defaults the other buttons and dismissOnClick but keeps the given positive
         // callback.
         setButtons(this, positiveRes, 0, 0, false, positiveCallback, 14);
      }

      // Bit 2 of the mask drops the click callback.
      public static void setExtraText(Builder builder, int textRes, Function2 clickCallback, int mask) {
         // This writes the same two fields as setPositiveButton, so whichever of them runs last
         // decides the extra button.
         builder.extraText = builder.getOuter().context.getText(textRes);
         builder.negativeCallback = (mask & 2) != 0 ? null : clickCallback;
      }

      /**
       * Static helpers have no enclosing instance of their own, so they reach the dialog's context
       * through this accessor.
       */
      private ToggleDialog getOuter() {
         return ToggleDialog.this;
      }
   }
}
