/*
 * Sends result mail through MailSend against a local mail server: SMTP on port 3025 and POP on
 * port 3110. The server is started once for the class. Covers recipients read from a Mail.xml,
 * SMTP-AUTH, POP before SMTP, receiving and saving an attachment, and the error code when no
 * server listens. The tests expect user house1 with password secret to be the valid login. Each
 * send attaches Graph_mailtest.jpg, which attachment() rewrites every time.
 */
package mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import quadano.GaussNewtonCalculation;

/** Result mail through SMTP, with SMTP-AUTH and POP before SMTP, against GreenMail. */
public class MailSendTest {
	@BeforeClass
	public static void startServer() throws Exception {
		MailServer.start();
	}

	@AfterClass
	public static void stopServer(){
		MailServer.stop();
	}

	static final String[] FILES = {"Graph_mailtest.jpg"};

	static String[] attachment() throws Exception {
		try(FileWriter w = new FileWriter(FILES[0])){
			// The fixed content "graph" lets the receive test compare the saved attachment byte
			// for byte.
			w.write("graph");
		}
		return FILES;
	}

	@Test
	public void resultMailReachesEveryRecipientOfMailXml() throws Exception {
		try(FileWriter w = new FileWriter("ResultMail.xml")){
			// This file has two ADDRESS elements, with SSL, auth, STARTTLS and POP before SMTP all
			// off (0).
			w.write("<MAIL><ADDRESS address=\"a@localhost\"/><ADDRESS address=\"b@localhost\"/>"
					+ "<SENDER address=\"vent@localhost\" nickname=\"換気測定\"/>"
					+ "<SMTP server=\"localhost\" port=\"3025\" ssl=\"0\" auth=\"0\" startTLS=\"0\" user=\"\" pass=\"\"/>"
					+ "<POP server=\"\" port=\"\" user=\"\" pass=\"\" smtp=\"0\"/></MAIL>");
		}
		GaussNewtonCalculation.mailSendWithFile("換気回数　:　2　回 / hour", attachment(), "換気率計算結果のお知らせです。", "",
				ReadXmlFile.setMail("ResultMail.xml", new ParameterMail()));

		for(String recipient : new String[]{"a@localhost", "b@localhost"}){
			ArrayList<MimeMessage> received = MailServer.inbox(recipient, 1);
			assertEquals(1, received.size());
			MimeMessage m = received.get(0);
			// One message goes to both addresses, so each inbox holds a copy that lists both
			// recipients.
			assertEquals("a@localhost, b@localhost", InternetAddress.toString(m.getAllRecipients()));
			// The sender's nickname becomes the personal name in the From address.
			assertEquals(new InternetAddress("vent@localhost", "換気測定"), m.getFrom()[0]);
			assertEquals("換気率計算結果のお知らせです。", m.getSubject());
			Multipart mp = (Multipart)m.getContent();
			// Part 0 is the text body; part 1 is the attachment.
			assertEquals("換気回数　:　2　回 / hour", mp.getBodyPart(0).getContent());
			assertEquals("Graph_mailtest.jpg", mp.getBodyPart(1).getFileName());
		}
	}

	static int send(String smtpPort, boolean auth, String password, boolean popUse) throws Exception {
		// Only the auth flag, the password and the POP flag change between callers. The result is
		// sendMailWithFile's code, and the asserts treat 0 as success.
		MailSend.setMailSendParameter("localhost", smtpPort, false, auth, "house1", password, popUse, "3110", "localhost", "house1", password, false);
		return MailSend.sendMailWithFile(new String[]{"a@localhost"}, "件名", "本文", attachment(), "vent@localhost", "換気測定");
	}

	@Test
	public void smtpAuthSendsOnlyWithTheRightPassword() throws Exception {
		// With auth on, a wrong password must fail with SMTP_CONNECT_FAILED and the right one must
		// send.
		assertEquals(MailSend.SMTP_CONNECT_FAILED, send("3025", true, "wrong", false));
		assertEquals(0, send("3025", true, "secret", false));
	}

	@Test
	public void popBeforeSmtpLogsInOnTheChosenPort() throws Exception {
		// Auth is off here, so the POP login alone decides whether the send goes through.
		assertEquals(0, send("3025", false, "secret", true));
		assertEquals(MailSend.SMTP_CONNECT_FAILED, send("3025", false, "wrong", true));
	}

	@Test
	public void receiveSavesTheAttachmentAndLeavesSendingAsSet() throws Exception {
		// Removing the earlier output ensures the assert reads a file saved in this run.
		new File("Graph_mailtest.jpg.xml").delete();
		MailSend.setMailReceiveParameter("localhost", "3110", "house1", "secret", false, false, false, "受信", true);
		// Sending is reset to plain SMTP; the final sendMail checks that receiving leaves these
		// settings working.
		MailSend.setMailSendParameter("localhost", "3025", false, false, "", "", false, "", "", "", "", false);
		assertEquals(0, MailSend.sendMailWithFile(new String[]{"house1@localhost"}, "受信", "本文", attachment(), "vent@localhost", "換気測定"));
		// This pause gives the server time to deliver to the POP mailbox before receiveMail logs
		// in.
		Thread.sleep(1000);
		assertTrue(MailSend.receiveMail());
		// The attachment is saved under its own name with ".xml" added.
		assertEquals("graph", new String(Files.readAllBytes(Paths.get("Graph_mailtest.jpg.xml"))));
		// The text body part, which has no file name, must not be saved as a file.
		assertFalse(new File("null.xml").exists());
		assertEquals(0, MailSend.sendMail(new String[]{"a@localhost"}, "件名", "本文", "vent@localhost", "換気測定"));
	}

	@Test
	public void serverDownGivesTheErrorCode() throws Exception {
		int closedPort;
		// Port 0 picks a free port, and closing the socket at the end of the try leaves nothing
		// listening on it.
		try(ServerSocket s = new ServerSocket(0)){
			closedPort = s.getLocalPort();
		}
		assertEquals(MailSend.SMTP_CONNECT_FAILED, send(Integer.toString(closedPort), false, "", false));
	}
}
