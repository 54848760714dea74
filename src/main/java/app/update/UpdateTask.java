/*
 * Runnable that calls update on its PrinterUpdater from startUpdate's thread.
 */
package app.update;

class UpdateTask implements Runnable {
        final PrinterUpdater printer;

        UpdateTask(PrinterUpdater p) {
            printer = p;
        }

    @Override
    public void run() {
        printer.update();
    }
}
