/*
 * Checks answer scoring, arrow answers and the Q-learning that sets flash duration, by driving one
 * input panel or the learner's fields directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.LinkedList;

import org.junit.Test;

/**
 * Notation des réponses et réglage de la durée du flash.
 */
public class ReglesTest {
	/**
	 * Sets the shown string, then types and submits the answer. The panel's flag must be up
	 * afterwards, and the filled score is returned.
	 */
	static Score note(String vue, String reponse) {
		EVAFlash.chaine = vue;
		Score score = new Score();
		PanelInputChars p = new PanelInputChars(100, 100, vue.length(), score);
		p.input.setText(reponse);
		p.input.postActionEvent();
		assertTrue(p.flag);
		return score;
	}

	@Test
	public void lettresAuxBonnesPlacesEtInversions() {
		// Lower-case letters still match. A swapped pair counts once in mal, an extra trailing
		// letter adds nothing, and an empty answer scores zero on both counts.
		Score s = note("ABCDE", "bacde");
		assertEquals(3, s.bien);
		assertEquals(1, s.mal);
		s = note("ABCD", "ABDCX");
		assertEquals(2, s.bien);
		assertEquals(1, s.mal);
		s = note("ABC", "");
		assertEquals(0, s.bien);
		assertEquals(0, s.mal);
	}

	@Test
	public void orientationDeLaFigure() throws Exception {
		Score score = new Score();
		score.bien = 2;
		// With bien at 2, DOWN scores as a wrong arrow and LEFT as the right one, which brings mal
		// back to 0.
		PanelInputChars p = new PanelInputChars(100, 100, 0, score);
		Programme.touche(p.input, KeyEvent.VK_DOWN);
		assertEquals(1, score.mal);
		Programme.touche(p.input, KeyEvent.VK_LEFT);
		assertEquals(0, score.mal);
		assertTrue(p.flag);
		Programme.touche(p.input, KeyEvent.VK_ESCAPE);
		assertTrue(p.out);
	}

	static LinkedList<Score> resultats(int... bien) {
		LinkedList<Score> l = new LinkedList<Score>();
		for (int b : bien) {
			Score s = new Score();
			s.n = 4;
			s.bien = b;
			l.add(s);
		}
		return l;
	}

	@Test
	public void qLearning() {
		QLearning ql = new QLearning();
		// Epsilon 0 makes selectAction pick the highest matrix value.
		ql.epsilon = 0;
		// Seuls les quatre derniers essais comptent.
		assertEquals(4, ql.calcState(resultats(0, 4, 4, 4, 4)));
		assertEquals(0.0, ql.calcReward(resultats(0, 4, 4, 4, 4)), 1e-9);
		ql.updateQMatrice();
		assertEquals(0.0, ql.q[4][2], 1e-9);
		ql.q[4][2] = 1;
		assertEquals(2, ql.selectAction());

		ql.q[3][0] = 0.5;
		assertEquals(3, ql.calcState(resultats(4, 4, 4, 0)));
		assertEquals(1.0, ql.calcReward(resultats(4, 4, 4, 0)), 1e-9);
		ql.updateQMatrice();
		// The old value is 1, the reward is 1 and the best value of state 3 is 0.5, so 1 + 0.5 ×
		// (1 + 0.8 × 0.5 − 1) = 1.2. State 3's best action, 0, is then chosen.
		assertEquals(1 + 0.5 * (1 + 0.8 * 0.5 - 1), ql.q[4][2], 1e-9);
		assertEquals(0, ql.selectAction());
	}
}
