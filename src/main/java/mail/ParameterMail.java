package mail;

import java.util.ArrayList;

/**
 * Mail settings, filled by ReadXmlFile.setMail from Mail.xml. Every value starts empty and never
 * null, because MailSend puts them into Properties. An index of 0 means off.
 */
public class ParameterMail {
	public Mail mail = new Mail();

	public static class Mail {
		public ArrayList<String> reportAddress = new ArrayList<String>();
		public String senderAddress = "";
		public String senderNickName = "";
		public String smtpServerName = "";
		public String smtpPort = "";
		public int smtpSSLIndex = 0;
		public int smtpAuthIndex = 0;
		public int smtpStartTLSIndex = 0;
		public String smtpUser = "";
		public String smtpPassword = "";
		public String popServerName = "";
		public String popPort = "";
		public String popUser = "";
		public String popPassword = "";
		public int popSMTP = 0;
	}
}
