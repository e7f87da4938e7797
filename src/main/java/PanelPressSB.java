import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;

/**
 * Panneau « appuyez sur la barre d'espace », ou point de fixation : un appui sur espace met flag
 * à vrai, les séances le remettent à faux.
 */
public class PanelPressSB extends JLabel {
	public volatile boolean flag = false;

	public PanelPressSB(String texte, int taille) {
		super(texte, CENTER);
		setFont(new Font(Font.SANS_SERIF, Font.BOLD, taille));
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE)
					flag = true;
			}
		});
	}
}
