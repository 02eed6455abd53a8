// Stand-in for the M3 printer vendor SDK's TextResources (the real one ships with the unavailable device driver).
// Only the member the app calls is here. It needs no Context, as it runs in static initialisers.
package com.syrovia.resources.text;

import com.syrovia.printer.PrinterResources;

import java.util.HashMap;
import java.util.Map;

public class TextResources {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static {
        // No LSPP printer names are known to this stand-in.
        TEXTS.put(PrinterResources.lsppNames, "");
    }

    /** The text stored under key, or null when there is none. */
    public static String getString(String key) {
        return TEXTS.get(key);
    }
}
