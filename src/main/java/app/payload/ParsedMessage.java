/*
 * Holds a parsed request's protocol type and, when the request is recognised, its second-to-last
 * and last fields.
 */
package app.payload;

public class ParsedMessage {
    public ProtocolType protocolType;
    public String typeSegment;
    public String lastSegment;

}
