package app.pos.transport;

import app.link.BaseLink;

/**
 * Declares no members; everything comes from BaseLink.
 */
public abstract class BaseTransport extends BaseLink {
}
