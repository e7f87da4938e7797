/*
 * If space wasn't pressed when PanelInput's timer fires, records bien as 1 when equals is false,
 * else 0, plays clip 4 or 5, stops the timer and sets flag.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MyTimerActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (  ! PanelInput.spacePressedFlag ) {
	  if (  ! PanelInput.equals ) {
		PanelInput.resultat.bien = 1;
		PanelInput.snd = new SoundClips(4);
		PanelInput.snd.start();
	  } else {
		PanelInput.resultat.bien = 0;
		PanelInput.snd = new SoundClips(5);
		PanelInput.snd.start();
	  }
	  PanelInput.timer.stop(); 
	  PanelInput.flag = true;
     }
    }
}
