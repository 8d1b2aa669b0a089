package app.launcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The bundle card's "show me how" for one onboarding bit: the bundle's cards (bundleFlags) are
 * opened again, the others marked done.
 */
public final class BundleFlagAction extends AbstractArityFunction<Unit> implements Function1<Long, Unit> {
    public final long bundleFlags;
    public final OnboardingManager manager;

    public BundleFlagAction(long bundleFlags, OnboardingManager manager) {
        super(1);
        this.bundleFlags = bundleFlags;
        this.manager = manager;
    }

    @Override
    public Unit invoke(Long flag) {
        // A flag inside the bundle is set false and shown again; any other is set true, marked
        // done. Bundle 0b0110 with flag 0b0100 gives false.
        manager.setFlag(flag, (bundleFlags & flag) == 0L);
        return Unit.INSTANCE;
    }
}
