// Stand-in for the YX printer SDK's print job, which can't be had: the steps the app adds. Each step
// is a line of text, sent together with the session's images when the job is submitted.
package core;

import java.util.ArrayList;
import java.util.List;

import listener.DataListener;

public final class PrintJob {
    final DataListener listener;
    final List<String> steps = new ArrayList<>();

    PrintJob(DataListener listener) {
        this.listener = listener;
    }

    public void initPrint() {
        steps.add("INIT");
    }

    public void backoffPaper() {
        steps.add("BACKOFF");
    }

    public void printLinedots(int dots) {
        steps.add("FEED " + dots);
    }

    public void printBitmap(String imageName) {
        steps.add("IMAGE " + imageName);
    }

    public void fixedPoint() {
        steps.add("LOCATE");
    }

    public void forwardPaper() {
        steps.add("FORWARD");
    }

    public void print() {
        steps.add("PRINT");
    }
}
