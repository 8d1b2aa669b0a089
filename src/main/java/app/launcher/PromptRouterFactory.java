package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;
import kotlinx.coroutines.CoroutineScope;

public final class PromptRouterFactory extends AbstractArityFunction implements Function2 {
    public static final PromptRouterFactory instance = new PromptRouterFactory();

    public PromptRouterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new router on every call; settings later casts this scope to AppComponent, so the
        // container's CoroutineScope has to be one.
        return new PromptRouter((CoroutineScope) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(CoroutineScope.class), null, null));
    }
}
