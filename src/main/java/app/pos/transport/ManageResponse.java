package app.pos.transport;

/**
 * The result of a manage request.
 */
public class ManageResponse {
    /**
     * Both fields start as "" so a reply too short to unpack leaves them empty, not null.
     */
    public String resultCode = "";
    public String resultTxt = "";
}
