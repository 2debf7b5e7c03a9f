package app.pos.transport;

import link.BaseLink;

public abstract class ProxyBase extends BaseLink {}
