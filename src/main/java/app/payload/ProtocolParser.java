package app.payload;

public abstract class ProtocolParser {

    public static ParsedMessage parse(final String requestString) {
        final ParsedMessage retVal = new ParsedMessage();
        retVal.protocolType = ProtocolType.PROTOCOL_TYPE_OLD;
        final String msg;
        if (requestString.contains("\u0003")) {
            msg = requestString.substring(0, requestString.lastIndexOf("\u0003"));
        } else {
            msg = requestString;
        }
        final String[] fields = msg.split("\u001c");
        if (fields.length >= 3
            && "I01".equals(fields[0]) && "000000".equals(fields[2])) {
            final String ssiCode = fields[fields.length - 1];
            final String typeCode = fields[fields.length - 2];
            retVal.lastSegment = ssiCode;
            retVal.typeSegment = typeCode;
            if ("PJ".equals(typeCode)) {
                retVal.protocolType = ProtocolType.PROTOCOL_TYPE_PJ;
            }
        }
        return retVal;
    }

}
