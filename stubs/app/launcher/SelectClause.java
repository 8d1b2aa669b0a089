package app.launcher;

/** Stand-in for kotlinx.coroutines' SelectClause1: a clause of a select expression that yields a T. */
public interface SelectClause<T> {
}
