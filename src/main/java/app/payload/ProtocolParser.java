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
        final String[] tmp = msg.split("\u001c");
        if (tmp.length >= 3
            && "I01".equals(tmp[0]) && "000000".equals(tmp[2])) {
            final String ssiCode = tmp[tmp.length - 1];
            final String typeCode = tmp[tmp.length - 2];
            retVal.lastSegment = ssiCode;
            retVal.typeSegment = typeCode;
            if ("PJ".equals(typeCode)) {
                retVal.protocolType = ProtocolType.PROTOCOL_TYPE_PJ;
            }
        }
        return retVal;
    }

}
