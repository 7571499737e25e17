/*
 * Pairs a display rectangle with the coordinate system that maps graph units into it. clipGraphics
 * narrows a Graphics2D's clip to that rectangle, so later drawing through that Graphics2D stays
 * inside it.
 */
package org.elvelia.graph.engine;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * The display rectangle of a graph and its coordinate system.
 */
public class GraphArea
{
	protected Rectangle displayArea;
	protected CoordinateSystem coordinateSystem;

	public GraphArea(Rectangle displayArea, CoordinateSystem coordinateSystem)
	{
		this.displayArea = displayArea;
		this.coordinateSystem = coordinateSystem;
	}

	public Rectangle getDisplayArea()
	{
		return displayArea;
	}

	public CoordinateSystem getCoordinateSystem()
	{
		return coordinateSystem;
	}

	public void clipGraphics(Graphics2D g)
	{
		g.clip(displayArea);
	}
}
