/*
 * Holds the practitioner's identity fields and, in static fields, each activity's shared result
 * list with its modified flag, the patient list, the current patient id and the journal dialog.
 * The constructor must run before the static helpers, because it creates the result lists and the
 * journal they use. activatePatient logs the choice, sets currentPatient, clears every result list
 * and calls computeCharts. computeCharts dispatches to the chart routine of the first selected
 * menu, or starts a Synthese thread.
 */
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

public class UserInfo
{
    public UserInfo()
    {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = new Date();
        
        journal = new DialogJournal(OrthoEVA.fen,true);
        journal.addJournal("===========================");
        journal.addJournal("Démarrage : "+dateFormat.format(date));
        this.nom = null;
        currentPatient = 0;
        // Each construction replaces the static lists with new empty ones.
        resultatsRG = new LinkedList();
        resultatsFix = new LinkedList();
        resultatsSaccade = new LinkedList();
        resultatsAntiSaccade = new LinkedList();
        resultatsPerceptif = new LinkedList();
        try
        {
            // Looks up the interface bound to the local host address and formats its hardware
            // address as two-digit uppercase hex bytes joined by dashes, e.g. bytes 0x0A and 0xFF
            // give "0A-FF"; any exception leaves macaddress unchanged.
            InetAddress ip = InetAddress.getLocalHost();
            NetworkInterface network = NetworkInterface.getByInetAddress(ip);
            byte[] mac = network.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++)
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            macaddress = sb.toString();
        }catch(Exception e){};
    }

   
    String nom;
    String prenom;
    String titre;
    String message;
    String activite;
    String adeli;
    String code;
    String mail;
    String adr1;
    String adr2;
    String cp;
    String ville;
    String tel1;
    String tel2;

    public static LinkedList resultatsRG;
    /**
     * The five flags are read together by areThereModifiedResults and reset by
     * disposeAllResultats.
     */
    public static boolean modifiedResultatsRG = false;
    public static LinkedList resultatsFix;
    public static boolean modifiedResultatsFix = false;
    public static LinkedList resultatsSaccade;
    public static boolean modifiedResultatsSaccade = false;
    public static LinkedList resultatsAntiSaccade;
    public static boolean modifiedResultatsAntiSaccade = false;
    public static LinkedList resultatsPerceptif;
    public static boolean modifiedResultatsPerceptif = false;
    public static LinkedList listePatients;
    public static int currentPatient;
    
    public static String macaddress = null;
    final static int softVersion = 26;
    public String getSoftVersion(){ return "v.2.6.2 du 03/12/2022"; };
    static public DialogJournal journal;
    
    /**
     * Empties every result list and resets every flag; the lists must already exist, which the
     * constructor ensures.
     */
    public static void disposeAllResultats()
    {
        UserInfo.resultatsRG.clear();
        UserInfo.modifiedResultatsRG = false;
        UserInfo.resultatsFix.clear();
        UserInfo.modifiedResultatsFix = false;
        UserInfo.resultatsSaccade.clear();
        UserInfo.modifiedResultatsSaccade = false;
        UserInfo.resultatsAntiSaccade.clear();
        UserInfo.modifiedResultatsAntiSaccade= false;
        UserInfo.resultatsPerceptif.clear();
        UserInfo.modifiedResultatsPerceptif= false;
    }
    
    public static boolean areThereModifiedResults()
    {
        return modifiedResultatsRG || modifiedResultatsFix ||
                modifiedResultatsSaccade || modifiedResultatsAntiSaccade || 
                modifiedResultatsPerceptif;
    }

    /**
     * Empties the old list in place before installing a new one, so any holder of the old
     * reference sees it empty.
     */
    public void clearListePatients()
    {
        if(listePatients != null)
            listePatients.clear();
        listePatients = new LinkedList();
    }
    
    /**
     * listePatients starts null, so clearListePatients must run before the first call.
     */
    public void addPatients(int id, String nom, String prenom, Date dn, int sex, Boolean actif)
    {
        Patient p = new Patient();
        p.id = id;
        p.nom = nom;
        p.prenom = prenom;
        p.dn = dn;
        p.sex = sex;
        p.actif = actif;
        listePatients.add(p);
    }
    
    /**
     * currentPatient is set even if no patient has this id, but the name label changes only on a
     * match. Results are cleared before computeCharts recomputes the charts of the first selected
     * menu.
     */
    public void activatePatient(int id)
    {
        Patient pP;
        
        UserInfo.journal.addJournal("Patient actif : "+id);
        currentPatient = id;
        ListIterator<Patient> lit = listePatients.listIterator();
        // Linear search that stops at the first patient with a matching id.
        while(lit.hasNext())
        {
            pP = lit.next();
            if(pP.id == id)
            {
                OrthoEVA.fen.jPatient.setText(pP.nom + " " + pP.prenom);
                break;
            }    
        }
        disposeAllResultats();
        computeCharts();
    }

    /**
     * Recomputes the charts of the first selected menu, in the order tested below.
     */
    public static void computeCharts()
    {
        if(OrthoEVA.fen.reportGlobalMenu.isSelected())
            LaunchRG.computeChartsRG(false);
        else
        if(OrthoEVA.fen.fixationMenu.isSelected())
            LaunchFixation.computeChartsFixation(false);
        else
        if(OrthoEVA.fen.saccadeMenu.isSelected())
            LaunchSaccade.computeChartsSaccade(false);
        else
        if(OrthoEVA.fen.antisaccadeMenu.isSelected())
            LaunchSaccade.computeChartsAntiSaccade(false);
        else
        if(OrthoEVA.fen.empanMenu.isSelected())
            LaunchPerceptif.computeChartsPerceptif(false); 
        else
        if(OrthoEVA.fen.syntheseMenu.isSelected())
        {
            // Each call starts a new thread, whose run reads resultatsRG and updates the synthesis
            // panes.
            Synthese s = new Synthese();
            s.start();
        }
    }    
}
