package app.pos.transport;

import app.base.BaseConnection;

/**
 * Declares no members; everything comes from BaseConnection.
 */
public abstract class BaseTransport extends BaseConnection {
}
