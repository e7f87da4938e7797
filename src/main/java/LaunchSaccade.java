/*
 * Runs a saccade or anti-saccade exercise on its own thread, then charts the stored sessions. Each
 * cycle may wait for the press panel, shows panelRT for a few repaints, moves it sideways by a
 * random offset, hides it, and waits on a fresh PanelInputChars that completes the Score. In anti
 * mode panelFP first flashes on the opposite side. The loop stops on quit, after nbCycles trials
 * or after the time limit. Results go to the saccade or anti-saccade list in UserInfo, and the
 * matching compute method redraws chartPanelOK; nbCycles, speed and i are static, so a new
 * instance resets them for all.
 */
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

import org.jfree.data.xy.XYSeries;

public class LaunchSaccade extends Thread {
	static int nbCycles;
	static int speed;
	static int i;
	boolean anti;
	boolean manuel;
	boolean progAuto;
	Random rand;
	PanelInputChars check;
	Score score;

	static SoundClips snd;
	/**
	 * Lance protocole saccade/anti-saccades
	 * 
	 * @param b
	 *            : boolean=true saccade classique; false anti-saccade
	 * @param nb
	 *            : int nombre de cycles (nbCycles)
	 * @param s
	 *            : int (pause en milisecondes)
	 * @param m
	 *            : manuel or auto
	 */
	public LaunchSaccade(boolean b, int nb, int s, boolean m, boolean progressionAuto) {
		anti = !b;
		nbCycles = nb;
		speed = s;
		manuel = m;
		progAuto = progressionAuto;
		rand = new Random();
		this.setName("LaunchSaccade");
	}

	public void run() {
		LinkedList<Score> results = new LinkedList<Score>();
		OrthoEVA.fen.chartPanelOK.setVisible(false);
		OrthoEVA.fen.panelParametresSaccade.setVisible(false);
		OrthoEVA.fen.jXBox.setVisible(false);
		OrthoEVA.fen.enableMenuBar(false);
		OrthoEVA.fen.jPatient.setVisible(false);

		int r = 0;
		int[] pixels = new int[16 * 16];
		Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
		Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0),"invisibleCursor");

		// Dropdown index 0 makes panelRT draw the T shape; every other index clears dessineUnT.
		if (ParamsSaccade.jDessin.getSelectedIndex() == 0)
			OrthoEVA.fen.panelRT.dessineUnT = true;
		else
			OrthoEVA.fen.panelRT.dessineUnT = false;
		// tSize is static on PanelRotatingT, so the size applies to every panel of that class.
		PanelRotatingT.tSize = ((Integer) ParamsSaccade.jSize.getValue()).intValue();

		boolean notFin = true;
		i = 0;

		long tempsDebut = System.currentTimeMillis();
		// Read as minutes: the value times 60 is compared with elapsed seconds.
		float delay = ((Integer) ParamsSaccade.jDelay.getValue()).intValue() * 60;

		// p is panelRT's home position; every offset is measured from it, and the panel is put
		// back there after each target.
		Point p = OrthoEVA.fen.panelRT.getLocation();
		int excentric = ParamsSaccade.jExcentric.getSelectedIndex();

		do {
			// In manual mode every trial waits for the press panel; otherwise only the first does
			// and later trials follow without a press.
			if (this.manuel || i == 0) {
				OrthoEVA.fen.panelPressSB.setVisible(true);
				OrthoEVA.fen.panelPressSB.repaint();
				OrthoEVA.fen.panelPressSB.requestFocus();
				while (!OrthoEVA.fen.panelPressSB.flag) {
					try {
						sleep(100);
					} catch (InterruptedException err) {
					}
				}
				OrthoEVA.fen.panelPressSB.setVisible(false);
				OrthoEVA.fen.panelPressSB.flag = false;
			
			}
			try {
				sleep(350);
			} catch (InterruptedException err) {
			}
			OrthoEVA.fen.setCursor(transparentCursor);
			OrthoEVA.fen.panelRT.setVisible(true);

			// 3 to 5 repaints, each followed by a pause of speed milliseconds; the loop variable i
			// is local and shadows the static trial counter, leaving it unchanged.
			r = rand.nextInt(3) + 3;
			for (int i = 0; i < r; i++) {
				OrthoEVA.fen.panelRT.repaint();
				try {
					sleep(speed);
				} catch (InterruptedException err) {
				}
			}
			
			// Offset is 15 to 100 px, or 30 to 200 px when the eccentricity choice is index 1.
			// Since panelRT moves to p.x - r, a positive r places the target left; e.g. r=40 kept
			// positive puts it at p.x-40, and in anti mode panelFP appears at p.x+40.
			r=rand.nextInt(86) + 15;
			if (excentric == 1)
				r *= 2;
			if (rand.nextInt(100)+1 > 25)   // 25% left sides
				r = -r;

			if (this.anti) {
				OrthoEVA.fen.panelRT.setVisible(false);
				MainFenetre.panelFP.setLocation(p.x + r, p.y);
				MainFenetre.panelFP.setVisible(true);
				MainFenetre.panelFP.repaint();
				try {
					sleep(200);
				} catch (InterruptedException err) {
				}
				MainFenetre.panelFP.setVisible(false);
				MainFenetre.panelFP.flag = false;
				OrthoEVA.fen.panelRT.setVisible(true);
			}

			OrthoEVA.fen.panelRT.setLocation(p.x - r, p.y);
			OrthoEVA.fen.panelRT.repaint();

			try {
				if (this.anti)
					sleep(speed);
				else
					sleep(speed+150); //in saccade mode, we add 150ms to speed
			} catch (InterruptedException err) {
			}
			// The panel is hidden and returned home, then a 150 ms blank comes before the answer
			// panel.
			OrthoEVA.fen.panelRT.setVisible(false);
			OrthoEVA.fen.panelRT.setLocation(p.x, p.y);
			try {
				sleep(150);
			} catch (InterruptedException err) {
			}

			this.score = new Score();
			this.score.n = 0;
			// bien takes panelRT.last and n is 0; mal, which the charts average, is not set in
			// this class.
			this.score.bien = OrthoEVA.fen.panelRT.last;

			this.check = new PanelInputChars(OrthoEVA.fen.getContentPane().getWidth(),OrthoEVA.fen.getContentPane().getHeight(),0,this.score);
			OrthoEVA.fen.getContentPane().add(this.check);
			this.check.setVisible(false);
			this.check.setFocusable(true);
			this.check.input.setText("");
			this.check.setVisible(true);
			this.check.input.requestFocus();
			while ((!this.check.flag) && (!this.check.out)) {
				try {
					sleep(100);
				} catch (InterruptedException err) {
				}
			}
			this.check.setVisible(false);
			OrthoEVA.fen.getContentPane().remove(this.check);
			this.check.flag = false;
			// A quit leaves this trial out of results.
			if (this.check.out)
				break;

			results.add(this.score);

			if (ParamsSaccade.jSelectCycles.isSelected()) {
				i++; // check number of cycles
				if (i == nbCycles)
					notFin = false;
			} else {
				// Time is checked only after a trial ends, so the last trial may run past the
				// limit.
				float duree = System.currentTimeMillis() - tempsDebut;
				float secondes = duree / 1000;
				if (secondes > delay)
					notFin = false;
				i++;
			}
		} while (notFin);
		OrthoEVA.fen.setCursor(Cursor.getDefaultCursor());

		// Sessions with no trials are dropped; the rest go to the list matching the mode.
		if (results.size() > 0) {
			Session session = new Session();
			session.date = new Date();
			session.results = results;
			if (!anti) {
				UserInfo.resultatsSaccade.add(session);
				UserInfo.modifiedResultatsSaccade = true;
			} else {
				UserInfo.resultatsAntiSaccade.add(session);
				UserInfo.modifiedResultatsAntiSaccade = true;
			}
		}

		// check is never null here because the loop body runs at least once.
		this.check.out = false;
		OrthoEVA.fen.panelPressSB.setVisible(false);
		OrthoEVA.fen.chartPanelOK.setVisible(true);
		OrthoEVA.fen.panelParametresSaccade.setVisible(true);
		OrthoEVA.fen.jXBox.setVisible(true);
		OrthoEVA.fen.enableMenuBar(true);
		OrthoEVA.fen.jPatient.setVisible(true);

		if (!anti)
			computeChartsSaccade(true);
		else
			computeChartsAntiSaccade(true);
	}

	/**
	 * Recomputes one point per saved saccade session: the mean of mal over its trials as a
	 * percentage, then rescaled. E.g. a mean of 0.7 gives 70, then (70-25)*100/75 = 60; a mean of
	 * 0.25 maps to 0. With no sessions mean stays 0 and no clip plays; otherwise the last
	 * session's value picks clip 3 above 80 or clip 2 above 70.
	 */
	static void computeChartsSaccade(boolean on) {
		OrthoEVA.fen.serieOK = new XYSeries("session");
		OrthoEVA.fen.xySeriesCollectionOK.removeAllSeries();
		Score score = new Score();
		ListIterator<Score> lit;
		double mean = 0;

		ListIterator<Session> it = UserInfo.resultatsSaccade.listIterator();
		int i = 0;

		while (it.hasNext()) {
			Session s = it.next();
			LinkedList<Score> l = s.results;
			lit = l.listIterator();

			mean = 0;
			while (lit.hasNext()) {
				score = lit.next();
				mean += score.mal;
			}
			mean /= l.size();
			mean *= 100;
			mean = ((mean - 25) * 100) / 75; // rescale 25..100 to 0..100
			OrthoEVA.fen.serieOK.add(i + 1, mean);
			i++;
		}

		OrthoEVA.fen.xySeriesCollectionOK.addSeries(OrthoEVA.fen.serieOK);
		OrthoEVA.fen.addChartPopupDelMenu(OrthoEVA.fen.chartPanelOK,UserInfo.resultatsSaccade);

		if (on && mean > 80) {
			snd = new SoundClips(3);
			snd.start();
		} else if (on && mean > 70) {
			snd = new SoundClips(2);
			snd.start();
		}
	}

	/**
	 * Same as computeChartsSaccade over the anti-saccade list, but the percentage is plotted
	 * without rescaling, so the clip thresholds apply to the raw mean.
	 */
	static void computeChartsAntiSaccade(boolean on) {
		OrthoEVA.fen.serieOK = new XYSeries("session");
		OrthoEVA.fen.xySeriesCollectionOK.removeAllSeries();
		Score score = new Score();
		ListIterator<Score> lit;
		double mean = 0;

		ListIterator<Session> it = UserInfo.resultatsAntiSaccade.listIterator();
		int i = 0;

		while (it.hasNext()) {
			Session s = it.next();
			LinkedList<Score> l = s.results;
			lit = l.listIterator();

			mean = 0;
			while (lit.hasNext()) {
				score = lit.next();
				mean += score.mal;
			}
			mean /= l.size();
			mean *= 100;

			OrthoEVA.fen.serieOK.add(i + 1, mean);
			i++;
		}

		OrthoEVA.fen.xySeriesCollectionOK.addSeries(OrthoEVA.fen.serieOK);
		OrthoEVA.fen.addChartPopupDelMenu(OrthoEVA.fen.chartPanelOK,UserInfo.resultatsAntiSaccade);

		if (on && mean > 80) {
			snd = new SoundClips(3);
			snd.start();
		} else if (on && mean > 70) {
			snd = new SoundClips(2);
			snd.start();
		}
	}

}
