import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Saisie de la réponse d'un essai. n > 0 (report global) : les lettres vues, notées sur Entrée.
 * n == 0 (saccades) : l'orientation de la figure par les flèches. Échap : le patient quitte.
 */
public class PanelInputChars extends JPanel {
	static final List<Integer> FLECHES = List.of(KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT);
	public JTextField input = new JTextField(10);
	public volatile boolean flag = false;
	public volatile boolean out = false;

	public PanelInputChars(int w, int h, int n, Score score) {
		setBounds(0, 0, w, h);
		add(new JLabel(n > 0 ? "Lettres vues, puis Entrée :" : "Orientation de la figure (flèches) :"));
		add(input);
		input.addActionListener(e -> {
			if (n > 0)
				note(input.getText().toUpperCase(), score);
		});
		input.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
					out = true;
				else if (n == 0 && FLECHES.contains(e.getKeyCode())) {
					// bien tient l'orientation montrée ; mal vaut 1 pour une bonne réponse.
					score.mal = FLECHES.indexOf(e.getKeyCode()) == score.bien ? 1 : 0;
					flag = true;
				}
			}
		});
	}

	/**
	 * bien : lettres à leur place ; mal : paires voisines données inversées.
	 */
	void note(String rep, Score score) {
		String vue = EVAFlash.chaine;
		score.bien = 0;
		score.mal = 0;
		for (int i = 0; i < vue.length() && i < rep.length(); i++) {
			if (rep.charAt(i) == vue.charAt(i))
				score.bien++;
			else if (i + 1 < vue.length() && i + 1 < rep.length() && rep.charAt(i) == vue.charAt(i + 1)
					&& rep.charAt(i + 1) == vue.charAt(i))
				score.mal++;
		}
		flag = true;
	}
}
