// Stand-in for the M3 printer vendor SDK's PrinterResources (the real one ships with the unavailable device driver).
// Only the member the app calls is here: the key of the text resource listing LSPP printer names.
package com.syrovia.printer;

public class PrinterResources {
    public static final String lsppNames = "printer.lspp_names";
}
