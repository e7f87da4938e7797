import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Random;

import javax.swing.JPanel;

/**
 * Panneau du flash : dessine la chaîne de lettres tirée par EVAGenerate.
 */
public class EVAFlash extends JPanel {
	/**
	 * Dernière chaîne tirée, lue aussi par PanelInputChars pour noter la réponse.
	 */
	static String chaine = "";
	static Random rand = new Random();

	/**
	 * Tire une longueur n entre minL et maxL, puis n lettres au hasard ; rend n.
	 */
	static int EVAGenerate(int minL, int maxL) {
		int n = minL + rand.nextInt(maxL - minL + 1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append((char) ('A' + rand.nextInt(26)));
		chaine = sb.toString();
		return n;
	}

	String texte() {
		return chaine;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 48));
		FontMetrics fm = g.getFontMetrics();
		g.drawString(texte(), (getWidth() - fm.stringWidth(texte())) / 2, (getHeight() + fm.getAscent()) / 2);
	}
}
