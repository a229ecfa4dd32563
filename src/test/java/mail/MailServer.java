package mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * GreenMail (SMTP 3025, POP3 3110) in a JVM of its own, apart from the program as a mail server is.
 * User house1 has the password secret; a recipient's mailbox opens with its address as login and password.
 */
public class MailServer {
	public static void main(String[] args) throws Exception {
		GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP_POP3);
		greenMail.setUser("house1@localhost", "house1", "secret");
		greenMail.start();
		System.out.println("started");
		System.in.read();
		greenMail.stop();
	}

	static Process process;

	public static void start() throws Exception {
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("surefire.test.class.path"), MailServer.class.getName()).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		while(!"started".equals(out.readLine())){
		}
	}

	public static void stop(){
		process.destroy();
	}

	/** The mail in a recipient's mailbox, read over POP3, waiting up to 15 s for the count given. */
	public static ArrayList<MimeMessage> inbox(String address, int count) throws Exception {
		ArrayList<MimeMessage> mail = new ArrayList<MimeMessage>();
		for(int i = 0; i < 30 && mail.size() < count; i++){
			Thread.sleep(500);
			Properties prp = new Properties();
			prp.setProperty("mail.pop3.port", "3110");
			Store store = Session.getInstance(prp).getStore("pop3");
			try {
				store.connect("localhost", address, address);
			} catch (javax.mail.AuthenticationFailedException e) {
				continue; // no mail yet: the mailbox is made with the first one
			}
			Folder folder = store.getFolder("INBOX");
			folder.open(Folder.READ_ONLY);
			mail.clear();
			for(Message m : folder.getMessages()) mail.add(new MimeMessage((MimeMessage)m));
			folder.close(false);
			store.close();
		}
		return mail;
	}
}
