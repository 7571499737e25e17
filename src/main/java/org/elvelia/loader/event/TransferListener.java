/*
 * Callbacks for the stages of a transfer; Transfer.fireEvent calls the started, progress, finished
 * and aborted ones.
 */
package org.elvelia.loader.event;

import java.util.EventListener;

public interface TransferListener extends EventListener
{
	public void transferCheck(TransferEvent event);
	public void transferStarted(TransferEvent event);
	public void transferProgress(TransferEvent event);
	public void transferFinished(TransferEvent event);
	public void transferAborted(TransferEvent event);
}
