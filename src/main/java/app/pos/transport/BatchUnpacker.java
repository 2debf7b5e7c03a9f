package app.pos.transport;

/**
 * Reads a batch reply (command, version, result code, result text, ...) into a BatchResponse.
 */
class BatchUnpacker {

    /**
     * Returns -1 when the reply carries no result, else 0.
     */
    int unpack(int responseType, String[] fields, BatchResponse response) {
        // Needs command, version, code and text. With fewer than four fields the response is left
        // untouched.
        if (fields.length < 4) {
            return -1;
        }
        response.resultCode = fields[2];
        response.resultTxt = fields[3];
        return 0;
    }
}
