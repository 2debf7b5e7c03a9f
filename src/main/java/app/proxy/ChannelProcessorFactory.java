package app.proxy;

import android.content.Context;

import app.bluetooth.BtExchange;
import pax.bluetooth.BtLink;
import app.bluetooth.BtLinkImpl;
import app.pax.usb.ExchangeAdapter;
import app.pos.transport.CommSettings;

import java.util.List;

public class ChannelProcessorFactory extends ProcessorFactory {

    private BtLink bluetoothSupport;
    private List handlers;
    private PosDevice device;
    private Context context;
    private app.usb.Channel usbDevice;

    public ChannelProcessorFactory(Context context, List handlers, PosDevice car){
        this.bluetoothSupport = BtLinkImpl.getInstance(context);
        this.handlers = handlers;
        this.device = car;
        this.context = context;
    }

    @Override
    public PosCommandProcessor createProcessor(CommSettings chooseSetting) {
        if ("USB".equals(chooseSetting.getIpAddress())) {
            usbDevice = app.usb.UsbDeviceFactory.create(context);
            ExchangeAdapter usbExchange = new ExchangeAdapter(usbDevice);
            return new PosCommandProcessor(usbExchange, device, handlers);
        } else if ("BLUETOOTH".equals(chooseSetting.getIpAddress())) {
            BtExchange btExchange = new BtExchange(bluetoothSupport, chooseSetting.getMacAddress());
            return new PosCommandProcessor(btExchange, device, handlers);
        }

        return super.createProcessor(chooseSetting);
    }

}
