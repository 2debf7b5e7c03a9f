package app.pos.transport;

/**
 * The result of a batch request.
 */
public class BatchResponse {
    /**
     * Both fields start empty, so a short reply leaves empty strings behind.
     */
    public String resultCode = "";
    public String resultTxt = "";
}
