/*
 * Holds the printer connection state as mutable static fields that all callers share, together
 * with fixed settings for logging and the network port. Any code that changes a socket or printer
 * here changes it for every other user.
 */
package com.evvetor.portsishys.network;

import android.bluetooth.BluetoothSocket;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.PrinterInformation;
import com.datecs.api.printer.ProtocolAdapter;

import java.net.Socket;

public class yazici {

    public static final String LOG_TAG = "Yazici : ";

    public static final boolean DEBUG = true;

    public static final int REQUEST_GET_DEVICE = 0;

    /**
     * 9100 is the usual raw-printing TCP port.
     */
    public static final int DEFAULT_NETWORK_PORT = 9100;

    public static BluetoothSocket mBluetoothSocket;

    public static ProtocolAdapter mProtocolAdapter;

    public static Socket mPrinterSocket;

    public static PrinterServer mPrinterServer;

    public static Printer mPrinter;

    public static boolean mRestart = true;

    public static PrinterInformation mPrinterInfo;

    public static Boolean yaziciBagli = false;

    public static String address;
}
