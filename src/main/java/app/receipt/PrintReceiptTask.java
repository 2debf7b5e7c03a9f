/*
 * Prepares a receipt print job at construction and sends it in run(). The constructor picks a
 * printer from printParams (type 0 is the PrintService thermal printer, any other value the
 * Bluetooth printer) and applies gray level and typeface, plus width for the thermal printer. It
 * then lays out the invoice in a ReceiptBuilder and creates the callback that reports the outcome.
 * run() builds the receipt and hands it with the cut mode to whichever printer was set up, and
 * results reach the listener only through printerCallback.
 */
package app.receipt;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import common.tasks.BackgroundTask;
import common.tasks.TaskResult;

import app.invoice.InvoiceDataModel;
import app.invoice.PrintSettings;
import app.invoice.ProductInvoiceDataModel;

import app.pos.transport.CommSettings;
import app.pos.transport.ProxyProcessor;

import device.BluetoothPrinter;
import device.PrintResult;
import device.PrintService;

import payment.response.PrintResponse;

import printing.ReceiptBuilder;

public class PrintReceiptTask extends BackgroundTask {
  private CommSettings printConfig;
  ReceiptBuilder receiptBuilder;
  PrintSettings printParams;
  PrintService thermalPrinter;
  BluetoothPrinter bluetoothPrinter;
  PrintService.PrintCallback printerCallback;
  private ProxyProcessor device;

  public PrintReceiptTask(Context context, ProxyProcessor device,
                          CommSettings printConfig, PrintSettings printParams, InvoiceDataModel invoice) {
    this.device = device;
    this.printConfig = printConfig;
    /* Printer configurations */
    this.printParams = printParams;
    // Width comes from the model table and defaults to 576 when Build.MODEL is absent, and a
    // nonzero override wins: an absent model with override 0 gives 576, and any model with
    // override 384 gives 384.
    final Integer widthByModel = (Integer) PrintService.ModelWidths.widths.get(Build.MODEL);
    int printWidth = widthByModel == null ? 576 : widthByModel;
    if (printParams.getWidthOverride() != 0) printWidth = printParams.getWidthOverride();
    /* Printer determining  */
    if (printParams.getPrinterType() == 0) {
      // Only one of thermalPrinter and bluetoothPrinter is set; run() repeats the same type test,
      // so it never reaches the unset one.
      thermalPrinter = PrintService.create(context);
      thermalPrinter.setDensity(printParams.getGrayLevel());
      thermalPrinter.setWidth(printWidth);
      thermalPrinter.setTypeface(printParams.getFontType() == 0 ? Typeface.DEFAULT
            : Typeface.MONOSPACE);
    } else {
      // The Bluetooth path takes the MAC address but no width, so printWidth only affects the
      // thermal printer.
      bluetoothPrinter = BluetoothPrinter.getInstance(context);
      bluetoothPrinter.setMacAddress(printParams.getMacAddress());
      bluetoothPrinter.setGray(printParams.getGrayLevel());
      bluetoothPrinter.setTypeface(printParams.getFontType() == 0 ? Typeface.DEFAULT
              : Typeface.MONOSPACE);
    }
    /* Receipt Builder layout */
    receiptBuilder = new ReceiptBuilder();
    receiptBuilder.open();
    // The layout is built once here and run() only calls build() on it, so the invoice contents
    // are read at construction.
    buildReceipt(invoice);
    /* Printer callback */
    printerCallback = new PrintService.PrintCallback() {
        // Both callbacks skip reporting when no listener is set.
        @Override
        public void onSuccess() {
          if (listener != null)
            listener.onResult(new PrintResponse(TaskResult.Status.OK, "Success", null));
        }

        @Override
        public void onError(PrintResult result) {
          if (listener != null)
            listener.onResult(new PrintResponse(TaskResult.Status.ERROR, result.getMessage(), null));
        }
    };
  }

  private void buildReceipt(InvoiceDataModel invoiceDataModel) {

    final  int length = 52;
    // A new char array is all '\0', so replacing that character yields a row of 52 underscores.
    final String divider = new String(new char[length]).replace('\0', '_');

    /* Receipt builder header */
    receiptBuilder
      .begin()
      .alignLeft()
      .doubleHeight()
      .text(invoiceDataModel.getHeader().getTitle())
      .endLine()

      .alignLeft()
      .cell()
      .text(invoiceDataModel.getHeader().getAddress1())
      .endLine()

      .alignLeft()
      .cell()
      .text(invoiceDataModel.getHeader().getPhone())
      .endLine()

      .alignLeft()
      .cell()
      .text(invoiceDataModel.getHeader().getAddress2())
      .endLine()

      .alignLeft()
      .cell()
      .text(invoiceDataModel.getHeader().getInvoiceNumber())
      .endLine()

      .endLine()
      .row()
      .cell()
      .text(invoiceDataModel.getSubHeader().getDate())
      .endLine()
      .row()
      .cell()
      .text(invoiceDataModel.getSubHeader().getName())
      .endLine()
      .endLine()
      .endLine();
    /* Receipt builder body */
    for (ProductInvoiceDataModel product : invoiceDataModel.getBody().getProducts()){
      // Each product prints a quantity, name and right-aligned price row, then a line of the form
      // detail @ discount, then a blank line; an empty product list leaves the body empty.
      receiptBuilder
      .row()
      .cell()
      .text(product.getQuantity())
      .alignLeft()
      .cell()
      .text(product.getName())
      .alignRight()
      .cell()
      .text(product.getPrice())
      .endLine()

      .alignLeft()
      .cell()
      .text(product.getDetail() + " @ " + product.getDiscount())
      .endLine()
      .endLine();
    }
    /* Receipt builder sub total */
    receiptBuilder
      .alignLeft()
      .cell()
      .text(divider)
      .endLine()
      .endLine()
      .row()
      .cell()
      .text("SUB TOTAL")
      .alignRight()
      .cell()
      .text(invoiceDataModel.getBody().getSubtotal())
      .endLine()
      .row()
      .cell()
      .text("TAX")
      .alignRight()
      .cell()
      .text(invoiceDataModel.getBody().getTax())
      .endLine()
      .row()
      .cell()
      .text("TIP")
      .alignRight()
      .cell()
      .text(invoiceDataModel.getBody().getTip())
      .endLine()
      .row()
      .doubleHeight()
      .text("TOTAL")
      .alignRight()
      .cell()
      .text(invoiceDataModel.getBody().getTotal())
      .endLine()
      .endLine();
    /* Receipt builder cash applied */
    if (invoiceDataModel.getFooterCash() != null){
      // The cash block appears only when cash footer data exists and does not depend on the card
      // block, so both can print.
      receiptBuilder
        .cell()
        .row()
        .text("CASH")
        .cell()
        .alignRight()
        .text(invoiceDataModel.getFooterCash().getCash())
        .endLine()
        .cell()
        .row()
        .text("CHANGE")
        .cell()
        .alignRight()
        .text(invoiceDataModel.getFooterCash().getChange())
        .endLine();
    }
    /* Receipt builder card applied */
    if (invoiceDataModel.getFooterCard() != null){
      // The card line repeats the body total as the amount beside the card label.
      receiptBuilder
        .cardBlock()
        .row()
        .text(invoiceDataModel.getFooterCard().getCard())
        .alignRight()
        .text(invoiceDataModel.getBody().getTotal())
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getCardNumber())
        .endLine()
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getMethod())
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getAuthNumber())
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getRefNumber())
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getCardHolder() + " | " + invoiceDataModel.getFooterCard().getDate())
        .endLine()
        .row()
        .text("AthNtwkNm:" + invoiceDataModel.getFooterCard().getAthNtwkNm())
        .endLine()
        .row()
        .text(invoiceDataModel.getFooterCard().getAuthTitle());
    }
    // When the card block printed, the first of these ends its last row, which has no endLine of
    // its own; the others leave blank lines.
    receiptBuilder
    .endLine()
    .endLine()
    .endLine();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void run() {
    try {
      // An interrupt during the 100 ms pause skips printing, and then no callback fires, so the
      // listener gets no result.
      Thread.sleep(100);
      if (printParams.getPrinterType() == 0) {
        // Only the thermal printer also receives printConfig.
        thermalPrinter.print(receiptBuilder.build(), printParams.getCutMode(), printConfig, printerCallback);
      } else {
        bluetoothPrinter.print(receiptBuilder.build(), printParams.getCutMode(), printerCallback);
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
