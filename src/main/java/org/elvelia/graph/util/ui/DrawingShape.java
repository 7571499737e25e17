package org.elvelia.graph.util.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.elvelia.graph.engine.GraphArea;

/**
 * A shape on a drawing graph: its location and size in graph units, drawn
 * at its display positions; a new shape takes its frame from a mouse drag.
 */
public abstract class DrawingShape
{
	protected DrawingGraph graph;
	protected GraphArea graphArea;
	protected Point2D location = new Point2D.Double();
	protected Point2D size;
	protected Point2D originalSize;
	protected Point2D displayPositionIni;
	protected Point2D displayPositionFin;
	protected Rectangle2D rectBox;
	protected Shape shape;
	protected Stroke stroke;
	protected Color color = Color.black;
	protected int fillType = 0;
	protected float dashOffSet = 0;
	protected boolean needUpdate = false;
	protected boolean bNewShape = false;
	protected Graphics2D g;
	protected int mousePressX;
	protected int mousePressY;
	protected AbstractButton selectedButton;
	protected Vector cursorListeners;
	protected Vector changeListeners = new Vector();

	public abstract void draw(Graphics2D g);

	public void setGraph(DrawingGraph graph)
	{
		this.graph = graph;
		graphArea = graph.getGraphArea();
		needUpdate = true;
	}

	/**
	 * Recomputes the display positions from the graph units; the subclass
	 * places its own shape.
	 */
	public void update()
	{
		needUpdate = false;
	}

	public void mousePressed(Point p)
	{
		mousePressX = p.x;
		mousePressY = p.y;
		if(bNewShape) {
			location = graphArea.getCoordinateSystem().transformToGraph(p, null);
			size.setLocation(0, 0);
			shape = new Rectangle2D.Double();
			needUpdate = true;
		}
	}

	public void mouseDragged(Point p)
	{
		if(bNewShape) {
			Point2D point = graphArea.getCoordinateSystem().transformToGraph(p, null);
			size.setLocation(point.getX() - location.getX(), point.getY() - location.getY());
			needUpdate = true;
		}
	}

	public boolean mouseReleased(Point p)
	{
		mouseDragged(p);
		return true;
	}

	/**
	 * A point on the shape's edge, as a drag's release point is, is not in it.
	 */
	public boolean isPointInShape(Point p)
	{
		return shape != null && shape.contains(p.x - 0.5, p.y - 0.5, 1, 1);
	}

	/**
	 * The shape's frame in graph units.
	 */
	public Rectangle2D getGraphRectangle()
	{
		Rectangle2D rectangle = new Rectangle2D.Double();
		rectangle.setFrameFromDiagonal(location, new Point2D.Double(location.getX() + size.getX(),
				location.getY() + size.getY()));
		return rectangle;
	}

	public Color getColor()
	{
		return color;
	}

	public Stroke getStroke()
	{
		return stroke;
	}

	public DrawingGraph.ToolBar getToolBar()
	{
		return graph.getToolBar();
	}

	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.add(listener);
	}

	public void notifyChange()
	{
		ChangeEvent event = new ChangeEvent(this);
		for(int i = 0; i < changeListeners.size(); i++) {
			((ChangeListener)changeListeners.elementAt(i)).stateChanged(event);
		}
	}
}
