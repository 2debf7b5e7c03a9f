package app.payload;

/**
 * OLD is the default whenever a message is not recognised as PJ.
 */
public enum ProtocolType {
    PROTOCOL_TYPE_PJ,
    PROTOCOL_TYPE_OLD
}
