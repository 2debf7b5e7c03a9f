/*
 * Connects a Flutter method channel to a POS terminal client for payments, refunds and receipt
 * printing. The channel handler sends "pay" and "refund" to parsers that turn the Dart argument
 * map into a TransactionRequest, and sends "print" to one that builds PrintSettings and an
 * InvoiceDataModel. Any rejected input is answered through result.success with a JSON string
 * holding code 1 and a message, and the handler returns at once. Accepted input gets defaults for
 * missing connection settings and goes to a new PosClient. The client's callback then replies with
 * the response's toString().
 */
package com.melleto.kiosk

import pos.PosClient
import app.invoice.BodyInvoiceDataModel
import app.invoice.FooterCardInvoiceDataModel
import app.invoice.FooterCashInvoiceDataModel
import app.invoice.HeaderInvoiceDataModel
import app.invoice.InvoiceDataModel
import app.invoice.ProductInvoiceDataModel
import app.invoice.PrintSettings
import app.invoice.SubHeaderInvoiceDataModel
import app.invoice.TenderTypeMapper
import app.invoice.TransTypeMapper
import app.invoice.TransactionRequest

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import payment.response.PayResponse
import payment.response.PrintResponse

import android.content.Context

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
  /**
   * Registers the single channel handler when the engine is set up; the channel name must match
   * the one the Dart side uses, and any other method name gets notImplemented.
   */
  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)

    MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "<poslinklib>")
      .setMethodCallHandler { call, result ->
        when (call.method) {
          "pay" -> handlePay(call, result)
          "refund" -> handleRefund(call, result)
          "print" -> handlePrint(call, result)
          else -> result.notImplemented()
        }
      }
  }

  private fun handlePay(call: MethodCall, result: MethodChannel.Result) {
    // The arguments must be a map holding a "config" map, whose four entries are all optional and
    // get defaults further down; "request" may be absent and is rejected just below.
    val param: HashMap<String, Any> = call.arguments as HashMap<String, Any>
    val config: HashMap<String, Any> = param["config"] as HashMap<String, Any>
    val req: HashMap<String, Any>? = param["request"] as HashMap<String, Any>?

    val dataDir: String? = config["dataDir"] as String?
    val timeout: Int? = config["timeout"] as Int?
    val ip: String? = config["ip"] as String?
    val port: Int? = config["port"] as Int?

    if (req == null) {
      // Errors are sent with success rather than error, so the Dart side always receives a JSON
      // string and tells failure apart by code 1.
      result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}")
      return
    }

    // Any value type is accepted through its string form: a Dart double 12.5 gives "12.5" and
    // 12.5f, an int 10 gives 10f, and a missing key gives "null", which fails to parse and is
    // reported as not valid.
    val amount = req["amount"].toString().toFloatOrNull()
    if (amount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. amount is not valid value\"}")
      return
    } else if (amount <= 0.0f) {
      // Zero and negative amounts are rejected for payments only.
      result.success("{\"code\": 1, \"message\": \"Invalid request. The amount must be greater than 0\"}")
      return
    }

    // A missing tip also turns into "null" and is rejected, so callers must send 0 explicitly;
    // zero and negative values pass this step.
    val tipAmount = req["tipAmount"].toString().toFloatOrNull()
    if (tipAmount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. tipAmount is not valid value\"}")
      return
    }

    val taxAmount = req["taxAmount"].toString().toFloatOrNull()
    if (taxAmount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. taxAmount is not valid value\"}")
      return
    }

    val request = TransactionRequest()

    try {
      // A missing or non-integer code makes the cast throw, and the catch below turns it into an
      // error reply; fromCode is called only with an Int.
      request.tenderType = TenderTypeMapper.fromCode(req["tenderType"] as Int)
      request.transType = TransTypeMapper.fromCode(req["transType"] as Int)
      request.amount = amount
      request.tipAmount = tipAmount
      request.taxAmount = taxAmount
      // The optional string fields fall back to an empty string when absent.
      request.invNum = (req["invNum"] as String?) ?: ""
      request.eCRRefNum = (req["eCRRefNum"] as String?) ?: ""
      request.origRefNum = (req["origRefNum"] as String?) ?: ""
      request.origECRRefNum = (req["origECRRefNum"] as String?) ?: ""
      // Set ecrTransId to the same value as invNum
      request.ecrTransId = (req["invNum"] as String?) ?: ""
    } catch (e: Exception) {
      // The exception text is placed straight into the reply message.
      result.success("{\"code\": 1, \"message\": \"Invalid request. ${e.message}\"}")
      return
    }

    // Field-level checks beyond parsing are delegated to TransactionRequest; its messages are
    // joined with ".\n", a JSON-escaped line break, into one message.
    if (!request.isValid) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. ${request.validationMessage.joinToString(".\\n")}\"}")
      return
    }

    // Missing connection settings resolve to the app's files directory, a timeout of 60000, the
    // loopback address and port 3000.
    val resolvedDataDir = dataDir ?: applicationContext.filesDir.absolutePath
    val resolvedTimeout = timeout ?: 60000
    val resolvedIp = ip ?: "127.0.0.1"
    val resolvedPort = port ?: 3000

    // Pay and refund share this path; the transaction type set on the request is what tells them
    // apart.
    sendPayment(
      applicationContext,
      resolvedDataDir,
      resolvedTimeout,
      resolvedIp,
      resolvedPort,
      request,
      result,
    )
  }

  /**
   * Parses a refund the same way as handlePay, with the differences noted below.
   */
  private fun handleRefund(call: MethodCall, result: MethodChannel.Result) {
    val param: HashMap<String, Any> = call.arguments as HashMap<String, Any>
    val config: HashMap<String, Any> = param["config"] as HashMap<String, Any>
    val req: HashMap<String, Any>? = param["request"] as HashMap<String, Any>?

    val dataDir: String? = config["dataDir"] as String?
    val timeout: Int? = config["timeout"] as Int?
    val ip: String? = config["ip"] as String?
    val port: Int? = config["port"] as Int?

    if (req == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. Request must be provided\"}")
      return
    }

    // Only parseability is checked here; unlike handlePay, there is no greater-than-zero check on
    // the amount.
    val amount = req["amount"].toString().toFloatOrNull()
    if (amount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. amount is not valid value\"}")
      return
    }

    val tipAmount = req["tipAmount"].toString().toFloatOrNull()
    if (tipAmount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. tipAmount is not valid value\"}")
      return
    }

    val taxAmount = req["taxAmount"].toString().toFloatOrNull()
    if (taxAmount == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. taxAmount is not valid value\"}")
      return
    }

    val request = TransactionRequest()

    try {
      request.tenderType = TenderTypeMapper.fromCode(req["tenderType"] as Int)
      request.transType = TransTypeMapper.fromCode(req["transType"] as Int)
      request.amount = amount
      request.tipAmount = tipAmount
      request.taxAmount = taxAmount
      // Here invNum is required: a missing or non-string value throws and produces an error reply
      // instead of defaulting to "".
      request.invNum = req["invNum"] as String
      request.eCRRefNum = (req["eCRRefNum"] as String?) ?: ""
      request.origRefNum = (req["origRefNum"] as String?) ?: ""
      request.origECRRefNum = (req["origECRRefNum"] as String?) ?: ""
      // The transaction id comes from its own "ECRTransID" key rather than from invNum as in
      // handlePay.
      request.ecrTransId = (req["ECRTransID"] as String?) ?: ""
    } catch (e: Exception) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. ${e.message}\"}")
      return
    }

    if (!request.isValid) {
      // Uses the same validation and message joining as handlePay.
      result.success("{\"code\": 1, \"message\": \"Invalid request. ${request.validationMessage.joinToString(".\\n")}\"}")
      return
    }

    val resolvedDataDir = dataDir ?: applicationContext.filesDir.absolutePath
    val resolvedTimeout = timeout ?: 60000
    val resolvedIp = ip ?: "127.0.0.1"
    val resolvedPort = port ?: 3000

    sendPayment(
      applicationContext,
      resolvedDataDir,
      resolvedTimeout,
      resolvedIp,
      resolvedPort,
      request,
      result,
    )
  }

  /**
   * Builds print settings and a receipt model from the "deviceConfig", "settings" and
   * "receiptData" maps, then sends them to the terminal.
   */
  private fun handlePrint(call: MethodCall, result: MethodChannel.Result) {
    val param: HashMap<String, Any> = call.arguments as HashMap<String, Any>
    val deviceConfig: HashMap<String, Any> = param["deviceConfig"] as HashMap<String, Any>
    val settingsParam: HashMap<String, Any>? = param["settings"] as HashMap<String, Any>?
    val receiptData: HashMap<String, Any>? = param["receiptData"] as HashMap<String, Any>?

    val timeout: Int? = deviceConfig["timeout"] as Int?
    val dataDir: String? = deviceConfig["dataDir"] as String?
    val ip: String? = deviceConfig["ip"] as String?
    val port: Int? = deviceConfig["port"] as Int?

    if (settingsParam == null) {
      // Settings and receipt data are both required, while deviceConfig entries are optional.
      result.success("{\"code\": 1, \"message\": \"Invalid request. Param 'settings' must be provided\"}")
      return
    }

    if (receiptData == null) {
      result.success("{\"code\": 1, \"message\": \"Invalid request. Param 'receiptData' must be provided\"}")
      return
    }

    val printSettings: PrintSettings

    try {
      // Each setting falls back to its own default when absent, while a value of the wrong type
      // makes the cast throw and gives an "Invalid setting." reply.
      val type = (settingsParam["type"] as Int?) ?: 0
      val typeface = (settingsParam["typeface"] as Int?) ?: 1
      val greyLevel = (settingsParam["greyLevel"] as Int?) ?: 500
      val cutMode = (settingsParam["cutMode"] as Int?) ?: 1
      val width = (settingsParam["width"] as Int?) ?: 0
      val macAddress: String? = (settingsParam["macAddress"] as String?)
      printSettings = PrintSettings(type, typeface, greyLevel, cutMode, width, macAddress)
    } catch (e: Exception) {
      result.success("{\"code\": 1, \"message\": \"Invalid setting. ${e.message}\"}")
      return
    }

    // The validity rules live in PrintSettings, and this reply carries no detail about which
    // setting failed.
    if (!printSettings.isValid()) {
      result.success("{\"code\": 1, \"message\": \"Invalid setting\"}")
      return
    }

    val invoiceDataModel: InvoiceDataModel

    try {
      val products: MutableList<ProductInvoiceDataModel> = mutableListOf()

      // With no "body" map, the list cast below gets null and throws, so the body and its product
      // list are in effect required.
      val body: HashMap<String, Any>? = receiptData["body"] as HashMap<String, Any>?
      val productsParam: List<HashMap<String, String>> = body?.get("products") as List<HashMap<String, String>>

      // Every product needs all six fields as strings; one missing entry fails the whole print.
      for (productMap in productsParam) {
        val prod = ProductInvoiceDataModel(
          productMap["name"] as String,
          productMap["detail"] as String,
          productMap["quantity"] as String,
          productMap["price"] as String,
          productMap["discount"] as String,
          productMap["total"] as String,
        )
        products.add(prod)
      }

      // All five header entries are required strings; a missing header map makes the first cast
      // throw.
      val headerParam = receiptData.get("header") as HashMap<String, Any>?
      val header = HeaderInvoiceDataModel(
        headerParam?.get("title") as String,
        headerParam?.get("address1") as String,
        headerParam?.get("address2") as String,
        headerParam?.get("phone") as String,
        headerParam?.get("invoiceNumber") as String,
      )

      // The sub-header's name and date are required in the same way.
      val subHeaderParam: HashMap<String, Any>? = receiptData.get("subHeader") as HashMap<String, Any>?

      val subHeader = SubHeaderInvoiceDataModel(
        subHeaderParam?.get("name") as String,
        subHeaderParam?.get("date") as String,
      )

      // Totals arrive as ready-made strings and are passed on without parsing.
      val bodyInvoice = BodyInvoiceDataModel(
        products,
        body?.get("subtotal") as String,
        body?.get("tax") as String,
        body?.get("tip") as String,
        body?.get("discount") as String,
        body?.get("total") as String,
      )

      // The model is built from the required sections first, and the optional footers are attached
      // afterwards as properties.
      invoiceDataModel = InvoiceDataModel(
        header,
        subHeader,
        bodyInvoice,
      )

      // The cash footer is added only when the key holds a non-null value, and once present both
      // of its fields are required.
      if (receiptData.get("footerCash") != null) {
        val footerCashParam = receiptData.get("footerCash") as HashMap<String, Any>?
        invoiceDataModel.footerCash = FooterCashInvoiceDataModel(
          footerCashParam?.get("cash") as String,
          footerCashParam?.get("change") as String,
        )
      }

      // The card footer follows the same rule, with all ten of its fields required.
      if (receiptData.get("footerCard") != null) {
        var footerCardParam = receiptData.get("footerCard") as HashMap<String, Any>?

        invoiceDataModel.footerCard = FooterCardInvoiceDataModel(
          footerCardParam?.get("authTitle") as String,
          footerCardParam?.get("card") as String,
          footerCardParam?.get("date") as String,
          footerCardParam?.get("method") as String,
          footerCardParam?.get("cardNumber") as String,
          footerCardParam?.get("cardHolder") as String,
          footerCardParam?.get("refNumber") as String,
          footerCardParam?.get("authNumber") as String,
          footerCardParam?.get("athNtwkNm") as String,
          footerCardParam?.get("signature") as String,
        )
      }
    } catch (e: Exception) {
      // Any cast failure while reading the receipt aborts the print with the exception text as the
      // message.
      result.success("{\"code\": 1, \"message\": \"Invalid request. ${e.message}\"}")
      return
    }

    val resolvedDataDir = dataDir ?: applicationContext.filesDir.absolutePath
    // A missing timeout here becomes 0, not the 60000 used for payments.
    val resolvedTimeout = timeout?.toLong() ?: 0L
    val resolvedIp = ip ?: "127.0.0.1"
    val resolvedPort = port ?: 3000

    // A new client is created for each print, and the channel reply is sent from its callback.
    PosClient(context, resolvedDataDir, resolvedTimeout, resolvedIp, resolvedPort)
      .print(printSettings, invoiceDataModel) { printResultResponse -> replyPrint(result, printResultResponse) }
  }

  /**
   * Creates a client with the resolved settings and hands the request to pay, converting the
   * timeout to the Long the client takes.
   */
  private fun sendPayment(
    context: Context,
    dataDir: String,
    timeout: Int,
    ip: String,
    port: Int,
    request: TransactionRequest,
    result: MethodChannel.Result,
  ) {
    PosClient(context, dataDir, timeout.toLong(), ip, port)
      .pay(request) { payResultResponse -> replyPay(result, payResultResponse) }
  }

  /**
   * The reply body is whatever PayResponse.toString() produces; a null result is skipped.
   */
  private fun replyPay(result: MethodChannel.Result?, response: PayResponse) {
    result?.success(response.toString())
  }

  /**
   * Sends the print response's string form as the successful reply.
   */
  private fun replyPrint(result: MethodChannel.Result, response: PrintResponse) {
    result.success(response.toString())
  }
}
