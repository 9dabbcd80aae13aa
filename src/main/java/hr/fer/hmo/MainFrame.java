/*
 * Builds the Swing window that shows a MapPanel next to a column of controls, and sends each
 * button press and check box change to a MapPanel setter or to a loader. On start it loads the
 * problem file and then the solution file, falling back to paths kept in user preferences, and
 * restores window size and position from the same preferences; resizing or moving the window
 * writes them back. A solution is parsed against the problem definition currently held by the
 * panel, so the problem has to be loaded first. The solution text in the Def area can be edited
 * and parsed again with Apply.
 */
package hr.fer.hmo;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

/**
 * Main GUI frame.
 * Components are visible and handle button presses.
 * They use methods of MapPanel to do the actual work.
 * 
 */
public class MainFrame extends JFrame
{
	/**
	 * Per-user preference node holding window geometry and the last file paths that loaded
	 * successfully, so they survive between runs.
	 */
	private static final Preferences prefs = Preferences.userNodeForPackage(MainFrame.class);
	private static final String PREF_WIN_W = "PrefWinW";
	private static final String PREF_WIN_H = "PrefWinH";
	private static final String PREF_WIN_X = "PrefWinX";
	private static final String PREF_WIN_Y = "PrefWinY";
	private static final String PREF_PROBLEM_FILE = "PrefProblemFile";
	private static final String PREF_SOLUTION_FILE = "PrefSolutionFile";

	/**
	 * Holds the loaded problem and solution; its getters are checked after a load to tell whether
	 * it succeeded.
	 */
	private MapPanel mapPanel;
	private JCheckBox showCustomerInfo;
	private JCheckBox showWarehouseInfo;
	private JCheckBox solutionShow;
	private JCheckBox solutionValid;
	private JLabel solutionCost;
	private JTextArea solDefinition;

	/**
	 * Either argument may be null, in which case the stored preference is used instead.
	 */
	public MainFrame(String problemFile, String solutionFile)
	{
		// Components must exist before loading, because the loaders write into mapPanel and the
		// solution widgets.
		initComponents();

		if (problemFile == null)
			problemFile = prefs.get(PREF_PROBLEM_FILE, null);
		// The problem goes first because the solution is built from mapPanel's current problem
		// definition.
		loadProblem(problemFile);

		if (solutionFile == null)
			solutionFile = prefs.get(PREF_SOLUTION_FILE, null);
		loadSolution(solutionFile);

		// Defaults of 1024x768 at (20, 20) apply only when nothing is stored; this replaces the
		// size and centring that pack set in initComponents.
		setSize(prefs.getInt(PREF_WIN_W, 1024), prefs.getInt(PREF_WIN_H, 768));
		setLocation(prefs.getInt(PREF_WIN_X, 20), prefs.getInt(PREF_WIN_Y, 20));
	}

	/**
	 * Runs on every resize event, so the stored size follows the window while it is dragged.
	 */
	private void windowResized()
	{
		prefs.putInt(PREF_WIN_W, getWidth());
		prefs.putInt(PREF_WIN_H, getHeight());
	}

	private void windowMoved()
	{
		prefs.putInt(PREF_WIN_X, getX());
		prefs.putInt(PREF_WIN_Y, getY());
	}

	private void loadProblemAction()
	{
		// The dialog is modal; setVisible blocks until the user picks a file or cancels.
		FileDialog fd = new FileDialog(MainFrame.this, "Load Problem definition", FileDialog.LOAD);
		// Preselects the last remembered path, or nothing when none was stored.
		fd.setFile(prefs.get(PREF_PROBLEM_FILE, null));
		fd.setVisible(true);
		String folder = fd.getDirectory();
		String selectedFile = fd.getFile();
		// Cancel gives no file, and what is loaded stays.
		if (selectedFile == null)
			return;

		// The separator is always inserted between folder and file name; a null folder gives a
		// path that starts with the separator.
		String fullpath = (folder == null ? "" : folder) + File.separator + selectedFile;

		loadProblem(fullpath);

		// Only a path that produced a definition is remembered, since loadProblem sets the
		// definition to null on failure.
		if (mapPanel.getProblemDef() != null)
			prefs.put(PREF_PROBLEM_FILE, fullpath);
	}

	/**
	 * Any exception while building the definition is logged and the panel's definition is set to
	 * null, so a failed load also drops the previously shown problem.
	 */
	private void loadProblem(String fileName)
	{
		try
		{
			mapPanel.setProblemDef(new ProblemDef(fileName));
		}
		catch (Exception e)
		{
			Log.error("Unable to load file named: %s", fileName);
			mapPanel.setProblemDef(null);
		}
	}

	/**
	 * Passes an empty path to loadSolution; when reading it fails, the catch branch there clears
	 * the solution and the Valid, Cost and Def widgets.
	 */
	private void clearSolutionAction()
	{
		loadSolution("");
	}

	private void loadSolutionAction()
	{
		FileDialog fd = new FileDialog(MainFrame.this, "Load Problem solution", FileDialog.LOAD);
		fd.setFile(prefs.get(PREF_SOLUTION_FILE, null));
		fd.setVisible(true);
		String folder = fd.getDirectory();
		String selectedFile = fd.getFile();
		// Cancel gives no file, and what is loaded stays.
		if (selectedFile == null)
			return;

		String fullpath = (folder == null ? "" : folder) + File.separator + selectedFile;

		loadSolution(fullpath);

		// Remembered only if a solution was set, because a failed load leaves the panel's solution
		// null.
		if (mapPanel.getProblemSol() != null)
			prefs.put(PREF_SOLUTION_FILE, fullpath);
	}

	/**
	 * Reads the file as lines and parses them with throwOnCost set to true; any failure in reading
	 * or parsing clears the panel's solution and all three solution widgets so none of them keeps
	 * stale values.
	 */
	private void loadSolution(String fileName)
	{
		try
		{
			loadSolution(Util.fileLines(new File(fileName)), true);
		}
		catch (Exception e)
		{
			Log.error("Unable to load file named: %s", fileName);
			mapPanel.setProblemSol(null);
			solutionValid.setSelected(false);
			solutionCost.setText("");
			solDefinition.setText("");
		}
	}

	/**
	 * Shared by file loading and Apply; the flag goes to ProblemSol unchanged, true for files and
	 * false for edited text. The panel gets the solution before the widgets are updated, and an
	 * exception from the constructor reaches the caller.
	 */
	private void loadSolution(Iterable<String> lines, boolean throwOnCost)
	{
		ProblemSol solution = new ProblemSol(mapPanel.getProblemDef(), lines, throwOnCost);
		mapPanel.setProblemSol(solution);
		// The disabled Valid box only reports the solution's completeness flag.
		solutionValid.setSelected(solution.complete);
		solutionCost.setText(Integer.toString(solution.cost));
		solDefinition.setText(solution.text);
	}

	private void solutionShowItemStateChanged()
	{
		mapPanel.setShowSolution(solutionShow.isSelected());
	}

	private void showCustomerInfoItemStateChanged()
	{
		mapPanel.setShowCustomerInfo(showCustomerInfo.isSelected());
	}

	private void showWarehouseInfoItemStateChanged()
	{
		mapPanel.setShowWarehouseInfo(showWarehouseInfo.isSelected());
	}

	private void reloadDef()
	{
		// Splitting on newline turns the edited text back into lines; trailing empty strings are
		// dropped by split, so a final newline adds no empty line.
		loadSolution(Arrays.asList(solDefinition.getText().split("\n")), false);
	}

	private void initComponents()
	{
		JPanel panel1 = new JPanel();
		mapPanel = new MapPanel();
		JPanel panel2 = new JPanel();
		JLabel label1 = new JLabel();
		JButton button1 = new JButton();
		JLabel label6 = new JLabel();
		showCustomerInfo = new JCheckBox();
		showWarehouseInfo = new JCheckBox();
		JLabel label2 = new JLabel();
		JButton button2 = new JButton();
		JButton button3 = new JButton();
		JLabel label5 = new JLabel();
		solutionShow = new JCheckBox();
		JLabel label3 = new JLabel();
		solutionValid = new JCheckBox();
		JLabel label4 = new JLabel();
		solutionCost = new JLabel();
		JLabel label7 = new JLabel();
		JScrollPane scrollPane1 = new JScrollPane();
		solDefinition = new JTextArea();
		JButton button4 = new JButton();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		// Both handlers store the current geometry so the next start reopens the window where it
		// was left.
		addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e)
			{
				windowResized();
			}

			@Override
			public void componentMoved(ComponentEvent e)
			{
				windowMoved();
			}
		});
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== panel1 ========
		{
			panel1.setBorder(Borders.DLU7_BORDER);
			// The first column, holding the map, grows to take spare width; the control column
			// keeps its preferred width.
			panel1.setLayout(new FormLayout("default:grow, $ugap, default", "fill:default:grow"));

			// ---- mapPanel ----
			mapPanel.setBorder(LineBorder.createGrayLineBorder());
			panel1.add(mapPanel, cc.xy(1, 1));

			// ======== panel2 ========
			{
				// Components sit in odd rows 1 to 19 with gaps in the even rows; row 17 is the
				// only growing row, so the Def area spanning rows 15 to 17 takes all extra height
				// and Apply in row 19 stays at the bottom.
				panel2.setLayout(new FormLayout("right:default, 2*($lcgap, default)", "default, $rgap, default, $lgap, default, $pgap, 5*(default, $lgap), fill:default:grow, $lgap, default"));
				((FormLayout) panel2.getLayout()).setColumnGroups(new int[][]
				{
				{ 3, 5 } });
				((FormLayout) panel2.getLayout()).setRowGroups(new int[][]
				{
				{ 3, 5, 9, 11, 13, 15 } });

				// ---- label1 ----
				label1.setText("Problem:");
				panel2.add(label1, cc.xy(1, 1));

				// ---- button1 ----
				button1.setText("Load");
				button1.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						loadProblemAction();
					}
				});
				panel2.add(button1, cc.xywh(3, 1, 3, 1));

				// ---- label6 ----
				label6.setText("Show:");
				panel2.add(label6, cc.xy(1, 3));

				// ---- showCustomerInfo ----
				showCustomerInfo.setText("Customer info");
				showCustomerInfo.addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent e)
					{
						showCustomerInfoItemStateChanged();
					}
				});
				panel2.add(showCustomerInfo, cc.xywh(3, 3, 3, 1));

				// ---- showWarehouseInfo ----
				showWarehouseInfo.setText("Warehouse info");
				showWarehouseInfo.addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent e)
					{
						showWarehouseInfoItemStateChanged();
					}
				});
				panel2.add(showWarehouseInfo, cc.xywh(3, 5, 3, 1));

				// ---- label2 ----
				label2.setText("Solution:");
				panel2.add(label2, cc.xy(1, 7));

				// ---- button2 ----
				button2.setText("Load");
				button2.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						loadSolutionAction();
					}
				});
				panel2.add(button2, cc.xy(3, 7));

				// ---- button3 ----
				button3.setText("Clear");
				button3.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						clearSolutionAction();
					}
				});
				panel2.add(button3, cc.xy(5, 7));

				// ---- label5 ----
				label5.setText("Show:");
				panel2.add(label5, cc.xy(1, 9));

				// ---- solutionShow ----
				solutionShow.setSelected(true);
				solutionShow.setText("All routes");
				solutionShow.addItemListener(new ItemListener()
				{
					@Override
					public void itemStateChanged(ItemEvent e)
					{
						solutionShowItemStateChanged();
					}
				});
				panel2.add(solutionShow, cc.xywh(3, 9, 3, 1));

				// ---- label3 ----
				label3.setText("Valid:");
				panel2.add(label3, cc.xy(1, 11));

				// ---- solutionValid ----
				solutionValid.setEnabled(false);
				panel2.add(solutionValid, cc.xy(3, 11));

				// ---- label4 ----
				label4.setText("Cost:");
				panel2.add(label4, cc.xy(1, 13));
				panel2.add(solutionCost, cc.xy(3, 13));

				// ---- label7 ----
				label7.setText("Def:");
				panel2.add(label7, cc.xy(1, 15));

				// ======== scrollPane1 ========
				{

					// ---- solDefinition ----
					scrollPane1.setViewportView(solDefinition);
				}
				panel2.add(scrollPane1, cc.xywh(3, 15, 3, 3));

				// ---- button4 ----
				button4.setText("Apply");
				button4.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						reloadDef();
					}
				});
				panel2.add(button4, cc.xy(5, 19));
			}
			panel1.add(panel2, cc.xy(3, 1));
		}
		contentPane.add(panel1, BorderLayout.CENTER);
		// pack sizes the frame to the layout's preferred size; the constructor afterwards
		// overrides size and location with the stored values.
		pack();
		setLocationRelativeTo(getOwner());
	}

}
