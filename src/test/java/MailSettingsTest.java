/*
 * Checks the round trip between the mail tab and Mail.xml in the running program. Edits are made
 * and the save button clicked on the event thread, then the file is read back with
 * ReadXmlFile.setMail. The second test checks that a missing file or a half-valid one leaves the
 * caller's settings object as it was.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import gui.JPanelMail;
import mail.ParameterMail;
import mail.ReadXmlFile;

import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;

/** The mail tab's save button writes Mail.xml, and setMail reads the same values back. */
public class MailSettingsTest {

	@Test
	public void saveButtonWritesMailXmlThatSetMailReads() throws Exception {
		// start() copies the shipped Mail.xml into the working folder, so the save overwrites that
		// copy.
		RunningTask task = RunningTask.start();
		JPanelMail mail = task.jfv.jPanelVentilation.jPanelMail;
		// invokeAndWait returns only after doClick's listeners have run on the event thread, so
		// the file is read after the click has been handled.
		task.onEdt(() -> {
			// Each line becomes one address; the trailing newline adds no empty entry, and the
			// assert below expects exactly two addresses.
			mail.jTextAreaAddress.setText("a@example.org\nb@example.org\n");
			mail.jTextFieldSenderAddress.setText("house1@example.org");
			mail.jTextFieldSenderName.setText("一号温室");
			mail.jTextFieldSMTPAddress.setText("smtp.example.org");
			mail.jTextFieldSMTPPort.setText("587");
			// These boxes are saved as their selected index. The SSL box is not touched, and the
			// assert below expects 0 for it.
			mail.jComboBoxSMTPAuth.setSelectedIndex(1);
			mail.jComboBoxSMTPTLS.setSelectedIndex(1);
			mail.jTextFieldSMTPName.setText("house1");
			mail.jPasswordFieldSMTP.setText("secret");
			mail.jComboBoxPOPUse.setSelectedIndex(1);
			mail.jTextFieldPOPAddress.setText("pop.example.org");
			mail.jTextFieldPOPPort.setText("995");
			mail.jTextFieldPOPName.setText("house1pop");
			mail.jPasswordFieldPOP.setText("popsecret");
			mail.jButtonSave.doClick();
		});

		ParameterMail.Mail read = ReadXmlFile.setMail("Mail.xml", new ParameterMail()).mail;
		assertEquals(Arrays.asList("a@example.org", "b@example.org"), read.reportAddress);
		assertEquals("house1@example.org", read.senderAddress);
		assertEquals("一号温室", read.senderNickName);
		assertEquals("smtp.example.org", read.smtpServerName);
		assertEquals("587", read.smtpPort);
		assertEquals(0, read.smtpSSLIndex);
		assertEquals(1, read.smtpAuthIndex);
		assertEquals(1, read.smtpStartTLSIndex);
		assertEquals("house1", read.smtpUser);
		assertEquals("secret", read.smtpPassword);
		assertEquals(1, read.popSMTP);
		assertEquals("pop.example.org", read.popServerName);
		assertEquals("995", read.popPort);
		assertEquals("house1pop", read.popUser);
		assertEquals("popsecret", read.popPassword);
	}

	@Test
	public void missingOrBrokenFileLeavesSettingsAsTheyWere() throws Exception {
		ParameterMail para = new ParameterMail();
		para.mail.senderAddress = "kept@example.org";
		// A missing file makes parse throw before anything is assigned, so the very same Mail
		// object comes back.
		assertSame(para.mail, ReadXmlFile.setMail("NoSuchMail.xml", para).mail);

		try(FileWriter w = new FileWriter("BrokenMail.xml")){
			// The file's ssl value "on" fails parseInt before the missing POP element is ever
			// looked up.
			w.write("<MAIL><ADDRESS address=\"x@example.org\"/><SENDER address=\"y@example.org\" nickname=\"\"/>"
					+ "<SMTP server=\"s\" port=\"25\" ssl=\"on\" auth=\"0\" startTLS=\"0\" user=\"\" pass=\"\"/></MAIL>");
		}
		assertEquals("kept@example.org", ReadXmlFile.setMail("BrokenMail.xml", para).mail.senderAddress);
		assertEquals(0, para.mail.reportAddress.size());
	}
}
