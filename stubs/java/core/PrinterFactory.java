// Stand-in for the YX printer SDK's channel factory, which can't be had: the members the app calls.
package core;

public final class PrinterFactory {
    private static final PrinterFactory INSTANCE = new PrinterFactory();

    private PrinterFactory() {
    }

    public static PrinterFactory getInstance() {
        return INSTANCE;
    }

    /** A new Bluetooth (kind 1) channel; the stand-in has no other kind. */
    public Channel createChannel(int kind) {
        return new Channel();
    }
}
