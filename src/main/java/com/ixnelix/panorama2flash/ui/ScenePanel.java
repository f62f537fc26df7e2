/*
 * Builds a Swing panel of spinners and radio buttons for the scene's viewing parameters (initial,
 * minimum and maximum pan, tilt and field of view, plus quality, rotation speed, auto rotation and
 * rotation direction) and saves each edit at once. Every control's listener copies the new value
 * into a field and into the shared VRParameters object vrParams, then passes that object to
 * Settings.setVRParameters. The constructor must run initComponents, extraSetting and updateString
 * in that order: widgets are created, then given number models and button groups, then labelled
 * from MultiLanguage and filled from Settings. Reset writes defaults into vrParams, saves them,
 * then reloads the widgets from Settings, which fires the listeners again.
 */
package com.ixnelix.panorama2flash.ui;

import com.ixnelix.panorama2flash.language.MultiLanguage;
import com.ixnelix.panorama2flash.properties.Settings;
import com.ixnelix.panorama2flash.properties.VRParameters;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Settings are read twice: once into the field vrParams as the panel is created, and again each
 * time initialSettings runs. updateString is the only public method besides the constructor, and
 * each call to it relabels and reloads every control.
 */
public class ScenePanel extends JPanel {

	/**
	 * Field initializers, including vrParams, run before this body, so the handlers wired in
	 * initComponents already have an object to write into when the first change event arrives.
	 */
	public ScenePanel() {
		// Widgets must exist before extraSetting gives them models and groups, and both must be in
		// place before updateString ends by loading values through initialSettings.
		initComponents();
		extraSetting();
		updateString();
	}

	
	/**
	 * Creates every widget and wires each spinner to its own StateChanged handler. The English
	 * texts set here are placeholders that updateString replaces right after in the constructor.
	 * The radio buttons are put into their button groups later, in extraSetting, not here.
	 */
	private void initComponents() {
		group1 = new ButtonGroup();
		group2 = new ButtonGroup();
		group3 = new ButtonGroup();
		panInitialLabel = new JLabel();
		panSpinner = new JSpinner();
		panMaxLabel = new JLabel();
		panMaxSpinner = new JSpinner();
		panMinLabel = new JLabel();
		panMinSpinner = new JSpinner();
		tiltInitialLabel = new JLabel();
		tiltMinSpinner = new JSpinner();
		tiltMaxLabel = new JLabel();
		tiltSpinner = new JSpinner();
		tiltMinLabel = new JLabel();
		tiltMaxSpinner = new JSpinner();
		fovInitialLabel = new JLabel();
		fovSpinner = new JSpinner();
		fovMaxLabel = new JLabel();
		fovMaxSpinner = new JSpinner();
		fovMinLabel = new JLabel();
		fovMinSpinner = new JSpinner();
		rotationLabel = new JLabel();
		yesRotationRadio = new JRadioButton();
		noRotationRadio = new JRadioButton();
		directionLabel = new JLabel();
		rightRadio = new JRadioButton();
		leftRadio = new JRadioButton();
		speedLabel = new JLabel();
		speedSpinner = new JSpinner();
		resetButton = new JButton();
		panHeaderLabel = new JLabel();
		tiltHeaderLabel = new JLabel();
		fovHeaderLabel = new JLabel();
		qualityLabel = new JLabel();
		qualitySpinner = new JSpinner();

		setBorder(BorderFactory.createTitledBorder("Scene"));

		qualityLabel.setText("Quality");

		qualitySpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				qualityStateChanged(evt);
			}
		});

		panInitialLabel.setText("Pan");

		panSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				panStateChanged(evt);
			}
		});

		panMaxLabel.setText("PanMax");

		panMaxSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				maxPanStateChanged(evt);
			}
		});

		panMinLabel.setText("PanMin");

		panMinSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				minPanStateChanged(evt);
			}
		});

		tiltInitialLabel.setText("Tilt");

		tiltMinSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				minTiltStateChanged(evt);
			}
		});

		tiltMaxLabel.setText("TiltMax");

		tiltSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				tiltStateChanged(evt);
			}
		});

		tiltMinLabel.setText("TiltMin");

		tiltMaxSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				maxTiltStateChanged(evt);
			}
		});

		fovInitialLabel.setText("Fov");

		fovSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				fovStateChanged(evt);
			}
		});

		fovMaxLabel.setText("FovMax");

		fovMaxSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				maxFovStateChanged(evt);
			}
		});

		fovMinLabel.setText("FovMin");

		fovMinSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				minFovStateChanged(evt);
			}
		});

		rotationLabel.setText("Initial Auto Rotation");

		yesRotationRadio.setText("Yes");
		yesRotationRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		yesRotationRadio.setMargin(new Insets(0, 0, 0, 0));
		// Only Yes gets a listener. Once extraSetting places Yes and No in group2, choosing No
		// deselects Yes, which sends a DESELECTED event here and so records false.
		yesRotationRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				yesAutoItemStateChanged(evt);
			}
		});

		// No listener is needed on No, because its selection always reaches
		// yesAutoItemStateChanged as Yes being deselected.
		noRotationRadio.setText("No");
		noRotationRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		noRotationRadio.setMargin(new Insets(0, 0, 0, 0));

		directionLabel.setText("Rotation Direction");

		rightRadio.setText("Right");
		rightRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		rightRadio.setMargin(new Insets(0, 0, 0, 0));
		// Only Right is wired. Choosing Left deselects Right through group3, and that DESELECTED
		// event stores false as the direction.
		rightRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				directionItemStateChanged(evt);
			}
		});

		leftRadio.setText("Left");
		leftRadio.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		leftRadio.setMargin(new Insets(0, 0, 0, 0));

		speedLabel.setText("Rotation Speed");

		speedSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent evt) {
				speedStateChanged(evt);
			}
		});

		resetButton.setText("Reset");
		// The reset action runs two steps whose order matters; see ResetButtonAction.
		resetButton.addActionListener(new ResetButtonAction());

		// Grid layout: a column of row labels (panHeaderLabel..3 for pan, tilt, fov), then min, initial
		// and max columns headed by panMinLabel, panInitialLabel and panMaxLabel. The rotation, speed and
		// quality rows sit below, and the reset button is at the bottom right.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally, the min, initial and max columns are parallel groups. Each holds its three
		// spinners at a fixed preferred width (54 for min, 48 for initial and max) plus its column
		// header, and the columns are separated by fixed 25-pixel gaps. The 390-pixel container
		// gap before it pushes the reset button to the right edge.
		layout.setHorizontalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(layout
								.createSequentialGroup()
								.addContainerGap(390, Short.MAX_VALUE)
								.add(resetButton).addContainerGap())
						.add(
								layout
										.createSequentialGroup()
										.add(45, 45, 45)
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								layout
																										.createSequentialGroup()
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING)
																														.add(
																																fovHeaderLabel,
																																GroupLayout.DEFAULT_SIZE,
																																33,
																																Short.MAX_VALUE)
																														.add(
																																tiltHeaderLabel,
																																GroupLayout.DEFAULT_SIZE,
																																33,
																																Short.MAX_VALUE)
																														.add(
																																2,
																																panHeaderLabel,
																																GroupLayout.DEFAULT_SIZE,
																																33,
																																Short.MAX_VALUE))
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING,
																																false)
																														.add(
																																panMinSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																54,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																tiltMinSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																54,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																fovMinSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																54,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																panMinLabel,
																																GroupLayout.PREFERRED_SIZE,
																																55,
																																GroupLayout.PREFERRED_SIZE))
																										.add(
																												25,
																												25,
																												25)
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING,
																																false)
																														.add(
																																panSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																48,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																tiltSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																48,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																fovSpinner,
																																GroupLayout.PREFERRED_SIZE,
																																48,
																																GroupLayout.PREFERRED_SIZE)
																														.add(
																																panInitialLabel,
																																GroupLayout.PREFERRED_SIZE,
																																70,
																																GroupLayout.PREFERRED_SIZE))
																										.add(
																												25,
																												25,
																												25)
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING)
																														.add(
																																layout
																																		.createParallelGroup(
																																				GroupLayout.LEADING,
																																				false)
																																		.add(
																																				panMaxSpinner,
																																				GroupLayout.PREFERRED_SIZE,
																																				48,
																																				GroupLayout.PREFERRED_SIZE)
																																		.add(
																																				tiltMaxSpinner,
																																				GroupLayout.PREFERRED_SIZE,
																																				48,
																																				GroupLayout.PREFERRED_SIZE)
																																		.add(
																																				fovMaxSpinner,
																																				GroupLayout.PREFERRED_SIZE,
																																				48,
																																				GroupLayout.PREFERRED_SIZE)
																																		.add(
																																				panMaxLabel,
																																				GroupLayout.PREFERRED_SIZE,
																																				60,
																																				GroupLayout.PREFERRED_SIZE))))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								rotationLabel)
																						.add(
																								directionLabel))
																		.add(
																				36,
																				36,
																				36)
																		.add(
																				layout
																						.createParallelGroup(
																								GroupLayout.LEADING)
																						.add(
																								2,
																								layout
																										.createSequentialGroup()
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING)
																														.add(
																																layout
																																		.createSequentialGroup()
																																		.add(
																																				rightRadio,
																																				GroupLayout.DEFAULT_SIZE,
																																				66,
																																				Short.MAX_VALUE)
																																		.add(
																																				1,
																																				1,
																																				1))
																														.add(
																																layout
																																		.createSequentialGroup()
																																		.add(
																																				yesRotationRadio)
																																		.add(
																																				32,
																																				32,
																																				32)))
																										.add(
																												layout
																														.createParallelGroup(
																																GroupLayout.LEADING,
																																false)
																														.add(
																																leftRadio,
																																GroupLayout.DEFAULT_SIZE,
																																55,
																																Short.MAX_VALUE)
																														.add(
																																noRotationRadio,
																																GroupLayout.DEFAULT_SIZE,
																																GroupLayout.DEFAULT_SIZE,
																																Short.MAX_VALUE)))
																						.add(
																								layout
																										.createParallelGroup(
																												GroupLayout.TRAILING,
																												false)
																										.add(
																												1,
																												qualitySpinner)
																										.add(
																												1,
																												speedSpinner,
																												GroupLayout.DEFAULT_SIZE,
																												57,
																												Short.MAX_VALUE)))))
										.add(148, 148, 148))
						.add(
								layout
										.createSequentialGroup()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.TRAILING)
														.add(1, qualityLabel)
														.add(1, speedLabel))
										.addContainerGap(334, Short.MAX_VALUE)))));
		// Vertically, the row labels are placed 21 pixels apart, starting 21 pixels down, beside
		// column stacks made of a header, a related gap, then three spinners 15 pixels apart. The
		// direction, auto-rotation, speed and quality rows follow, each aligned on its baseline,
		// with the speed and quality spinners fixed at 19 pixels high, and the reset button comes
		// last.
		layout
				.setVerticalGroup(layout
						.createParallelGroup(GroupLayout.LEADING)
						.add(
								2,
								layout
										.createSequentialGroup()
										.add(
												layout
														.createParallelGroup(
																GroupLayout.LEADING)
														.add(
																layout
																		.createSequentialGroup()
																		.add(21,
																				21,
																				21)
																		.add(
																				panHeaderLabel)
																		.add(21,
																				21,
																				21)
																		.add(
																				tiltHeaderLabel)
																		.add(21,
																				21,
																				21)
																		.add(
																				fovHeaderLabel))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				panMinLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				panMinSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				tiltMinSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				fovMinSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				panInitialLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				panSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				tiltSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				fovSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.add(
																layout
																		.createSequentialGroup()
																		.add(
																				panMaxLabel)
																		.addPreferredGap(
																				LayoutStyle.RELATED)
																		.add(
																				panMaxSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				tiltMaxSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.add(15,
																				15,
																				15)
																		.add(
																				fovMaxSpinner,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)))
										.addPreferredGap(LayoutStyle.RELATED,
												20, Short.MAX_VALUE).add(5, 5,
												5).add(
												layout.createParallelGroup(
														GroupLayout.BASELINE).add(
														directionLabel).add(
														leftRadio).add(
														rightRadio)).add(8, 8, 8)
										.add(
												layout.createParallelGroup(
														GroupLayout.BASELINE).add(
														rotationLabel).add(
														yesRotationRadio).add(
														noRotationRadio)).add(8, 8, 8)
										.add(
												layout.createParallelGroup(
														GroupLayout.BASELINE).add(
														speedLabel).add(
														speedSpinner,
														GroupLayout.PREFERRED_SIZE,
														19,
														GroupLayout.PREFERRED_SIZE)).add(8, 8, 8)
										.add(
												layout.createParallelGroup(
														GroupLayout.BASELINE).add(
														qualityLabel).add(
														qualitySpinner,
														GroupLayout.PREFERRED_SIZE,
														19,
														GroupLayout.PREFERRED_SIZE)).add(10, 10, 10)
										.add(resetButton).addContainerGap()));
	}

	/**
	 * resetSettings must save before initialSettings runs, because initialSettings reads values
	 * back from Settings, not from vrParams. Each spinner setValue there then fires that spinner's
	 * handler, which saves again.
	 */
	class ResetButtonAction implements ActionListener {

		public void actionPerformed(ActionEvent evt) {
			resetSettings();
			initialSettings();
		}
	}

	/**
	 * True stands for Right. SELECTED on rightRadio stores true, and the DESELECTED event it gets
	 * when Left is chosen stores false. Every event saves the whole vrParams.
	 */
	private void directionItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED)
			direction = true;
		else
			direction = false;
		vrParams.setDirection(direction);
		saveVRParams();
	}

	/**
	 * SELECTED on Yes turns auto rotation on. The DESELECTED event caused by choosing No turns it
	 * off. Either way the full vrParams is saved.
	 */
	private void yesAutoItemStateChanged(ItemEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED)
			autoRotation = true;
		else
			autoRotation = false;
		vrParams.setAutoRotation(autoRotation);
		saveVRParams();
	}

	/**
	 * The spinner models hold Integers, so the Number cast with intValue gives the plain int.
	 * Arrow steps are bounded by the model to 30..75, which extraSetting derives from the initial
	 * field of view of 75.
	 */
	private void minFovStateChanged(ChangeEvent evt) {
		minFov = ((Number)fovMinSpinner.getValue()).intValue();
		vrParams.setFovMin(minFov);
		saveVRParams();
		System.out.println("focus lost minFov=" + minFov);
	}

	/**
	 * Same three steps as every spinner handler: update the field, update vrParams, save. The
	 * relation to the initial value comes only from the model range of 75..150 set in
	 * extraSetting.
	 */
	private void maxFovStateChanged(ChangeEvent evt) {
		maxFov = ((Number)fovMaxSpinner.getValue()).intValue();
		vrParams.setFovMax(maxFov);
		saveVRParams();
	}

	/**
	 * Arrow steps stay within -90..0, the model range that splits the tilt range at the initial
	 * tilt of 0.
	 */
	private void minTiltStateChanged(ChangeEvent evt) {
		minTilt = ((Number)tiltMinSpinner.getValue()).intValue();
		vrParams.setTiltMin(minTilt);
		saveVRParams();
	}

	/**
	 * Arrow steps stay within 0..90, the upper half of the tilt range split at 0.
	 */
	private void maxTiltStateChanged(ChangeEvent evt) {
		maxTilt = ((Number)tiltMaxSpinner.getValue()).intValue();
		vrParams.setTiltMax(maxTilt);
		saveVRParams();
	}

	/**
	 * Arrow steps stay within -180..0, the lower half of the pan range split at the initial pan of
	 * 0.
	 */
	private void minPanStateChanged(ChangeEvent evt) {
		minPan = ((Number)panMinSpinner.getValue()).intValue();
		vrParams.setPanMin(minPan);
		saveVRParams();
	}

	/**
	 * Arrow steps stay within 0..180, the upper half of the pan range.
	 */
	private void maxPanStateChanged(ChangeEvent evt) {
		maxPan = ((Number)panMaxSpinner.getValue()).intValue();
		vrParams.setPanMax(maxPan);
		saveVRParams();
	}

	/**
	 * Speed steps by 1 within 1..100, so a speed of 0 cannot be reached with the arrows.
	 */
	private void speedStateChanged(ChangeEvent evt) {
		speed = ((Number)speedSpinner.getValue()).intValue();
		vrParams.setSpeed(speed);
		saveVRParams();

	}

	/**
	 * The initial field of view moves within 30..150. The min and max spinner bounds do not follow
	 * it, because their models are built only once in extraSetting.
	 */
	private void fovStateChanged(ChangeEvent evt) {
		initialFov = ((Number)fovSpinner.getValue()).intValue();
		vrParams.setFovInitial(initialFov);
		saveVRParams();
		System.out.println("initial fov=" + initialFov);
	}

	/**
	 * The initial tilt moves within -90..90 and saves immediately, like every other handler.
	 */
	private void tiltStateChanged(ChangeEvent evt) {
		initialTilt = ((Number)tiltSpinner.getValue()).intValue();
		vrParams.setTiltInitial(initialTilt);
		saveVRParams();
	}

	/**
	 * The initial pan moves within -180..180, one unit per arrow step.
	 */
	private void panStateChanged(ChangeEvent evt) {
		initialPan = ((Number)panSpinner.getValue()).intValue();
		vrParams.setPanInitial(initialPan);
		saveVRParams();
	}

	/**
	 * Quality is an int in 0..100, starting at 80 in its model.
	 */
	private void qualityStateChanged(ChangeEvent evt) {
		quality = ((Number)qualitySpinner.getValue()).intValue();
		vrParams.setQuality(quality);
		saveVRParams();
	}

	/**
	 * Writes defaults directly into vrParams and saves once. The widgets keep showing the old
	 * values until initialSettings runs. These defaults equal the starting values of the models in
	 * extraSetting, so after a reset every spinner shows its model's initial value, for example
	 * fov 75 within 30..150.
	 */
	private void resetSettings() {
		vrParams.setPanInitial(0);
		vrParams.setPanMax(180);
		vrParams.setPanMin(-180);
		vrParams.setTiltInitial(0);
		vrParams.setTiltMax(90);
		vrParams.setTiltMin(-90);
		vrParams.setFovInitial(75);
		vrParams.setFovMax(150);
		vrParams.setFovMin(30);
		vrParams.setQuality(80);
		vrParams.setSpeed(20);
		vrParams.setAutoRotation(true);
		vrParams.setDirection(true);
		saveVRParams();
	}

	/**
	 * Fetches VRParameters from Settings again and pushes every value into its widget. A setValue
	 * that changes a spinner's value fires that spinner's handler, which writes into vrParams and
	 * saves, so loading rewrites Settings one value at a time. A value equal to the current one
	 * fires nothing, and neither does selecting a radio button that is already selected.
	 */
	private void initialSettings() {
		VRParameters vrp = Settings.getVRParameters();
		fovSpinner.setValue(vrp.getFovInitial());
		fovMinSpinner.setValue(vrp.getFovMin());
		fovMaxSpinner.setValue(vrp.getFovMax());

		panSpinner.setValue(vrp.getPanInitial());
		panMinSpinner.setValue(vrp.getPanMin());
		panMaxSpinner.setValue(vrp.getPanMax());

		tiltSpinner.setValue(vrp.getTiltInitial());
		tiltMinSpinner.setValue(vrp.getTiltMin());
		tiltMaxSpinner.setValue(vrp.getTiltMax());

		qualitySpinner.setValue(vrp.getQuality());
		speedSpinner.setValue(vrp.getSpeed());
		// Selecting No deselects Yes through group2, so yesAutoItemStateChanged stores false.
		if (vrp.isAutoRotation())
			yesRotationRadio.setSelected(true);
		else
			noRotationRadio.setSelected(true);
		// the full screen setting has no control on this panel
		// Also stores direction through directionItemStateChanged.
		if (vrp.getDirection())
			rightRadio.setSelected(true);
		else
			leftRadio.setSelected(true);

	}

	/**
	 * Gives each spinner its own bounded SpinnerNumberModel with step 1. The min and max models
	 * take initialPan, initialTilt and initialFov, just set to 0, 0 and 75, as their inner bound,
	 * which splits each full range at that point. These bounds are fixed here, and the tooltips in
	 * updateString repeat them as hard-coded strings.
	 */
	private void extraSetting() {
		initialPan = 0;
		initialTilt = 0;
		initialFov = 75;
		quality = 80;

		spinnerModel = new SpinnerNumberModel(0, -180, 180, 1); // initial pan
		// range
		panSpinner.setModel(spinnerModel);
		// initialPan is 0 at this point, so this model runs from -180 up to 0, with -180 as its
		// starting value.
		spinnerModel = new SpinnerNumberModel(-180, -180, initialPan, 1); // min
		// pan
		// range
		panMinSpinner.setModel(spinnerModel);
		spinnerModel = new SpinnerNumberModel(180, initialPan, 180, 1); // max
		// pan
		// range
		panMaxSpinner.setModel(spinnerModel);

		spinnerModel = new SpinnerNumberModel(0, -90, 90, 1); // initial
		// tilt
		// range
		tiltSpinner.setModel(spinnerModel);
		spinnerModel = new SpinnerNumberModel(-90, -90, initialTilt, 1); // min
		// tilt
		// range
		tiltMinSpinner.setModel(spinnerModel);
		spinnerModel = new SpinnerNumberModel(90, initialTilt, 90, 1); // max
		// tilt
		// range
		tiltMaxSpinner.setModel(spinnerModel);

		spinnerModel = new SpinnerNumberModel(75, 30, 150, 1); // initial fov
		// range
		fovSpinner.setModel(spinnerModel);
		// initialFov is 75 here, so the min field of view can step from 30 to 75 and the max from
		// 75 to 150.
		spinnerModel = new SpinnerNumberModel(30, 30, initialFov, 1); // min
		// fov
		// range
		fovMinSpinner.setModel(spinnerModel);
		spinnerModel = new SpinnerNumberModel(150, initialFov, 150, 1); // max
		// fov
		// range
		fovMaxSpinner.setModel(spinnerModel);

		spinnerModel = new SpinnerNumberModel(80, 0, 100, 1); // quality range
		qualitySpinner.setModel(spinnerModel);

		// Grouping makes each pair mutually exclusive, which the single listeners on Yes and on
		// Right depend on to see a deselection.
		group2.add(yesRotationRadio);
		group2.add(noRotationRadio);
		group3.add(rightRadio);
		group3.add(leftRadio);

		// Speed starts at 20, with a lower bound of 1, matching the 1~100 tooltip.
		spinnerModel = new SpinnerNumberModel(20, 1, 100, 1);
		speedSpinner.setModel(spinnerModel);

	}

	/**
	 * Called by the constructor and callable later, for example after the language changes. It
	 * ends with initialSettings, so each call also reloads every control from Settings and may
	 * trigger a save for each value that changes.
	 */
	public void updateString() {
		setBorder(BorderFactory.createTitledBorder(MultiLanguage
				.getString("scene.borderTitle")));
		// panInitialLabel, panMaxLabel and panMinLabel are the initial, max and min column headers, so they
		// get the generic initial/max/min strings rather than pan-specific ones.
		panInitialLabel.setText(MultiLanguage.getString("scene.label.initial"));

		panMaxLabel.setText(MultiLanguage.getString("scene.label.max"));

		panMinLabel.setText(MultiLanguage.getString("scene.label.min"));

		tiltInitialLabel.setText(MultiLanguage.getString("scene.label.initial"));

		tiltMaxLabel.setText(MultiLanguage.getString("scene.label.max"));

		tiltMinLabel.setText(MultiLanguage.getString("scene.label.min"));

		fovInitialLabel.setText(MultiLanguage.getString("scene.label.initial"));

		fovMaxLabel.setText(MultiLanguage.getString("scene.label.max"));

		fovMinLabel.setText(MultiLanguage.getString("scene.label.min"));

		// panHeaderLabel..3 are the row labels, and each gets a trailing colon.
		panHeaderLabel.setText(MultiLanguage.getString("scene.label.pan") + ":");

		tiltHeaderLabel.setText(MultiLanguage.getString("scene.label.tilt") + ":");

		fovHeaderLabel.setText(MultiLanguage.getString("scene.label.fov") + ":");

		directionLabel.setText(MultiLanguage
				.getString("scene.label.rotationDirection"));

		rotationLabel.setText(MultiLanguage
				.getString("scene.label.initialAutoRotation"));

		qualityLabel.setText(MultiLanguage.getString("scene.lable.imageQuality"));

		speedLabel.setText(MultiLanguage.getString("scene.label.rotationSpeed"));

		leftRadio.setText(MultiLanguage.getString("scene.radioBtn.left"));

		rightRadio.setText(MultiLanguage.getString("scene.radioBtn.right"));

		yesRotationRadio.setText(MultiLanguage.getString("scene.radioBtn.yes"));
		noRotationRadio.setText(MultiLanguage.getString("scene.radioBtn.no"));

		// Each tooltip fills the ${Macro} placeholder in the shared range text with a hard-coded
		// range that mirrors a model in extraSetting, such as -180~180 for initial pan. Changing a
		// model's bounds means changing its string here too.
		panSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "-180~180"));
		panMinSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "-180~0"));
		panMaxSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "0~180"));

		tiltSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "-90~90"));
		tiltMinSpinner.setToolTipText(MultiLanguage
				.getString("scene.tips.range").replace("${Macro}", "-90~0"));
		tiltMaxSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "0~90"));

		fovSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "30~150"));
		fovMinSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "30~75"));
		fovMaxSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "75~150"));

		qualitySpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "0~100"));
		speedSpinner.setToolTipText(MultiLanguage.getString("scene.tips.range")
				.replace("${Macro}", "1~100"));
		resetButton.setToolTipText(MultiLanguage.getString("button.reset.tips"));
		resetButton.setText(MultiLanguage.getString("button.reset.tips"));
		initialSettings();
	}

	/**
	 * Passes the whole vrParams object to Settings after every single edit. There is no batching,
	 * so a run of spinner steps saves once per step.
	 */
	private void saveVRParams() {
		Settings.setVRParameters(vrParams);
	}

	private JButton resetButton;

	// default initial pan = 0
	// default initial tilt = 0
	// default initial fov = 75
	private int initialPan = 0, initialTilt = 0, initialFov = 75;

	// min pan=-180, max pan=180
	// min tilt=-90, max tilt=90
	// min fov =30, max fov=150
	// default quality=80, auto rotate=yes, rotation direction=to right
	private int minPan, minTilt, minFov, maxPan, maxTilt, maxFov, quality, speed;

	/**
	 * Assigned as the instance is created, before the constructor body. All handlers and
	 * resetSettings write into this one object, while initialSettings reads values fetched again
	 * from Settings.
	 */
	private VRParameters vrParams = Settings.getVRParameters();

	private boolean fullScreen, direction, autoRotation;

	private ButtonGroup group1;

	/**
	 * Holds Yes and No for auto rotation, filled in extraSetting.
	 */
	private ButtonGroup group2;

	/**
	 * Holds Right and Left for the rotation direction, filled in extraSetting.
	 */
	private ButtonGroup group3;

	private JLabel directionLabel;

	private JLabel panHeaderLabel;

	private JLabel tiltHeaderLabel;

	private JLabel fovHeaderLabel;

	private JSpinner fovMaxSpinner;

	private JSpinner fovMinSpinner;

	private JSpinner fovSpinner;

	private JRadioButton leftRadio;

	private JRadioButton noRotationRadio;

	private JLabel panInitialLabel;

	private JLabel panMaxLabel;

	private JLabel panMinLabel;

	private JLabel tiltInitialLabel;

	private JLabel tiltMaxLabel;

	private JLabel tiltMinLabel;

	private JLabel fovInitialLabel;

	private JLabel fovMaxLabel;

	private JLabel fovMinLabel;

	private JSpinner panMaxSpinner;

	private JSpinner panMinSpinner;

	private JSpinner panSpinner;

	private JSpinner qualitySpinner;

	private JLabel qualityLabel;

	private JRadioButton rightRadio;

	private JLabel rotationLabel;

	private JLabel speedLabel;

	private JSpinner speedSpinner;

	private JSpinner tiltMaxSpinner;

	private JSpinner tiltMinSpinner;

	private JSpinner tiltSpinner;

	private JRadioButton yesRotationRadio;

	/**
	 * A scratch reference reused in extraSetting for each new model. Each spinner keeps the model
	 * it was given, so reassigning this field leaves earlier spinners unchanged.
	 */
	private SpinnerNumberModel spinnerModel;

}
