/*
 * Keeps the label size in millimetres and the pixels-per-millimetre ratio set by setDimen, for
 * converting both ways. For example, 384 px over 48 mm gives 8, so mm2px(10.3) floors 82.4 to 82.
 */
package com.project.aimotech.printer;

public class PrinterDimenUtil {

    private static float ppm;
    public static float wmm;
    public static float hmm;
    public static void setDimen(float wmm, float hmm, int labelWidth){
        PrinterDimenUtil.wmm = wmm;
        PrinterDimenUtil.hmm = hmm;
        ppm = labelWidth / wmm;
    }

    public static int mm2px(float mm){
        return (int)Math.floor(mm*ppm);
    }

    public static float px2mm(int px){
        return px/ppm;
    }


}
