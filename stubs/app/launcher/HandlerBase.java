package app.launcher;

/**
 * Stand-in for kotlinx.coroutines' CancelHandlerBase, which Java code can't extend (its invoke
 * returns void where the Function1 it implements returns Unit): the base of a cancellation handler.
 */
public abstract class HandlerBase {
}
