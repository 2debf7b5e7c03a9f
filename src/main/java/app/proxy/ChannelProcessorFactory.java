/*
 * Builds a PosCommandProcessor whose byte channel matches the transport named in the setting's
 * ip-address field. "USB" wraps a serial port channel in ExchangeAdapter, and "BLUETOOTH" uses a
 * PaxBtExchange for the setting's MAC address. Any other value falls through to the base factory,
 * which returns null.
 */
package app.proxy;

import android.content.Context;

import pax.bluetooth.PaxBtExchange;
import pax.bluetooth.BtLink;
import pax.bluetooth.PaxBtLinkImpl;
import app.pax.usb.ExchangeAdapter;
import app.pos.transport.CommSettings;

import java.util.List;

public class ChannelProcessorFactory extends ProcessorFactory {

    private BtLink bluetoothSupport;
    private List handlers;
    private PosDevice device;
    private Context context;
    private serialport.Channel usbDevice;

    public ChannelProcessorFactory(Context context, List handlers, PosDevice device){
        // The Bluetooth link is fetched once here and shared by every Bluetooth processor this
        // factory creates.
        this.bluetoothSupport = PaxBtLinkImpl.getInstance(context);
        this.handlers = handlers;
        this.device = device;
        this.context = context;
    }

    @Override
    public PosCommandProcessor createProcessor(CommSettings chooseSetting) {
        if ("USB".equals(chooseSetting.getIpAddress())) {
            // A new port channel is fetched on each USB request and replaces the one the field
            // held before.
            usbDevice = serialport.UsbDeviceFactory.getPortManager(context);
            ExchangeAdapter usbExchange = new ExchangeAdapter(usbDevice);
            return new PosCommandProcessor(usbExchange, device, handlers);
        } else if ("BLUETOOTH".equals(chooseSetting.getIpAddress())) {
            PaxBtExchange btExchange = new PaxBtExchange(bluetoothSupport, chooseSetting.getMacAddress());
            return new PosCommandProcessor(btExchange, device, handlers);
        }

        return super.createProcessor(chooseSetting);
    }

}
