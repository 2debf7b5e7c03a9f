// Stand-in for the vendor printer library's class that device.BluetoothPrinter looks up by name (only its presence is checked).
package com.pax.gl.extprinter.impl;

public class GLExtPrinter {
}
