/*
 * Sends and receives mail with JavaMail, using settings kept in static state.
 * setMailReceiveParameter and setMailSendParameter copy their arguments into the ReceiveParameter
 * and SendParameter holders and turn them into the recPrp and sendPrp property sets. They must run
 * before receiveMail, sendMail or sendMailWithFile, which each build a Session from those
 * properties with an Authenticator that reads the holders' credentials. receiveMail scans the POP3
 * INBOX for mails whose subject equals the set title and passes their parts to saveAttachmentFile.
 * The send methods can log in to POP first, then send plain or multipart mail and return 0 or a
 * failure code.
 */
package mail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSend {

	/**
	 * Shared by every call: each setter overwrites the keys it writes, and the next Session is
	 * built from these objects.
	 */
	static Properties sendPrp = new Properties();
	static Properties recPrp = new Properties();

	/**
	 * The Authenticator in receiveMail reads user and password from here when the store asks for
	 * credentials, so the setter must have run first.
	 */
	public static  class ReceiveParameter{
		static Session session = null;
		static String pop="", port="", user="",password="";
		static boolean ssl =  false, starttls=false, apop = false;
		static String title="";
		static boolean checkEnable=false;
	}
	/**
	 * user and password answer SMTP authentication, while the POPSend fields go straight to the
	 * POP login that runs before sending when popSend is true.
	 */
	public static  class SendParameter{
		static Session session = null;
		static String password= "", user="", serverPOPSend="", passwordPOPSend="", userPOPSend="";
		static String popPortSend="", smtp="", port="";
		static boolean ssl =  false, popSend=false, auth = false, starttls=false;
	}

	/**
	 * メール受信のパラメータを設定します。
	 * 
	 * @param _pop：POPサーバ名
	 * @param _port：ポート番号
	 * @param _user：ID
	 * @param _password：パスワード
	 * @param _ssl：SSL
	 * @param _starttls：STARTTLS
	 * @param _apop：認証方式
	 * @param _title：メールタイトル
	 * @param _checkEnable：設定の適用/未適用
	 */
	public static void setMailReceiveParameter(String _pop, String _port, String _user, String _password, 
			boolean _ssl,boolean _starttls,boolean _apop, String _title, boolean _checkEnable) {
		ReceiveParameter.pop = _pop;
		ReceiveParameter.port =_port;
		ReceiveParameter.user = _user;
		ReceiveParameter.password=_password;
		ReceiveParameter.ssl=_ssl;
		ReceiveParameter.starttls=_starttls;
		ReceiveParameter.apop = _apop; 
		ReceiveParameter.title = _title;
		ReceiveParameter.checkEnable = _checkEnable;

		recPrp.setProperty("mail.pop3.host",ReceiveParameter.pop);									// ホスト名
		recPrp.setProperty("mail.pop3.port", ReceiveParameter.port);								// ポート番号
		recPrp.setProperty("mail.pop3.connectiontimeout", "20000");									// 20秒でタイムアウト
		// This limits reads on an open connection to 20000 ms, in the same way the connect timeout
		// above limits connecting.
		recPrp.setProperty("mail.pop3.timeout", "20000");



		// With SSL, the socket factory port equals the POP port, so the SSL handshake happens on
		// that connection; fallback false keeps a plain socket from being used if the SSL factory
		// fails.
		if(ReceiveParameter.ssl==true){																//SSLプロトコル
			recPrp.setProperty("mail.pop3.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			recPrp.setProperty("mail.pop3.socketFactory.fallback", "false");
			recPrp.setProperty("mail.pop3.socketFactory.port",ReceiveParameter.port);				// ポート番号
		}
		else{
			recPrp.setProperty("mail.pop3.socketFactory.class","javax.net.SocketFactory");
			//SSL以外のプロトコルを選択した場合はフォールバックを許可する
			recPrp.setProperty("mail.pop3.socketFactory.fallback", "true");                  
		}

		// Both branches write the key, so a value left by an earlier call is always replaced.
		if(ReceiveParameter.starttls== true){
			recPrp.put("mail.pop3.starttls.enable", "true");											// STARTTLS 有効
		}
		else{
			recPrp.put("mail.pop3.starttls.enable", "false");
		}

		// APOP sends a digest instead of the plain password; like STARTTLS, the flag is rewritten
		// on every call.
		if(ReceiveParameter.apop==true)																//　認証方式
			recPrp.put("mail.pop3.apop.enable", "true");
		else{
			recPrp.put("mail.pop3.apop.enable", "false");			
		}
	}


	/**
	 * メール送信のパラメータを設定します
	 * @param _smtp：SMTPサーバ名
	 * @param _port：ポート番号
	 * @param _ssl：SSL
	 * @param _auth：認証の有効/無効
	 * @param _user：ID
	 * @param _password：パスワード
	 * @param _popSend：送信前のPOP接続の有効/無効
	 * @param _popPortSend：受信ポート
	 * @param _serverPOPSend：受信メールサーバ名
	 * @param _userPOPSend：メール受信 ID
	 * @param _passwordPOPSend：メール受信 パスワード
	 * @param _starttls： STARTTLS
	 */
	@SuppressWarnings("static-access")
	public static void setMailSendParameter(String _smtp, String _port,boolean _ssl,boolean _auth,String _user,String _password,
			boolean _popSend,String _popPortSend,String _serverPOPSend,String _userPOPSend,String _passwordPOPSend,boolean _starttls){
		SendParameter.smtp=_smtp;
		SendParameter.port=_port;
		SendParameter.ssl=_ssl;
		SendParameter.auth=_auth;
		SendParameter.user=_user;
		SendParameter.password=_password;
		SendParameter.popSend=_popSend;
		SendParameter.popPortSend=_popPortSend;
		SendParameter.serverPOPSend=_serverPOPSend;
		SendParameter.userPOPSend=_userPOPSend;
		SendParameter.passwordPOPSend=_passwordPOPSend;
		SendParameter.starttls = _starttls;


		sendPrp.put("mail.smtp.host", SendParameter.smtp);
		sendPrp.setProperty("mail.smtp.port", SendParameter.port);
		// The socket factory port matches the SMTP port, so an SSL factory chosen below wraps that
		// same port.
		sendPrp.setProperty("mail.smtp.socketFactory.port",SendParameter.port);
		// 10000 ms, which is 10 seconds, for SMTP socket reads.
		sendPrp.setProperty("mail.smtp.timeout", "10000");


		// When true, the Authenticator passed to Session supplies SendParameter.user and password
		// during SMTP login.
		if(SendParameter.auth==true){							// STMP認証 
			sendPrp.setProperty("mail.smtp.auth", "true");
		}else{
			sendPrp.setProperty("mail.smtp.auth", "false");
		}
		// With SSL, the SMTP connection is encrypted from the start; otherwise a plain socket is
		// used, and STARTTLS below can upgrade it.
		if(SendParameter.ssl==true){
			sendPrp.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			sendPrp.setProperty("mail.smtp.socketFactory.fallback", "false");
		}
		else{                             //SSL以外のプロトコルを選択したときに使う
			sendPrp.setProperty("mail.smtp.socketFactory.class", "javax.net.SocketFactory");
			sendPrp.setProperty("mail.smtp.socketFactory.fallback", "true");                  
		}
		// Written in both branches so an earlier setting never lingers.
		if(SendParameter.starttls==true){
			sendPrp.put("mail.smtp.starttls.enable", "true");
		}
		else{
			sendPrp.put("mail.smtp.starttls.enable", "false");
		}
	}

	
	/**
	 * メール受信を行います。
	 * 
	 * @return 処理の成否フラグ
	 * 
	 */
	@SuppressWarnings("static-access")
	static boolean receiveMail(){

		// Starts true and turns false at the first failing step; each early return leaves through
		// the finally blocks below, which close what was opened.
		boolean receivesuccess = true;

		Message[] messages = null;
		// Each call takes a session of its own, so the receive settings never reach a send.
		ReceiveParameter.session = Session.getInstance(recPrp, new Authenticator(){
			protected PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(ReceiveParameter.user, ReceiveParameter.password);
			}
		});
		// Debug mode prints the protocol exchange to standard output.
		ReceiveParameter.session.setDebug(true);

		Store store = null;
		Folder folder = null;

		try{
			try {
				// getStore only picks the POP3 provider; no connection is made until connect.
				store = ReceiveParameter.session.getStore("pop3");
			} catch (NoSuchProviderException e1) {
				receivesuccess = false;
			}
			if (!receivesuccess) {
				return receivesuccess;
			}
			try {
				// Without arguments, connect takes host and port from recPrp and the user and
				// password from the Authenticator.
				store.connect();

			} catch (AuthenticationFailedException e1) {
				receivesuccess = false;
			}catch (MessagingException e1) {
				receivesuccess = false;
			}
			if (!receivesuccess) {
				return receivesuccess;
			}
			try{
				try {
					folder = store.getFolder("INBOX");
				} catch (MessagingException e) {
					e.printStackTrace();
					receivesuccess = false;
				}
				if (!receivesuccess) {
					return receivesuccess;
				}
				try {
					// Read-only, so nothing in the mailbox is changed or marked.
					folder.open(Folder.READ_ONLY);
				} catch (MessagingException e) {
					e.printStackTrace();
					receivesuccess = false;
				}
				if (!receivesuccess) {
					return receivesuccess;
				}
				try{
					messages = folder.getMessages();
					for(int index=0; index<messages.length; index++){
						Message message = messages[index];
						// The subject must equal title exactly, case included; a mail without a
						// subject gives null, which never matches.
						if(ReceiveParameter.title.equals(message.getSubject())){
							// A multipart mail is walked part by part, so each attachment is
							// saved on its own.
							Object content = message.getContent();
							if(content instanceof Multipart){
								Multipart mp = (Multipart)content;
								for(int j=0; j<mp.getCount(); j++){
									saveAttachmentFile(mp.getBodyPart(j));
								}
							}else{
								// A single-part mail is passed whole, since a Message is itself a
								// Part.
								saveAttachmentFile(message);
							}
						}
					}
				}catch (MessagingException e) {
					e.printStackTrace();
					receivesuccess = false;
				}catch (IOException e) {
					e.printStackTrace();
					receivesuccess = false;
				}
			}finally{
				// close(false) does not expunge, so no mail is removed; a close failure is printed
				// and leaves the result unchanged.
				if (folder != null && folder.isOpen())	try {
					folder.close(false);
				} catch (MessagingException e) {
					System.out.println(e.toString());
				}
			}
		}
		finally{
			// The store is closed last, after the folder, on every path out of the outer try,
			// including the early returns.
			if (store != null)	try {
				store.close();
			} catch (MessagingException e) {
				System.out.println(e.toString());
			}
		}
		// Any store, folder or message failure gives false; a part that could not be saved
		// does not.
		return receivesuccess;
	}

	//添付ファイルダウンロード
	static void saveAttachmentFile(Part mes){
		boolean readsuccess = true;
		try {
			String temp = mes.getDisposition();
			// A part is saved when it has no disposition or its disposition is attachment,
			// ignoring case; an inline part is skipped.
			if(temp == null || temp.equalsIgnoreCase(Part.ATTACHMENT)){
				String filename = mes.getFileName();
				if (filename != null) {
					// decodeText turns a MIME encoded-word file name back into plain text before
					// it is used for the local file.
					filename = MimeUtility.decodeText(filename);

				} else {
					// A part without a file name, such as the text of the mail, is not saved.
					readsuccess = false;
					return;
				}
				// baseName drops any directory, so the file is written to the working directory.
				// ".xml" is always appended, so a.xml becomes a.xml.xml.
				File f = new File (baseName(filename)+".xml");
				// An existing file is never overwritten: this IOException is caught below, so only
				// that part is skipped and receiveMail goes on to the next one.
				if(f.exists())
					throw new IOException("\ufffd\ufffd\ufffd\ufffd\ufffd\u0303t\ufffd@\ufffdC\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0742\ufffd\ufffd\u0702\ufffd");
				// try-with-resources closes both streams even if the copy fails; bytes are copied
				// one at a time, buffered on the write side.
				try(OutputStream os = new BufferedOutputStream(new FileOutputStream(f));
						InputStream is = mes.getInputStream()){
					int c;
					while ((c = is.read()) !=-1)
						os.write(c);
				}
				System.out.println(filename+"\ufffd\ufffd\u06d1\ufffd\ufffd\ufffd\ufffd\u0702\ufffd\ufffd\ufffd\ufffdB");
			}
		} catch (MessagingException e) {
			readsuccess = false;
		} catch (UnsupportedEncodingException e) {
			readsuccess = false;
		} catch (IOException e) {
			readsuccess = false;
		}
	}

	private static String baseName(String name){
		// For example, "dir/a" gives "a"; null stays null.
		return name == null ? null : new File(name).getName();
	}

	/**
	 * メール送信を行います。
	 * 
	 * @param address：送信先メールアドレス
	 * @param subject：件名
	 * @param text：本文
	 * @param fromAddress：送信元メールアドレス
	 * @param fromName：送信元名
	 * 
	 * @return 処理の成否フラグ
	 * 
	 */
	@SuppressWarnings({ "static-access" })
	static int sendMail(String[] address, String subject, String text, String fromAddress, String fromName) {

		// 0 means sent; otherwise the first failing step picks POP_CONNECT_FAILED,
		// SMTP_CONNECT_FAILED or UNSUPPORTED_ENCODING.
		int sendsuccess = 0;

		SendParameter.session = Session.getInstance(sendPrp, new Authenticator(){
			protected PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(SendParameter.user, SendParameter.password);
			}
		});

		if(SendParameter.popSend==true){
			// The POP login below passes host, user and password but no port, so this key carries
			// the POP port.
			sendPrp.setProperty("mail.pop3.port",SendParameter.popPortSend);
		}
		SendParameter.session.setDebug(true);

		if(SendParameter.popSend==true){			//　送信サーバ（POP）も接続
			Store storeSendPOP = null;
			try {
				storeSendPOP = SendParameter.session.getStore("pop3");
				storeSendPOP.connect(SendParameter.serverPOPSend,SendParameter.userPOPSend,SendParameter.passwordPOPSend);
				// The login alone opens SMTP, so the POP connection is closed at once.
				storeSendPOP.close();
			}catch (NoSuchProviderException e) {
				// Only a missing provider gives POP_CONNECT_FAILED; any other messaging failure
				// here, including a rejected POP login, gives SMTP_CONNECT_FAILED, and no mail is
				// sent.
				sendsuccess = POP_CONNECT_FAILED;
			} catch (MessagingException e) {
				sendsuccess = SMTP_CONNECT_FAILED;
			}
		}
		// Reached with 0 only when the POP step succeeded or was switched off.
		if(sendsuccess == 0){
			MimeMessage objMsg = new MimeMessage (SendParameter.session);
			try{

				for(int i=0; i<address.length; i++){
					// addRecipients parses its string as an address list, so one entry may hold
					// several comma-separated addresses.
					objMsg.addRecipients(Message.RecipientType.TO,address[i]);
				}
				
				// The two-argument constructor encodes fromName, which is where
				// UnsupportedEncodingException can arise.
				InternetAddress objFrm = new InternetAddress(fromAddress,fromName);			//アドレス，名前
				objMsg.setFrom(objFrm);
				//件名,本文
				objMsg.setSubject(subject,"ISO-2022-JP");
				// The subject is MIME-encoded in ISO-2022-JP, and the body text carries that
				// charset.
				objMsg.setText(text,"ISO-2022-JP");
				// Transport.send connects with the session's SMTP settings, using the
				// Authenticator when mail.smtp.auth is true; any failure here is reported as
				// SMTP_CONNECT_FAILED.
				Transport.send(objMsg);
			}catch (UnsupportedEncodingException e) {
				sendsuccess = UNSUPPORTED_ENCODING;
			}catch (MessagingException e) {
				sendsuccess = SMTP_CONNECT_FAILED;
			}

		}

		return sendsuccess;
	}

	/**
	 * Failure codes returned by both send methods; success is 0.
	 */
	static final int POP_CONNECT_FAILED = 1;
	static final int SMTP_CONNECT_FAILED = 2;
	static final int UNSUPPORTED_ENCODING = 3;

	/**
	 * ファイルを添付したメールを送信します。
	 * 
	 * @param address：送信先メールアドレス
	 * @param subject：件名
	 * @param text：本文
	 * @param _fileArray：添付ファイル
	 * @param fromAddress：送信元メールアドレス
	 * @param fromName：送信元名
	 * 
	 * @return 処理の成否フラグ
	 * 
	 */
	@SuppressWarnings({ "static-access", "unused" })
	public static int sendMailWithFile(String[] address, String subject, String text,  String[] _fileArray, String fromAddress, String fromName){

		// Session setup, the POP step and the return codes match sendMail; only the message body
		// differs.
		int sendsuccess = 0;

		SendParameter.session =  Session.getInstance(sendPrp,new Authenticator(){
			protected PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(SendParameter.user, SendParameter.password);
			}
		});

		if(SendParameter.popSend==true){
			sendPrp.setProperty("mail.pop3.port",SendParameter.popPortSend);// 受信サーバー（POP）のポートを設定
		}
		SendParameter.session.setDebug(true);							// デバッグ出力を有効にする


		if(SendParameter.popSend==true){			//　送信サーバ（POP）も接続
			Store storeSendPOP = null;
			try {
				storeSendPOP = SendParameter.session.getStore("pop3");
				storeSendPOP.connect(SendParameter.serverPOPSend,SendParameter.userPOPSend,SendParameter.passwordPOPSend);
				// The login alone opens SMTP, so the POP connection is closed at once.
				storeSendPOP.close();
			} catch (NoSuchProviderException e) {
				sendsuccess = POP_CONNECT_FAILED;
			} catch (MessagingException e) {
				sendsuccess = SMTP_CONNECT_FAILED;
			}

		}
		if(sendsuccess == 0){

			MimeMessage objMsg = new MimeMessage (SendParameter.session);

			try {		
				for(int i=0; i<address.length; i++){
					objMsg.addRecipients(Message.RecipientType.TO,address[i]);		// 送信先
				}


				InternetAddress objFrm = new InternetAddress(fromAddress, fromName);					// 送信元の設定
				objMsg.setFrom(objFrm);

				objMsg.setSubject(subject,"ISO-2022-JP"); 					// 題名
				// テキスト部分
				MimeBodyPart mbp1 = new MimeBodyPart();
				mbp1.setText(text,"ISO-2022-JP"); 

				// 添付ファイル
				MimeBodyPart[] mbp2= new MimeBodyPart[_fileArray.length];

				for(int i=0; i<mbp2.length; i++){
					mbp2[i] = new MimeBodyPart();
					// The file is read from this path when the message is written out, not at this
					// point.
					FileDataSource fds = new FileDataSource(_fileArray[i]); 	// ファイルのパス名
					mbp2[i].setDataHandler(new DataHandler(fds));
					// FileDataSource.getName gives only the file name, without directories, and
					// encodeWord makes a non-ASCII name safe for the header.
					mbp2[i].setFileName(MimeUtility.encodeWord(fds.getName()));	// ファイル名
				}

				// マルチパートにテキスト部分と添付ファイルを追加
				Multipart mp = new MimeMultipart();
				// The text part goes first, followed by the attachments in array order.
				mp.addBodyPart(mbp1);
				for(int i=0; i<mbp2.length; i++){
					mp.addBodyPart(mbp2[i]);
				}

				objMsg.setContent(mp); 	// メールにマルチパートを追加

				Transport.send(objMsg);
			} catch (UnsupportedEncodingException e) {
				sendsuccess = UNSUPPORTED_ENCODING;
			} catch (MessagingException e) {
				sendsuccess = SMTP_CONNECT_FAILED;
			}
		}

		return sendsuccess;
	}
}
