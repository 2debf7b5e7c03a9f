package app.pos.transport;

/**
 * A request type the link names but does not send: AbstractPosLink refuses it.
 */
public class CustomFormRequest {
}
