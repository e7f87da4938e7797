/*
 * Settings panel for saccades and anti-saccades in two columns, sharing the cycles-or-duration
 * controls built by ParamsRG.cyclesOuDuree. Start launches a LaunchSaccade whose first argument is
 * true unless anti-saccades is the selected activity.
 */
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Paramètres des saccades et anti-saccades.
 */
public class ParamsSaccade extends JPanel {
	/**
	 * These are separate static controls from ParamsRG's, so each activity keeps its own mode and
	 * duration.
	 */
	static JRadioButton jSelectCycles = new JRadioButton("Nb de cycles", true);
	static JSpinner jDelay = new JSpinner(new SpinnerNumberModel(5, 1, 60, 1));
	static JComboBox<String> jDessin = new JComboBox<>(new String[] { "T", "C" });
	static JSpinner jSize = new JSpinner(new SpinnerNumberModel(40, 10, 150, 5));
	static JComboBox<String> jExcentric = new JComboBox<>(new String[] { "Normale", "Double" });
	JSpinner jCycles = new JSpinner(new SpinnerNumberModel(10, 1, 200, 1));
	JSpinner jSpeed = new JSpinner(new SpinnerNumberModel(300, 10, 2000, 10));
	JCheckBox jManuel = new JCheckBox("Manuel", true);
	JCheckBox jProgAuto = new JCheckBox("Prog. auto.");
	JButton jStart = new JButton("Démarrer");

	public ParamsSaccade() {
		setLayout(new GridLayout(0, 2, 5, 5));
		ParamsRG.cyclesOuDuree(this, jSelectCycles, jCycles, jDelay);
		add(new JLabel("Temps (ms)"));
		add(jSpeed);
		add(new JLabel("Figure"));
		add(jDessin);
		add(new JLabel("Taille"));
		add(jSize);
		add(new JLabel("Excentricité"));
		add(jExcentric);
		add(jManuel);
		add(jProgAuto);
		// The empty label fills the left cell so that Start sits in the right column of the grid.
		add(new JLabel());
		add(jStart);
		jStart.addActionListener(e -> new LaunchSaccade(!OrthoEVA.fen.antisaccadeMenu.isSelected(), ParamsRG.val(jCycles),
				ParamsRG.val(jSpeed), jManuel.isSelected(), jProgAuto.isSelected()).start());
	}
}
