/*
 * Stand-in for the Datecs printer SDK (a device's SDK, on no registry): PrinterInformation.
 * The app only declares a field of this type (network/yazici.mPrinterInfo) and never reads it.
 */
package com.datecs.api.printer;

public class PrinterInformation {
}
