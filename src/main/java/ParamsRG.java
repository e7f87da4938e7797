/*
 * Settings panel for report global and span sessions: cycle count or duration, letter-length
 * range, flash time and a Q-learning option. Start launches a LaunchPerceptif on its own thread
 * when the span item is selected, and a LaunchRG otherwise.
 */
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Paramètres du report global, et de l'empan quand il est sélectionné.
 */
public class ParamsRG extends JPanel {
	/**
	 * Static, so a running session can read the mode and duration through the class, as
	 * LaunchPerceptif does.
	 */
	static JRadioButton jSelectCycles = new JRadioButton("Nb de cycles", true);
	static JSpinner jDelay = new JSpinner(new SpinnerNumberModel(5, 1, 60, 1));
	JSpinner jCycles = new JSpinner(new SpinnerNumberModel(10, 1, 200, 1));
	JSpinner jMinL = new JSpinner(new SpinnerNumberModel(2, 2, 6, 1));
	JSpinner jMaxL = new JSpinner(new SpinnerNumberModel(6, 2, 6, 1));
	JSpinner jSpeed = new JSpinner(new SpinnerNumberModel(200, 10, 2000, 10));
	JCheckBox jQLearning = new JCheckBox("Q-learning");
	JButton jStart = new JButton("Démarrer");

	public ParamsRG() {
		setLayout(new GridLayout(0, 2, 5, 5));
		cyclesOuDuree(this, jSelectCycles, jCycles, jDelay);
		add(new JLabel("Longueur min."));
		add(jMinL);
		add(new JLabel("Longueur max."));
		add(jMaxL);
		add(new JLabel("Flash (ms)"));
		add(jSpeed);
		add(jQLearning);
		add(jStart);
		jStart.addActionListener(e -> {
			// An inverted range is swapped before launching: a minimum of 5 and a maximum of 3
			// give lengths 3 to 5.
			int a = val(jMinL), b = val(jMaxL);
			if (OrthoEVA.fen.empanMenu.isSelected())
				new LaunchPerceptif(val(jCycles), Math.min(a, b), Math.max(a, b), val(jSpeed)).start();
			else
				new LaunchRG(val(jCycles), Math.min(a, b), Math.max(a, b), val(jSpeed), 0, 0, jQLearning.isSelected()).start();
		});
	}

	/**
	 * Fin de séance au nombre de cycles ou à la durée en minutes, au choix.
	 */
	static void cyclesOuDuree(JPanel p, JRadioButton cycles, JSpinner nb, JSpinner delay) {
		// Both radio buttons share a group, so picking the duration deselects the cycle count;
		// only the cycle button's state is read elsewhere.
		JRadioButton duree = new JRadioButton("Durée (min)");
		ButtonGroup g = new ButtonGroup();
		g.add(cycles);
		g.add(duree);
		p.add(cycles);
		p.add(nb);
		p.add(duree);
		p.add(delay);
	}

	static int val(JSpinner s) {
		// The cast holds because every spinner passed here uses an integer SpinnerNumberModel.
		return (Integer) s.getValue();
	}
}
