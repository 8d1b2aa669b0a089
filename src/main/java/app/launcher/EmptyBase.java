/*
 * Empty class with no members, usable as a plain base type.
 */
package app.launcher;

public class EmptyBase {}
