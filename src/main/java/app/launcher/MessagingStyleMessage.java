/*
 * Models one chat message with its text, timestamp and sender, plus an optional MIME type and uri
 * that can be set after construction. The companion's getMessagesFromBundles walks a parcelable
 * array and turns each Bundle that has both "text" and "time" into a message. It returns the
 * messages in input order and skips any element it cannot read. isImageMessage reads the type and
 * uri fields, which that parsing fills in only when LauncherApplication.debuggable is set.
 */
package app.launcher;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.Person;

import dralalio.launcher.core.LauncherApplication;

import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MessagingStyleMessage {
    public static final Companion Companion = new Companion(null);
    public final long timestamp;
    /**
     * Mutable, unlike text, timestamp and sender; stays null unless assigned after construction.
     */
    public String type;
    public Uri uri;
    public final CharSequence text;
    public final Person sender;

    public MessagingStyleMessage(CharSequence text, long timestamp, Person sender) {
        this.text = text;
        this.timestamp = timestamp;
        this.sender = sender;
    }
    /**
     * True only with a non-null uri and a type starting with "image/", compared case-sensitively:
     * "image/png" with a uri gives true, and "IMAGE/png" gives false.
     */
    public final boolean isImageMessage() {
        Uri uri = this.uri;
        if (uri == null) {
            return false;
        } else {
            String str = this.type;
            return str == null ? false : StringsKt.startsWith(str, "image/", false);
        }
    }
    @Override
    public String toString() {
        return StringBuilderFactory.create("AAL53xy6dtcgdkQFfw(OQLy2A=")
                .append((Object) this.text).append(", OQ7nyQ6pcvk/=").append(this.timestamp)
                .append(", PgLkyBiv=").append(this.sender).append(')').toString();
    }
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
        public final List<MessagingStyleMessage> getMessagesFromBundles(Parcelable[] bundles) {
            // Capacity matches the input size, though skipped entries make the result shorter.
            ArrayList<MessagingStyleMessage> arrayList = new ArrayList<>(bundles.length);
            // length is the last index, so an empty array gives -1 and returns an empty list
            // without entering the loop.
            int length = bundles.length - 1;
            if (length >= 0) {
                int i = 0;
                while (true) {
                    int i2 = i + 1;
                    // Elements that are not a Bundle, including null, add nothing.
                    if (bundles[i] instanceof Bundle) {
                        Bundle bundle = (Bundle) bundles[i];
                        MessagingStyleMessage messagingStyleMessage = null;
                        // A ClassCastException, for example from the explicit casts of
                        // "sender_person" or "uri", drops only this bundle instead of failing the
                        // whole list.
                        try {
                            if (bundle.containsKey("text")) {
                                if (bundle.containsKey("time")) {
                                    Person senderPerson = null;
                                    // The sender comes either from a platform Person under
                                    // "sender_person", which is converted, or from a plain name
                                    // under "sender"; if the value is missing, the sender stays
                                    // null.
                                    if (Platform.isPersonSupported) {
                                        android.app.Person person = (android.app.Person) bundle.getParcelable("sender_person");
                                        if (person != null) {
                                            senderPerson = Person.fromAndroidPerson(person);
                                        }
                                    } else {
                                        CharSequence charSequence = bundle.getCharSequence("sender");
                                        if (charSequence != null) {
                                            senderPerson = new Person.Builder().setName(charSequence).build();
                                        }
                                    }
                                    MessagingStyleMessage messagingStyleMessage2 = new MessagingStyleMessage(bundle.getCharSequence("text"), bundle.getLong("time"), senderPerson);
                                    // Type and uri are copied only in debuggable builds and only
                                    // when both keys are present.
                                    if (LauncherApplication.debuggable && bundle.containsKey("type") && bundle.containsKey("uri")) {
                                        String str = bundle.getString("type");
                                        Uri uri = (Uri) bundle.getParcelable("uri");
                                        messagingStyleMessage2.type = str;
                                        messagingStyleMessage2.uri = uri;
                                    }
                                    messagingStyleMessage = messagingStyleMessage2;
                                }
                            }
                        } catch (ClassCastException unused2) {
                        }
                        if (messagingStyleMessage != null) {
                            arrayList.add(messagingStyleMessage);
                        }
                    }
                    // The loop stops after visiting index length; for example, three bundles give
                    // length 2, so indices 0, 1 and 2 are read.
                    if (i2 > length) {
                        break;
                    }
                    i = i2;
                }
            }
            return arrayList;
        }
    }
}
