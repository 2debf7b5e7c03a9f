package app.pos.transport;

import app.base.BaseConnection;

/**
 * Abstract subtype of BaseConnection that declares no members of its own.
 */
public abstract class ProxyBase extends BaseConnection {}
