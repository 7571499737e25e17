/*
 * Copies an input stream to an output stream in chunks of up to 4096 bytes and reports each step
 * to its listeners as a TransferEvent. startEvent sets the source, name and length that every
 * later event carries, until the next startEvent. A copy then fires progress events and ends with
 * either finished or aborted.
 */
package org.elvelia.loader.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.elvelia.loader.event.TransferEvent;
import org.elvelia.loader.event.TransferListener;

/**
 * Copies streams and tells its listeners how the copy goes.
 */
public class Transfer
{
	protected final static int STARTED = 0;
	protected final static int PROGRESS = 1;
	protected final static int FINISHED = 2;
	protected final static int ABORTED = 3;

	protected Vector listeners = new Vector();
	protected String sourceContent;
	protected String contentName;
	protected int contentLength;

	public void addTransferListener(TransferListener listener)
	{
		// Adding the same listener twice is ignored.
		if(listeners.contains(listener) == false) listeners.add(listener);
	}

	public void removeTransferListener(TransferListener listener)
	{
		listeners.remove(listener);
	}

	public void startEvent(String sourceContent, String contentName, int contentLength)
	{
		this.sourceContent = sourceContent;
		this.contentName = contentName;
		this.contentLength = contentLength;
		fireEvent(STARTED, 0);
	}

	/**
	 * Copies all of the input to the output and closes both.
	 */
	public void transfer(InputStream inStream, OutputStream outStream) throws IOException
	{
		byte[] buffer = new byte[4096];
		int progress = 0;
		try {
			// Each chunk fires a progress event with the running total, so 10000 bytes in chunks
			// of 4096 give events at 4096, 8192 and 10000.
			int count = inStream.read(buffer);
			while(count != -1) {
				outStream.write(buffer, 0, count);
				progress += count;
				fireEvent(PROGRESS, progress);
				count = inStream.read(buffer);
			}
			outStream.flush();
		} catch(IOException ioe) {
			// A failed copy fires aborted with the bytes copied so far and rethrows, so finished
			// is not fired.
			fireEvent(ABORTED, progress);
			throw ioe;
		} finally {
			// Both streams are closed whether the copy succeeds or fails.
			inStream.close();
			outStream.close();
		}
		fireEvent(FINISHED, progress);
	}

	protected void fireEvent(int type, int progress)
	{
		TransferEvent event = new TransferEvent(this, sourceContent, contentName, contentLength, progress);
		// Taking an array first lets a listener add or remove listeners while events are sent.
		Object[] targets = listeners.toArray();
		for(int i = 0; i < targets.length; i++) {
			TransferListener listener = (TransferListener)targets[i];
			switch(type) {
				case STARTED : listener.transferStarted(event); break;
				case PROGRESS : listener.transferProgress(event); break;
				case FINISHED : listener.transferFinished(event); break;
				case ABORTED : listener.transferAborted(event); break;
			}
		}
	}
}
