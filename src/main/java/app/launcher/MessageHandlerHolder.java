/*
 * Holds a Handler on the main looper that takes only messages whose what is 0 and returns false
 * for any other, so those stay unhandled by this callback. A taken message is checked while
 * holding lock. If its obj is null, the check throws, and if obj is not a MessagePayload, the cast
 * throws.
 */
package app.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public class MessageHandlerHolder {
   public static MessageHandlerHolder instance;
   public final Object lock = new Object();
   public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
      @Override
      public boolean handleMessage(Message msg) {
         if (msg.what != 0) {
            return false;
         }
         MessageHandlerHolder holder = MessageHandlerHolder.this;
         MessagePayload entry = (MessagePayload)msg.obj;
         synchronized (holder.lock) {
            if (entry == null) {
               Objects.requireNonNull(entry);
               throw null;
            }
            return true;
         }
      }
   });

   public static class MessagePayload {
   }
}
