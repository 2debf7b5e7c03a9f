package app.pos.transport;

import app.base.BaseConnection;

/**
 * Adds nothing to BaseConnection; it is the type of AbstractPosLink.posLinkRequest.
 */
public abstract class PosLinkRequest extends BaseConnection {
}
