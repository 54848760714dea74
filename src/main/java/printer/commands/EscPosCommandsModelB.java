/*
 * Swaps in three-byte forms of getReplyF2 and getReplyN, and prints images with the fixed values 2
 * and 12 in place of the inherited widthMode and codePage. Everything else comes from
 * EscPosCommands.
 */
package printer.commands;

import print.callback.PrintCallback;
import print.command.PrintCommandBuilder;

public final class EscPosCommandsModelB extends EscPosCommands {
    @Override
    public final byte[] getReplyF2(int i) {
        return new byte[]{28, 33, (byte) i};
    }

    @Override
    public final byte[] getReplyN(int i) {
        // Unlike the parent, i goes straight into the last byte with no mapping, so 2 stays 2.
        return new byte[]{28, 37, (byte) i};
    }

    @Override
    public final void printData(String str, int i, byte[] bArr, int i2, int i3, PrintCallback printCallback) {
        PrintCommandBuilder.buildImageCommand(i == 1 ? 2 : 101, 12, str, bArr, i2, i3, printCallback);
    }
}
