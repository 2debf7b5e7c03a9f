/*
 * An empty abstract base type with no members.
 */
package io.utils;

public abstract class ComponentSupport {
}
