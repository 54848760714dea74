/*
 * Overrides getReplyD, getReplyS and getReplyT with other decoded bytes. Like
 * EscPosCommandsModelB, it prints images with the fixed values 2 and 12.
 */
package printer.commands;

import encoding.StringDecoder;
import print.callback.PrintCallback;
import print.command.PrintCommandBuilder;

public final class EscPosCommandsModelE extends EscPosCommands {
    @Override
    public final byte[] getReplyD() {
        return StringDecoder.decode("d8c0c58fe11f1ef5");
    }

    @Override
    public final byte[] getReplyS() {
        // Decodes a 32-character hex string, twice the length of most of the others here.
        return StringDecoder.decode("89b7c103232c2d49db47a2ca62bef323");
    }

    @Override
    public final byte[] getReplyT() {
        return StringDecoder.decode("38076d27a9544a84");
    }

    @Override
    public final void printData(String str, int i, byte[] bArr, int i2, int i3, PrintCallback printCallback) {
        PrintCommandBuilder.buildImageCommand(i == 1 ? 2 : 101, 12, str, bArr, i2, i3, printCallback);
    }
}
