/*
 * A snapshot of one stream copy: where the content comes from, its name, the expected length given
 * at start and the bytes copied so far, as Transfer sends it on start, progress, finish or abort.
 */
package org.elvelia.loader.event;

import java.util.EventObject;

public class TransferEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	protected String sourceContent;
	protected String contentName;
	protected int contentLength;
	protected int progress;

	public TransferEvent(Object source, String sourceContent, String contentName, int contentLength, int progress)
	{
		super(source);
		this.sourceContent = sourceContent;
		this.contentName = contentName;
		this.contentLength = contentLength;
		this.progress = progress;
	}

	public String getSourceContent()
	{
		return sourceContent;
	}

	public String getContentName()
	{
		return contentName;
	}

	public int getContentLength()
	{
		return contentLength;
	}

	public int getProgress()
	{
		return progress;
	}
}
