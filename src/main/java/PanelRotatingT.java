import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Random;

import javax.swing.JPanel;

/**
 * Dessine un T (ou un C) de côté tSize, dans une orientation tirée à chaque dessin et gardée dans
 * last : 0 haut, 1 droite, 2 bas, 3 gauche (barre du T, ouverture du C).
 */
public class PanelRotatingT extends JPanel {
	static int tSize = 40;
	boolean dessineUnT = true;
	volatile int last;
	Random rand = new Random();

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		last = rand.nextInt(4);
		int s = tSize;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(getWidth() / 2, getHeight() / 2);
		g2.rotate(last * Math.PI / 2);
		if (dessineUnT) {
			g2.fillRect(-s / 2, -s / 2, s, s / 5);
			g2.fillRect(-s / 10, -s / 2, s / 5, s);
		} else {
			g2.setStroke(new BasicStroke(s / 5f));
			g2.drawArc(-s * 2 / 5, -s * 2 / 5, s * 4 / 5, s * 4 / 5, 120, 300);
		}
	}
}
