/*
 * Builds a written summary and charts from the RG results in UserInfo.resultatsRG, on its own
 * thread. run resets the shared chart series and calls computeRG. It then turns the session
 * counts, per-séance means and linear regression into French HTML sentences appended to the RG
 * text pane. computeRG groups consecutive sessions that share a calendar day into séances and
 * averages them. It also fills the main window's per-séance XY series and per-word-length category
 * dataset, and adds a fitted regression line to the XY chart. meanSessionRG and meanLetterScoresRG
 * supply the per-session values it needs from each session's Score list.
 */
import java.awt.Color;
import java.awt.Cursor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;

public class Synthese extends Thread
{
    public Synthese()
    {  
        setName("Synthese");
        datesOfSeances = new ArrayList<>();
        kit = new HTMLEditorKit();
        doc = new HTMLDocument();
        // All three panes get the HTML kit so that later setText calls render as HTML, but only
        // jTextRG receives doc, so addText writes into the RG pane alone.
        PanelSynthese.jTextRG.setEditorKit(kit);
        PanelSynthese.jTextMOC.setEditorKit(kit);
        PanelSynthese.jTextCS.setEditorKit(kit);
        PanelSynthese.jTextRG.setDocument(doc);
    }
    
    /**
     * Filled by computeRG: nbSession counts every session and nbSeances counts day changes between
     * consecutive sessions; run reads both afterwards.
     */
    int nbSession = 0;    
    int nbSeances = 0;    
    double meansOfRGSessions[][];
    double meansOfRGSeances[][];
    /**
     * Static and only appended to by computeRG, so each run adds one formatted date per séance
     * after whatever earlier runs left in it.
     */
    static public ArrayList datesOfSeances;
    HTMLEditorKit kit;
    HTMLDocument doc;
    /**
     * Assigned by computeRG only when at least one session exists; run reads it only when
     * nbSeances exceeds 1.
     */
    SimpleRegression regression;
    
    @Override
    public void run()
    {
        StringBuilder text = new StringBuilder();
        
        // A fresh series and an emptied collection must come before computeRG, which adds one
        // point per séance and re-adds the series to the collection.
        OrthoEVA.fen.serieBAD = new XYSeries("% report");
        OrthoEVA.fen.xySeriesCollectionBAD.removeAllSeries();
        // Disabled here and re-enabled at the end of run, with the wait cursor shown in between.
        OrthoEVA.fen.jPatient.setEnabled(false);
        OrthoEVA.fen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        nbSeances = 0;
        nbSession = 0;
        
        computeRG();       
        if(nbSession == 0) // pas de données à traiter
        {
            text.append("Aucune données à traiter...");
        }
        else
        {
            text.append("Cette activité a été lancée " + nbSession + 
                " fois sur " + nbSeances + " séances de travail, soit ");
            // Integer division; for example 7 sessions over 2 séances gives m = 3 with remainder
            // 1, so the text reads "environ 3 fois", which falls in the average band.
            int m = nbSession/nbSeances;
            if(nbSession%nbSeances != 0) text.append("environ ");
            text.append(m + " fois par séance, ce qui est plutôt ");
            // The bands are below 3 launches per séance, above 5, and 3 to 5 inclusive for "dans
            // la moyenne".
            if(m<3) text.append("en dessous de ");
            else
            if(m>5) text.append("au dessus de ");
            else text.append("dans ");
            text.append("la moyenne pour cette tranche d'âge.<br>");
            // A single séance gives no usable regression, so only the first séance's mean is
            // reported.
            if(nbSeances == 1)
                text.append("Il n'y a qu'une seule séance dont le résultat moyen est de " + 
                        (String.format("%.1f", meansOfRGSeances[0][1])) + "% de réussite.");
            else    
            if(nbSeances>1)
            {
                text.append("La performance progresse ");
                // An r above 0.8 adds only a space, so the phrase carries no qualifier; r at or
                // below 0 reads "mal", and anything between reads "peu".
                if(regression.getR()>0.8) text.append(" ");
                else
                    if(regression.getR()<=0) text.append("mal ");
                    else text.append("peu ");
                    
                text.append("avec l'entraînement (r=" + (String.format("%.2f", regression.getR())) + "). ");
                // R² is shown as a percentage, e.g. r = 0.9 gives 81%.
                if(regression.getR()>0)
                    text.append("Cet entraînement participe à hauteur de " + 
                            String.format("%.0f", regression.getRSquare()*100) + "% de l'évolution. ");
                text.append("La dernière séance affiche un résultat moyen de " + 
                        (String.format("%.1f", meansOfRGSeances[meansOfRGSeances.length-1][1])) + "% de réussite, ");
                text.append("contre " + (String.format("%.1f", meansOfRGSeances[0][1])) + "% pour la première. ");
                // The first and last séance means set the direction, and the slope sign decides
                // whether the global trend confirms or contradicts it; equal means add no
                // sentence.
                if(meansOfRGSeances[meansOfRGSeances.length-1][1] < meansOfRGSeances[0][1])
                {
                    text.append("Cette diminution ");
                    if(regression.getSlope()>0)
                    {
                        text.append("cache toutefois une ");
                        // For a decrease, a positive slope under 10 is called "discrète" and a
                        // slope below -10 is called "nette".
                        if(regression.getSlope()<10) text.append("discrète ");
                        text.append("tendance globale à la hausse ");
                    }
                    else
                    {
                        text.append("est confirmée par une ");
                        if(regression.getSlope()<-10) text.append("nette ");
                        text.append("tendance globale à la baisse ");
                    }
                    text.append("de quelques " + String.format("%.0f", regression.getSlope()) + 
                            " points en moyenne par séance.");
                }
                else
                if(meansOfRGSeances[meansOfRGSeances.length-1][1] > meansOfRGSeances[0][1])
                {
                    text.append("Cette augmentation ");
                    if(regression.getSlope()>0)
                    {
                        text.append("se confirme par une ");
                        // For an increase, the threshold for "nette" is 15 points per séance in
                        // either direction.
                        if(regression.getSlope()>15) text.append("nette ");
                        text.append("tendance globale à la hausse ");
                    }
                    else
                    {
                        text.append("cache toutefois une ");
                        if(regression.getSlope()<-15) text.append("nette ");
                        text.append("tendance globale à la baisse ");
                    }
                    text.append("de quelques " + String.format("%.0f", regression.getSlope()) + 
                            " points en moyenne par séance.");
                }
            }           
        }    
        addText(text.toString());
        // The MOC and CS panes only receive a fixed placeholder.
        PanelSynthese.jTextMOC.setText("<i>Synthèse non disponible pour l'instant</i>");
        PanelSynthese.jTextCS.setText("<i>Synthèse non disponible pour l'instant</i>");
        OrthoEVA.fen.jPatient.setEnabled(true);
        OrthoEVA.fen.setCursor(Cursor.getDefaultCursor());
    }
    
    
    void addText(String html)
    {
        try
        {
            // Inserts at a fixed offset before the end of the document; any exception is swallowed
            // and the pane stays unchanged.
            kit.insertHTML(doc, doc.getLength()-14, html, 0, 0, null);
        }
        catch(Exception e){};   
    }
    
    
    void computeRG()
    {
        Session s;
        int seanceEnCours;
        ListIterator<Session> it;
        Date newDate = null;
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        
        nbSession = 0;
        // Sized to the whole result list so that every session gets a row: column 0 holds its
        // séance number and column 1 its mean in percent.
        meansOfRGSessions = new double [UserInfo.resultatsRG.size()][2];        
        nbSeances = 0;
        // Six slots per session, one per word length, as returned by meanLetterScoresRG.
        double MeansByLetter[][] = new double [UserInfo.resultatsRG.size()][6];
        // An existing dataset is cleared in place; a new one is created only on first use.
        if(MainFenetre.dataRG != null)
            MainFenetre.dataRG.clear();
        else
            MainFenetre.dataRG = new DefaultCategoryDataset();

        // Récupérer les scores de synthèse pour RG
        // sous la forme d'un score moyen sur une session entière
        it = UserInfo.resultatsRG.listIterator();
        while(it.hasNext())
        {
            s = it.next();
            // The first session opens séance 1; after that, a séance starts only when the zeroed
            // date differs from the previous session's. Order therefore matters: dates A, A, B, A
            // give three séances.
            if(newDate == null)
            {
                newDate = OrthoEVA.setDateZeroTime(s.date);
                nbSeances = 1;
                datesOfSeances.add(df.format(s.date));
            }
            else
            {
                if(newDate.compareTo(OrthoEVA.setDateZeroTime(s.date)) != 0)
                {
                    newDate = OrthoEVA.setDateZeroTime(s.date);
                    datesOfSeances.add(df.format(s.date));
                    nbSeances++;
                }
            }
            // N° de séance et score moyen de la session
            meansOfRGSessions[nbSession][0] = nbSeances;
            // meanSessionRG returns a fraction, so it is scaled to a percentage.
            meansOfRGSessions[nbSession][1] = meanSessionRG(s)*100;
            // Scores moyens de la session par longueur de mot
            MeansByLetter[nbSession] = meanLetterScoresRG(s);
            // -----------------------------------------------
            nbSession++;
        }
        // With no sessions, meansOfRGSeances and regression keep their earlier values; run does
        // not read them in that case.
        if(nbSession == 0) return; // pas de données à traiter
        // Compilation des résultats par session en résultats par séance
        meansOfRGSeances = new double [nbSeances][2];
        meansOfRGSeances[0][0] = 1;    // N° de la première séance = 1
        meansOfRGSeances[0][1] = meansOfRGSessions[0][1];   // Résultat de la première séance
        seanceEnCours = 1;
        int ponderation = 1;
        // Déclaration des tableaux de compilation des résultats par mots 
        // (2 à 6 lettres avec moyenne et n)
        double meansOfRGparLettres[][] = new double [6][2];
        for(int i = 0; i < 6; i++)
            for(int j = 0; j < 2; j++)
                meansOfRGparLettres[i][j] = 0;
        
        // Starts at 1 because session 0 already seeded séance 1 just above.
        for(int i = 1; i < nbSession; i++)
        {
            // Si la session courante dans meansOfRGSessions font partie de la 
            // séance courante dans meansOfRGSeances
            if(meansOfRGSessions[i][0] == seanceEnCours)
            {
                // On fait la moyenne des scores de la séance pondérée
                // (au fur et à mesure des traitements)
                meansOfRGSeances[seanceEnCours-1][1] = 
                        (meansOfRGSeances[seanceEnCours-1][1] * ponderation + 
                        meansOfRGSessions[i][1]) /
                        (ponderation+1);
                // Running mean: session scores 60, 80 and 70 in one séance give (60·1+80)/2 = 70,
                // then (70·2+70)/3 = 70.
                ponderation++;
            }
            else
            {
                // On passe à une autre séance
                // On ajoute la moyenne de la séance terminée à la série
                OrthoEVA.fen.serieBAD.add(seanceEnCours, meansOfRGSeances[seanceEnCours-1][1]);
                // seanceEnCours is 1-based, so it indexes the next séance's row, which is seeded
                // with this session's score.
                meansOfRGSeances[seanceEnCours][0] = seanceEnCours+1;
                meansOfRGSeances[seanceEnCours][1] = meansOfRGSessions[i][1];
                seanceEnCours++;
                ponderation = 1;
            }
        }
        // On ajoute la moyenne de la dernière séance à la série
        OrthoEVA.fen.serieBAD.add(seanceEnCours, meansOfRGSeances[seanceEnCours-1][1]);
        // On précise la description de la série
        OrthoEVA.fen.serieBAD.setDescription("datesOfSeances");
        OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serieBAD);
        double maxRange = 0;
        

        // Récupérer les scores moyens par mots
        for(int i = 0; i < nbSession; i++)
        {
            for(int j = 0; j < 6; j++)
                if(MeansByLetter[i][j] > -1.0)
                {
                    meansOfRGparLettres[j][0] += MeansByLetter[i][j];
                    meansOfRGparLettres[j][1]++;
                }             
        }
        // Calculer les moyennes par longueur de mot,
        // et repérer le maximum
        for(int i = 0; i < 6; i++)
        {
            // A length with a zero count keeps a sum of 0, which is neither plotted nor able to
            // raise maxRange.
            if(meansOfRGparLettres[i][1] > 0)
                meansOfRGparLettres[i][0] /= meansOfRGparLettres[i][1];
            if(meansOfRGparLettres[i][0] > maxRange) maxRange = meansOfRGparLettres[i][0];
        }
        // Ajouter les résultats au graphique
        if(meansOfRGparLettres[0][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[0][0], "Moy. totale", "2 lettres");
        if(meansOfRGparLettres[1][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[1][0], "Moy. totale", "3 lettres");
        if(meansOfRGparLettres[2][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[2][0], "Moy. totale", "4 lettres");
        if(meansOfRGparLettres[3][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[3][0], "Moy. totale", "5 lettres");
        if(meansOfRGparLettres[4][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[4][0], "Moy. totale", "6 lettres");
        // Série « Moy. 3 derniers » : moitié de la moyenne totale
        if(meansOfRGparLettres[0][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[0][0]/2, "Moy. 3 derniers", "2 lettres");
        if(meansOfRGparLettres[1][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[1][0]/2, "Moy. 3 derniers", "3 lettres");
        if(meansOfRGparLettres[2][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[2][0]/2, "Moy. 3 derniers", "4 lettres");
        if(meansOfRGparLettres[3][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[3][0]/2, "Moy. 3 derniers", "5 lettres");
        if(meansOfRGparLettres[4][1] > 0)MainFenetre.dataRG.setValue(meansOfRGparLettres[4][0]/2, "Moy. 3 derniers", "6 lettres");
        // Fixer les maxima en pourcentages
        CategoryPlot p = OrthoEVA.fen.chartPanelOK.getChart().getCategoryPlot();
        NumberAxis r = (NumberAxis)p.getRangeAxis();
        // Rounds up to a multiple of 10 and adds 10 of headroom, e.g. 63.2 gives 70 + 10 = 80, and
        // exactly 60 gives 70.
        maxRange = 10*(Math.ceil(maxRange/10))+10;
        r.setUpperBound(maxRange);
        OrthoEVA.fen.chartPanelOK.setVisible(true);
        // ---------------------------------------------------------------------
        
        regression = new SimpleRegression();
        // Each row is (séance number, mean percent) as an (x, y) pair, so the slope is in
        // percentage points per séance, as run reports it.
        regression.addData(meansOfRGSeances);
        LineFunction2D linefunction2d = new LineFunction2D(regression.getIntercept(), regression.getSlope());
        // Samples 20 points from half a séance before the first séance to half a séance after the
        // last, so the line spans the plotted points.
        XYDataset dataset = DatasetUtilities.sampleFunction2D(linefunction2d, 0.5, seanceEnCours+0.5, 20,"Fitted Regression Line");
        // -----
        // Courte pause avant d'ajouter la droite de régression au graphique
        try
        {
        sleep(100);
        }catch(InterruptedException e){};
        // -----        
        XYPlot xyplot = OrthoEVA.fen.chartPanelBAD.getChart().getXYPlot();
        XYLineAndShapeRenderer xylineandshaperenderer = new XYLineAndShapeRenderer(true, false);
        xylineandshaperenderer.setSeriesPaint(0, Color.YELLOW);
        // Renderer and dataset index 1 hold the yellow, lines-only regression, leaving index 0 and
        // its renderer for the séance series.
        xyplot.setRenderer(1, xylineandshaperenderer);
        xyplot.setDataset(1, dataset);
    }
    
    
    /**
     * Averages bien/n over the session's scores, e.g. 3/4 and 2/5 give (0.75+0.4)/2 = 0.575; an
     * empty list gives 0/0, which is NaN.
     */
    double meanSessionRG(Session s)
    {
        double mean_bon = 0;
        int nb = 0;
        Score score;
        LinkedList<Score> l = s.results;
        ListIterator<Score> lit = l.listIterator();
        
        while(lit.hasNext())
        {
            score = lit.next();
            mean_bon += (double)score.bien / (double)score.n;
            nb++;
        }
        mean_bon /= nb;
        return mean_bon;
    }
    
    /**
     * Score.n selects slot n-2, so n must lie between 2 and 7. Each used slot's sum of bien/n is
     * divided by the session's total score count nb and multiplied by 100. For example, 2/2 and
     * 1/3 give slots 0 and 1 values of 50 and about 16.7.
     */
    double[] meanLetterScoresRG(Session s)
    {
        double[] byLetter = new double[6];
        Score score;
        for( int i = 0; i < 6; i++)
            byLetter[i] = -1;
        LinkedList<Score> l = s.results;
        ListIterator<Score> lit = l.listIterator();
        int nb=0;
        while(lit.hasNext())
        {
            score = lit.next();
            if(byLetter[score.n - 2] == -1) byLetter[score.n - 2] = 0;
            byLetter[score.n - 2] += (double)score.bien / (double)score.n;
            nb++;
        }
        for( int i = 0; i < 6; i++)
            if(byLetter[i] > -1) byLetter[i] = byLetter[i]/nb * 100;        
        return byLetter;
    }
}
