/*
 * Checks map drawing two ways: through the image mode of HMO_Main, where a third argument names a
 * PNG to write and a fourth "l" doubles its 800 pixel size, and through calcTransform, which
 * scales the problem's points with a margin into a target rectangle.
 */
package hr.fer.hmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;

public class MapDrawTest
{
	@Test
	public void imageModeWritesPngOfRequestedSize() throws IOException
	{
		File image = File.createTempFile("map", ".png");
		image.deleteOnExit();
		HMO_Main.main(new String[] { ProblemSolTest.PROBLEM, ProblemSolTest.SOLUTION, image.getPath() });
		BufferedImage small = ImageIO.read(image);
		assertEquals(800, small.getWidth());
		assertEquals(800, small.getHeight());
		// Warehouse 0 at (10, 10), the corner of the problem, sits BOUNDS units in: 2 * 800 / 27.
		assertEquals(0xFFFF0000, small.getRGB(59, 59));

		HMO_Main.main(new String[] { ProblemSolTest.PROBLEM, ProblemSolTest.SOLUTION, image.getPath(), "l" });
		assertEquals(1600, ImageIO.read(image).getWidth());
	}

	@Test
	public void transformFitsPointsInsideFrameWithMargin() throws IOException
	{
		MapDraw mapDraw = new MapDraw();
		mapDraw.problemDef = new ProblemDef(ProblemSolTest.PROBLEM);
		AffineTransform transform = mapDraw.calcTransform(new Rectangle(800, 800));
		// Points span 23 units; 2 units of margin on each side make 27 units over 800 pixels,
		// about 29.63 pixels per unit.
		double scale = 800.0 / (23 + 4);

		Point2D corner = transform.transform(new Point(10, 10), null);
		// (10, 10) is the lowest corner, so it lands 2 units in, about 59.26 pixels, the pixel the
		// image test reads.
		assertEquals(2 * scale, corner.getX(), 1e-4);
		assertEquals(2 * scale, corner.getY(), 1e-4);

		List<Point> points = new ArrayList<Point>(mapDraw.problemDef.customers);
		points.addAll(mapDraw.problemDef.warehouses);
		for (Point p : points)
		{
			Point2D q = transform.transform(p, null);
			// Every customer and warehouse must fall strictly inside, so the margin keeps all of
			// them off the edges.
			assertTrue(p + " -> " + q, q.getX() > 0 && q.getX() < 800 && q.getY() > 0 && q.getY() < 800);
		}
	}
}
