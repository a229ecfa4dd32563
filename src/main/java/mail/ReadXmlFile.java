/*
 * Parses Mail.xml with DOM and XPath into a fresh ParameterMail, then hands its Mail over to the
 * caller's object only once every element and attribute has been read. Recipients come from each
 * MAIL/ADDRESS element in document order. SENDER, SMTP and POP each come from the first matching
 * element. Any exception is printed and swallowed, so the caller always gets para back, either
 * fully refreshed or untouched.
 */
package mail;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the Mail.xml that the mail tab's save button writes.
 */
public class ReadXmlFile {

	/**
	 * Fills para from the file and returns it. On any failure the exception is printed and para is
	 * returned as it was.
	 */
	public static ParameterMail setMail(String file, ParameterMail para){
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// 外部エンティティを読み込まない
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = dbf.newDocumentBuilder().parse(new File(file));
			XPath xpath = XPathFactory.newInstance().newXPath();
			// The values go into a separate object so that an exception partway through never
			// leaves para half overwritten.
			ParameterMail read = new ParameterMail();

			// 送信先は一行一件
			NodeList nl = (NodeList)xpath.evaluate("MAIL/ADDRESS", doc, XPathConstants.NODESET);
			for(int i=0; i<nl.getLength(); i++){
				// DOM getAttribute returns "" for an absent attribute, so an ADDRESS element
				// without one adds an empty recipient instead of failing.
				read.mail.reportAddress.add(((Element)nl.item(i)).getAttribute("address"));
			}
			// A NODE evaluation gives null when nothing matches, so a missing SENDER, SMTP or POP
			// element ends in a NullPointerException, which the catch below swallows.
			Element sender = (Element)xpath.evaluate("MAIL/SENDER", doc, XPathConstants.NODE);
			read.mail.senderAddress = sender.getAttribute("address");
			read.mail.senderNickName = sender.getAttribute("nickname");

			Element smtp = (Element)xpath.evaluate("MAIL/SMTP", doc, XPathConstants.NODE);
			read.mail.smtpServerName = smtp.getAttribute("server");
			read.mail.smtpPort = smtp.getAttribute("port");
			// An absent index attribute reads as "", and Integer.parseInt("") or parseInt("on")
			// throws NumberFormatException, so a non-numeric index rejects the whole file.
			read.mail.smtpSSLIndex = Integer.parseInt(smtp.getAttribute("ssl"));
			read.mail.smtpAuthIndex = Integer.parseInt(smtp.getAttribute("auth"));
			read.mail.smtpStartTLSIndex = Integer.parseInt(smtp.getAttribute("startTLS"));
			read.mail.smtpUser = smtp.getAttribute("user");
			read.mail.smtpPassword = smtp.getAttribute("pass");

			Element pop = (Element)xpath.evaluate("MAIL/POP", doc, XPathConstants.NODE);
			read.mail.popServerName = pop.getAttribute("server");
			read.mail.popPort = pop.getAttribute("port");
			read.mail.popUser = pop.getAttribute("user");
			read.mail.popPassword = pop.getAttribute("pass");
			read.mail.popSMTP = Integer.parseInt(pop.getAttribute("smtp"));

			// Only a fully read file replaces the settings.
			para.mail = read.mail;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This is the same object that was passed in, which lets callers chain .mail straight off
		// the call.
		return para;
	}
}
