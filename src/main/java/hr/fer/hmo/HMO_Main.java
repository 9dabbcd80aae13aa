package hr.fer.hmo;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class HMO_Main
{
	/**
	 * Program entry point.
	 * 
	 * Two ways of working: <br>
	 * GUI: <br>
	 * optional parameters: [problemDefFile, problemSolutionFile] <br>
	 * (Use GUI to change,load problemDef,problemSolution,show/hide parts)
	 * 
	 * CLI(non-gui): <br>
	 * parameters:[problemDefFile, problemSolutionFile, image_file] <br>
	 * optional parameters: [option_string] <br>
	 * Option string: possible values: "l","a"<p>
	 * "l" - large image "*2"<br>
	 * "a" - opaque route lines
	 * 
	 */
	public static void main(String[] args)
	{
		final String problemFile = args.length > 0 ? args[0] : null;
		final String solutionFile = args.length > 1 ? args[1] : null;
		final String imageFile = args.length > 2 ? args[2] : null;
		String options = args.length > 3 ? args[3] : "";

		// Without an image file the program starts the GUI; a missing problem or solution argument
		// stays null, and MainFrame then falls back to the paths stored in preferences.
		if (imageFile == null)
		{
			// The frame is built and shown on the Swing event dispatch thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					MainFrame mainFrame = new MainFrame(problemFile, solutionFile);
					mainFrame.setVisible(true);
				}
			});
		}
		else
		{
			try
			{
				int width = 800;
				int height = 800;
				// Option letters match anywhere and in any case, so "LA" gives a 1600x1600 image
				// with opaque route lines.
				if (options.toLowerCase().indexOf('l') != -1)
				{
					width *= 2;
					height *= 2;
				}

				BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D ig2 = bi.createGraphics();
				Font font = new Font("SansSerif", Font.PLAIN, 20);
				ig2.setFont(font);

				MapDraw mapDraw = new MapDraw();
				mapDraw.problemDef = new ProblemDef(problemFile);
				// This branch needs at least three arguments, so the solution file name is set
				// here.
				mapDraw.problemSol = new ProblemSol(mapDraw.problemDef, new File(solutionFile));

				if (options.toLowerCase().indexOf('a') != -1)
					mapDraw.thickLines = true;

				mapDraw.paint(ig2, new Rectangle(width, height));

				ImageIO.write(bi, "PNG", new File(imageFile));
			}
			catch (IOException ie)
			{
				ie.printStackTrace();
			}
		}
	}
}
