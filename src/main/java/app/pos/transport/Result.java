/*
 * Mutable outcome record whose status defaults to OK and whose message and detail start empty.
 */
package app.pos.transport;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome holder returned by SDK operations.
 */
public class Result {
    public Status status = Status.OK;
    public String message = "";
    public String detail = "";

    public List extras = new ArrayList();

    public enum Status {
        OK, TimeOut, ERROR
    }
}
