/*
 * Swing panel that draws a warehouse/customer problem and an optional solution, with all drawing
 * and view state kept in one MapDraw instance. Setters store data or display flags there and then
 * repaint. Clicks and tooltips invert the transform MapDraw builds from the panel bounds, which
 * maps pointer positions back into model coordinates. Hit-testing therefore matches what is drawn.
 * Resizing only repaints, because the transform is rebuilt from the current bounds on every paint,
 * click and tooltip.
 */
package hr.fer.hmo;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class MapPanel extends JPanel{
	
	/**
	 * Shared state: the panel reads and writes its problem, solution, selection and flag fields
	 * directly.
	 */
	private final MapDraw mapDraw = new MapDraw();
	
	public MapPanel() {
		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(final MouseEvent e) {
				MapPanel.this.mouseClicked(e.getPoint());
			}
		});
		
		this.addComponentListener(new ComponentAdapter() {
			public void componentResized(final ComponentEvent e) {
				MapPanel.this.repaint();
			}
		});
		
		// Non-null text registers the panel for tooltips; the text actually shown comes from
		// getToolTipText(MouseEvent) below.
		this.setToolTipText("BLA");
	}

	private void mouseClicked(final Point point) {
		if (mapDraw.problemDef == null) return;
		
		AffineTransform at = new AffineTransform(mapDraw.calcTransform(this.getBounds()));
		try {
			at.invert();
		} catch (NoninvertibleTransformException e1) {
			return;
		}
		
		Point2D clickPointModel = at.transform(point, null);
		// In model units, not pixels: a stop is hit only if the click lands at a distance under 1
		// from its coordinates.
		double treshold = 1.0;
		
		// Cleared first, so clicking empty space deselects. Warehouses and customers are searched
		// separately, so both can be selected at once, and the lowest matching index wins.
		mapDraw.selectedWarehouse = null;
		mapDraw.selectedCustomer = null;
		
		for (int i = 0; i < mapDraw.problemDef.warehouses.size(); i++) {
			Point warehouse = mapDraw.problemDef.warehouses.get(i);
			if (clickPointModel.distance(warehouse) < treshold) {
				mapDraw.selectedWarehouse = i;
				break;
			}
		}
		
		for (int i = 0; i < mapDraw.problemDef.customers.size(); i++) {
			Point customer = mapDraw.problemDef.customers.get(i);
			if (clickPointModel.distance(customer) < treshold) {
				mapDraw.selectedCustomer = i;
				break;
			}
		}
		
		this.repaint();
	}

	public void setProblemDef(ProblemDef problemDef) {
		mapDraw.problemDef = problemDef;
		
		repaint();
	}
	
	public ProblemDef getProblemDef() {
		return mapDraw.problemDef;
	}

	public ProblemSol getProblemSol() {
		return mapDraw.problemSol;
	}

	public void setProblemSol(ProblemSol problemSol) {
		mapDraw.problemSol = problemSol;
		repaint();
	}
	

	public void setShowSolution(boolean showSolution) {
		mapDraw.showSolution = showSolution;
		repaint();
	}
	
	public void setShowCustomerInfo(boolean showCustomerInfo) {
		mapDraw.showCustomerInfo = showCustomerInfo;
		repaint();
	}

	public void setShowWarehouseInfo(boolean showWarehouseInfo) {
		mapDraw.showWarehouseInfo = showWarehouseInfo;
		repaint();
	}
	
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// kopija koju mozemo mijenjati koliko hocemo
		Graphics2D g2d = (Graphics2D) g.create();
		try {
			mapDraw.paint(g2d, this.getBounds());
		} finally {
			g2d.dispose();
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		AffineTransform at = new AffineTransform(mapDraw.calcTransform(this.getBounds()));
		try {
			at.invert();
		} catch (NoninvertibleTransformException e) {
			return null;
		}
		
		Point2D clickPointModel = at.transform(event.getPoint(), null);
		
		return String.format("(%.0f, %.0f)", clickPointModel.getX(), clickPointModel.getY());
	}
}
