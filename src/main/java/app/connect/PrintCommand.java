/*
 * Pairs a command name with an optional payload; both fields are fixed at construction.
 */
package app.connect;

import java.io.Serializable;

public final class PrintCommand {
    public final String name;
    public final Object data;

    public PrintCommand(String name, Serializable data) {
        this.name = name;
        this.data = data;
    }
}
