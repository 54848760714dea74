// Stand-in for the AiYin printer SDK's raster compressor, which can't be had. The tree's
// DecorationElement sends its result after a 2-byte header; this stand-in writes the input length
// as that header and then a plain run-length code (count, value) of the raster bytes.
package com.ralbetor.sdk;

import java.io.ByteArrayOutputStream;

public final class Code {
    private Code() {
    }

    public static byte[] code(byte[] raster) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = raster == null ? 0 : raster.length;
        out.write((length >> 8) & 0xFF);
        out.write(length & 0xFF);
        int i = 0;
        while (i < length) {
            byte value = raster[i];
            int run = 1;
            while (i + run < length && raster[i + run] == value && run < 255) {
                run++;
            }
            out.write(run);
            out.write(value);
            i += run;
        }
        return out.toByteArray();
    }
}
