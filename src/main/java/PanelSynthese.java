/*
 * Builds the synthesis screen: three read-only HTML panes stacked in a grid, each titled and
 * scrollable. The panes are static, so code outside this panel, such as the tests, reaches them
 * through the class.
 */
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Écran de la synthèse : un texte par activité, rempli par Synthese.
 */
public class PanelSynthese extends JPanel {
	static JEditorPane jTextRG = texte();
	static JEditorPane jTextMOC = texte();
	static JEditorPane jTextCS = texte();

	public PanelSynthese() {
		setLayout(new GridLayout(3, 1));
		add(cadre(jTextRG, "Report global"));
		add(cadre(jTextMOC, "MOC"));
		add(cadre(jTextCS, "CS"));
	}

	static JEditorPane texte() {
		JEditorPane p = new JEditorPane("text/html", "");
		p.setEditable(false);
		return p;
	}

	static JScrollPane cadre(JEditorPane p, String titre) {
		JScrollPane s = new JScrollPane(p);
		s.setBorder(BorderFactory.createTitledBorder(titre));
		return s;
	}
}
