/*
 * Drives a printer over a Connection: each command builds a byte frame and sends it through
 * sendData and writeBytes, which write nothing while the connection's connected flag is false.
 * toBitmapBytes turns a bitmap into packed one-bit rows. Those rows are then framed as plain
 * raster, checksummed raster, encoded raster, or acknowledged chunked downloads. The constructor
 * creates a ResponseReader that shares responseQueue and this object's started, downloading,
 * remainingPages and callback fields. So a multi-copy job begun by startPrint is advanced by
 * replies handled there. Subclasses receive link data and events through the three abstract hooks.
 */
package com.ralbetor.sdk;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public abstract class DecorationElement {

	private Context context;
	
	/**
	 * startPrint sets this once it has sent the first copy. ResponseReader drops replies while
	 * downloading is true and this is false, and clears both flags on any reply other than 0x4F or
	 * 0xCC.
	 */
	boolean			started = false;

	boolean			downloading = false;

	/**
	 * Copies still to send after the current one; startPrint and ResponseReader each decrement it
	 * once per page, so copies=2 leaves 1 after startPrint and 0 after the first page reply.
	 */
	int				remainingPages = 0;

	/**
	 * Read by ResponseReader to report a failed finishing write or a nonzero error reply.
	 */
	PrintCallback	callback;
	
    Connection connection = null;
	/**
	 * Connect timeout handed to connection.connect by connect.
	 */
	private int timeout = 3000;
		
	private String address = "";

	/**
	 * Given to the ResponseReader's Connection through the constructor; downloadImage clears it
	 * and then polls it for the acknowledgement of each chunk.
	 */
	private final Queue responseQueue = new ConcurrentLinkedQueue();

	public void sendFeedStart() {
		if (!connection.connected) { return; }
		
		byte[] escData = new byte[]{};
		sendData(escData);
	}
	
	void sendPaperCut() {
		byte[] temp = new byte[]{};
		sendData(temp);
	}
	
	public void sendCutPrep() {
		byte[] temp = new byte[]{};
		sendData(temp);
	}
	
	public void sendFeedEnd() {
		if (!connection.connected) { return; }
		
		byte[] escData = new byte[]{};
		sendData(escData);
	}
	
	/**
	 * density is truncated to one byte, so 256 is sent as 0.
	 */
	public void setPrintDensity(int density) {
		byte[] bytes = new byte[]{0x10, (byte) 0xff, (byte) 0x84, (byte) density};
		sendData(bytes);
	}
	
	public void feedPaper(int position) {
		// position is sent as a single byte, so values above 255 wrap.
		byte[] b = new byte[]{0x1b, 0x4a, (byte) position};
		sendData(b);
	}
	
	public void sendIdle() {
		byte[] b = new byte[]{};
		sendData(b);
	}
	
	public void sendFormFeed() {
		byte[] b = new byte[]{};
		sendData(b);
	}
	
	public byte[] read(int timeout) {
		return connection.read(timeout);
	}
	
	/**
	 * Reflects the connection flag, which setReady can also force.
	 */
	public boolean isReady() {
		return connection.connected;
	}

	public void clearBuffer() {
		connection.clearBuffer();
	}

	public String getAddress() {
		return address;
	}
	
	public void sendInitIfReady() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			sendData(b);
		}
	}
	
	public void cancelJob() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	public void sendEmptyCommand(int value) {
		byte[] b = new byte[]{};
		sendData(b);
	}
	
	public void resetLink() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	public void abortJob() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	/**
	 * Sends the first copy at once and leaves the rest to ResponseReader; with copies=3,
	 * remainingPages is 2 on return and each later page reply sends one more copy. When
	 * disconnected, downloading stays true and only the passed callback hears of the failure.
	 */
	public void startPrint(int copies, final PrintCallback callback) {
		downloading = true;
		remainingPages = copies;
		
		if (connection.connected) {
			sendFeedStart();
			sendCutPrep();
			sendFeedEnd();
			remainingPages--;
			started = true;
		} else {
			callback.onError();
		}
	}
	
	public void endSession() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	public void verifyState() {
		byte[] headerData = new byte[]{};
		sendData(headerData);
	}
	
	public void setPrintArea(int width, int height, int interval, int offset, int dpi_validate, int interval2, int dpi) {
		byte[] headerData = new byte[]{0x10, (byte) 0xff, 0x14, 0x02, (byte) width, (byte) height, (byte) interval, (byte) offset, (byte) dpi_validate, (byte) interval2, (byte) dpi};
		sendData(headerData);
	}
    
    /**
     * The header carries dot density, width in bytes and height in rows, each as low byte then
     * high byte, and is followed by the packed rows from toBitmapBytes.
     */
    public void printBitmap(Bitmap bitmap, int dpi) {
        byte dot_density = (byte)dpi;
        // The cast happens before the range check, so dpi 258 becomes 2 and is kept, while 4 or -1
        // fall back to 0.
        if (dot_density < 0x00 || dot_density > 0x03) {
            dot_density = 0x00;
        }
       
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Rounds the width up to whole bytes: 100 pixels need 13 bytes, sent as 13 then 0; a
        // height of 300 is sent as 44 then 1.
        int width_byte = width / 8;
        if (width % 8 != 0) {
            width_byte += 1;
        }

        byte[] headerData = new byte[8];
        headerData[0] = (byte) 0x1D;
        headerData[1] = (byte) 0x76;
        headerData[2] = (byte) 0x30;
        headerData[3] = dot_density;
        headerData[4] = (byte) (width_byte % 256);
        headerData[5] = (byte) (width_byte / 256);
        headerData[6] = (byte) (height % 256);
        headerData[7] = (byte) (height / 256);
        sendData(headerData);

        byte [] bytes = toBitmapBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
        sendData(bytes);
    }

    public void preparePrintBitmap(Bitmap bitmap, int dpi) {
        // prepareWrite runs on the connection before the header, so it precedes every write of
        // this image.
        connection.prepareWrite();
        printBitmap(bitmap, dpi);
    }
	
	/**
	 * Splits the packed bitmap into chunks of offset bytes and sends each as a framed, checksummed
	 * block without the 1024-byte splitting of sendData. After each chunk it blocks up to two
	 * seconds for a reply starting with 0xCC, then pauses one second before the next. A send
	 * failure or missing acknowledgement throws IOException, with earlier chunks already sent.
	 */
	public void downloadImage(Bitmap bitmap,int offset) throws IOException {
		// offset is capped at 1024 and must be nonzero, since it is the modulo divisor in the
		// split loop.
		if (offset>1024) {
			offset = 1024;
		}
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int eWidth = width;
		// width becomes the row length in bytes for the frame header, while eWidth keeps the pixel
		// width for packing.
		if (width % 8 != 0) {
			width = (width / 8) + 1;
		} else {
			width = width / 8;
		}
		int size;
		byte[] dataBuff = toBitmapBytes(bitmap, eWidth, height);
		if (dataBuff==null) {
			throw new IOException("Can not parse bitmap");
		} else {
			size = dataBuff.length;
		}
		
		byte[] sendData= {};
		int bufferPos = 0;
		ArrayList<ByteArrayOutputStream> arrlength = new ArrayList<ByteArrayOutputStream>();
		ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
		// With 2500 bytes and offset 1024 this gives chunks of 1024, 1024 and 452; when the size
		// is an exact multiple, the trailing add appends an empty chunk, which is still sent.
		for (int i = 0; i<size; i++) {
			bufferStream.write(dataBuff[i]);
			if ((i + 1) % offset == 0) {
				arrlength.add(bufferStream);
				bufferStream = new ByteArrayOutputStream();
			}
		}
		arrlength.add(bufferStream);
		// Drops replies queued before this download so an old 0xCC cannot acknowledge the first
		// chunk.
		responseQueue.clear();
		for(int j=0;j<arrlength.size();j++){
			byte[] chunk = arrlength.get(j).toByteArray();
			// The frame is 4 prefix bytes, 2 length, 2 width, 2 height, 1 sequence, the chunk and
			// 1 checksum, so its size is the chunk length plus 12; the multi-byte fields are
			// big-endian.
			int dataLength = chunk.length + 12;
			int checkSum = 0;
			ByteArrayOutputStream bufferStream1 = new ByteArrayOutputStream();
			bufferStream1.write(sendData,0,4);
			bufferStream1.write(dataLength/256);
			bufferStream1.write(dataLength%256);
			bufferStream1.write(width/256);
			bufferStream1.write(width%256);
			bufferStream1.write(height/256);
			bufferStream1.write(height%256);
			// The sequence number starts at 0 and write keeps only its low 8 bits, so it wraps
			// after 256 chunks.
			bufferStream1.write(bufferPos++);
			bufferStream1.write(chunk,0, chunk.length);
			bufferStream1.write(0);
			byte[] a= bufferStream1.toByteArray();
			// The checksum is the unsigned sum of every byte before the zero placeholder,
			// truncated to its low byte.
			for (int i = 0; i < a.length-1; i++) {
				checkSum += a[i] >= 0 ? a[i] : 256 + a[i];
			}
			a[a.length-1] = (byte)checkSum;
			if (writeBytes(a, false)) {
				long dateTime = SystemClock.elapsedRealtime();
				boolean cccFlag = false;
				// wait up to two seconds for the 0xCC acknowledgement
				while (SystemClock.elapsedRealtime() - dateTime <= 2000) {
					// Busy-polls without sleeping; replies not starting with 0xCC are consumed and
					// ignored.
					final byte[] response = (byte[]) responseQueue.poll();
					if (response==null) {
						continue;
					}
					if (response[0]==(byte)0xcc) {
						try {
							// Holds the next chunk back for one second after each acknowledgement.
							TimeUnit.MILLISECONDS.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						cccFlag = true;
						break;
					}
				}
				if (!cccFlag) {
					throw new IOException("Can not read response for download image");
				}
			} else {
				throw new IOException("Failed to send data to printer");
			}
		}
	}
	
	public void printImage(Bitmap bitmap) throws IOException {
		// Uses the largest chunk size downloadImage allows.
		downloadImage(bitmap, 1024);
	}

	void setSpeed(int speed) {
		// speed is sent big-endian in two bytes, so 300 becomes 1 then 44.
		byte[] headerData = new byte[]{0x10, (byte) 0xff, 0x12, (byte) (speed / 256), (byte) (speed % 256)};
		sendData(headerData);
	}
	
	/**
	 * Returns false for a null or empty name or address without touching the link; otherwise it
	 * drops any open link first and calls onConnected only when the new one succeeds.
	 */
	public boolean connect(String name, String address) {
		if (isEmpty(address) || isEmpty(name)) {
			return false;
		}
		if (connection.connected) {
			connection.disconnect();
		}
		boolean success = connection.connect(address, timeout);
		if (success) {
			onConnected();
		}
		return success;
	}
	
	public void stopPrint() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	public void flushLink() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}
	
	/**
	 * Waits 100 ms before and 300 ms after disconnecting; an interrupt during the first wait skips
	 * both the disconnect and onDisconnected.
	 */
	public void resetConnection() {
		if (connection.connected) {
			try {
				Thread.sleep(100);
				connection.disconnect();
				onDisconnected();
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Overwrites the connection's flag directly, and every connected check in this class and in
	 * writeBytes reads that flag.
	 */
	public void setReady(boolean ready) {
		connection.connected = ready;
	}
	
	public boolean checkStatus() {
		if(connection.connected) {
			connection.clearBuffer();
			return connection.write(new byte[]{}, 0, 3);
		} else {
			return false;
		}
	}
	
	public boolean sendData(byte[] data) {
		// Always takes the blockwise path of writeBytes.
		return writeBytes(data, true);
	}
	
	public void sendStatusRequest() {
		byte[] temp = new byte[]{};
        sendData(temp);
	}
	
	/**
	 * Builds one frame: a 10-byte header with big-endian width in bytes and height, the packed
	 * rows, and a trailing checksum byte.
	 */
	public void printRasterSmall(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int width_byte = width/8;
		if (width%8 != 0) {
			width_byte+=1;
		}
		byte[] bytes = toBitmapBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
		byte[] headerData = new byte[10];
		headerData[0] = 0x10;
		headerData[1] = (byte) 0xff;
		headerData[2] = 21;
		headerData[3] = 5;
		headerData[4] = 0;
		headerData[5] = 0;
		headerData[6] = (byte)(width_byte / 256);
		headerData[7] = (byte)(width_byte % 256);
		headerData[8] = (byte)(height / 256);
		headerData[9] = (byte)(height % 256);
		
		byte[] printData = new byte[bytes.length + 11];
		System.arraycopy(headerData, 0, printData, 0, 10);
		System.arraycopy(bytes, 0, printData, 10, bytes.length);
		// The length field counts the data plus 7; for a 16 by 2 bitmap, the 4 data bytes give 11
		// and a 15-byte frame.
		int len = bytes.length + 7;
		printData[4] = (byte) (len / 256);
		printData[5] = (byte) (len % 256);
		int chechSum = 0;
		// Sums the unsigned bytes from the length field through the last data byte, skipping the
		// first four header bytes and the checksum slot, and keeps the low byte.
		for (int i = 4; i < bytes.length+10; i++) {
			int temp = printData[i] >= 0 ? printData[i]:256+printData[i];
			chechSum += temp;
		}
		printData[bytes.length + 10] = (byte)chechSum;
		sendData(printData);
	}
	
	public void sendZeroPadding() {
		final byte[] buffer = new byte[1024];
		for (int i = 0; i < 1024; i++) {
			buffer[i] = 0;
		}
		// 1024 bytes is exactly one block, so writeBytes sends it in a single write.
		sendData(buffer);
	}
	
	/**
	 * With isUseBlueTooth false, the whole array goes out in one write. Otherwise it is sent in
	 * blocks of at most 1024 bytes, stopping at the first failed block. A 2500-byte array is
	 * written at offsets 0, 1024 and 2048 with lengths 1024, 1024 and 452.
	 */
	public boolean writeBytes(byte []data, boolean isUseBlueTooth) {
		if (!connection.connected) {
			return false;
		}
		int bytesWrite = data.length;
		if (!isUseBlueTooth) {
			return connection.write(data, 0, bytesWrite);
		}
		// send in blocks of at most 1024 bytes
		while (true) {
			try {
				// Pauses about 1 ms before each block; an interrupt is printed and the send goes
				// on.
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (bytesWrite <= 1024) {
				return connection.write(data, data.length - bytesWrite, bytesWrite);
			}
			if (!connection.write(data, data.length - bytesWrite, 1024)) {
				return false;
			}
			bytesWrite -= 1024;
		}
	}
	
	private static boolean isEmpty(final CharSequence str) {
        return str == null || str.length() == 0;
    }

	/**
	 * Packs the bitmap into rows of ceil(width/8) bytes, most significant bit first, setting a bit
	 * where a pixel's RGB average is below 128. Returns null if reading pixels or filling the
	 * array throws.
	 */
	private byte[] toBitmapBytes(Bitmap bitmap, int width, int height) {
		try {
			int bytes_width = width;
			int bytes_width_short = (bytes_width % 8 == 0) ? (bytes_width / 8)
					: (bytes_width / 8 + 1);
			int bytes_width_byte = bytes_width_short * height;
			byte[] bytes = new byte[bytes_width_byte];
			for (int k = 0; k < bytes_width_byte; k++) {
				bytes[k] = (byte) 0;
			}

			int iCurrentPos = 0;
			for (int j = 0; j < height; j++) {
				int[] data = new int[bytes_width];
				bitmap.getPixels(data, 0, bytes_width, 0, j, bytes_width, 1);
				int iTempPos = 0;
				for (int i = 0; i < bytes_width; i++) {
					iTempPos++;
					int color = data[i];
					// Every ninth pixel moves to the next byte: for width 10, pixel 8 gets mask
					// 0x80 and pixel 9 mask 0x40 in the row's second byte.
					if (iTempPos > 8) {
						iCurrentPos++;
						iTempPos = 1;
					}
					// -1 is opaque white and is skipped; alpha is otherwise ignored, so a
					// transparent black pixel still sets its bit.
					if (color != -1) {
						int mask = 1 << (8 - iTempPos);
						// dark pixels become set bits
						if ((Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < 128) {
							bytes[iCurrentPos] |= mask;
						}
					}
				}
				// Each row restarts at its own byte boundary, so unused low bits of a row's last
				// byte stay zero.
				iCurrentPos = bytes_width_short * (j + 1);
			}
			return bytes;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public DecorationElement(Context ctx, ConnectionListener listener) {
		// Passes this object as owner, so replies handled by the reader update this instance's job
		// fields.
		connection = new ResponseReader(this, listener, responseQueue);
		context = ctx;
	}

	public void setEnabled(boolean ready) {
		if (ready) {
			sendData(new byte[]{});
		} else {
			sendData(new byte[]{});
		}
	}

	public String timestamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	public void closeLink() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}

	public void dropLink() {
		if (connection.connected) {
			byte[] b = new byte[]{};
			connection.clearBuffer();
			connection.write(b, 0, 4);
		}
	}

	public void writeData(byte[] bytes, int height, int bytes_width, int dpi) {
		printRasterRows(bytes, height, bytes_width, dpi);
	}

	public void close() {
		connection.close();
	}

	public byte[] readResponse() {
		byte[] buffer = connection.read(1000);
		return buffer == null ? null : buffer;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Encodes the packed bitmap with Code.code, drops the first two bytes of the result and sends
	 * the rest after a 10-byte header. The header holds the row length in bytes, the row count and
	 * the remaining length as a 32-bit big-endian value.
	 */
	public void printCompressedImage(Bitmap bitmap, int option) {
		int rowBytes = bitmap.getWidth();
		int rowPelCount = bitmap.getHeight();
		int bytes_width_byte = rowBytes / 8;
		if (rowBytes % 8 != 0) {
			bytes_width_byte += 1;
		}
		byte[] bCompressRaster = Code.code(toBitmapBytes(bitmap, bitmap.getWidth(), bitmap.getHeight()));
		byte[] bread20Byte = new byte[10];
		bread20Byte[0] = 0x1F;
		bread20Byte[1] = 0;
		bread20Byte[2] = (byte) (bytes_width_byte / 256);
		bread20Byte[3] = (byte) (bytes_width_byte % 256);
		bread20Byte[4] = (byte) (rowPelCount / 256);
		bread20Byte[5] = (byte) (rowPelCount % 256);

		int countBlackPel = bCompressRaster.length - 2;
		bread20Byte[6] = (byte) ((countBlackPel >> 24) & 0xFF);
		bread20Byte[7] = (byte) ((countBlackPel >> 16) & 0xFF);
		bread20Byte[8] = (byte) ((countBlackPel >> 8) & 0xFF);
		bread20Byte[9] = (byte) (countBlackPel & 0xFF);
		// The buffer holds 10 header bytes plus the encoded length minus 2.
		byte[] bSendData = new byte[bCompressRaster.length + 8];
		
		System.arraycopy(bread20Byte, 0, bSendData, 0, bread20Byte.length);
		System.arraycopy(bCompressRaster, 2, bSendData, bread20Byte.length,
				bCompressRaster.length - 2);
		sendData(bSendData);
	}

    /**
     * Builds the same frame as printCompressedImage, but from rows already packed; rowBytes is a
     * pixel width rounded up to bytes.
     */
    public void sendCompressedRaster(byte[] bytes, int rowPelCount,
                                     int rowBytes, int option) {
        int bytes_width_byte = rowBytes / 8;
        if (rowBytes % 8 != 0) {
            bytes_width_byte += 1;
        }
        byte[] CompressRaster = Code.code(bytes);
        byte[] bread20Byte = new byte[10];
        bread20Byte[0] = 0x1F;
        bread20Byte[1] = 0;
        bread20Byte[2] = (byte) (bytes_width_byte / 256);
        bread20Byte[3] = (byte) (bytes_width_byte % 256);
        bread20Byte[4] = (byte) (rowPelCount / 256);
        bread20Byte[5] = (byte) (rowPelCount % 256);

        int countBlackPel = CompressRaster.length - 2;
        bread20Byte[6] = (byte) ((countBlackPel >> 24) & 0xFF);
        bread20Byte[7] = (byte) ((countBlackPel >> 16) & 0xFF);
        bread20Byte[8] = (byte) ((countBlackPel >> 8) & 0xFF);
        bread20Byte[9] = (byte) (countBlackPel & 0xFF);
        byte[] bSendData = new byte[CompressRaster.length + 8];

        System.arraycopy(bread20Byte, 0, bSendData, 0, bread20Byte.length);
        System.arraycopy(CompressRaster, 2, bSendData, bread20Byte.length,
                CompressRaster.length - 2);
        sendData(bSendData);
    }

    public abstract void onData(byte[] data);

    public abstract void onConnected();

    public abstract void onDisconnected();

    /**
     * The header layout matches printBitmap; bytes_width is taken as a pixel count rounded up to
     * bytes, and bytes follows it unchanged.
     */
    public void printRasterRows(byte[] bytes, int height, int bytes_width, int dpi) {
        byte dot_density = (byte)dpi;
        if (dot_density < 0x00 || dot_density > 0x03) {
            dot_density = 0x00;
        }

        int bytes_width_byte = bytes_width / 8;
        if (bytes_width % 8 != 0) {
            bytes_width_byte += 1;
        }

        byte[] headerData = new byte[8];
        headerData[0] = (byte) 0x1D;
        headerData[1] = (byte) 0x76;
        headerData[2] = (byte) 0x30;
        headerData[3] = dot_density;
        headerData[4] = (byte) (bytes_width_byte % 256);
        headerData[5] = (byte) (bytes_width_byte / 256);
        headerData[6] = (byte) (height % 256);
        headerData[7] = (byte) (height / 256);
        sendData(headerData);
        sendData(bytes);
    }

    private IntentFilter stateChangedFilter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
    private IntentFilter aclConnectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_CONNECTED");
    private IntentFilter aclDisconnectedFilter = new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED");
}
