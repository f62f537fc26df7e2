/*
 * Builds the language settings panel: a system-default radio, seven language radios and a reset
 * button in one button group. Only radios whose language appears in MultiLanguage.getLocales() are
 * enabled and given a listener; choosing one hands its locale to Settings, RegisterToolkit and
 * MultiLanguage, refreshes the translated texts and notifies the observer passed to the
 * constructor through a Sensor. The constructor order matters: initComponents creates the widgets,
 * setButtonGroup makes them exclusive, setLanguageRadiosListener selects the current language and
 * attaches listeners, and updateString fills in translated texts. The language lists in
 * enableComps, radioOf and createRadioArray share one order and must change together.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.register.RegisterToolkit;
import com.ixnelix.panorama2flash.util.Sensor;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.Locale;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Language panel
 */
public class LanguagePanel 
extends JPanel
{   
    private ButtonGroup bGroup;
    private JRadioButton enRadio;
    private JRadioButton frRadio;
    private JRadioButton geRadio;
    private JRadioButton itRadio;
    private JRadioButton jaRadio;
    private JRadioButton roRadio;
    private JRadioButton spRadio;
    private JRadioButton systemRadio;
    private JButton resetButton;
    
    /**
     * The observer is registered before any listener exists, so every later language change
     * reaches it through sensor.
     */
    public LanguagePanel(Observer observer)
    {
    	this.sensor = new Sensor();
    	sensor.addObserver(observer);
        initComponents();
        this.setButtonGroup();
        this.setLanguageRadiosListener();
        updateString();
    }

    private String borderTitle = "Language";
    
    JRadioButton []radioArray = null;
    
    private Sensor sensor;
    
    /**
     * according to the language file,set the language radio button
     */
    private void setLanguageRadiosListener(){
        // Every language radio starts disabled, so a language with no available locale cannot be
        // chosen.
        radioArray = this.createRadioArray();
        for( int i = 0; i < radioArray.length; i++ ) {
            radioArray[i].setEnabled( false );
        }

        this.locales = MultiLanguage.getLocales();
        this.variety = locales.length;
        // Runs before any item listener is attached, so selecting the current language's radio
        // here does not trigger a locale change.
        enableComps();
        
        // listener of default radio
		DefaultLanguageItemChanged defaultAction = new DefaultLanguageItemChanged();
		systemRadio.addItemListener(defaultAction);
        
        LanguageItemChanged []languageAction = new LanguageItemChanged[variety];
        if( variety > 0 ) {
        	// The first available locale is handed to Settings.setEn; the system-default listener
        	// later reads Settings.getEn(). With no locales this call is skipped and no language
        	// radio is enabled.
        	Settings.setEn(locales[0]);
        for( int i = 0; i < variety; i++ ) {
            languageAction[i] = new LanguageItemChanged(locales[i]);

            // Locales whose language is not one of these seven get a listener object but no radio,
            // so they cannot be chosen.
            if( locales[i].getLanguage().equals( "en" ) ) {
                this.enRadio.setEnabled( true );
                enRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "ja" ) ) {
                this.jaRadio.setEnabled( true );
                jaRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "ro" ) ) {
                this.roRadio.setEnabled( true );
                roRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "es" ) ) {
                this.spRadio.setEnabled( true );
                spRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "de" ) ) {
                this.geRadio.setEnabled( true );
                geRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "fr" ) ) {
                this.frRadio.setEnabled( true );
                frRadio.addItemListener( languageAction[i] );
            }else if( locales[i].getLanguage().equals( "it" ) ) {
                this.itRadio.setEnabled( true );
                itRadio.addItemListener( languageAction[i] );
            }
        }
        }
    }
    
    /**
     * inner class,used to process the change event of default language
     */
    class DefaultLanguageItemChanged implements ItemListener{

		public void itemStateChanged(ItemEvent evt) {
			if (evt.getStateChange() == ItemEvent.SELECTED){
				// A null locale is what enableComps reads as following the system default.
				Settings.setLocale(null);
				RegisterToolkit.initMLanguage(Settings.getEn());
                
                int result = MultiLanguage.setLocale(Settings.getEn());
                // When resources are missing an error dialog is shown and the current texts stay
                // as they were.
                if(result == MultiLanguage.STATE_RESNOTFOUND)
                	JOptionPane.showMessageDialog(null,MultiLanguage.getString("dialog.info.0002009"),MultiLanguage.getString("title"),JOptionPane.ERROR_MESSAGE);
                else{
                	
                    updateString();
                }

                // Language names are relabelled in the JVM default locale's language, as
                // enableComps does for a null locale.
                for( int i = 0; i < locales.length; i++ ) {
                    if (radioOf(locales[i]) != null)
                        radioOf(locales[i]).setText(locales[i].getDisplayLanguage(Locale.getDefault()));
                }
                // The observer from the constructor is notified with type 1 after every change
                // handled here.
                sensor.setType(1);
                sensor.notifyObservers();
			}
		}
    }
    
    /**
     * inner class,used to process the language change event
     */
    class LanguageItemChanged implements ItemListener{

        private Locale locale;
        
        public LanguageItemChanged(Locale locale) {
            this.locale = locale;
        }

        public void itemStateChanged(ItemEvent evt) {
            if (evt.getStateChange() == ItemEvent.SELECTED){
                Settings.setLocale(locale);
                RegisterToolkit.initMLanguage(locale);
                
                int result = MultiLanguage.setLocale(locale);
                if(result == MultiLanguage.STATE_RESNOTFOUND) {
                    JOptionPane.showMessageDialog(null, MultiLanguage.getString("dialog.info.0002009"), MultiLanguage.getString("title"), JOptionPane.ERROR_MESSAGE);
                } else {
                    updateString();
                }

                // Reselects the radio for the locale Settings now reports and relabels the
                // language names in that language.
                enableComps();
                sensor.setType(1);
                sensor.notifyObservers();
            }
        }
    }

    private Locale defaultLocale;
    class ResetButtonAction implements ActionListener {
 
    	public void actionPerformed(ActionEvent evt) {
    		// If systemRadio was not already selected this fires DefaultLanguageItemChanged first;
    		// the steps below then replace its locale with the JVM default locale.
    		systemRadio.setSelected(true);
    		defaultLocale = Locale.getDefault();
    		Settings.setDefaultLocale(defaultLocale);
    		Settings.setLocale(Settings.getDefaultLocale());
    		RegisterToolkit.initMLanguage(Settings.getDefaultLocale());
            
    		int result = MultiLanguage.setLocale(Settings.getDefaultLocale());
            if(result == MultiLanguage.STATE_RESNOTFOUND){
            	JOptionPane.showMessageDialog(null,MultiLanguage.getString("dialog.info.0002009"),MultiLanguage.getString("title"),JOptionPane.ERROR_MESSAGE);
            }
            else{
            	
            	updateString();
            }
            enableComps();
    	}    	
    }
    
    /**
     * select the radio button of the current locale and set the language names
     */
    private void enableComps() {
    	// Same order as createRadioArray, so index j selects the matching radio: "de" at index 4
    	// picks geRadio.
    	String[] lanName = new String[]{"en", "ja", "ro", "es", "de", "fr", "it"};
    	currentLocale = Settings.getLocale();
    	// No stored locale: names are shown in the JVM default locale's language and the
    	// system-default radio is selected.
    	if (currentLocale == null) {
            // These loops label the radio of each locale's language; other languages have none.
            for( int i = 0; i < locales.length; i++ ) {
                if (radioOf(locales[i]) != null)
                    radioOf(locales[i]).setText(locales[i].getDisplayLanguage(Locale.getDefault()));
            }
            systemRadio.setSelected(true);
    	    return;
    	}
    	// A stored language outside this list leaves the current selection unchanged.
    	for (int j = 0; j < lanName.length; j++) {
            if(currentLocale.getLanguage().equals(lanName[j])) {
                radioArray[j].setSelected(true);
                break;
            }
        }
        for( int i = 0; i < locales.length; i++ ) {
            if (radioOf(locales[i]) != null)
                radioOf(locales[i]).setText(locales[i].getDisplayLanguage( currentLocale) );
        }
    }

    /**
     * The radio of the locale's language in the createRadioArray order, or null for a language
     * without one.
     */
    private JRadioButton radioOf(Locale locale) {
        // Index into radioArray, whose order matches this list: "es" gives 3, spRadio; an unlisted
        // language gives -1 and so null.
        int index = Arrays.asList("en", "ja", "ro", "es", "de", "fr", "it").indexOf(locale.getLanguage());
        return index < 0 ? null : radioArray[index];
    }
    
    /**
     * Must run after initComponents, because it reads the radio fields that method creates.
     */
    private JRadioButton[] createRadioArray(){
        Vector<JRadioButton> radios = new Vector<JRadioButton>(7);
        radios.add(enRadio);
        radios.add(jaRadio);
        radios.add(roRadio);
        radios.add(spRadio);
        radios.add(geRadio);
        radios.add(frRadio);
        radios.add(itRadio);
        JRadioButton []r = new JRadioButton[radios.size()];
        radios.toArray(r);

        return r;
    }
    
    private Locale currentLocale = null;

    private Locale[] locales = null;

    /**
     * number of available locales
     */
    private int variety;
    private String radioText = null;
    /**
     * Only the border, reset button and system radio come from MultiLanguage; language radio
     * labels come from locale display names in enableComps.
     */
    private void updateString() {
        
        setBorder(BorderFactory.createTitledBorder( MultiLanguage.getString("setting.table.language")));
        
        resetButton.setText(MultiLanguage.getString("button.reset.tips"));
        resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));
        
        systemRadio.setText(MultiLanguage.getString("languagepanel.text.systemRadio"));
    }
    
    /**
     * set the buttonGroup
     */
    private void setButtonGroup(){
        // One group makes the system radio and all language radios mutually exclusive, so
        // selecting one fires a DESELECTED event on the previous one.
        this.bGroup.add(systemRadio);
        this.bGroup.add(enRadio);
        this.bGroup.add(frRadio);
        this.bGroup.add(geRadio);
        this.bGroup.add(itRadio);
        this.bGroup.add(jaRadio);
        this.bGroup.add(roRadio);
        this.bGroup.add(spRadio);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        bGroup = new ButtonGroup();
        systemRadio = new JRadioButton();
        enRadio = new JRadioButton();
        geRadio = new JRadioButton();
        frRadio = new JRadioButton();
        itRadio = new JRadioButton();
        jaRadio = new JRadioButton();
        spRadio = new JRadioButton();
        roRadio = new JRadioButton();
        resetButton = new JButton();


            // borderTitle is only the initial title; updateString replaces it with the translated
            // one.
            setBorder(BorderFactory.createTitledBorder(this.borderTitle));
            
            systemRadio.setText("System Default");
            systemRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            systemRadio.setMargin(new Insets(0, 0, 0, 0));

            enRadio.setText("English");
            enRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            enRadio.setMargin(new Insets(0, 0, 0, 0));

            geRadio.setText("German");
            geRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            geRadio.setMargin(new Insets(0, 0, 0, 0));

            frRadio.setText("French");
            frRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            frRadio.setMargin(new Insets(0, 0, 0, 0));

            itRadio.setText("Italian");
            itRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            itRadio.setMargin(new Insets(0, 0, 0, 0));

            jaRadio.setText("Japanese");
            jaRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            jaRadio.setMargin(new Insets(0, 0, 0, 0));

            spRadio.setText("Spanish");
            spRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            spRadio.setMargin(new Insets(0, 0, 0, 0));

            roRadio.setText("Romanian");
            roRadio.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
            roRadio.setMargin(new Insets(0, 0, 0, 0));

            resetButton.setText("Reset");
            resetButton.addActionListener(new ResetButtonAction());

            GroupLayout avLayout = new GroupLayout(this);
            this.setLayout(avLayout);
            // Two columns: system, English, German and French on the left, Romanian, Spanish,
            // Japanese and Italian on the right, with the reset button at the bottom right.
            avLayout.setHorizontalGroup(
                    avLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, avLayout.createSequentialGroup()
                            .addContainerGap(315, Short.MAX_VALUE)
                            .add(resetButton)
                            .addContainerGap())
                            .add(avLayout.createSequentialGroup()
                                    .add(46, 46, 46)
                                    .add(avLayout.createParallelGroup(GroupLayout.LEADING)
                                            .add(systemRadio)
                                            .add(enRadio)
                                            .add(geRadio)
                                            .add(frRadio))
                                            .add(36, 36, 36).add(
                                                    avLayout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(roRadio).add(spRadio).add(jaRadio).add(itRadio))
                                                    .addContainerGap(140, Short.MAX_VALUE))
            );
            avLayout.setVerticalGroup(
                    avLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(GroupLayout.TRAILING, avLayout.createSequentialGroup()
                            .add(22, 22, 22).add(
                                    avLayout
                                    .createParallelGroup(GroupLayout.LEADING)
                                    .add(avLayout.createSequentialGroup()
                                            .add(30, 30, 30)
                                            .add(
                                                    avLayout.createParallelGroup(GroupLayout.BASELINE).add(enRadio)
                                                    .add(jaRadio))
                                                    .add(15, 15, 15)
                                                    .add(avLayout.createParallelGroup(GroupLayout.BASELINE).add(geRadio).add(spRadio))
                                                    .add(19, 19, 19)
                                                    .add(avLayout.createParallelGroup(GroupLayout.BASELINE).add(roRadio).add(frRadio)))
                                                    .add(avLayout.createParallelGroup(GroupLayout.BASELINE).add(systemRadio).add(itRadio)))
                                                    .addPreferredGap(LayoutStyle.RELATED, 92, Short.MAX_VALUE).add(resetButton).addContainerGap())
            );
    }
}
