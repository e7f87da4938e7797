import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Démarre le programme une fois pour tous les tests et joue le rôle de l'utilisateur.
 */
class Programme {
	static MainFenetre demarre() {
		if (OrthoEVA.fen == null)
			OrthoEVA.main(new String[0]);
		UserInfo.disposeAllResultats();
		return OrthoEVA.fen;
	}

	/**
	 * Un appui de touche remis aux écouteurs du composant, quel que soit le focus.
	 */
	static void touche(Component c, int code) throws Exception {
		KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> {
			for (KeyListener l : c.getKeyListeners())
				l.keyPressed(e);
		});
	}

	static void attendre(BooleanSupplier condition) throws Exception {
		for (int k = 0; k < 200 && !condition.getAsBoolean(); k++)
			Thread.sleep(50);
		if (!condition.getAsBoolean())
			throw new AssertionError("attente trop longue");
	}

	/**
	 * Attend la fin des threads de ce nom.
	 */
	static void rejoindre(String nom) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals(nom))
				t.join(10000);
	}
}
