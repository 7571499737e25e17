/*
 * Builds a Swing panel with a tool bar on top and a drawing area below, where toggle buttons
 * carrying AddShapeAction pick the DrawingShape class that the next mouse press creates. A press
 * builds that class by reflection, binds it to this graph and to the registered change listeners,
 * and appends it to the shape list. Drags and the release are then passed on to it while it is
 * still flagged new. The inner action, listeners and painter all share the shape list,
 * currentShape and newShapeClass, and the drawing area repaints after each change.
 */
package org.elvelia.graph.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.elvelia.graph.engine.CoordinateSystem;
import org.elvelia.graph.engine.GraphArea;

/**
 * A panel with a tool bar and a drawing area that paints its shapes and
 * hands them the mouse.
 */
public class DrawingGraph extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * A tool bar of toggle buttons that are not grouped.
	 */
	public static class ToolBar extends JToolBar
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Returns the first selected button in component order, or null when none is; the buttons
		 * are not in a ButtonGroup, so more than one may be selected at once.
		 */
		public AbstractButton getSelectedButton()
		{
			Component[] components = getComponents();
			for(int i = 0; i < components.length; i++) {
				if(components[i] instanceof AbstractButton && ((AbstractButton)components[i]).isSelected()) {
					return (AbstractButton)components[i];
				}
			}
			return null;
		}
	}

	/**
	 * While its button is selected, a press on the graph makes a new shape of
	 * its class; unselecting the button by hand removes that shape.
	 */
	public class AddShapeAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		protected Class shapeClass;
		/**
		 * True by default, so a click that unselects the button throws away the shape in progress;
		 * setting it false before unselecting the button from code keeps that shape.
		 */
		protected boolean manuallyUnselected = true;

		public AddShapeAction(String name, Class shapeClass)
		{
			super(name);
			this.shapeClass = shapeClass;
		}

		public void setManuallyUnselected(boolean value)
		{
			manuallyUnselected = value;
		}

		public void actionPerformed(ActionEvent event)
		{
			// The event source is taken to be the toggle button: selecting it arms presses to
			// build shapeClass, and unselecting it disarms them.
			if(((AbstractButton)event.getSource()).isSelected()) {
				newShapeClass = shapeClass;
			} else {
				newShapeClass = null;
				if(manuallyUnselected && currentShape != null) {
					shapes.remove(currentShape);
					currentShape = null;
					drawingArea.repaint();
				}
			}
		}
	}

	/**
	 * Paints the graph rectangle white with a gray border, then each shape in list order, so later
	 * shapes cover earlier ones.
	 */
	protected class DrawingArea extends JComponent
	{
		private static final long serialVersionUID = 1L;

		protected void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(Color.white);
			g2.fill(graphArea.getDisplayArea());
			g2.setColor(Color.gray);
			g2.draw(graphArea.getDisplayArea());
			for(int i = 0; i < shapes.size(); i++) {
				((DrawingShape)shapes.elementAt(i)).draw(g2);
			}
		}
	}

	protected ToolBar toolBar = new ToolBar();
	protected DrawingArea drawingArea = new DrawingArea();
	protected GraphArea graphArea;
	/**
	 * Shapes in painting order; the press handler appends to it and removes an unfinished shape,
	 * and AddShapeAction removes the current one.
	 */
	protected Vector shapes = new Vector();
	protected Vector changeListeners = new Vector();
	protected DrawingShape currentShape;
	/**
	 * While null, presses on the drawing area do nothing.
	 */
	protected Class newShapeClass;

	public DrawingGraph(Rectangle displayArea, CoordinateSystem coordinateSystem)
	{
		graphArea = new GraphArea(displayArea, coordinateSystem);
		toolBar.add(new JToggleButton(new AddShapeAction("Selection", SelectionTool.class)));
		// The left and top offsets of the rectangle are mirrored on the right and bottom: a
		// rectangle at (40, 40) of 320 by 320 asks for 400 by 400.
		drawingArea.setPreferredSize(new Dimension(displayArea.x * 2 + displayArea.width,
				displayArea.y * 2 + displayArea.height));
		drawingArea.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e)
			{
				if(newShapeClass == null) return;
				// A shape still flagged new when the next press comes is dropped, so at most one
				// unfinished shape stays in the list.
				if(currentShape != null && currentShape.bNewShape) shapes.remove(currentShape);
				try {
					// The class needs a public constructor taking one boolean, and TRUE is passed;
					// on any failure the press is reported on standard output and ignored.
					currentShape = (DrawingShape)newShapeClass.getConstructor(new Class[] { boolean.class })
							.newInstance(new Object[] { Boolean.TRUE });
				} catch(Exception ex) {
					System.out.println("DrawingGraph.mousePressed: " + ex);
					return;
				}
				// setGraph comes before mousePressed because the shape reads the graph area from
				// it to turn the press point into graph units.
				currentShape.setGraph(DrawingGraph.this);
				// Each shape takes the listeners as they stand at its press; a listener added
				// later does not reach shapes already made.
				for(int i = 0; i < changeListeners.size(); i++) {
					currentShape.addChangeListener((ChangeListener)changeListeners.elementAt(i));
				}
				shapes.add(currentShape);
				currentShape.mousePressed(e.getPoint());
				drawingArea.repaint();
			}

			public void mouseReleased(MouseEvent e)
			{
				DrawingShape shape = currentShape;
				if(shape != null && shape.bNewShape) {
					shape.mouseReleased(e.getPoint());
					drawingArea.repaint();
				}
			}
		});
		drawingArea.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e)
			{
				// Drags reach only a shape still flagged new, read straight from its bNewShape
				// field.
				if(currentShape != null && currentShape.bNewShape) {
					currentShape.mouseDragged(e.getPoint());
					drawingArea.repaint();
				}
			}
		});
		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(drawingArea, BorderLayout.CENTER);
	}

	public ToolBar getToolBar()
	{
		return toolBar;
	}

	public GraphArea getGraphArea()
	{
		return graphArea;
	}

	/**
	 * The listener hears of each shape that the mouse finishes.
	 */
	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.add(listener);
	}

	public static void main(String[] args)
	{
		// The origin (40, 360) is the bottom-left corner of the rectangle (40, 40, 320, 320), and
		// a unit is 40 pixels, so graph (8, 8) maps to (40 + 320, 360 - 320) = (360, 40), the
		// top-right corner.
		CoordinateSystem coordinateSystem = new CoordinateSystem(new Point2D.Double(40, 360), new Point2D.Double(40, 40));
		DrawingGraph graph = new DrawingGraph(new Rectangle(40, 40, 320, 320), coordinateSystem);
		graph.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				// Prints the graph-unit frame of the shape that fired the event.
				System.out.println("selection = " + ((DrawingShape)e.getSource()).getGraphRectangle());
			}
		});
		JFrame frame = new JFrame("DrawingGraph");
		frame.getContentPane().add(graph, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
}
