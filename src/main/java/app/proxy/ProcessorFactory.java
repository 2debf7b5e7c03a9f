/*
 * Base factory that returns null for every setting; subclasses override createProcessor, and
 * PosListener leaves its processor unset when null comes back.
 */
package app.proxy;

import app.pos.transport.CommSettings;

public abstract class ProcessorFactory {

    public PosCommandProcessor createProcessor(CommSettings chooseSetting) {
        return null;
    }
}
