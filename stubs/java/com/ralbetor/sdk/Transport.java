// Stand-in for the AiYin printer SDK's printer handle (com.ralbetor.sdk.Transport), which can't be
// had: the members the app calls. It drives the tree's ConnectedPrinter/DecorationElement over the
// stand-in Connection. The real SDK's command bytes are not known; the query and setting commands
// here are this stand-in's own: 10 FF <code> [value], answered by the stand-in printer as
// AiYinTransport.onReceive reads them. Raster data, feeds and density use DecorationElement's.
package com.ralbetor.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import app.update.PrinterUpdater;

public abstract class Transport {
    public static boolean debug = false;

    public static final byte QUERY_STATUS = 0x40;
    public static final byte QUERY_BATTERY = 0x50;
    public static final byte QUERY_SN = 0x20;
    public static final byte QUERY_MODEL = 0x21;
    public static final byte QUERY_PRINTER_VERSION = 0x22;
    public static final byte QUERY_BT_NAME = 0x23;
    public static final byte QUERY_PAPER_TYPE = 0x24;
    public static final byte QUERY_SHUT_TIME = 0x25;
    public static final byte SET_STANDBY_TIME = 0x30;
    public static final byte SET_PAPER_TYPE = 0x31;
    public static final byte LOCATE_LABEL = 0x32;
    public static final byte START_PRINT = 0x33;
    public static final byte END_PRINT = 0x34;

    private final ConnectedPrinter printer;
    private String model = "";
    private volatile boolean updating = false;

    public Transport(Context context, ConnectionListener listener) {
        printer = new ConnectedPrinter(this, context, listener);
    }

    public abstract void onConnected();

    public abstract void onDisConnected();

    public abstract void onReceive(byte[] data);

    void notifyData(byte[] data) {
        // While a firmware update runs, replies are read by PrinterUpdater through receive().
        if (!updating) {
            onReceive(data);
        }
    }

    void notifyConnected() {
        onConnected();
    }

    void notifyDisconnected() {
        onDisConnected();
    }

    public boolean connect(String name, String address) {
        printer.setAddress(address);
        return printer.connect(name, address);
    }

    public boolean isConnected() {
        return printer.isReady();
    }

    public void close() {
        boolean wasConnected = printer.isReady();
        printer.close();
        if (wasConnected) {
            notifyDisconnected();
        }
    }

    public void setPrinterModel(String model) {
        this.model = model == null ? "" : model;
    }

    public String getModel() {
        return model;
    }

    private void command(byte code) {
        printer.sendData(new byte[]{0x10, (byte) 0xFF, code});
    }

    private void command(byte code, int value) {
        printer.sendData(new byte[]{0x10, (byte) 0xFF, code, (byte) value});
    }

    public void queryStatus() {
        command(QUERY_STATUS);
    }

    public void queryBattery() {
        command(QUERY_BATTERY);
    }

    public void querySn() {
        command(QUERY_SN);
    }

    public void queryModel() {
        command(QUERY_MODEL);
    }

    public void queryPrinterVersion() {
        command(QUERY_PRINTER_VERSION);
    }

    public void queryBtName() {
        command(QUERY_BT_NAME);
    }

    public void queryPaperType() {
        command(QUERY_PAPER_TYPE);
    }

    public void queryShutTime() {
        command(QUERY_SHUT_TIME);
    }

    public void setStandbyTime(int minutes) {
        command(SET_STANDBY_TIME, minutes);
    }

    public void setPaperType(int paperType) {
        command(SET_PAPER_TYPE, paperType);
    }

    public void setDensity(int density) {
        printer.setPrintDensity(density);
    }

    /** ESC @: resets the printer's page buffer. */
    public void initPrinter() {
        printer.sendData(new byte[]{0x1B, 0x40});
    }

    public void startPrint() {
        command(START_PRINT);
    }

    public void feedDots(int dots) {
        printer.feedPaper(dots);
    }

    public void printBitmap(Bitmap bitmap, int mode) {
        printer.printBitmap(bitmap, mode);
    }

    /** FF: feeds to the start of the next label. */
    public void formFeed() {
        printer.sendData(new byte[]{0x0C});
    }

    public void locateLabel() {
        command(LOCATE_LABEL);
    }

    /** Ends the job; the printer answers when the label is out. */
    public void endPrint() {
        command(END_PRINT);
    }

    public void updateFirmware(byte[] firmware, Handler handler) {
        updating = true;
        new PrinterUpdater(this, firmware, handler).startUpdate();
    }

    public void send(byte[] data) {
        printer.writeBytes(data, false);
    }

    public byte[] receive(int timeout) {
        return printer.read(timeout);
    }

    public void flush() {
        printer.clearBuffer();
    }

    /** Ends a firmware update: replies go to onReceive again. */
    public void reset() {
        printer.clearBuffer();
        updating = false;
    }
}
