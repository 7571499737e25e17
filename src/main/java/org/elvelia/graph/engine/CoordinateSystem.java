package org.elvelia.graph.engine;

import java.awt.geom.Point2D;

/**
 * The transform between graph units and the display: the display position of the
 * graph's origin and the pixels of one graph unit; graph y grows upwards.
 */
public class CoordinateSystem
{
	protected Point2D origin;
	protected Point2D scale;

	public CoordinateSystem(Point2D origin, Point2D scale)
	{
		this.origin = origin;
		this.scale = scale;
	}

	public Point2D transformToDisplay(Point2D graphPoint, Point2D displayPoint)
	{
		if(displayPoint == null) displayPoint = new Point2D.Double();
		displayPoint.setLocation(origin.getX() + graphPoint.getX() * scale.getX(),
				origin.getY() - graphPoint.getY() * scale.getY());
		return displayPoint;
	}

	public Point2D transformToGraph(Point2D displayPoint, Point2D graphPoint)
	{
		if(graphPoint == null) graphPoint = new Point2D.Double();
		graphPoint.setLocation((displayPoint.getX() - origin.getX()) / scale.getX(),
				(origin.getY() - displayPoint.getY()) / scale.getY());
		return graphPoint;
	}
}
