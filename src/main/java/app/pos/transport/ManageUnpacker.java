package app.pos.transport;

/**
 * Reads a manage reply (command, version, result code, result text, ...) into a ManageResponse.
 */
class ManageUnpacker {

    /**
     * Returns -1 when the reply carries no result, else 0.
     */
    int unpack(int responseType, String[] fields, ManageResponse response, String terminalId, int unpackOption) {
        // Fields 0 and 1 are command and version, so the result needs indexes 2 and 3.
        if (fields.length < 4) {
            // The response is left as it was.
            return -1;
        }
        response.resultCode = fields[2];
        response.resultTxt = fields[3];
        return 0;
    }
}
