// Stand-in for the TianMeiYi printer SDK's shared settings class (com.pritarel.ptlib.printer.
// VsonPtConfig), which can't be had: the fields and helpers VsonPtBlue and the app read and write.
package com.pritarel.ptlib.printer;

public class VsonPtConfig {

    /** How the paper is laid out: gap labels, gap labels on a transparent backing, or a roll. */
    public enum LabelPaperType {
        continuous, gap, gap_transparent
    }

    public static final String PT_VER = "stand-in";

    // Reported by the printer when it connects (VsonPtBlue.handleDeviceInfo / updateModelName).
    public static String model = "";
    public static String macAddress = "";
    public static int deviceCode = 0;
    public static int dotsPerLine = 384;
    public static int firmwareVersion = 0;
    public static int transferMode = 0;
    public static boolean newProtocol = false;
    public static boolean extendedStatus = false;

    // Print settings.
    public static boolean lowDensity = false;
    public static boolean resetAfterPrint = false;
    public static LabelPaperType labelPaperType = LabelPaperType.gap;
    public static boolean labelMode = false;
    public static boolean supportLabel = true;
    public static int labelWidth = 0;
    public static int labelHeight = 0;
    /** Gap between labels in mm, sent with the page parameters. */
    public static int paperGap = 3;
    /** Feed after a label in mm, sent as tenths of a mm with the page parameters. */
    public static float paperOffset = 0f;
    /** Dots across the print head that a label image is scaled to. */
    public static int ptDot = 384;
    public static Object printContent = null;

    // Firmware transfer.
    public static boolean isOTA = true;
    public static int version = 1;
    public static int packetSize = 96;

    /** Dots for a length in mm at 8 dots per mm. */
    public static int mmToDot(float mm) {
        return Math.round(mm * 8f);
    }

    /** Blank rows left between copies: the gap in dots. */
    public static int getColumns(int copies, float gapMm) {
        return copies > 1 ? mmToDot(gapMm) : 0;
    }

    public static void resetConnectionConfig() {
        model = "";
        macAddress = "";
        deviceCode = 0;
        dotsPerLine = 384;
    }

    public static void resetPrintConfig() {
        labelPaperType = LabelPaperType.gap;
        paperOffset = 0f;
        labelMode = false;
    }
}
