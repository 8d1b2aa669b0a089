package app.launcher;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A message's text, for joining a group's messages into one line of the card.
 */
public final class MessageTransform extends Lambda implements Function1 {
	public static final MessageTransform instance = new MessageTransform();

	public MessageTransform() {
		super(1);
	}

	@Override
	public Object invoke(Object message) {
		// The cast throws ClassCastException for anything that is not a MessagingStyleMessage.
		return ((MessagingStyleMessage) message).text;
	}
}
