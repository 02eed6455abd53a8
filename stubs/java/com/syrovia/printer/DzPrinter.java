// Stand-in for the M3 printer vendor SDK's DzPrinter (the real one is a device driver that is not available).
// Only the member the app calls is here.
package com.syrovia.printer;

public class DzPrinter {

    /** This stand-in drives no LSPP link, so LSPP is never supported. */
    public static boolean isLsppSupported() {
        return false;
    }
}
