/*
 * Draws a selection rectangle over the graph area with a dashed outline whose dash offset moves a
 * little on every paint, so repeated repaints make the border crawl. update maps the shape's model
 * location and size to display coordinates and resizes the rectangle, and draw runs it whenever
 * needUpdate is set. A mouse drag is passed to the parent shape handling; a release outside the
 * shape then re-clicks the selected toolbar button.
 */
package org.elvelia.graph.util.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.elvelia.graph.engine.CoordinateSystem;

public class SelectionTool extends DrawingShape
{
	/**
	 * bNew marks a shape still being drawn; mouseReleased clears it after the first real drag.
	 */
	public SelectionTool(boolean bNew )
	{
		size = new Point2D.Double();
		rectBox = new Rectangle2D.Double();
		stroke = new BasicStroke(2f, BasicStroke.CAP_SQUARE, 
				BasicStroke.JOIN_ROUND);
		displayPositionIni = new Point2D.Double();
		displayPositionFin = new Point2D.Double();
		originalSize = new Point2D.Double();
		bNewShape = bNew;
		cursorListeners = new Vector();
	}

	public void draw(Graphics2D g)
	{
		this.g = g;

		if(needUpdate) {
			update();
			needUpdate = false;
		}

		// Save previous state, do drawing and restore state at end
		Color oldColor = g.getColor();
		Stroke oldStroke = g.getStroke();
		Shape oldClip = g.getClip();

		// The offset grows by 0.5 per paint and wraps at 10, so it is back at 0 every 20 draws
		// (0.5 × 20 = 10).
		dashOffSet += 0.5f;
		dashOffSet = dashOffSet % 10;
		stroke = new BasicStroke(0.3f,
				BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER,
				1f,
				new float[] {10,5,5,5},
				dashOffSet);

		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);

		graphArea.clipGraphics(g);

		// Set the attributes for this shape
		if(shape != null) {
			// fillType 0 outlines the shape and 1 fills it; any other value paints nothing.
			g.setColor(getColor());
			g.setStroke(getStroke());

			// Do the actual drawing for this shape
			if(fillType == 0)	g.draw(shape);
			else if(fillType == 1)	g.fill(shape);
		}

		g.setColor(oldColor);
		g.setStroke(oldStroke);
		g.setClip(oldClip);
	}

	public void update()
	{
		super.update();

		if (shape == null) return; 

		CoordinateSystem cs = graphArea.getCoordinateSystem();

		displayPositionIni = cs.transformToDisplay(location, displayPositionIni);

		displayPositionFin = cs.transformToDisplay(new Point2D.Double(
				location.getX() + size.getX(),
				location.getY() + size.getY()), displayPositionFin);
		
		// setFrameFromDiagonal orders the corners, so a negative size from dragging up or left
		// still gives a positive width and height.
		rectBox.setFrameFromDiagonal(displayPositionIni, displayPositionFin);

		// Calculate the new shape from the scaled values
		Rectangle2D rectangle = (Rectangle2D) shape;
		// shape must be a Rectangle2D; it is edited in place to the same display frame as rectBox.
		rectangle.setFrameFromDiagonal(displayPositionIni, displayPositionFin);
	}

	public boolean mouseReleased(Point p)
	{
		// A release within 2 pixels of the press on both axes counts as a click. For example,
		// press (100,100) and release (102,99) returns true without resizing or notifying.
		if(Math.abs(p.x - mousePressX) <= 2 && Math.abs(p.y - mousePressY) <= 2) {
			return true;
		}

		boolean b = super.mouseReleased(p);
		bNewShape = false;

		notifyChange();

		// selectedButton keeps the last button seen selected, so it is re-clicked even after that
		// button has been deselected.
		if(getToolBar().getSelectedButton() != null) {
			if(!isPointInShape(p)) {				
				AbstractButton button = getToolBar().getSelectedButton();
				if (button.isSelected()) selectedButton = button;
				if (selectedButton != null) {
					// Clicking the tool button twice toggles it off and on again
					Action action = selectedButton.getAction();					
					if (action instanceof DrawingGraph.AddShapeAction) {
						((DrawingGraph.AddShapeAction) action).setManuallyUnselected(false);
						selectedButton.doClick();
						selectedButton.doClick();
						((DrawingGraph.AddShapeAction) action).setManuallyUnselected(true);
					}
					selectedButton.doClick();
					selectedButton.doClick();
				}
			}
		}

		return b;
	}
}
