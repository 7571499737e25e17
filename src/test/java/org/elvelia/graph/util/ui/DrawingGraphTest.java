/*
 * Drives a DrawingGraph with real mouse events on the event thread and checks which frames the
 * selection tool reports. Each change event's source shape frame, in graph units, is appended to
 * selections, and the assertions compare that list. blackPixels paints the drawing area into an
 * image and counts black pixels along a row, which shows whether a dashed outline is drawn during
 * a drag.
 */
package org.elvelia.graph.util.ui;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.elvelia.graph.engine.CoordinateSystem;
import org.junit.Test;

public class DrawingGraphTest
{
	/**
	 * The origin is at display (40, 360) with 40 pixels per unit. So display (80, 320) is graph
	 * (1, 1), and (200, 200) is graph (4, 4), which gives the 3-by-3 frame expected below.
	 */
	protected DrawingGraph graph = new DrawingGraph(new Rectangle(40, 40, 320, 320),
			new CoordinateSystem(new Point2D.Double(40, 360), new Point2D.Double(40, 40)));
	protected Vector selections = new Vector();

	public DrawingGraphTest()
	{
		graph.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				selections.add(((DrawingShape)e.getSource()).getGraphRectangle());
			}
		});
		// Gives the drawing area a size without showing a window, so it can be painted into the
		// 400 by 400 image.
		graph.drawingArea.setSize(400, 400);
	}

	protected void mouse(final int id, final int x, final int y) throws Exception
	{
		// invokeAndWait returns only after the event has been dispatched on the event thread, so
		// the assertions see what the handlers did.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				graph.drawingArea.dispatchEvent(new MouseEvent(graph.drawingArea, id, System.currentTimeMillis(),
						MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	protected void drag(int x1, int y1, int x2, int y2) throws Exception
	{
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	/**
	 * Black pixels of the drawing area on the row from x1 to x2.
	 */
	protected int blackPixels(int y, int x1, int x2)
	{
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		graph.drawingArea.paint(image.getGraphics());
		int count = 0;
		for(int x = x1; x <= x2; x++) {
			// Masking drops the alpha byte, so only pure black pixels are counted.
			if((image.getRGB(x, y) & 0xffffff) == 0) count++;
		}
		return count;
	}

	@Test
	public void aDragWithTheSelectionToolSelectsARectangle() throws Exception
	{
		final AbstractButton button = (AbstractButton)graph.getToolBar().getComponent(0);
		drag(80, 320, 200, 200);
		// Before the tool button is clicked, a drag reports no selection.
		assertTrue(selections.isEmpty());

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run()
			{
				button.doClick();
			}
		});
		mouse(MouseEvent.MOUSE_PRESSED, 80, 320);
		mouse(MouseEvent.MOUSE_DRAGGED, 200, 200);
		int dashes = blackPixels(200, 80, 200);
		// A dashed top edge blackens only part of the 121 pixels from x 80 to x 200; a solid line
		// or no line falls outside the range.
		assertTrue("dashed: " + dashes, dashes > 20 && dashes < 110);
		mouse(MouseEvent.MOUSE_RELEASED, 200, 200);
		assertEquals("[" + new Rectangle2D.Double(1, 1, 3, 3) + "]", selections.toString());
		assertTrue(button.isSelected());

		// A one-pixel drag adds no selection.
		drag(120, 120, 121, 121);
		assertEquals(1, selections.size());
		// A drag from top right to bottom left still gives a normalized frame: display (280, 120)
		// is graph (6, 6), and (120, 280) is graph (2, 2).
		drag(280, 120, 120, 280);
		assertEquals(new Rectangle2D.Double(2, 2, 4, 4), selections.elementAt(1));

		mouse(MouseEvent.MOUSE_PRESSED, 280, 280);
		mouse(MouseEvent.MOUSE_DRAGGED, 120, 120);
		// The image is painted only to run painting during the drag; its count is not checked.
		blackPixels(120, 120, 280); // painted, as the window is while dragging
		mouse(MouseEvent.MOUSE_RELEASED, 120, 120);
		assertEquals(new Rectangle2D.Double(2, 2, 4, 4), selections.elementAt(2));
		// Selections are not kept as shapes on the graph, and the tool stays selected for the next
		// drag.
		assertTrue(graph.shapes.isEmpty());
		assertTrue(button.isSelected());
	}
}
