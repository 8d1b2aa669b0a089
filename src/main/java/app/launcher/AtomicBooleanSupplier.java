package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

/**
 * Supplies a new AtomicBoolean, starting false, each time invoke() is called.
 */
public final class AtomicBooleanSupplier extends Lambda implements Function0 {

	public static final AtomicBooleanSupplier instance = new AtomicBooleanSupplier();

	public AtomicBooleanSupplier() {
		super(0);
	}

	@Override
	public Object invoke() {
		return new AtomicBoolean();
	}

}
