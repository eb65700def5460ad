package martin.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Applet to start simulation.
 */
public class StartApplet extends JApplet{

    /** variable to pass language */
    private int language;

    /**
     * Constructor of applet method to start controller of simulation after pressing button.
     */
    public void init() {
        //set language (1 = English, 0 = German)
        String languageParam = this.getParameter("language");
        // Only "en", in any case, selects English; a missing or any other parameter falls back to
        // German.
        if (languageParam != null && languageParam.toLowerCase().compareTo("en") == 0) {
            language = 1;
        } else {
            language = 0;
        }

        //add button to java applet to start simulation after clicking
        JButton startButton = new JButton(GuiLocale.START_APPLET[language]);
        startButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                startSimControl();
            }
        });
        this.getContentPane().add(startButton);
    }


    /**
     * Starts the applet by clicking the initial add button in java applet.
     */
    private void startSimControl() {

        // start only environment given to avoid accident starts outside browser
        if (!SimControl.checkEnvironment(false)) {
            // Replaces the start button, which is the only child of the content pane, with an
            // error label.
            this.getContentPane().remove(0);
            this.getContentPane().add(new JLabel(GuiLocale.APPLET_START_ERROR[language]));
            this.validate();
            this.repaint();
        } else { //starts the simulation
            SimControl.setLanguage(language);
            // The language is stored statically before SimControl is created, so the simulation
            // starts with the chosen language.
            new SimControl(true);
        }
    }
}
