import gui.JPanelVentilation;

import javax.swing.JFrame;

/**
 * The main window. Its content is the four-tab panel, which MyTask reaches through the public field.
 */
public class JFrameVentilation extends JFrame {
	public JPanelVentilation jPanelVentilation;

	public JFrameVentilation() {
		super();
		jPanelVentilation = new JPanelVentilation();
		setContentPane(jPanelVentilation);
	}
}
