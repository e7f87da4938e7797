/*
 * Plays one session of each exercise through the real window. setUp starts the program, and each
 * test opens an exercise from its menu and starts the launcher thread. The test then presses space
 * on the start panel, waits for each fresh answer panel and answers by keys or typed text. After
 * joining the thread, it reads the last stored session and the chart series the window updated.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.util.LinkedList;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

/**
 * Une séance de chaque exercice, jouée par les touches de l'utilisateur.
 */
public class SessionsTest {
	MainFenetre fen;

	@Before
	public void setUp() {
		// Each test gets a new window, but the results it checks are read from static fields such
		// as UserInfo and EVAFlash.
		fen = Programme.demarre();
	}

	/**
	 * The list is raw, so the cast picks out the session stored last.
	 */
	static Session derniere(LinkedList list) {
		return (Session) list.getLast();
	}

	@Test
	public void reportGlobal() throws Exception {
		SwingUtilities.invokeAndWait(() -> fen.reportGlobalMenu.doClick());
		ParamsRG.jSelectCycles.setSelected(true);
		// Fixes the seed of the shared random source.
		EVAFlash.rand = new Random(3);
		LaunchRG rg = new LaunchRG(3, 3, 5, 20, 0, 0, false);
		rg.start();
		// Essai 1 : juste ; essai 2 : les deux premières lettres inversées ; essai 3 : Échap.
		for (int k = 0; k < 3; k++) {
			// Keeping the previous panel lets the wait tell this trial's panel from the last one,
			// so the answer is typed only once the new panel is shown.
			PanelInputChars avant = rg.panCheck;
			Programme.touche(fen.panelPressSB, KeyEvent.VK_SPACE);
			Programme.attendre(() -> rg.panCheck != avant && rg.panCheck.isVisible());
			String vue = EVAFlash.chaine;
			boolean juste = k == 0;
			if (k == 2)
				Programme.touche(rg.panCheck.input, KeyEvent.VK_ESCAPE);
			else
				SwingUtilities.invokeAndWait(() -> {
					// Swaps the first two letters, so ABCD becomes BACD, which scores as one
					// inversion.
					rg.panCheck.input.setText(juste ? vue : vue.substring(1, 2) + vue.charAt(0) + vue.substring(2));
					rg.panCheck.input.postActionEvent();
				});
		}
		rg.join(10000);
		Session s = derniere(UserInfo.resultatsRG);
		// The escaped third trial is not stored.
		assertEquals(2, s.results.size());
		Score a = s.results.get(0), b = s.results.get(1);
		assertEquals(a.n, a.bien);
		assertEquals(b.n - 2, b.bien);
		assertEquals(1, b.mal);
		// The first point averages the two success rates. With n = 4, this gives (1 + 2/4) / 2 ×
		// 100 = 75.
		assertEquals(((1 + (double) b.bien / b.n) / 2) * 100, fen.serieOK.getY(0).doubleValue(), 1e-9);
		// With n = 4 in both trials, this gives 100 / (3 + 3) ≈ 16.7.
		assertEquals(100.0 / (a.n - 1 + b.n - 1), fen.serieBAD.getY(0).doubleValue(), 1e-9);
		assertEquals(5, fen.xySeriesCollectionBAD.getSeriesCount());
		// After the session the parameter panel is back and the default cursor is restored.
		assertTrue(fen.panelParametresRG.isVisible());
		assertEquals(Cursor.getDefaultCursor(), fen.getCursor());
	}

	@Test
	public void reportGlobalQLearningLong() throws Exception {
		SwingUtilities.invokeAndWait(() -> fen.reportGlobalMenu.doClick());
		ParamsRG.jSelectCycles.setSelected(true);
		LaunchRG rg = new LaunchRG(7, 2, 3, 10, 0, 0, true);
		// Le Q-learning choisit toujours de raccourcir le flash.
		rg.qLearning.epsilon = 0;
		// Every state prefers action 1, and epsilon 0 removes random choices.
		for (double[] etat : rg.qLearning.q)
			etat[1] = 1;
		rg.start();
		for (int k = 0; k < 7; k++) {
			PanelInputChars avant = rg.panCheck;
			Programme.touche(fen.panelPressSB, KeyEvent.VK_SPACE);
			Programme.attendre(() -> rg.panCheck != avant && rg.panCheck.isVisible());
			SwingUtilities.invokeAndWait(() -> {
				rg.panCheck.input.setText(EVAFlash.chaine);
				rg.panCheck.input.postActionEvent();
			});
		}
		rg.join(10000);
		Session s = derniere(UserInfo.resultatsRG);
		assertEquals(7, s.results.size());
		// Seven right answers end at speed 5.
		assertEquals(5, s.results.getLast().speed);
	}

	/**
	 * Répond à l'essai de saccade : juste ou faux.
	 */
	static void repond(LaunchSaccade ls, boolean juste) throws Exception {
		PanelInputChars avant = ls.check;
		Programme.attendre(() -> ls.check != avant && ls.check.isVisible());
		// The right arrow is FLECHES at bien % 4, and the next one is wrong. With bien at 3, a
		// wrong answer presses index 0.
		Programme.touche(ls.check.input, PanelInputChars.FLECHES.get((ls.score.bien + (juste ? 0 : 1)) % 4));
	}

	@Test
	public void saccadesEtAntiSaccades() throws Exception {
		SwingUtilities.invokeAndWait(() -> fen.saccadeMenu.doClick());
		ParamsSaccade.jSelectCycles.setSelected(true);
		LaunchSaccade ls = new LaunchSaccade(true, 2, 10, true, false);
		ls.start();
		for (int k = 0; k < 2; k++) {
			Programme.touche(fen.panelPressSB, KeyEvent.VK_SPACE);
			repond(ls, k == 0);
		}
		ls.join(10000);
		assertEquals(1, UserInfo.resultatsSaccade.size());
		assertTrue(UserInfo.resultatsAntiSaccade.isEmpty());
		// 50 % de bonnes réponses, ramenés de 25..100 à 0..100.
		assertEquals(100.0 / 3, fen.serieOK.getY(0).doubleValue(), 1e-9);
		assertEquals(Cursor.getDefaultCursor(), fen.getCursor());

		// Automatique : la barre d'espace seulement avant le premier cycle.
		SwingUtilities.invokeAndWait(() -> fen.antisaccadeMenu.doClick());
		LaunchSaccade as = new LaunchSaccade(false, 2, 10, false, false);
		as.start();
		Programme.touche(fen.panelPressSB, KeyEvent.VK_SPACE);
		repond(as, true);
		repond(as, true);
		as.join(10000);
		assertEquals(1, UserInfo.resultatsSaccade.size());
		// The saccade list keeps its single session, while the anti-saccade session holds both
		// right answers, hence 100.
		assertEquals(2, derniere(UserInfo.resultatsAntiSaccade).results.size());
		assertEquals(100.0, fen.serieOK.getY(0).doubleValue(), 1e-9);
	}

	@Test
	public void empan() throws Exception {
		SwingUtilities.invokeAndWait(() -> fen.empanMenu.doClick());
		ParamsRG.jSelectCycles.setSelected(true);
		LaunchPerceptif lp = new LaunchPerceptif(2, 3, 4, 20);
		lp.start();
		// Essai 1 : espace (« identiques ») ; essai 2 : le minuteur décide.
		boolean[] egales = new boolean[2];
		for (int k = 0; k < 2; k++) {
			PanelInput avant = lp.panInput;
			Programme.touche(fen.panelPressSB, KeyEvent.VK_SPACE);
			// Waits until the new comparison panel is on screen before PanelInput.equals is read.
			Programme.attendre(() -> lp.panInput != avant && lp.panInput.isShowing());
			egales[k] = PanelInput.equals;
			assertEquals(egales[k], lp.panInput.texte().equals(EVAFlash.chaine));
			if (k == 0)
				Programme.touche(lp.panInput, KeyEvent.VK_SPACE);
		}
		lp.join(10000);
		Session s = derniere(UserInfo.resultatsPerceptif);
		// Space on trial 1 scores when the strings match, and no key on trial 2 scores when they
		// differ.
		int b1 = egales[0] ? 1 : 0, b2 = egales[1] ? 0 : 1;
		assertEquals(b1, s.results.get(0).bien);
		assertEquals(b2, s.results.get(1).bien);
		// Each correct trial adds 50 to the first point.
		assertEquals((b1 + b2) * 50.0, fen.serieOK.getY(0).doubleValue(), 1e-9);
	}
}
