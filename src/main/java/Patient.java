import java.util.Date;

/**
 * Un patient de la liste chargée au démarrage.
 */
public class Patient {
	public int id;
	public String nom;
	public String prenom;
	public Date dn;
	public int sex;
	public Boolean actif;
}
