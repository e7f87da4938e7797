/*
 * Read-only window that collects log lines: each addJournal call appends one line, ending in a
 * newline, to a text area that scrolls.
 */
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Journal des événements de l'application, une ligne par événement.
 */
public class DialogJournal extends JDialog {
	JTextArea jText = new JTextArea();

	public DialogJournal(Frame owner, boolean modal) {
		super(owner, "Journal", modal);
		jText.setEditable(false);
		add(new JScrollPane(jText));
		setSize(500, 400);
	}

	public void addJournal(String ligne) {
		jText.append(ligne + "\n");
	}
}
