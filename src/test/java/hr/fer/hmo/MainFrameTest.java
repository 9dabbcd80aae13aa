/*
 * Launches the real window through HMO_Main.main with the test problem and solution files, then
 * drives it from the test thread. Every Swing access goes through invokeAndWait, and widgets are
 * located by type and visible text in the component tree. Each test must call start first, which
 * sets the shared frame and map fields. Dispose closes every frame after each test, so the next
 * start finds a fresh window. Window bounds persist in user Preferences between starts, so one
 * test's saved bounds reach later starts.
 */
package hr.fer.hmo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Drives the window as HMO_Main starts it; needs a display (xvfb-run).
 */
public class MainFrameTest
{
	private MainFrame frame;
	private MapPanel map;

	private void start() throws Exception
	{
		// Main returns nothing usable, so the opened window is picked out of Frame.getFrames
		// afterwards.
		HMO_Main.main(new String[] { ProblemSolTest.PROBLEM, ProblemSolTest.SOLUTION });
		onEdt(new Runnable()
		{
			public void run()
			{
				// Frames disposed by earlier tests can still be listed, so only a displayable
				// MainFrame counts; if several qualify the last one listed wins.
				for (Frame f : Frame.getFrames())
					if (f instanceof MainFrame && f.isDisplayable())
						frame = (MainFrame) f;
			}
		});
		map = find(frame, MapPanel.class, null);
	}

	@After
	public void dispose()
	{
		// Also called mid-test by the bounds test to simulate closing the program before a second
		// start.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	private static void onEdt(Runnable runnable) throws Exception
	{
		// invokeAndWait wraps any exception thrown by the runnable in InvocationTargetException,
		// which the Apply test relies on to see parse errors.
		SwingUtilities.invokeAndWait(runnable);
	}

	private void click(final String text) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				find(frame, AbstractButton.class, text).doClick();
			}
		});
	}

	private static <T extends Component> T find(Container root, Class<T> type, String text)
	{
		for (Component c : root.getComponents())
		{
			// Depth-first in child order; a null text matches the first instance of the type. With
			// text given, a matching type that is neither JLabel nor AWT Button is read as an
			// AbstractButton.
			if (type.isInstance(c) && (text == null || text.equals(c instanceof JLabel ? ((JLabel) c).getText()
					: c instanceof Button ? ((Button) c).getLabel() : ((AbstractButton) c).getText())))
				return type.cast(c);
			// Matching-type containers that failed the text test are still searched below.
			if (c instanceof Container)
			{
				T found = find((Container) c, type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The component placed right after the label with this text. */
	private Component beside(String label)
	{
		JLabel l = find(frame, JLabel.class, label);
		Container parent = l.getParent();
		// Relies on layout order: if the label sits at index 4 of its parent, the value or button
		// at index 5 is returned.
		return parent.getComponent(Arrays.asList(parent.getComponents()).indexOf(l) + 1);
	}

	private int[] paintMap() throws Exception
	{
		// Painting into an off-screen image of the panel's current size gives a pixel array that
		// can be compared before and after a change.
		final BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(new Runnable()
		{
			public void run()
			{
				map.paint(image.createGraphics());
			}
		});
		// Pixels come back row by row as ARGB ints, so opaque red reads as 0xFFFF0000.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	private static int count(int[] pixels, int rgb)
	{
		int n = 0;
		for (int p : pixels)
			if (p == rgb)
				n++;
		return n;
	}

	/** Where the problem point lands on the map panel. */
	private Point onMap(int x, int y)
	{
		// A fresh MapDraw given the panel's problem and current bounds reproduces the placement
		// that the drawn map uses.
		MapDraw mapDraw = new MapDraw();
		mapDraw.problemDef = map.getProblemDef();
		Point2D p = mapDraw.calcTransform(map.getBounds()).transform(new Point(x, y), null);
		return new Point((int) Math.round(p.getX()), (int) Math.round(p.getY()));
	}

	private void clickMap(final Point p) throws Exception
	{
		onEdt(new Runnable()
		{
			public void run()
			{
				// A synthetic click with count 1 and no modifiers reaches the panel's listeners
				// without a real mouse.
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false));
			}
		});
	}

	@Test
	public void startWithFilesShowsSolution() throws Exception
	{
		start();
		assertTrue(((JCheckBox) beside("Valid:")).isSelected());
		assertEquals("5064", ((JLabel) beside("Cost:")).getText());
		assertEquals("2\n0: 0 1\n1: 2 3\n5064\n", find(frame, JTextArea.class, null).getText());
	}

	@Test
	public void applyParsesDefWithoutCostCheckAndRefusesEmpty() throws Exception
	{
		start();
		JTextArea def = find(frame, JTextArea.class, null);
		// Both routes use warehouse 0 and the written 5064 is wrong; Apply still accepts it,
		// showing the computed 7025 and clearing Valid.
		def.setText("2\n0: 0 1\n0: 2 3\n5064\n");
		click("Apply");
		assertEquals("7025", ((JLabel) beside("Cost:")).getText());
		assertFalse(((JCheckBox) beside("Valid:")).isSelected());

		ProblemSol applied = map.getProblemSol();
		def.setText("");
		try
		{
			click("Apply");
			fail("an empty Def must be refused");
		}
		catch (InvocationTargetException e)
		{
			// The empty text fails parsing, and the old solution object and cost label stay in
			// place.
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
		assertSame(applied, map.getProblemSol());
		assertEquals("7025", ((JLabel) beside("Cost:")).getText());
	}

	@Test
	public void clearRemovesSolution() throws Exception
	{
		start();
		assertNotNull(map.getProblemSol());
		click("Clear");
		assertNull(map.getProblemSol());
	}

	@Test
	public void cancelledLoadKeepsProblemAndSolution() throws Exception
	{
		start();
		ProblemDef problem = map.getProblemDef();
		ProblemSol solution = map.getProblemSol();
		for (String label : Arrays.asList("Problem:", "Solution:"))
		{
			final AbstractButton load = (AbstractButton) beside(label);
			final CountDownLatch done = new CountDownLatch(1);
			// The load button blocks in its file dialog, so it is clicked later on the event
			// thread while this thread cancels the dialog; the latch counts down once doClick
			// returns.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					load.doClick();
					done.countDown();
				}
			});
			// Polls up to 50 times at 200 ms, about 10 s, sending an action to the Cancel button
			// of any showing dialog.
			for (int i = 0; i < 50 && done.getCount() > 0; i++)
			{
				Thread.sleep(200);
				onEdt(new Runnable()
				{
					public void run()
					{
						for (Window w : Window.getWindows())
						{
							Button cancel = w instanceof Dialog && w.isShowing() ? find(w, Button.class, "Cancel") : null;
							if (cancel != null)
								cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, "Cancel"));
						}
					}
				});
			}
			// A non-zero count means the click never returned; the message names the label whose
			// button hung.
			assertEquals(label, 0, done.getCount());
		}
		// Cancelling must keep the very same objects, not reloaded copies.
		assertSame(problem, map.getProblemDef());
		assertSame(solution, map.getProblemSol());
	}

	@Test
	public void showCheckBoxesChangeTheMap() throws Exception
	{
		start();
		for (String box : Arrays.asList("Customer info", "Warehouse info", "All routes"))
		{
			// Toggles accumulate, so each box is compared with the state left by the previous one.
			int[] before = paintMap();
			click(box);
			assertFalse(box, Arrays.equals(before, paintMap()));
		}
	}

	@Test
	public void clickSelectsWarehouseRoutesAndTooltipGivesCoordinates() throws Exception
	{
		start();
		int red = 0xFFFF0000;
		// Red pixels before any click give the baseline, since warehouses are painted red.
		int unselected = count(paintMap(), red);
		Point warehouse = onMap(10, 10);
		clickMap(warehouse);
		// Selecting warehouse 0 adds red; clicking the point (20, 13) must bring the count back
		// exactly to the baseline.
		assertTrue(count(paintMap(), red) > unselected);
		clickMap(onMap(20, 13));
		assertEquals(unselected, count(paintMap(), red));

		MouseEvent hover = new MouseEvent(map, MouseEvent.MOUSE_MOVED, 0, 0, warehouse.x, warehouse.y, 0, false);
		// Hovering the warehouse gives its problem coordinates, not screen pixels.
		assertEquals("(10, 10)", map.getToolTipText(hover));
	}

	@Test
	public void windowBoundsAreRestoredOnNextStart() throws Exception
	{
		start();
		final Rectangle bounds = new Rectangle(40, 50, 700, 500);
		onEdt(new Runnable()
		{
			public void run()
			{
				frame.setBounds(bounds);
			}
		});
		Preferences prefs = Preferences.userNodeForPackage(MainFrame.class);
		// Waits up to 5 s, in 100 ms steps, until width 700 and x 40 are stored, before closing
		// the window.
		for (int i = 0; i < 50 && (prefs.getInt("PrefWinW", 0) != 700 || prefs.getInt("PrefWinX", 0) != 40); i++)
			Thread.sleep(100);
		dispose();

		start();
		// The second window must read back exactly 40, 50, 700 by 500.
		assertEquals(bounds, frame.getBounds());
	}
}
