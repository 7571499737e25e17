/*
 * Declares a receiver that is told which Transfer is fetching which URL.
 */
package org.elvelia.loader;

import java.net.URL;

import org.elvelia.loader.util.Transfer;

public interface ITransferProgress
{
	public void setTransfer(Transfer transfer, URL transferURL);
}
