/*
 * Empty abstract base class with a protected no-argument constructor and no members.
 */
package app.base;

public abstract class BaseConnection {
    protected BaseConnection() {
    }
}
