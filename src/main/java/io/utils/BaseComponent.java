/*
 * Abstract subtype of ComponentSupport that adds no members of its own.
 */
package io.utils;

public abstract class BaseComponent extends ComponentSupport {
}
