package app.launcher;

import static org.junit.Assert.assertEquals;

import android.app.Person;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagingStyleMessageTest {
    /**
     * Puts text, time and sender under the keys the parser reads; a null text leaves the "text"
     * key out, so that bundle has no message text.
     */
    private static Bundle message(String text, long time, String sender) {
        Bundle bundle = new Bundle();
        if (text != null) bundle.putCharSequence("text", text);
        bundle.putLong("time", time);
        bundle.putParcelable("sender_person", new Person.Builder().setName(sender).build());
        return bundle;
    }

    @Test
    public void keepsUsableBundlesInOrderWithTheirSender() {
        // Of four entries, the textless bundle and the bare Person (not a Bundle) are dropped;
        // "hi" and "yo" stay in their input order.
        Parcelable[] bundles = {message("hi", 1, "Ann"), message(null, 2, "Bob"), new Person.Builder().build(), message("yo", 3, "Cy")};
        List<MessagingStyleMessage> messages = MessagingStyleMessage.Companion.getMessagesFromBundles(bundles);
        assertEquals(2, messages.size());
        assertEquals("hi", messages.get(0).text.toString());
        assertEquals("Ann", messages.get(0).sender.getName().toString());
        assertEquals(3, messages.get(1).timestamp);
    }
}
