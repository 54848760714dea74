/*
 * Routes each reply from the printer link. Outside a print job, a reply goes to the owner's
 * onData. During a job started by startPrint, a reply either sends the next copy, is logged as an
 * acknowledgement, or ends the job.
 */
package com.ralbetor.sdk;

import java.util.Queue;

class ResponseReader extends Connection {

	final DecorationElement printer;

	ResponseReader(DecorationElement owner, ConnectionListener listener, Queue queue) {
		super(listener, queue);
		printer = owner;
	}

	@Override
	public void onReceive(byte[] buffer) {
		if (!printer.downloading) {
			printer.onData(buffer);
			return;
		}
		if (!printer.started) {
			return;
		}
		if (buffer == null) {
			return;
		}

		final byte firstByte = buffer[0];
		if (firstByte == (byte) 0x4F) { // next paper or finish
			// When no copies remain, the finishing write is sent. Only a failed write clears the
			// job flags and reports an error, so after success the flags stay set until a later
			// reply clears them.
			if (printer.remainingPages == 0) {
				printer.connection.clearBuffer();
				if(!printer.connection.write(new byte[]{}, 0, 4)) {
					printer.started = false;
					printer.downloading = false;
					printer.callback.onError();
				}
			} else {
				// Sends the same three-command sequence startPrint used for the first copy.
				printer.sendFeedStart();
				printer.sendCutPrep();
				printer.sendFeedEnd();
				printer.remainingPages--;
			}
		} else if (firstByte == (byte) 0xCC) {
			// Only logged here; downloadImage looks for 0xCC in responseQueue instead.
			System.out.println("Received CCC");
		}
		else {
			// Bytes are signed, so 0x01 0x80 gives 256 - 128 = 128; any nonzero code reports an
			// error, and either way the job ends.
			int errorCode = firstByte * 0x100 + buffer[1];
			if (errorCode != 0) {
				printer.callback.onError();
			}
			printer.downloading = false;
			printer.started = false;
		}
	}
}
