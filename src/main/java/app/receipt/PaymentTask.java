/*
 * Runs one payment on the device in the background: run() sets the request, waits, and stores the
 * device's Result. onStart() turns that Result's status into a PayResponse for the listener,
 * mapping OK, TimeOut or any other status to OK, TIMEOUT or ERROR.
 */
package app.receipt;

import common.tasks.BackgroundTask;
import common.tasks.TaskResult;

import app.pos.transport.PaymentRequest;
import app.pos.transport.ProxyProcessor;
import app.pos.transport.Result;

import payment.response.PayResponse;

public class PaymentTask extends BackgroundTask {
  private ProxyProcessor device;
  private PaymentRequest request;
  private Result response;

  public PaymentTask(ProxyProcessor device, PaymentRequest request) {
    this.device = device;
    this.request = request;
  }

  @Override
  public void onStart() {
    super.onStart();
    final PayResponse result;
    if (response.status == Result.Status.OK) {
      // Only success carries the payment response; timeout and error carry the device message.
      result = new PayResponse(TaskResult.Status.OK, "Transaction succeed!", device.paymentResponse);
    } else if (response.status == Result.Status.TimeOut) {
      result = new PayResponse(TaskResult.Status.TIMEOUT, response.message, null);
    } else {
      result = new PayResponse(TaskResult.Status.ERROR, response.message, null);
    }
    if (listener != null) listener.onResult(result);
  }

  @Override
  public void run() {
    // The request reaches the device through its field before processTransaction() is called.
    device.paymentRequest = this.request;
    try {
      // An interrupt during this 500 ms wait skips the transaction and stores an error.
      Thread.sleep(500);
      response = device.processTransaction();
    } catch (InterruptedException e) {
      response = new Result();
      response.status = Result.Status.ERROR;
      response.message = "INTERRUPTED";
      // Restores the interrupt flag that the catch cleared, so code further up can still see it.
      Thread.currentThread().interrupt();
    }
  }
}
