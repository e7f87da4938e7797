/*
 * Integration tests on the real main window. Each test starts from the shared window with all
 * results cleared, builds sessions directly with the session helper, and drives the menus with
 * doClick through invokeAndWait on the Swing thread. They check patient loading and switching, the
 * fixation chart, synthesis text and charts over several days, and deleting a session from the
 * chart popup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Before;
import org.junit.Test;

public class ProgrammeTest {
	MainFenetre fen;

	@Before
	public void setUp() {
		fen = Programme.demarre();
	}

	/**
	 * Arguments are read as pairs (n, bien): session(d, 2, 2, 3, 0) makes two scores, 2 of 2
	 * letters and 0 of 3. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	static Session session(Date date, int... nBien) {
		Session s = new Session();
		s.date = date;
		s.results = new LinkedList<Score>();
		for (int k = 0; k < nBien.length; k += 2) {
			Score score = new Score();
			score.n = nBien[k];
			score.bien = nBien[k + 1];
			s.results.add(score);
		}
		return s;
	}

	static String texteSynthese() throws Exception {
		Document d = PanelSynthese.jTextRG.getDocument();
		return d.getText(0, d.getLength());
	}

	@Test
	public void demarrage() {
		assertTrue(fen.isVisible());
		assertEquals(6, fen.getJMenuBar().getMenu(0).getItemCount());
		assertTrue(fen.getTitle().contains(OrthoEVA.userInfo.getSoftVersion()));
		assertTrue(UserInfo.journal.jText.getText().contains("Démarrage : "));
	}

	@Test
	public void choixPatient() throws Exception {
		File f = File.createTempFile("patients", ".csv");
		// Both lines have six valid fields, so both patients are loaded.
		Files.write(f.toPath(), Arrays.asList("1;Martin;Léa;12/03/2014;2;true", "2;Bernard;Hugo;05/09/2012;1;true"));
		OrthoEVA.chargePatients(f.toPath());
		assertEquals(2, UserInfo.listePatients.size());
		SwingUtilities.invokeAndWait(() -> fen.reportGlobalMenu.doClick());
		UserInfo.resultatsRG.add(session(new Date(), 2, 2));
		LaunchRG.computeChartsRG(false);
		// Activating the second patient is expected to clear the results and empty the upper
		// series, while the lower chart keeps five series.
		OrthoEVA.userInfo.activatePatient(2);
		assertEquals("Bernard Hugo", fen.jPatient.getText());
		assertTrue(UserInfo.resultatsRG.isEmpty());
		assertEquals(0, fen.serieOK.getItemCount());
		assertEquals(5, fen.xySeriesCollectionBAD.getSeriesCount());
	}

	@Test
	public void graphiqueFixation() throws Exception {
		UserInfo.resultatsFix.add(session(new Date(), 0, 1, 0, 0));
		SwingUtilities.invokeAndWait(() -> fen.fixationMenu.doClick());
		// The scores with bien 1 and 0 give (1 + 0) * 100 / 2 = 50 for the single point.
		assertEquals(50.0, fen.serieOK.getY(0).doubleValue(), 1e-9);
	}

	@Test
	public void syntheseSurDeuxJours() throws Exception {
		Date jour1 = new Date(System.currentTimeMillis() - 86400000L);
		Date jour2 = new Date();
		UserInfo.resultatsRG.add(session(jour1, 2, 2, 3, 0));
		// One second after jour1, this session falls on the same day: day 1 holds a 50 % session
		// (2/2 and 0/3) and a 100 % one, averaging 75. That makes three sessions over two days, as
		// the text assertion expects.
		UserInfo.resultatsRG.add(session(new Date(jour1.getTime() + 1000), 2, 2));
		UserInfo.resultatsRG.add(session(jour2, 3, 3));
		SwingUtilities.invokeAndWait(() -> fen.syntheseMenu.doClick());
		// The synthesis runs on a thread named Synthese; joining it lets the text and charts
		// settle before they are read.
		Programme.rejoindre("Synthese");
		String texte = texteSynthese();
		assertTrue(texte, texte.contains("lancée 3 fois sur 2 séances"));
		assertTrue(texte, texte.contains("Cette augmentation"));
		// Séance 1 : sessions à 50 % et 100 % ; séance 2 : 100 %.
		assertEquals(2, fen.serieBAD.getItemCount());
		assertEquals(75.0, fen.serieBAD.getY(0).doubleValue(), 1e-9);
		assertEquals(100.0, fen.serieBAD.getY(1).doubleValue(), 1e-9);
		assertEquals(75.0, MainFenetre.dataRG.getValue("Moy. totale", "2 lettres").doubleValue(), 1e-9);
		assertEquals(50.0, MainFenetre.dataRG.getValue("Moy. totale", "3 lettres").doubleValue(), 1e-9);
		assertNotNull(fen.chartPanelBAD.getChart().getXYPlot().getDataset(1));

		// With every result cleared, the synthesis is expected to show its no-data text.
		UserInfo.disposeAllResultats();
		SwingUtilities.invokeAndWait(() -> fen.syntheseMenu.doClick());
		Programme.rejoindre("Synthese");
		assertTrue(texteSynthese().contains("Aucune données à traiter..."));
	}

	@Test
	public void syntheseProgressionFaible() throws Exception {
		long jour = 86400000L, maintenant = System.currentTimeMillis();
		// 50 %, 100 % puis 60 % : r = 0,19.
		UserInfo.resultatsRG.add(session(new Date(maintenant - 2 * jour), 2, 1));
		UserInfo.resultatsRG.add(session(new Date(maintenant - jour), 2, 2));
		// 3 of 5 letters is the 60 % third session.
		UserInfo.resultatsRG.add(session(new Date(maintenant), 5, 3));
		SwingUtilities.invokeAndWait(() -> fen.syntheseMenu.doClick());
		Programme.rejoindre("Synthese");
		String texte = texteSynthese();
		assertTrue(texte, texte.contains("La performance progresse peu avec"));
	}

	@Test
	public void suppressionDUneSession() throws Exception {
		SwingUtilities.invokeAndWait(() -> fen.reportGlobalMenu.doClick());
		UserInfo.resultatsRG.add(session(new Date(), 2, 2));
		UserInfo.resultatsRG.add(session(new Date(), 2, 1));
		LaunchRG.computeChartsRG(false);
		// The second call checks that the popup submenu is reused rather than added again.
		LaunchRG.computeChartsRG(false);
		assertEquals(1, Arrays.stream(fen.chartPanelOK.getPopupMenu().getComponents())
				.filter(c -> c instanceof JMenu && ((JMenu) c).getText().equals("Supprimer une session")).count());
		JMenu menu = (JMenu) fen.chartPanelOK.getClientProperty("supprimer");
		assertEquals(2, menu.getItemCount());
		// Deleting the first session (100 %) leaves the 50 % one as the only point.
		SwingUtilities.invokeAndWait(() -> menu.getItem(0).doClick());
		assertEquals(1, UserInfo.resultatsRG.size());
		assertEquals(1, fen.serieOK.getItemCount());
		assertEquals(50.0, fen.serieOK.getY(0).doubleValue(), 1e-9);
	}
}
