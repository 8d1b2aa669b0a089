package app.launcher;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.app.Person;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * The messaging notification's own user (the sender of the messages without one): the
 * "android.messagingUser" person, else a person named by "android.selfDisplayName", else null.
 */
public final class BundleInitializer extends Lambda implements Function0 {
	public final Bundle bundle;

	public BundleInitializer(Bundle bundle) {
		super(0);
		this.bundle = bundle;
	}

	@Override
	public Object invoke() {
		Parcelable user = bundle.getParcelable("android.messagingUser");
		// Only a platform Person is converted; any other value falls through to the display name.
		if (user instanceof android.app.Person) {
			return Person.fromAndroidPerson((android.app.Person) user);
		}
		CharSequence name = bundle.getCharSequence("android.selfDisplayName");
		// Null when neither key is present.
		return name == null ? null : new Person.Builder().setName(name).build();
	}
}
