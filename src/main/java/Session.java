import java.util.Date;
import java.util.LinkedList;

/**
 * Une session d'exercice : sa date et les résultats de ses essais.
 */
public class Session {
	public Date date;
	public LinkedList<Score> results;
}
