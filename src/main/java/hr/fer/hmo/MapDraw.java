/*
 * Paints a problem definition and an optional solution onto a Graphics2D. The caller sets the
 * public fields and calls paint, which clears the frame, adds a transform from problem coordinates
 * to the frame and draws layers in order: customers, the selected customer's route, the selected
 * warehouse's routes, all routes, then warehouses on top. Each route is a list whose first element
 * is a warehouse index and whose remaining elements are customer indices; the warehouse index also
 * picks the color. Dot, text and stroke sizes are given in problem units, so they scale with the
 * map.
 */
package hr.fer.hmo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Implementation of: paint problem definition and solution.
 * 
 */
public class MapDraw
{
	private static final Color CUSTOMER_COLOR = Color.BLACK;
	private static final float CUSTOMER_RADIUS = 0.2f;
	/**
	 * Margin in problem units that calcTransform leaves around the points.
	 */
	private static final int BOUNDS = 2;
	/*Max 5 warehouses*/
	private static final Color[] WAREHOUSE_COLORS = new Color[]
	{ Color.RED, new Color(.3f, .8f, .3f), Color.BLUE, new Color(.7f, 0, .8f), Color.ORANGE };
	/**
	 * Same hues as the warehouse colors with alpha 35 of 255, used for faint route lines and for
	 * the selected route's customer highlight; indices match WAREHOUSE_COLORS.
	 */
	private static final Color SOLUTION_COLORS[] = new Color[WAREHOUSE_COLORS.length];
	static
	{
		for (int i = 0; i < WAREHOUSE_COLORS.length; i++)
		{
			Color c = WAREHOUSE_COLORS[i];
			int r = c.getRed();
			int g = c.getGreen();
			int b = c.getBlue();
			SOLUTION_COLORS[i] = new Color(r, g, b, 35);
		}
	}

	/*==============================================================
	 *                        ATTRIBUTES
	 *============================================================*/
	public ProblemDef problemDef;
	/**
	 * Its indices are looked up in problemDef's lists, so it has to belong to the same definition.
	 */
	public ProblemSol problemSol;
	public boolean showSolution = true;
	public boolean showCustomerInfo = false;
	public boolean showWarehouseInfo = false;
	/**
	 * false - transparent warehouse color line, true - warehouse color line
	 */
	public boolean thickLines = false;
	/**
	 * Null means nothing is selected; a value is a warehouse or customer index, and selections
	 * draw only when a solution is set.
	 */
	public Integer selectedWarehouse = null;
	public Integer selectedCustomer = null;

	/*==============================================================
	 *                        PUBLIC
	 *============================================================*/
	/**
	 * Calculates transformation of problem definition points so they fit the frame.
	 */
	public AffineTransform calcTransform(Rectangle frame)
	{
		// Stays the identity when no definition is loaded.
		AffineTransform transform = new AffineTransform();
		if (problemDef != null)
		{
			int maxX = Integer.MIN_VALUE, minX = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE, minY = Integer.MAX_VALUE;
			List<Point> allPoints = new ArrayList<Point>(problemDef.customers);
			allPoints.addAll(problemDef.warehouses);
			for (Point p : allPoints)
			{
				if (p.x < minX)
					minX = p.x;
				if (p.x > maxX)
					maxX = p.x;
				if (p.y < minY)
					minY = p.y;
				if (p.y > maxY)
					maxY = p.y;
			}
			Rectangle problemBounds = new Rectangle(minX, minY, maxX - minX, maxY - minY);
			// Uniform scale from the tighter axis keeps the aspect ratio: points spanning x 0..96
			// and y 0..46 in an 800x800 frame give min(800/100, 800/50) = 8, leaving 400 spare
			// pixels at the bottom.
			double scale = Math.min(frame.getWidth() / (problemBounds.getWidth() + 2 * BOUNDS), frame.getHeight()
					/ (problemBounds.getHeight() + 2 * BOUNDS));
			transform.scale(scale, scale);
			// A point p lands at scale * (p - min + BOUNDS), so the margin is BOUNDS units on the
			// left and top.
			transform.translate(BOUNDS - problemBounds.x, BOUNDS - problemBounds.y);
			return transform;
		}
		else
			return transform;
	}

	/**
	 * Paint problem+solution
	 * @param g2d graphics
	 * @param frame in device space
	 */
	public void paint(Graphics2D g2d, Rectangle frame)
	{
		//One time render settings
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setColor(Color.WHITE);
		// Done before the map transform is set, so the whole frame is cleared in the current space
		// even when there is no definition.
		g2d.fillRect(0, 0, frame.width, frame.height);

		if (problemDef == null)
			return;

		//Calculate transform
		AffineTransform oldTransform = g2d.getTransform();
		AffineTransform newTransform = new AffineTransform(oldTransform);
		newTransform.concatenate(calcTransform(frame));
		g2d.setTransform(newTransform);

		//Real problem-specific paint code (draw problem in problem space)
		drawCustomers(g2d);
		if (selectedCustomer != null)
			drawSelectedCustomer(g2d);
		if (selectedWarehouse != null)
			drawSelectedWarehouse(g2d);
		if (problemSol != null && showSolution)
			drawSolution(g2d);
		// Drawn last so warehouse dots and labels sit above the route lines.
		drawWarehouses(g2d);

	}

	/*==============================================================
	 *                        PRIVATE
	 *============================================================*/
	private void drawWarehouses(Graphics2D g2d)
	{
		// Dot radius of 0.4 units; the font size equals the diameter, 0.8 units.
		float warehouseRadius = .4f;
		g2d.setFont(g2d.getFont().deriveFont(warehouseRadius * 2));
		for (int i = 0; i < problemDef.warehouses.size(); i++)
		{
			// Color chosen by warehouse index, the same index routes use for their color.
			g2d.setColor(WAREHOUSE_COLORS[i]);
			Point p = problemDef.warehouses.get(i);
			float x = p.x - warehouseRadius;
			float y = p.y - warehouseRadius;
			Ellipse2D.Double e = new Ellipse2D.Double(x, y, warehouseRadius * 2, warehouseRadius * 2);
			g2d.fill(e);
			if (showWarehouseInfo)
			{
				String info;
				// With a solution the label adds supply against capacity, for example "1: 300,
				// (40/100)".
				if (problemSol != null)
					info = String.format("%d: %d, (%d/%d)", i, problemDef.warehousePrice.get(i),
							problemSol.warehouse_supply[i], problemDef.warehouseCapacity.get(i));
				else
					info = String.format("%d: %d", i, problemDef.warehousePrice.get(i));
				// The baseline is placed at the dot's top-left bounding corner, so the label
				// appears above the dot, starting at its left edge.
				g2d.drawString(info, x, y);
			}
		}
	}

	private void drawCustomers(Graphics2D g2d)
	{
		g2d.setColor(CUSTOMER_COLOR);
		g2d.setFont(g2d.getFont().deriveFont(.6f));
		for (int custInd = 0; custInd < problemDef.customers.size(); custInd++)
		{
			Point custPoint = problemDef.customers.get(custInd);

			float x = custPoint.x - CUSTOMER_RADIUS;
			float y = custPoint.y - CUSTOMER_RADIUS;
			Ellipse2D.Double e = new Ellipse2D.Double(x, y, CUSTOMER_RADIUS * 2, CUSTOMER_RADIUS * 2);
			g2d.fill(e);
			if (showCustomerInfo)
			{
				String info = String.format("%d: %d", custInd, problemDef.customerDesire.get(custInd));
				g2d.drawString(info, x, y);
			}
		}
	}

	private void drawSolution(Graphics2D g2d)
	{
		// Width of 0.1 problem units, so lines thicken as the map is scaled up.
		g2d.setStroke(new BasicStroke(0.1f));
		for (List<Integer> route : problemSol.routes)
		{
			if (thickLines)
				g2d.setColor(WAREHOUSE_COLORS[route.get(0)]);
			else
				g2d.setColor(SOLUTION_COLORS[route.get(0)]);
			drawRoute(g2d, route, false);
		}
	}

	private void drawRoute(Graphics2D g2d, List<Integer> route, boolean lengths)
	{
		ListIterator<Integer> routeIt = route.listIterator();

		Integer warehouse = routeIt.next();
		// One slot more than the route: the first and last slots both hold the warehouse, so the
		// route closes into a loop. Route [1, 4, 7] gives warehouse 1, customer 4, customer 7,
		// warehouse 1, and three segments.
		Point[] routePoints = new Point[route.size() + 1];
		routePoints[0] = problemDef.warehouses.get(warehouse);
		routePoints[routePoints.length - 1] = routePoints[0];
		for (int i = 1; i < route.size(); i++)
		{
			routePoints[i] = problemDef.customers.get(route.get(i));
		}

		for (int i = 1; i < routePoints.length; i++)
		{
			Point prevStop = routePoints[i - 1];
			Point stop = routePoints[i];
			Line2D.Double line = new Line2D.Double(stop, prevStop);
			g2d.draw(line);

			if (lengths)
			{
				// Euclidean length times 100, truncated to int: a segment with sides 3 and 4 shows
				// 500.
				int distance = (int) (stop.distance(prevStop) * 100);

				float lineX = (stop.x + prevStop.x) / 2.0f;
				float lineY = (stop.y + prevStop.y) / 2.0f;
				g2d.drawString(Integer.toString(distance), lineX, lineY);
			}
		}
	}

	private void drawSelectedCustomer(Graphics2D g2d)
	{
		if (problemSol == null || selectedCustomer == null)
			return;

		/*Find customer route*/
		List<Integer> route = null;
		for (List<Integer> r : problemSol.routes)
		{
			// Index 0 is skipped so a warehouse index equal to the customer index is not taken as
			// a match; the first route containing the customer is used.
			int f = r.subList(1, r.size()).indexOf(selectedCustomer);
			if (f != -1)
			{
				route = r;
				break;
			}
		}
		// Customer is not served by any route
		if (route == null)
			return;

		g2d.setColor(WAREHOUSE_COLORS[route.get(0)]);
		g2d.setFont(g2d.getFont().deriveFont(.6f));
		g2d.setStroke(new BasicStroke(0.1f));

		/*Draw route*/
		drawRoute(g2d, route, true);

		/*find center of route*/
		Point warehouse = problemDef.warehouses.get(route.get(0));
		// Centroid of the warehouse and the route's customers: the sum starts at the warehouse and
		// is divided by route.size(), which counts it. Warehouse (0,0) with customers (4,0) and
		// (2,6) gives (2,2).
		Point2D.Float routeCenter = new Point2D.Float(warehouse.x, warehouse.y);

		for (int cust : route.subList(1, route.size()))
		{
			routeCenter.x += problemDef.customers.get(cust).x;
			routeCenter.y += problemDef.customers.get(cust).y;
		}
		routeCenter.x /= route.size();
		routeCenter.y /= route.size();

		/*draw text with route cost*/
		g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 0.8f));
		// The cost and load text is drawn with its baseline starting at that centroid.
		String s = String.format("Cost: %d, space: %d/%d", problemDef.routeCost(route), problemDef.routeSupply(route),
				problemDef.vehicleCapacity);
		g2d.drawString(s, routeCenter.x, routeCenter.y);

		/*Apply wanted shape color to customers in route*/
		g2d.setColor(SOLUTION_COLORS[route.get(0)]);
		// Radius 0.6, three times a customer dot, so the translucent disc surrounds each customer
		// of the route.
		final float POINT_RADIUS = .6f;

		for (int cust : route.subList(1, route.size()))
		{
			Point custPoint = problemDef.customers.get(cust);

			float x = custPoint.x - POINT_RADIUS;
			float y = custPoint.y - POINT_RADIUS;
			Ellipse2D.Double e = new Ellipse2D.Double(x, y, POINT_RADIUS * 2, POINT_RADIUS * 2);
			g2d.fill(e);
		}

	}

	private void drawSelectedWarehouse(Graphics2D g2d)
	{
		// Routes come from the solution, so nothing is drawn without one.
		if (problemSol == null || selectedWarehouse == null)
			return;

		// Routes of the selected warehouse use its opaque color, unlike the faint default for all
		// routes.
		g2d.setColor(WAREHOUSE_COLORS[selectedWarehouse]);
		g2d.setFont(g2d.getFont().deriveFont(.8f));
		g2d.setStroke(new BasicStroke(0.1f));

		/*Draw all warehouse routes*/
		for (List<Integer> route : problemSol.routes)
			if (route.get(0) == selectedWarehouse)
				drawRoute(g2d, route, false);
	}

}
