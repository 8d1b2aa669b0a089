package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Supplies a new AtomicBoolean, starting false, each time create() is called.
 */
public final class AtomicBooleanSupplier extends BaseLambda implements LazyFactory {

	public static final AtomicBooleanSupplier instance = new AtomicBooleanSupplier();

	public AtomicBooleanSupplier() {
		super(0);
	}

	@Override
	public Object create() {
		return new AtomicBoolean();
	}

}
