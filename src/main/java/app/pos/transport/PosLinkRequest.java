package app.pos.transport;

import app.base.BaseLink;

/**
 * Adds nothing to BaseLink; it is the type of AbstractPosLink.posLinkRequest.
 */
public abstract class PosLinkRequest extends BaseLink {
}
