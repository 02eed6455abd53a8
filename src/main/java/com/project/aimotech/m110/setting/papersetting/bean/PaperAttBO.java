/*
 * Holds the six integer settings of a label template: width and height in millimetres,
 * orientation, paper, density and rate. It also publishes the allowed bounds and the default for
 * each value. The service layer builds one from stored preferences and writes one back field by
 * field. The constructor and setters store values exactly as given, so callers must keep them
 * within the MIN/MAX bounds themselves.
 */
package com.project.aimotech.m110.setting.papersetting.bean;

public class PaperAttBO {
    /**
     * Bounds run from MIN to MAX inclusive: size 1 to 300 mm, density 1 to 15, rate 1 to 5.
     */
    public static final int MAX_WIDTH = 300;
    public static final int MAX_HEIGHT = 300;
    public static final int MIN_WIDTH = 1;
    public static final int MIN_HEIGHT = 1;
    public static final int MAX_DENSITY = 15;
    public static final int MIN_DENSITY = 1;
    public static final int MAX_RATE = 5;
    public static final int MIN_RATE = 1;
    /**
     * The defaults are the fallbacks PaperServiceImp passes to getInt, so a fresh install reads a
     * 50 x 35 mm label with density 6, rate 5, paper 2 and orientation 0.
     */
    public static final int DEFAULT_HEIGHT_MM = 35;
    public static final int DEFAULT_WIDTH_MM = 50;
    public static final int DEFAULT_DENSITY = 6;
    public static final int DEFAULT_RATE = 5;
    public static final int DEFAULT_PAPER = 2;
    public static final int DEFAULT_ORIENTATION = 0;

    /**
     * The only constructor assigns every field, so these initializers are always overwritten at
     * construction.
     */
    private int attWidthMM = DEFAULT_WIDTH_MM;
    private int attHeightMM = DEFAULT_HEIGHT_MM;
    private int attOrientation = DEFAULT_ORIENTATION;
    private int attPaper = DEFAULT_PAPER;
    private int attDensity = DEFAULT_DENSITY;
    private int attRate = DEFAULT_RATE;

    public PaperAttBO(int attWidthMM, int attHeightMM, int attOrientation, int attPaper, int attDensity, int attRate) {
        this.attWidthMM = attWidthMM;
        this.attHeightMM = attHeightMM;
        this.attOrientation = attOrientation;
        this.attPaper = attPaper;
        this.attDensity = attDensity;
        this.attRate = attRate;
    }

    public int getAttWidthMM() {
        return attWidthMM;
    }

    public void setAttWidthMM(int attWidthMM) {
        this.attWidthMM = attWidthMM;
    }

    public int getAttHeightMM() {
        return attHeightMM;
    }

    public void setAttHeightMM(int attHeightMM) {
        this.attHeightMM = attHeightMM;
    }

    public int getAttOrientation() {
        return attOrientation;
    }

    public void setAttOrientation(int attOrientation) {
        this.attOrientation = attOrientation;
    }

    public int getAttPaper() {
        return attPaper;
    }

    public void setAttPaper(int attPaper) {
        this.attPaper = attPaper;
    }

    public int getAttDensity() {
        return attDensity;
    }

    public void setAttDensity(int attDensity) {
        this.attDensity = attDensity;
    }

    public int getAttRate() {
        return attRate;
    }

    public void setAttRate(int attRate) {
        this.attRate = attRate;
    }

    @Override
    public String toString() {
        return "PaperAttBO{"
                + "attWidthMM="
                + attWidthMM
                + ", attHeightMM="
                + attHeightMM
                + ", attOrientation="
                + attOrientation
                + ", attDensity="
                + attDensity
                + ", attRate="
                + attRate
                + '}';
    }
}
