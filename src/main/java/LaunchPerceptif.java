/*
 * Runs one perceptual span session on its own thread, polling flags that the Swing key listeners
 * set. Each trial waits for the space bar, shows the fixation cross, flashes a random letter
 * string, then adds a PanelInput. That panel holds either the same string or the string with one
 * letter changed, and the thread waits for its result. While the session runs, the shared main
 * window's settings, charts, menus and patient button are hidden or disabled, and they are
 * restored at the end. The scores become a Session appended to UserInfo.resultatsPerceptif, and
 * computeCharts then redraws the success curve.
 */
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.jfree.data.xy.XYSeries;

/**
 * Session d'empan perceptif : une chaîne est flashée, puis PanelInput en montre une seconde,
 * identique ou différente d'une lettre ; le patient appuie sur espace quand elles sont identiques.
 */
public class LaunchPerceptif extends Thread {
	/**
	 * Temps laissé pour répondre à la seconde chaîne, en ms.
	 */
	static final int DELAI_REPONSE = 2000;
	int nbCycles, minL, maxL, speed;
	PanelInput panInput;
	Random rand = new Random();
	static SoundClips snd;

	public LaunchPerceptif(int nb, int minL, int maxL, int sp) {
		nbCycles = nb;
		this.minL = minL;
		this.maxL = maxL;
		speed = sp;
		this.setName("LaunchPerceptif");
	}

	static void pause(int ms) {
		try {Thread.sleep(ms);} catch (InterruptedException err) {}
	}

	public void run() {
		LinkedList<Score> results = new LinkedList<Score>();
		OrthoEVA.fen.chartPanelOK.setVisible(false);
		OrthoEVA.fen.panelParametresRG.setVisible(false);
		OrthoEVA.fen.enableMenuBar(false);
		OrthoEVA.fen.jPatient.setVisible(false);
		// Deadline for duration mode: the spinner's minutes times 60000 ms, so 5 minutes ends
		// 300000 ms after the start; it is ignored when cycle-count mode is selected.
		long fin = System.currentTimeMillis() + ParamsRG.val(ParamsRG.jDelay) * 60000L;
		int i = 0;
		do {
			OrthoEVA.fen.panelPressSB.setVisible(true);
			OrthoEVA.fen.panelPressSB.requestFocus();
			// Polls every 100 ms for the space press recorded by panelPressSB; resetting flag
			// afterwards makes the next trial wait again.
			while (!OrthoEVA.fen.panelPressSB.flag)
				pause(100);
			OrthoEVA.fen.panelPressSB.setVisible(false);
			OrthoEVA.fen.panelPressSB.flag = false;
			snd = new SoundClips(1);
			snd.start();
			MainFenetre.panelFP.setVisible(true);
			pause(400);
			MainFenetre.panelFP.setVisible(false);
			MainFenetre.panelFP.flag = false;
			pause(50);

			Score score = new Score();
			// EVAGenerate also stores the string in EVAFlash.chaine, which panelFlash paints and
			// the lines below copy for the second string.
			score.n = EVAFlash.EVAGenerate(minL, maxL);
			score.speed = speed;
			OrthoEVA.fen.panelFlash.repaint();
			OrthoEVA.fen.panelFlash.setVisible(true);
			pause(speed);
			OrthoEVA.fen.panelFlash.setVisible(false);
			pause(200);

			// Une fois sur deux, une lettre est remplacée par une autre.
			boolean eq = rand.nextBoolean();
			char[] s = EVAFlash.chaine.toCharArray();
			if (!eq) {
				int k = rand.nextInt(s.length);
				// Adding 1 to 25 modulo 26 always gives a different letter: for 'Y' (24) with the
				// maximum 25 added, 49 % 26 = 23, so 'X'.
				s[k] = (char) ('A' + (s[k] - 'A' + 1 + rand.nextInt(25)) % 26);
			}
			panInput = new PanelInput(OrthoEVA.fen.getContentPane().getWidth(), OrthoEVA.fen.getContentPane().getHeight(), new String(s), eq, score, DELAI_REPONSE);
			OrthoEVA.fen.getContentPane().add(panInput);
			panInput.repaint();
			panInput.requestFocus();
			// PanelInput.flag is static and is set either by a space press or by the response
			// timer after DELAI_REPONSE ms.
			while (!PanelInput.flag)
				pause(100);
			OrthoEVA.fen.getContentPane().remove(panInput);
			OrthoEVA.fen.getContentPane().repaint();
			results.add(score);
			i++;
		} while (ParamsRG.jSelectCycles.isSelected() ? i < nbCycles : System.currentTimeMillis() < fin);

		Session session = new Session();
		session.date = new Date();
		session.results = results;
		UserInfo.resultatsPerceptif.add(session);
		UserInfo.modifiedResultatsPerceptif = true;

		OrthoEVA.fen.panelParametresRG.setVisible(true);
		OrthoEVA.fen.chartPanelOK.setVisible(true);
		OrthoEVA.fen.enableMenuBar(true);
		OrthoEVA.fen.jPatient.setVisible(true);
		computeChartsPerceptif(true);
	}

	static void computeChartsPerceptif(boolean on) {
		computeCharts(UserInfo.resultatsPerceptif, on);
	}

	/**
	 * Une valeur par session : le pourcentage d'essais réussis (bien = 1). Le son suit la dernière
	 * session.
	 */
	static void computeCharts(LinkedList<Session> sessions, boolean on) {
		// A new series replaces the old one in the collection, so the chart only shows the list
		// passed in.
		OrthoEVA.fen.serieOK = new XYSeries("session");
		OrthoEVA.fen.xySeriesCollectionOK.removeAllSeries();
		double mean = 0;
		int i = 0;
		for (Session s : sessions) {
			mean = 0;
			for (Score score : s.results)
				mean += score.bien;
			// The percentage of successful trials in one session: scores with bien 1, 0, 1, 1 give
			// 3 * 100 / 4 = 75.
			mean = mean * 100 / s.results.size();
			OrthoEVA.fen.serieOK.add(++i, mean);
		}
		OrthoEVA.fen.xySeriesCollectionOK.addSeries(OrthoEVA.fen.serieOK);
		OrthoEVA.fen.addChartPopupDelMenu(OrthoEVA.fen.chartPanelOK, sessions);

		// After the loop, mean holds the last session's value, and it is still 0 with no sessions,
		// so no sound plays. Above 80 plays clip 3; above 70 but not above 80 plays clip 2.
		if (on && mean > 80) {
			snd = new SoundClips(3);
			snd.start();
		} else if (on && mean > 70) {
			snd = new SoundClips(2);
			snd.start();
		}
	}
}
