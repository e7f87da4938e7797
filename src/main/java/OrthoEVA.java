/*
 * Program entry point: it creates the main window and the shared UserInfo, loads patients from
 * patients.csv in the working directory, then shows the window. setDateZeroTime truncates a date
 * to local midnight.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;

/**
 * Démarrage : la fenêtre principale, les informations partagées, puis la liste des patients lue
 * dans patients.csv (une ligne par patient : id;nom;prenom;jj/mm/aaaa;sexe;actif).
 */
public class OrthoEVA {
	public static MainFenetre fen;
	public static UserInfo userInfo;

	public static void main(String[] args) {
		fen = new MainFenetre();
		userInfo = new UserInfo();
		fen.setTitle("Entraînement visuel " + userInfo.getSoftVersion());
		chargePatients(Path.of("patients.csv"));
		fen.setVisible(true);
	}

	static void chargePatients(Path fichier) {
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		userInfo.clearListePatients();
		try {
			for (String ligne : Files.readAllLines(fichier)) {
				String[] c = ligne.split(";");
				// Lines without exactly six fields are skipped. A bad number or date, or an
				// unreadable file, ends the loading there, keeps the patients already added and
				// logs the error.
				if (c.length == 6)
					userInfo.addPatients(Integer.parseInt(c[0]), c[1], c[2], df.parse(c[3]), Integer.parseInt(c[4]), Boolean.valueOf(c[5]));
			}
		} catch (Exception e) {
			UserInfo.journal.addJournal("Liste des patients illisible : " + e);
		}
	}

	/**
	 * La même date à 00:00:00.000.
	 */
	static Date setDateZeroTime(Date d) {
		ZoneId z = ZoneId.systemDefault();
		// Uses the system default time zone for both the date and its midnight.
		return Date.from(d.toInstant().atZone(z).toLocalDate().atStartOfDay(z).toInstant());
	}
}
