package pos

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.invoice.InvoiceDataModel
import app.invoice.PrintSettings
import app.invoice.TransactionRequest
import app.pos.transport.CommSettings
import app.pos.transport.LogConfig
import app.pos.transport.PaymentRequest
import app.pos.transport.ProxyProcessor
import app.pos.transport.SdkInitializer
import app.receipt.PaymentTask
import app.receipt.PrintReceiptTask
import common.tasks.BackgroundTask
import common.tasks.TaskResult
import payment.response.PayResponse
import payment.response.PrintResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * Reaches the card terminal and the receipt printer at ip:port over TCP. Each call runs its task
 * off the main thread and answers exactly once, on the main thread; a failure is answered as an
 * error.
 */
class PosClient(
    private val context: Context,
    private val dataDir: String,
    timeout: Long,
    ip: String,
    port: Int,
) {
    /**
     * Built once per client and shared by every call. setIpAddress carries the comm type, and the
     * device name carries the host.
     */
    private val commSettings = CommSettings().apply {
        setIpAddress("TCP")
        setDeviceName(ip)
        setPort(port.toString())
        setConnectTimeout(timeout.toString())
    }

    /** Pay and refund alike; the transaction type tells them apart. */
    fun pay(request: TransactionRequest, callback: (PayResponse) -> Unit) {
        // The second lambda turns an error text into this call's error response.
        start(callback, { PayResponse(TaskResult.Status.ERROR, it, null) }) {
            val processor = ProxyProcessor(context)
            processor.setCommSettings(commSettings)
            // Each call gets a new processor.
            PaymentTask(processor, paymentRequest(request))
        }
    }

    fun print(settings: PrintSettings, invoice: InvoiceDataModel, callback: (PrintResponse) -> Unit) {
        start(callback, { PrintResponse(TaskResult.Status.ERROR, it, null) }) {
            PrintReceiptTask(context, ProxyProcessor(context), commSettings, settings, invoice)
        }
    }

    /** Amounts go to the terminal as whole cents, 12.5 as "1250". */
    private fun paymentRequest(request: TransactionRequest) = PaymentRequest().apply {
        tenderType = request.tenderType
        transType = request.transType
        amount = cents(request.amount)
        tipAmount = cents(request.tipAmount)
        taxAmount = cents(request.taxAmount)
        invoiceNum = request.invNum
        ecrRefNum = request.eCRRefNum
        transNumber = request.origRefNum
        origEcrRefNum = request.origECRRefNum
        ecrTransId = request.ecrTransId
    }

    /**
     * Rounded rather than truncated, so a product like 28.999998 still gives "29". NaN throws,
     * which start() answers as an error. Values beyond the Int range are clamped to it.
     */
    private fun cents(amount: Float) = (amount * 100).roundToInt().toString()

    private fun <T : TaskResult<*>> start(
        callback: (T) -> Unit,
        failure: (String) -> T,
        task: () -> BackgroundTask,
    ) {
        // The listener, execute's error callback and the catch below can each reply. Only the
        // first reply is posted.
        val answered = AtomicBoolean()
        // Posting to the main looper puts the answer on the main thread, whatever thread replies.
        val reply = { response: T ->
            if (!answered.getAndSet(true)) Handler(Looper.getMainLooper()).post { callback(response) }
        }
        // A failure without a message is answered with its toString().
        val fail = { e: Throwable -> reply(failure(e.message ?: e.toString())) }
        try {
            // The log goes to dataDir; the link's own setup runs before each call.
            LogConfig.setDirectory(dataDir)
            // Runs on the caller's thread before every task.
            SdkInitializer.init(context, commSettings)
            task().apply {
                // The cast is unchecked, so a result of another type fails only where the callback
                // uses it.
                @Suppress("UNCHECKED_CAST")
                setListener { reply(it as T) }
                execute { _, e -> fail(e) }
            }
        } catch (e: Exception) {
            fail(e)
        }
    }
}
