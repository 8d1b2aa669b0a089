/*
 * Abstract base that combines AbstractFlagSource's behaviour with the FlagSource interface.
 */
package app.launcher;

public abstract class BaseTaskHolder extends AbstractFlagSource implements FlagSource {}
