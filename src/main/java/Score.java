/**
 * Résultat d'un essai : n lettres (0 en saccades), bien, mal et durée du flash (ms).
 */
public class Score {
	public int n;
	public int bien;
	public int mal;
	public int speed;
}
