/*
 * Collects named PrintCommand entries, in call order, for one print job. Each setter appends one
 * entry and returns the builder for chaining. addImage also records the task name and the position
 * of an image placeholder. The static getters give code in the same package the list, image index,
 * task name and settings.
 */
package app.connect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class PrintCommandBuilder {
    final Transport printer;
    private final List commands;
    /**
     * Index of the image placeholder in commands, or -1 while no image has been added. A later
     * addImage overwrites it.
     */
    private int imageIndex;
    private String taskName;
    private app.callback.TaskSettings settings;

    public PrintCommandBuilder(Transport printer) {
        this.printer = printer;
        this.commands = new ArrayList();
        this.imageIndex = -1;
    }

    public static int getImageIndex(PrintCommandBuilder builder) {
        return builder.imageIndex;
    }

    public static String getTaskName(PrintCommandBuilder builder) {
        return builder.taskName;
    }

    public static app.callback.TaskSettings getSettings(PrintCommandBuilder builder) {
        return builder.settings;
    }

    /**
     * Returns the live list, so changes made by the caller alter the builder's commands.
     */
    public static List getCommands(PrintCommandBuilder builder) {
        return builder.commands;
    }

    /**
     * Same as the one-argument constructor but also stores settings, which the other constructor
     * leaves null.
     */
    public PrintCommandBuilder(Transport printer, app.callback.TaskSettings settings) {
        this.printer = printer;
        this.commands = new ArrayList();
        this.imageIndex = -1;
        this.settings = settings;
    }

    public PrintCommandBuilder setPaperSize(int width, int height) {
        this.commands.add(new PrintCommand("SET_PAPER_SIZE", new int[]{width, height}));
        return this;
    }

    public PrintCommandBuilder backoff() {
        this.commands.add(new PrintCommand("BACKOFF", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder clearScreen() {
        this.commands.add(new PrintCommand("CLS", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder setDensity(int density) {
        this.commands.add(new PrintCommand("SET_DENSITY", density));
        return this;
    }

    public PrintCommandBuilder disableMode() {
        this.commands.add(new PrintCommand("DISENABLE", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder enableMode() {
        this.commands.add(new PrintCommand("ENABLE", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder fixedPoint() {
        this.commands.add(new PrintCommand("FIXED POINT", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder forward() {
        this.commands.add(new PrintCommand("FORWARD", (Serializable) null));
        return this;
    }

    public PrintCommandBuilder setPaperType(int paperType) {
        this.commands.add(new PrintCommand("SET_PAPER_TYPE", paperType));
        return this;
    }

    /**
     * A null or empty name changes nothing. Otherwise the task name becomes PRINT_IMG followed by
     * name, a placeholder named img data with a null payload is appended at imageIndex, and
     * PAGE_NUM follows it. Example: with two earlier commands, imageIndex is 2 and PAGE_NUM sits
     * at 3.
     */
    public PrintCommandBuilder addImage(String name, int pageNum) {
        if (name != null && !name.isEmpty()) {
            this.taskName = "PRINT_IMG" + name;
            this.imageIndex = this.commands.size();
            this.commands.add(new PrintCommand("img data", (Serializable) null));
            this.commands.add(new PrintCommand("PAGE_NUM", pageNum));
        }

        return this;
    }

    public PrintCommandBuilder setLineDots(int dots) {
        this.commands.add(new PrintCommand("LINE_DOTS", dots));
        return this;
    }

    public PrintCommandBuilder setSpeed(float speed) {
        this.commands.add(new PrintCommand("SET_SPEED", speed));
        return this;
    }

}
