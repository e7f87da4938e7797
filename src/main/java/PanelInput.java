import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

/**
 * Empan : montre la seconde chaîne d'un essai et lance le minuteur de réponse. Un appui sur espace
 * avant le minuteur répond « identiques » ; sinon MyTimerActionListener décide.
 */
public class PanelInput extends EVAFlash {
	static volatile boolean spacePressedFlag;
	static boolean equals;
	static Score resultat;
	static SoundClips snd;
	static Timer timer;
	static volatile boolean flag;
	String seconde;

	public PanelInput(int w, int h, String s, boolean eq, Score score, int delai) {
		setBounds(0, 0, w, h);
		seconde = s;
		spacePressedFlag = false;
		equals = eq;
		resultat = score;
		flag = false;
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() != KeyEvent.VK_SPACE || flag)
					return;
				spacePressedFlag = true;
				resultat.bien = equals ? 1 : 0;
				snd = new SoundClips(equals ? 4 : 5);
				snd.start();
				timer.stop();
				flag = true;
			}
		});
		timer = new Timer(delai, new MyTimerActionListener());
		timer.start();
	}

	String texte() {
		return seconde;
	}
}
