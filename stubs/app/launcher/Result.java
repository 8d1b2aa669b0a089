package app.launcher;

/**
 * Stand-in for kotlinx.coroutines' ChannelResult (an inline class that Java can't use as a type):
 * a received element, or the cause of a closed channel.
 */
public final class Result<E> {
    public final Object holder;

    public Result(Object holder) {
        this.holder = holder;
    }
}
