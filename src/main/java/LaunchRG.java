/*
 * Runs a timed flash-and-recall exercise on its own thread, then charts every stored session. run
 * hides the settings and charts and repeats a cycle: wait for the press panel's flag, flash
 * panelFP, get a stimulus from EVAFlash, show panelFlash for speed milliseconds, then wait on a
 * fresh PanelInputChars that fills in the Score. The loop ends on quit, after nbCycles trials, or
 * once the time limit passes. With Q-learning on, QLearning reads the results list between trials
 * to retune speed. Finished sessions go into UserInfo.resultatsRG, which computeChartsRG turns
 * into series on the shared window OrthoEVA.fen.
 */
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.util.Date;
import java.util.LinkedList;
import java.util.ListIterator;

import org.jfree.data.xy.XYSeries;

public class LaunchRG extends Thread {
	int nbCycles;
	int speed;
	int i;
	/**
	 * Static, so each new instance overwrites the bounds seen by every other user of
	 * LaunchRG.n_minL and n_maxL.
	 */
	public static int n_minL, n_maxL;
	static SoundClips snd;
	boolean isQLearningOn;
	/**
	 * Created only when the ql flag is true, and the run loop uses it only under the same flag.
	 */
	QLearning qLearning;
	PanelInputChars panCheck;
	
	
	/**
	 * sp is the flash duration in milliseconds, used as the sleep while panelFlash is visible.
	 */
	public LaunchRG(int nb, int minL, int maxL, int sp, int minC, int maxC, boolean ql){
		
		isQLearningOn=ql;
		if (isQLearningOn) qLearning=new QLearning();
		nbCycles=nb;
		n_minL = minL;
		n_maxL = maxL;
		speed=sp;
		this.setName("LaunchRG");
	}
	
	
	public void run() {
		
		LinkedList<Score> results = new LinkedList<Score>();
		OrthoEVA.fen.chartPanelOK.setVisible(false);
		OrthoEVA.fen.chartPanelBAD.setVisible(false);
		OrthoEVA.fen.panelParametresRG.setVisible(false);
		OrthoEVA.fen.enableMenuBar(false);
		OrthoEVA.fen.jPatient.setVisible(false);
		
		// Zero-filled pixels are fully transparent under MemoryImageSource's default ARGB model,
		// so this cursor hides the pointer during trials; the default cursor is restored after the
		// loop.
		int [] pixels = new int[16 * 16];
	    Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
	    Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0),"invisibleCursor");
			
		boolean notFin = true;
		i=0;
		
		long tempsDebut = System.currentTimeMillis();
		// The value is multiplied by 60 and later compared with elapsed seconds, so it is read as
		// minutes; e.g. 3 gives 180 s.
		float delay = ((Integer)ParamsRG.jDelay.getValue()).intValue() * 60;
		do {
			OrthoEVA.fen.panelPressSB.setVisible(true);
			OrthoEVA.fen.setCursor(transparentCursor);
			OrthoEVA.fen.panelPressSB.repaint();
			OrthoEVA.fen.panelPressSB.requestFocus();
			// Busy-waits in 100 ms steps until another thread sets the press panel's flag.
			while (!OrthoEVA.fen.panelPressSB.flag) {
				try {Thread.sleep(100);} catch (InterruptedException err) {}
			}
			OrthoEVA.fen.panelPressSB.setVisible(false);
			// Clearing the flag here makes the next cycle wait for a fresh press.
			OrthoEVA.fen.panelPressSB.flag = false;	
			snd = new SoundClips(1);
			snd.start();
			MainFenetre.panelFP.setVisible(true);
			MainFenetre.panelFP.requestFocus();
			// panelFP stays visible for 400 ms, followed by a 50 ms blank before the stimulus.
			try {Thread.sleep(400);} catch (InterruptedException err) {}
			MainFenetre.panelFP.setVisible(false);
			try {Thread.sleep(50);} catch (InterruptedException err) {}
			
			Score score=new Score();
			// score.n takes EVAFlash's return value for the current bounds; computeChartsRG later
			// divides by it and uses it as an index into arrays of size 7.
			score.n=EVAFlash.EVAGenerate(n_minL, n_maxL);
			OrthoEVA.fen.panelFlash.repaint();
			OrthoEVA.fen.panelFlash.setVisible(true);	
			// speed is the only display time that Q-learning changes.
			try {Thread.sleep(speed);} catch (InterruptedException err) {}
			OrthoEVA.fen.panelFlash.setVisible(false);
			try {Thread.sleep(200);} catch (InterruptedException err) {}

			// A new answer panel is added each cycle and removed after it. The loop polls until the
			// answer is given (flag) or the user quits (out).
			panCheck = new PanelInputChars(OrthoEVA.fen.getContentPane().getWidth(),OrthoEVA.fen.getContentPane().getHeight(),score.n,score);
			OrthoEVA.fen.getContentPane().add(panCheck);
			panCheck.setVisible(false);
			panCheck.setFocusable(true);
			panCheck.input.setText("");
			panCheck.setVisible(true);
			panCheck.input.requestFocus();
			while((! panCheck.flag)  && (! panCheck.out)) {
				try {Thread.sleep(100);} catch (InterruptedException err) {}
			}
			panCheck.setVisible(false);
			// Removing the panel stops one PanelInputChars per cycle from piling up in the content
			// pane.
			OrthoEVA.fen.getContentPane().remove(panCheck);
			MainFenetre.panelFP.flag = false;
			panCheck.flag = false;
			OrthoEVA.fen.panelPressSB.setVisible(true);
			// The quitting trial is not added to results.
			if (panCheck.out)
				break;
				
			score.speed=speed;
			results.add(score);
			
			if (ParamsRG.jSelectCycles.isSelected()){	
				i++;	//check number of cycles
				if (i==nbCycles) notFin=false;
				}
			else{
				// Time is checked only after a trial finishes, so the last trial may run past the
				// limit.
				float duree=System.currentTimeMillis() - tempsDebut;
				float secondes=duree/1000;
				if (secondes>delay)
					notFin=false;
				i++;
			}
			
			if (notFin){
				// Speed is tuned only from the fifth trial on, and not after the last one. Action
				// 1 shortens the flash by 5 ms while it stays above 0, action 2 lengthens it, and
				// other actions keep it.
				if (isQLearningOn)
					if (i>3){
						
						int s=qLearning.calcState(results);
						System.out.println("Current state=" + s + " reward= " + qLearning.calcReward(results));
						
						qLearning.updateQMatrice();
						int a= qLearning.selectAction();
						System.out.print("Action : "+ a);
						// E.g. with speed 10, action 1 gives 5; with speed 5 it stays 5.
						if (a==1 && speed>5) speed -= 5;
						if (a==2) speed +=5;
						System.out.println(" (new speed ="+speed+")");					
					}
			}

			 

			
		} while (notFin);
		OrthoEVA.fen.setCursor(Cursor.getDefaultCursor());

		// A run quit on its first trial stores no session.
		if ( results.size() > 0 ) {
			Session session = new Session();
			session.date = new Date(); 
			session.results = results;
			UserInfo.resultatsRG.add(session);
			UserInfo.modifiedResultatsRG = true;
		}
		
		// The loop body ran at least once, so panCheck is set here; this clears the quit flag on
		// the last answer panel.
		panCheck.out = false;
		OrthoEVA.fen.panelPressSB.setVisible(false);
		OrthoEVA.fen.panelParametresRG.setVisible(true);
		OrthoEVA.fen.chartPanelOK.setVisible(true);
		OrthoEVA.fen.chartPanelBAD.setVisible(true);
		OrthoEVA.fen.enableMenuBar(true);
		OrthoEVA.fen.jPatient.setVisible(true);
		// Passing true lets the chart rebuild play a feedback clip.
		computeChartsRG(true);
	}
	
    
	/**
	 * Rebuilds both charts from scratch over all sessions in UserInfo.resultatsRG, with the
	 * 1-based session position as x. The first chart gets the mean of bien/n per trial and the sum
	 * of mal over the sum of n-1. The second gets, for each length 2 to 6, that length's bien/n
	 * summed and divided by all trials of the session. E.g. trials (n=4, bien=3, mal=1) and (n=3,
	 * bien=3, mal=0) give 87.5 % correct, 1/5 = 20 % inversions, 37.5 for length 4 and 50 for
	 * length 3.
	 */
	public static void computeChartsRG(boolean on){
		
 		OrthoEVA.fen.serieOK= new XYSeries("% corrects");
 		OrthoEVA.fen.serieBAD= new XYSeries("% inversions");
 		OrthoEVA.fen.serie2= new XYSeries("2 lettres");
 		OrthoEVA.fen.serie3= new XYSeries("3 lettres");
 		OrthoEVA.fen.serie4= new XYSeries("4 lettres");
 		OrthoEVA.fen.serie5= new XYSeries("5 lettres");
 		OrthoEVA.fen.serie6= new XYSeries("6 lettres");
 		// Series are recreated and collections emptied first, so repeated calls never duplicate
 		// points.
 		OrthoEVA.fen.xySeriesCollectionOK.removeAllSeries();
 		OrthoEVA.fen.xySeriesCollectionBAD.removeAllSeries();
 		
 		// Indexed directly by score.n; slots 0 and 1 are never reset or read.
 		double[] lettres = new double[7];
 		
 		boolean[] lettre = new boolean[7];
 		Score score = new Score();
 		ListIterator<Score> lit;
 		double mean_bon=0.0;
 		
 		ListIterator<Session> it = UserInfo.resultatsRG.listIterator();
 		int i = 0;
 		
 		
 		while(it.hasNext()) {
 			// Per-session totals restart here; mean_bon is declared outside the loop so the last
 			// session's value survives for the sound choice.
 			mean_bon = 0;
 			double mean_bad=0.0;
 			int nbPaires=0;
 			for (int l=2; l<7; l++){
 				lettres[l]=0;
 				lettre[l]=false;
 			}
 			Session s = it.next();
 			LinkedList<Score> l = s.results;
 			lit = l.listIterator();
 			
 			int nbEssais=0;
 			while(lit.hasNext()) {
 				score = lit.next();
 	 			mean_bon += (double) score.bien/score.n;
 	 			mean_bad += score.mal;
 	 			nbPaires=nbPaires + score.n -1;
 	 			lettres[score.n] += ((double) score.bien/score.n );
 	 			lettre[score.n] =true;
 	 			nbEssais++;
 			}
 			mean_bon /= nbEssais;
 			mean_bon *= 100;
 			mean_bad /= nbPaires;
 			mean_bad *= 100; 			
 			for (int ll=2; ll<7; ll++){
 				lettres[ll] /= nbEssais;
 				lettres[ll] *= 100; 	
 			}
 			OrthoEVA.fen.serieOK.add(i+1, mean_bon);
 			OrthoEVA.fen.serieBAD.add(i+1, mean_bad);
 			// A length absent from the session gets a null y, so the series keeps an entry at this
 			// x with no value to plot.
 			if (lettre[2])
 				OrthoEVA.fen.serie2.add(i+1, lettres[2]);
 			else 
 				OrthoEVA.fen.serie2.add(i+1, null);
 			if (lettre[3])
 				OrthoEVA.fen.serie3.add(i+1, lettres[3]);
 			else 
 				OrthoEVA.fen.serie3.add(i+1, null);
 			if (lettre[4])
 				OrthoEVA.fen.serie4.add(i+1, lettres[4]);
 			else 
 				OrthoEVA.fen.serie4.add(i+1, null);
 			if (lettre[5])
 				OrthoEVA.fen.serie5.add(i+1, lettres[5]);
 			else 
 				OrthoEVA.fen.serie5.add(i+1, null);
 			if (lettre[6])
 				OrthoEVA.fen.serie6.add(i+1, lettres[6]);
 			else 
 				OrthoEVA.fen.serie6.add(i+1, null);
 			i++;
 		}
 		
 		OrthoEVA.fen.serieOK.setDescription("xx/xx/xxx");
 		OrthoEVA.fen.xySeriesCollectionOK.addSeries(OrthoEVA.fen.serieOK);
 		OrthoEVA.fen.xySeriesCollectionOK.addSeries(OrthoEVA.fen.serieBAD);
 		OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serie2);
 		OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serie3);
 		OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serie4);
 		OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serie5);
 		OrthoEVA.fen.xySeriesCollectionBAD.addSeries(OrthoEVA.fen.serie6);
 		// The popup is bound to the same session list the charts were built from.
 		OrthoEVA.fen.addChartPopupDelMenu(OrthoEVA.fen.chartPanelOK, UserInfo.resultatsRG);
 		OrthoEVA.fen.addChartPopupDelMenu(OrthoEVA.fen.chartPanelBAD, UserInfo.resultatsRG);

 		// mean_bon holds the last session's correct percentage, or 0 when there are no sessions;
 		// above 80 plays clip 3, above 70 plays clip 2, otherwise nothing plays.
 		if (on){
 			if (mean_bon > 80) {
 				snd = new SoundClips(3);
 				snd.start();
 			} else if (mean_bon > 70) {
 				snd = new SoundClips(2);
 				snd.start();
 			}
 		}
 		
    }

}
