/**
 * Graphique de la fixation : le pourcentage d'essais réussis par session de UserInfo.resultatsFix.
 */
public class LaunchFixation {
	static void computeChartsFixation(boolean on) {
		LaunchPerceptif.computeCharts(UserInfo.resultatsFix, on);
	}
}
