import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Joue un son : 1 début d'essai, 2 session au-dessus de 70, 3 au-dessus de 80, 4 bonne réponse,
 * 5 mauvaise réponse. Sans périphérique audio, rien n'est joué.
 */
public class SoundClips extends Thread {
	int numero;

	public SoundClips(int n) {
		numero = n;
		setName("SoundClips");
	}

	public void run() {
		try {
			Clip clip = AudioSystem.getClip();
			clip.open(AudioSystem.getAudioInputStream(getClass().getResource("/son" + numero + ".wav")));
			clip.start();
			sleep(clip.getMicrosecondLength() / 1000 + 100);
			clip.close();
		} catch (Exception e) {}
	}
}
