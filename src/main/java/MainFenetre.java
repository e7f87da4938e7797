/*
 * Builds the single main window with absolute positioning. The left column holds the settings, the
 * right side holds two charts, and the session panels (space prompt, flash, rotating figure,
 * fixation point) sit in the centre, hidden until a session shows them. Choosing an activity item
 * calls montreEcran to pick the visible panels and charts, then UserInfo.computeCharts to refill
 * them. The series and collections here are shared state that other classes replace and fill.
 * Closing the window asks for confirmation only when unsaved results exist.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Fenêtre principale : menus des activités, écrans de paramètres et graphiques, panneaux des
 * séances, placés sans gestionnaire de disposition.
 */
public class MainFenetre extends JFrame {
	/**
	 * Content-pane size in pixels, from which the centre panels are placed; for example,
	 * panelFlash's top is 720 / 2 - 40 = 320.
	 */
	static final int W = 1100, H = 720;
	XYSeries serieOK, serieBAD, serie2, serie3, serie4, serie5, serie6;
	XYSeriesCollection xySeriesCollectionOK = new XYSeriesCollection();
	XYSeriesCollection xySeriesCollectionBAD = new XYSeriesCollection();
	/**
	 * Données du graphique en barres de la synthèse, remplies par Synthese.
	 */
	static DefaultCategoryDataset dataRG = new DefaultCategoryDataset();
	/**
	 * Both charts are kept so that montreEcran can put them back after the synthesis screen has
	 * swapped in other charts.
	 */
	JFreeChart graphOK = courbe("Session", xySeriesCollectionOK);
	JFreeChart graphBAD = courbe("Session", xySeriesCollectionBAD);
	ChartPanel chartPanelOK = new ChartPanel(graphOK);
	ChartPanel chartPanelBAD = new ChartPanel(graphBAD);
	ParamsRG panelParametresRG = new ParamsRG();
	ParamsSaccade panelParametresSaccade = new ParamsSaccade();
	PanelSynthese panelSynthese = new PanelSynthese();
	JLabel jXBox = new JLabel("Réponse : flèche de l'orientation");
	JButton jPatient = new JButton("Choisir un patient");
	PanelPressSB panelPressSB = new PanelPressSB("Appuyez sur la barre d'espace", 24);
	/**
	 * Static, so it can be reached through the class, as LaunchPerceptif does; it is a 200 by 200
	 * square centred like panelRT.
	 */
	static PanelPressSB panelFP = new PanelPressSB("+", 48);
	EVAFlash panelFlash = new EVAFlash();
	PanelRotatingT panelRT = new PanelRotatingT();
	JRadioButtonMenuItem reportGlobalMenu = new JRadioButtonMenuItem("Report global", true);
	JRadioButtonMenuItem fixationMenu = new JRadioButtonMenuItem("Fixation");
	JRadioButtonMenuItem saccadeMenu = new JRadioButtonMenuItem("Saccades");
	JRadioButtonMenuItem antisaccadeMenu = new JRadioButtonMenuItem("Anti-saccades");
	JRadioButtonMenuItem empanMenu = new JRadioButtonMenuItem("Empan perceptif");
	JRadioButtonMenuItem syntheseMenu = new JRadioButtonMenuItem("Synthèse");

	public MainFenetre() {
		JMenuBar barre = new JMenuBar();
		JMenu activites = new JMenu("Activités");
		// The group keeps at most one activity selected at a time, starting with Report global,
		// which montreEcran relies on.
		ButtonGroup groupe = new ButtonGroup();
		for (JRadioButtonMenuItem item : new JRadioButtonMenuItem[] { reportGlobalMenu, fixationMenu, saccadeMenu,
				antisaccadeMenu, empanMenu, syntheseMenu }) {
			groupe.add(item);
			activites.add(item);
			item.addActionListener(e -> {
				montreEcran();
				UserInfo.computeCharts();
			});
		}
		JMenu outils = new JMenu("Outils");
		JMenuItem journal = new JMenuItem("Journal");
		journal.addActionListener(e -> UserInfo.journal.setVisible(true));
		outils.add(journal);
		barre.add(activites);
		barre.add(outils);
		setJMenuBar(barre);

		// With a null layout each component keeps the bounds given by place; panels that share an
		// area rely on visibility so that only one appears.
		getContentPane().setLayout(null);
		getContentPane().setPreferredSize(new Dimension(W, H));
		place(jPatient, 10, 10, 300, 30);
		place(panelParametresRG, 10, 50, 300, 250);
		// Shares the left-column position with panelParametresRG and panelSynthese; montreEcran
		// shows at most one of the three.
		place(panelParametresSaccade, 10, 50, 300, 330);
		place(jXBox, 10, 390, 300, 30);
		place(panelSynthese, 10, 50, 300, 660);
		place(chartPanelOK, 320, 10, 770, 345);
		place(chartPanelBAD, 320, 365, 770, 345);
		place(panelPressSB, 0, H / 2 - 200, W, 40);
		place(panelFlash, 0, H / 2 - 40, W, 80);
		place(panelRT, W / 2 - 100, H / 2 - 100, 200, 200);
		place(panelFP, W / 2 - 100, H / 2 - 100, 200, 200);
		for (Component c : new Component[] { panelPressSB, panelFlash, panelRT, panelFP })
			c.setVisible(false);
		montreEcran();

		jPatient.addActionListener(e -> choisirPatient());
		// The listener then decides: it exits only when no results are modified or the user
		// answers yes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (!UserInfo.areThereModifiedResults() || JOptionPane.showConfirmDialog(MainFenetre.this,
						"Les résultats de ces séances ne sont pas enregistrés et seront perdus. Quitter ?",
						"Quitter", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					System.exit(0);
			}
		});
		pack();
	}

	/**
	 * Courbe des pourcentages, points marqués pour qu'une seule session se voie.
	 */
	static JFreeChart courbe(String x, XYSeriesCollection data) {
		JFreeChart c = ChartFactory.createXYLineChart(null, x, "%", data);
		((XYLineAndShapeRenderer) c.getXYPlot().getRenderer()).setBaseShapesVisible(true);
		return c;
	}

	void place(Component c, int x, int y, int w, int h) {
		c.setBounds(x, y, w, h);
		getContentPane().add(c);
	}

	/**
	 * Montre l'écran de l'activité sélectionnée ; la synthèse a son graphique en barres de dataRG.
	 */
	void montreEcran() {
		boolean rg = reportGlobalMenu.isSelected(), synthese = syntheseMenu.isSelected();
		boolean saccades = saccadeMenu.isSelected() || antisaccadeMenu.isSelected();
		panelParametresRG.setVisible(rg || empanMenu.isSelected());
		panelParametresSaccade.setVisible(saccades);
		jXBox.setVisible(saccades);
		panelSynthese.setVisible(synthese);
		chartPanelBAD.setVisible(rg || synthese);
		// The synthesis gets a fresh bar chart over dataRG on each call; the other activities get
		// the stored graphOK back.
		chartPanelOK.setChart(synthese ? ChartFactory.createBarChart(null, null, "%", dataRG) : graphOK);
		chartPanelBAD.setChart(synthese ? courbe("Séance", xySeriesCollectionBAD) : graphBAD);
		// Les anti-saccades déplacent le point de fixation : il revient au centre.
		panelFP.setLocation(panelRT.getLocation());
	}

	public void enableMenuBar(boolean b) {
		// Each top-level menu is disabled one by one; sessions call this with false at the start
		// and true at the end.
		for (int k = 0; k < getJMenuBar().getMenuCount(); k++)
			getJMenuBar().getMenu(k).setEnabled(b);
	}

	void choisirPatient() {
		// Names are built in list order so that the chosen index maps back to the same patient. A
		// cancelled dialog returns null, indexOf gives -1 and no patient is activated; for
		// duplicate names, the first match wins.
		Object[] patients = UserInfo.listePatients.toArray();
		String[] noms = new String[patients.length];
		for (int k = 0; k < noms.length; k++)
			noms[k] = ((Patient) patients[k]).nom + " " + ((Patient) patients[k]).prenom;
		Object choix = JOptionPane.showInputDialog(this, "Patient :", "Choix du patient", JOptionPane.QUESTION_MESSAGE,
				null, noms, null);
		int k = Arrays.asList(noms).indexOf(choix);
		if (k >= 0)
			OrthoEVA.userInfo.activatePatient(((Patient) patients[k]).id);
	}

	/**
	 * Le menu contextuel du graphique offre de supprimer une session de la liste ; les graphiques
	 * de l'activité sélectionnée sont ensuite recalculés.
	 */
	public void addChartPopupDelMenu(ChartPanel chartPanel, LinkedList list) {
		// The submenu is stored as a client property, so repeated calls reuse one submenu instead
		// of adding another.
		JMenu menu = (JMenu) chartPanel.getClientProperty("supprimer");
		if (menu == null) {
			menu = new JMenu("Supprimer une session");
			chartPanel.getPopupMenu().add(menu);
			chartPanel.putClientProperty("supprimer", menu);
		}
		// The items are rebuilt on each call so that they match the current list.
		menu.removeAll();
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		for (int k = 0; k < list.size(); k++) {
			Session s = (Session) list.get(k);
			// Items are numbered from 1 in list order, like the x values given to the chart
			// series.
			JMenuItem item = new JMenuItem("Session " + (k + 1) + " du " + df.format(s.date));
			item.addActionListener(e -> {
				// Removes the captured Session object, so the item targets that session even if
				// its position changed.
				list.remove(s);
				UserInfo.computeCharts();
			});
			menu.add(item);
		}
	}
}
