package app.model;

/**
 * The JSON reply of the PJ protocol, as AbstractPosLink reads it; it reads no member of it.
 */
public class UnpackResult {
}
