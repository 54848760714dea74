/*
 * Sends one queued image task on its own thread of execution. If the head of the printer's queue
 * is named PRINT_IMG, it is removed and written, and it is added to results on success, while a
 * failed write disconnects the printer. Any other head, or an empty queue, is left untouched.
 */
package app.connect;

import java.util.List;

public final class ImageTaskRunnable implements Runnable {
    public final BasePrinter printer;
    public final List results;

    public ImageTaskRunnable(BasePrinter printer, List results) {
        this.printer = printer;
        this.results = results;

    }

    @Override
    public final void run() {
        if (this.printer.taskQueue.size() != 0) {
            if (((app.model.PendingWrite) this.printer.taskQueue.get(0)).name.equals("PRINT_IMG")) {
                app.model.PendingWrite task = (app.model.PendingWrite) this.printer.taskQueue.remove(0);
                if (this.printer.writeTask(task)) {
                    this.results.add(task);
                } else {
                    this.printer.disconnect("sendTask() SDK写入数据异常， 主动调用disconnect_SDK()");
                }

            }
        }
    }
}
