/*
 * Shows a form for mail delivery settings (recipients, sender, SMTP server options and
 * POP-before-SMTP options) laid out as label/field rows in a two-column GridBagLayout, and saves
 * it as XML when the save button is pressed. The constructor builds every input before it adds the
 * save button, so the button's listener reads fields that already exist. Each click builds a fresh
 * DOM tree from the current field values: a MAIL root holding ADDRESS elements, one SENDER, one
 * SMTP and one POP element. writeDocument then serializes that tree to Mail.xml. Combo boxes are
 * saved by selected index, not by label text.
 */
package gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JPanelMail extends JPanel {

	/**
	 * Holds the recipient list, one address per line, because the save handler splits its text on
	 * "\n".
	 */
	public JTextArea jTextAreaAddress;
	
	public JTextField jTextFieldSenderAddress;
	public JTextField jTextFieldSenderName;
	

	public JTextField jTextFieldSMTPAddress;
	public JFormattedTextField jTextFieldSMTPPort;
	/**
	 * For this and the other combo boxes the saved value is the selected index: 0 for the first
	 * item ("do not use") and 1 for the second. Reordering or adding items therefore changes what
	 * the saved numbers mean.
	 */
	public JComboBox jComboBoxSMTPSSL;
	public JComboBox jComboBoxSMTPAuth;
	public JComboBox jComboBoxSMTPTLS;
	public JTextField jTextFieldSMTPName;
	public JPasswordField jPasswordFieldSMTP;

	public JComboBox jComboBoxPOPUse;
	public JTextField jTextFieldPOPAddress;
	public JFormattedTextField jTextFieldPOPPort;
	public JTextField jTextFieldPOPName;
	public JPasswordField jPasswordFieldPOP;
	
	public JButton jButtonSave;
	
	/**
	 * One size shared by every input. It is set as both minimum and preferred size, so with fill
	 * NONE the layout keeps each input at 400x30 instead of letting it collapse when space is
	 * short.
	 */
	Dimension dim = new Dimension(400, 30);
	
	public JPanelMail() {
		setLayout(new GridBagLayout());
		// A single constraints object is reused for every component. GridBagLayout copies the
		// constraints on each add, so changing gbc afterwards affects only later components.
		GridBagConstraints gbc = new GridBagConstraints();
		JLabel jLabelTitle = new JLabel("<html><h2><font color=\"blue\">電子メール設定</font></h2></html>");
		// The title spans both columns. gridwidth is set back to 1 before the first field row, so
		// each later row puts its label in column 0 and its input in column 1.
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(2,2,2,2);
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(jLabelTitle, gbc);

		// Every row follows the same pattern: advance gridy, set gridx to 0 for the label, then 1
		// for the input. If gridx were not reset, the next label would land in column 1.
		gbc.gridy++;
		gbc.gridwidth = 1;
		JLabel jLabelMailAddress = new JLabel("送信先アドレス　：　");
		add(jLabelMailAddress, gbc);
		
		gbc.gridx = 1;
		jTextAreaAddress = new JTextArea(4,40);
		jTextAreaAddress.setMinimumSize(dim);
		jTextAreaAddress.setPreferredSize(dim);
		add(jTextAreaAddress, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSenderAddress = new JLabel("送信元アドレス　：　");
		add(jLabelSenderAddress, gbc);
		gbc.gridx = 1;
		jTextFieldSenderAddress = new JTextField();
		jTextFieldSenderAddress.setMinimumSize(dim);
		jTextFieldSenderAddress.setPreferredSize(dim);
		add(jTextFieldSenderAddress, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSenderName = new JLabel("差出人名　：　");
		add(jLabelSenderName, gbc);
		gbc.gridx = 1;
		jTextFieldSenderName = new JTextField();
		jTextFieldSenderName.setMinimumSize(dim);
		jTextFieldSenderName.setPreferredSize(dim);
		add(jTextFieldSenderName, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPAddress = new JLabel("送信サーバーアドレス　：　");
		add(jLabelSMTPAddress, gbc);
		gbc.gridx = 1;
		jTextFieldSMTPAddress = new JTextField();
		jTextFieldSMTPAddress.setMinimumSize(dim);
		jTextFieldSMTPAddress.setPreferredSize(dim);
		add(jTextFieldSMTPAddress, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPPort = new JLabel("送信サーバーポート番号　：　");
		add(jLabelSMTPPort, gbc);
		gbc.gridx = 1;
		// DecimalFormat("#") shows whole numbers without grouping separators, so a port of 2525
		// appears as "2525", not "2,525".
		jTextFieldSMTPPort = new JFormattedTextField(new DecimalFormat("#"));
		jTextFieldSMTPPort.setMinimumSize(dim);
		jTextFieldSMTPPort.setPreferredSize(dim);
		add(jTextFieldSMTPPort, gbc);

		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPSSL = new JLabel("送信サーバーSSL使用　：　");
		add(jLabelSMTPSSL, gbc);
		gbc.gridx = 1;
		jComboBoxSMTPSSL = new JComboBox();
		jComboBoxSMTPSSL.addItem("SSLを使用しない");
		jComboBoxSMTPSSL.addItem("SSLを使用する");
		jComboBoxSMTPSSL.setMinimumSize(dim);
		jComboBoxSMTPSSL.setPreferredSize(dim);
		add(jComboBoxSMTPSSL, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPAuth = new JLabel("送信サーバーユーザー認証使用　：　");
		add(jLabelSMTPAuth, gbc);
		gbc.gridx = 1;
		jComboBoxSMTPAuth = new JComboBox();
		jComboBoxSMTPAuth.addItem("SMTP-AUTHを使用しない");
		jComboBoxSMTPAuth.addItem("SMTP-AUTHを使用する");
		jComboBoxSMTPAuth.setMinimumSize(dim);
		jComboBoxSMTPAuth.setPreferredSize(dim);
		add(jComboBoxSMTPAuth, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPTLS = new JLabel("送信サーバーで暗号処理を使用　：　");
		add(jLabelSMTPTLS, gbc);
		gbc.gridx = 1;
		jComboBoxSMTPTLS = new JComboBox();
		jComboBoxSMTPTLS.addItem("STARTTLSを使用しない");
		jComboBoxSMTPTLS.addItem("STARTTLSを使用する");
		jComboBoxSMTPTLS.setMinimumSize(dim);
		jComboBoxSMTPTLS.setPreferredSize(dim);
		add(jComboBoxSMTPTLS, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPName = new JLabel("送信サーバーユーザー名　：　");
		add(jLabelSMTPName, gbc);
		gbc.gridx = 1;
		jTextFieldSMTPName = new JTextField();
		jTextFieldSMTPName.setMinimumSize(dim);
		jTextFieldSMTPName.setPreferredSize(dim);
		add(jTextFieldSMTPName, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelSMTPPassword = new JLabel("送信サーバーパスワード　：　");
		add(jLabelSMTPPassword, gbc);
		gbc.gridx = 1;
		jPasswordFieldSMTP = new JPasswordField();
		jPasswordFieldSMTP.setMinimumSize(dim);
		jPasswordFieldSMTP.setPreferredSize(dim);
		add(jPasswordFieldSMTP, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		// The section heading spans both columns, and gridwidth returns to 1 just below it for the
		// POP rows.
		gbc.gridwidth = 2;
		JLabel jLabelPOPBefore = new JLabel("<html><h2>SMTPサーバの認証にPOPサーバを利用する際の設定</h2></html>");
		add(jLabelPOPBefore, gbc);
		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		JLabel jLabelPOPUse = new JLabel("POP before SMTPを使用　：　");
		add(jLabelPOPUse, gbc);
		gbc.gridx = 1;
		jComboBoxPOPUse = new JComboBox();
		jComboBoxPOPUse.addItem("POP before SMTPを使用しない");
		jComboBoxPOPUse.addItem("POP before SMTPを使用する");
		jComboBoxPOPUse.setMinimumSize(dim);
		jComboBoxPOPUse.setPreferredSize(dim);
		add(jComboBoxPOPUse, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		JLabel jLabelPOPAddress = new JLabel("POPサーバーアドレス　：　");
		add(jLabelPOPAddress, gbc);
		gbc.gridx = 1;
		jTextFieldPOPAddress = new JTextField();
		jTextFieldPOPAddress.setMinimumSize(dim);
		jTextFieldPOPAddress.setPreferredSize(dim);
		add(jTextFieldPOPAddress, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelPOPPort = new JLabel("POPサーバーポート番号　：　");
		add(jLabelPOPPort, gbc);
		gbc.gridx = 1;
		jTextFieldPOPPort = new JFormattedTextField(new DecimalFormat("#"));
		jTextFieldPOPPort.setMinimumSize(dim);
		jTextFieldPOPPort.setPreferredSize(dim);
		add(jTextFieldPOPPort, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelPOPName = new JLabel("POPサーバーユーザー名　：　");
		add(jLabelPOPName, gbc);
		gbc.gridx = 1;
		jTextFieldPOPName = new JTextField();
		jTextFieldPOPName.setMinimumSize(dim);
		jTextFieldPOPName.setPreferredSize(dim);
		add(jTextFieldPOPName, gbc);
		
		gbc.gridy++;
		gbc.gridx = 0;
		JLabel jLabelPOPPassword = new JLabel("送信サーバーパスワード　：　");
		add(jLabelPOPPassword, gbc);
		gbc.gridx = 1;
		jPasswordFieldPOP = new JPasswordField();
		jPasswordFieldPOP.setMinimumSize(dim);
		jPasswordFieldPOP.setPreferredSize(dim);
		add(jPasswordFieldPOP, gbc);

		gbc.gridy++;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		// The button spans both columns on the last row and comes from the lazy getter, so the
		// panel and any caller share one button instance.
		add(getJButtonSave(),gbc);
		
	}
	
	/**
	 * Creates the button and attaches its listener only on the first call. Later calls return the
	 * same instance, so the save listener is never attached twice.
	 */
	public JButton getJButtonSave(){
		if(jButtonSave == null){
			jButtonSave = new JButton("メール設定のセーブ");
			jButtonSave.setMinimumSize(new Dimension(150,30));
			jButtonSave.setPreferredSize(new Dimension(150,30));
			jButtonSave.addActionListener(new ActionListener(){

				@Override
				public void actionPerformed(ActionEvent e) {
					// Any failure while building or writing the document lands in the catch blocks
					// below. In that case the stack trace is printed and the panel stays as it
					// was.
					try {
						DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
						Document doc = db.newDocument();
						Element mailElement = doc.createElement("MAIL");
						doc.appendChild(mailElement);
						if(jTextAreaAddress.getText() != null){
							// one ADDRESS element per line of the recipient list
							String[] address = jTextAreaAddress.getText().split("\n");
							// String.split drops trailing empty strings. So "a@x\nb@y\n" gives two
							// ADDRESS elements, while an empty text area gives [""], which is one
							// ADDRESS with an empty address.
							for(int i=0; i<address.length; i++){
								Element addressElement = doc.createElement("ADDRESS");
								mailElement.appendChild(addressElement);
								addressElement.setAttribute("address", address[i]);
							}
						}else{
							// When the text is null, a single empty ADDRESS is written, so MAIL
							// still holds at least one ADDRESS element.
							Element addressElement = doc.createElement("ADDRESS");
							mailElement.appendChild(addressElement);
							addressElement.setAttribute("address", "");
						}
						// SENDER carries the sender's mail address and the display name as its
						// "address" and "nickname" attributes.
						Element senderElement = doc.createElement("SENDER");
						mailElement.appendChild(senderElement);
						if(jTextFieldSenderAddress.getText() != null){
							senderElement.setAttribute("address",jTextFieldSenderAddress.getText());
						}else{
							senderElement.setAttribute("address","");
						}
						if(jTextFieldSenderName.getText() != null){
							senderElement.setAttribute("nickname",jTextFieldSenderName.getText());
						}else{
							senderElement.setAttribute("nickname","");
						}
						Element smtpElement = doc.createElement("SMTP");
						mailElement.appendChild(smtpElement);
						if(jTextFieldSMTPAddress.getText() != null){
							smtpElement.setAttribute("server", jTextFieldSMTPAddress.getText());
						}else{
							smtpElement.setAttribute("server", "");
						}
						if(jTextFieldSMTPPort.getText() != null){
							smtpElement.setAttribute("port", jTextFieldSMTPPort.getText());
						}else{
							// When the port text is null, 465 is written as the default port.
							smtpElement.setAttribute("port", "465");
						}
						// Stores the ssl, auth and startTLS choices as "0" or "1" from the combo
						// indices. For example, choosing "SSLを使用する" gives ssl="1".
						smtpElement.setAttribute("ssl", Integer.toString(jComboBoxSMTPSSL.getSelectedIndex()));
						smtpElement.setAttribute("auth", Integer.toString(jComboBoxSMTPAuth.getSelectedIndex()));
						smtpElement.setAttribute("startTLS", Integer.toString(jComboBoxSMTPTLS.getSelectedIndex()));
						if(jTextFieldSMTPName.getText() != null){
							smtpElement.setAttribute("user", jTextFieldSMTPName.getText());
						}else{
							smtpElement.setAttribute("user", "");
						}
						if(jPasswordFieldSMTP.getText() != null){
							// The password is written as the attribute value, exactly as typed.
							smtpElement.setAttribute("pass", jPasswordFieldSMTP.getText());
						}else{
							smtpElement.setAttribute("pass", "");
						}
						// POP holds the POP server settings. Its "smtp" attribute records whether
						// POP before SMTP is selected, as index 0 or 1.
						Element popElement = doc.createElement("POP");
						mailElement.appendChild(popElement);
						if(jTextFieldPOPAddress.getText() != null){
							popElement.setAttribute("server", jTextFieldPOPAddress.getText());
						}else{
							popElement.setAttribute("server", "");
						}
						if(jTextFieldPOPPort != null){
							popElement.setAttribute("port", jTextFieldPOPPort.getText());
						}else{
							popElement.setAttribute("port", "465");
						}
						if(jTextFieldPOPName != null){
							popElement.setAttribute("user", jTextFieldPOPName.getText());
						}else{
							popElement.setAttribute("user", "");
						}
						if(jPasswordFieldPOP.getText() != null){
							popElement.setAttribute("pass", jPasswordFieldPOP.getText());
						}else{
							popElement.setAttribute("pass", "");
						}
						popElement.setAttribute("smtp", Integer.toString(jComboBoxPOPUse.getSelectedIndex()));
						
						// The relative name resolves against the process working directory, and
						// each save replaces the previous Mail.xml.
						writeDocument(doc,"Mail.xml");
					} catch (ParserConfigurationException e1) {
						e1.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}	


				}

			});
		}

		return jButtonSave;
	}

	/**
	 * Serializes the whole DOM to the named file as UTF-8 with indentation. newTransformer()
	 * without a stylesheet copies the tree unchanged. FileOutputStream truncates any existing
	 * file, and every exception goes to the caller.
	 */
	private void writeDocument(Document document, String _file) throws Exception{
		File f = new File( _file );
		FileOutputStream fos = new FileOutputStream( f );
		StreamResult result = new StreamResult( fos );
		TransformerFactory transFactory = TransformerFactory.newInstance();
		Transformer transformer = transFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		DOMSource source = new DOMSource( document );
		transformer.transform( source, result );

		fos.close();
	}
}
