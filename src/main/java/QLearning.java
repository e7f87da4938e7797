import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

/**
 * Réglage de la durée du flash par Q-learning. État : taux de réussite des quatre derniers essais,
 * en 5 niveaux. Récompense : 1 à 75 % de réussite, moins en s'en éloignant. Actions : 0 garder,
 * 1 flash plus court de 5 ms, 2 plus long de 5 ms.
 */
public class QLearning {
	double[][] q = new double[5][3];
	double alpha = 0.5, gamma = 0.8, epsilon = 0.1;
	int state, prevState = -1, prevAction;
	double reward;
	Random rand = new Random();

	static double taux(LinkedList<Score> results) {
		double t = 0;
		int k = 0;
		Iterator<Score> it = results.descendingIterator();
		for (; it.hasNext() && k < 4; k++) {
			Score s = it.next();
			t += (double) s.bien / s.n;
		}
		return t / k;
	}

	public int calcState(LinkedList<Score> results) {
		state = (int) (taux(results) * 4);
		return state;
	}

	public double calcReward(LinkedList<Score> results) {
		reward = 1 - 4 * Math.abs(taux(results) - 0.75);
		return reward;
	}

	/**
	 * Met à jour la valeur de l'état et de l'action précédents avec la récompense et le nouvel état.
	 */
	public void updateQMatrice() {
		if (prevState >= 0)
			q[prevState][prevAction] += alpha * (reward + gamma * Arrays.stream(q[state]).max().getAsDouble() - q[prevState][prevAction]);
	}

	/**
	 * La meilleure action de l'état courant, ou une au hasard une fois sur dix ; gardée pour la
	 * mise à jour suivante.
	 */
	public int selectAction() {
		int a = 0;
		for (int k = 1; k < 3; k++)
			if (q[state][k] > q[state][a])
				a = k;
		if (rand.nextDouble() < epsilon)
			a = rand.nextInt(3);
		prevState = state;
		prevAction = a;
		return a;
	}
}
