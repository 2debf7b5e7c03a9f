/*
 * Wraps a print result string in the task-result type and renders it as a JSON envelope, quoting
 * that string under a response key.
 */
package payment.response;

import common.tasks.TaskResult;

public class PrintResponse extends TaskResult<String> {
    public PrintResponse(final Status status, final String message, final String data) {
        super(status, message, data);
    }

    @Override
    public String toString() {
        return "{ \"code\":" + status.getCode()
                + " ,\"message\":\"" + message
                + "\" ,\"response\": \"" + payload
                + "\" }";
    }
}
