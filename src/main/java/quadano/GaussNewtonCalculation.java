/*
 * Fits a two-parameter model of indoor CO2 change to samples by Gauss-Newton, then writes a graph
 * image and a text report and can mail them. The constructor fixes the outdoor level and the
 * starting indoor level. calculation, called directly or through start/run, iterates repeatNum
 * times, keeping each iteration's estimates, residuals and Jacobian products in the Data objects.
 * It then reports the last estimates with a standard error, plots measured against modelled values
 * with CO2GraphMin, and hands mailing to a separate thread.
 */
package quadano;

import initfile.AnalyzeParameter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import mail.MailSend;
import mail.ParameterMail;
import mail.ReadXmlFile;

import org.jfree.chart.ChartColor;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

public class GaussNewtonCalculation extends Thread
{
	boolean mailSend = false;
	
	ArrayList<Data> data;
	
	public AnalyzeParameter analyzeParameter;
	
	/**
	 * Outdoor level used by the model, either the sample mean or a fixed value derived from the
	 * parameters.
	 */
	public double co2OutAve;
	/**
	 * Indoor level of the first sample, used as the model's starting concentration.
	 */
	double co20;
	
	Date date;

	SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat sdfDay = new SimpleDateFormat("_yyyy_MM_dd");
	
	DecimalFormat df = new DecimalFormat("#.###");
	
	public CalcResult calc;
	
	public GaussNewtonCalculation(){
		
	}
	
	public GaussNewtonCalculation(ArrayList<Data> _data, AnalyzeParameter _param, long _starttime, boolean _mail){
		
		data = _data;
		
		analyzeParameter = _param;
		
		double temp = 0;
		// co2source 0 averages the samples' co2Out, so 390 and 410 give 400. Any other value gives
		// co2source*10+290, so 11 gives 400.
		if (_param.co2source == 0){
			for(int i = 0 ; i < _data.size() ; i++){
				temp += data.get(i).co2Out;
			}
			co2OutAve = temp / _data.size();
			System.out.println("屋外CO2はCCMの値を使用した　(" + co2OutAve + ")");
		}
		else{
			co2OutAve = _param.co2source * 10 + 290;
			System.out.println("屋外CO2は固定値を使用した　(" + co2OutAve + ")");
		}
		
		// Requires at least one sample.
		co20 = data.get(0).co2In;
		
		// The start time in milliseconds is the base for graph x values and for the day suffix of
		// output file names.
		date = new Date(_starttime);
		
		mailSend  = _mail;
	}
	
	@Override
	public void run()
	{
		
		calculation();
		
	}
	
	public CalcResult calculation()
	{
		calc = new CalcResult();
		  
		// 計算
		// Gauss Newton
		
		for(int i = 0 ; i < data.size() ; i++)
		{
			// Arrays are allocated before iterating; repeatNum must be at least 1, because results
			// are read at index repeatNum-1.
			data.get(i).setRepeatNum(analyzeParameter.repeatNum);
		}
			
		for(int k = 0 ; k < analyzeParameter.repeatNum ; k++)
		{
			// Summing residual times each sample's row of (JᵀJ)⁻¹Jᵀ gives the Gauss-Newton step
			// for k and n, which is subtracted from the previous estimate.
			if(k != 0){
				// 前回の推定値から (jr_T * jr)^-1 * jr_T * 残差 を引いて更新
				double temp1 = 0;
				double temp2 = 0;
				for(int i = 0 ; i < data.size() ; i++)
				{
					temp1 = temp1 + data.get(i).residue[k - 1] * data.get(i).jr_T_jr_Rev_jr_T1[k - 1];
					temp2 = temp2 + data.get(i).residue[k - 1] * data.get(i).jr_T_jr_Rev_jr_T2[k - 1];
				}
				data.get(0).k[k] = data.get(0).k[k - 1] - temp1;
				data.get(0).n[k] = data.get(0).n[k - 1] - temp2;
			}
			else
			{
				// 初期値
				data.get(0).k[k] = analyzeParameter.startCO2AddRate;
				data.get(0).n[k] = analyzeParameter.startVentilationRate;
			}
			// 確認メッセージ
			System.out.println(String.valueOf(k) + "回目：");
			System.out.println(String.valueOf(data.get(0).n[k]) + " （換気回数）  ," + data.get(0).k[k] + " （土壌CO2発生）");
						
			double temp0 = 0;
			double temp12 = 0;
			double temp3 = 0;
			for(int i = 0 ; i < data.size() ; i++)
			{
				// Residual is measured minus model, with model
				// C(t)=Cout+k(1−e^(−nt))/(nV)+(C0−Cout)e^(−nt) and V the house volume. At t=0 the
				// model equals C0, so a first sample taken at time 0 has residual 0.
				data.get(i).residue[k] = data.get(i).co2In - co2OutAve - data.get(0).k[k] * (1 - Math.exp(-data.get(0).n[k] * data.get(i).time)) / (data.get(0).n[k] * analyzeParameter.houseVolume) - (co20 - co2OutAve) * Math.exp(-data.get(0).n[k] * data.get(i).time);
				// Partial derivative of the residual with respect to k.
				data.get(i).jr_T1[k] = -(1 - Math.exp(-data.get(0).n[k] * data.get(i).time)) / (data.get(0).n[k] * analyzeParameter.houseVolume);
				// Partial derivative of the residual with respect to n: the product rule on the k
				// term plus the derivative of the decay term.
				data.get(i).jr_T2[k] = (-data.get(0).k[k] * ((data.get(0).n[k] * data.get(i).time + 1) * Math.exp(-data.get(0).n[k] * data.get(i).time) - 1))/(data.get(0).n[k] * data.get(0).n[k] * analyzeParameter.houseVolume) + data.get(i).time * (co20 - co2OutAve) * Math.exp(-data.get(0).n[k] * data.get(i).time);
								
				// These sums are the entries of JᵀJ over all samples.
				temp0 += data.get(i).jr_T1[k] * data.get(i).jr_T1[k];// jr1の二乗
				temp12 += data.get(i).jr_T1[k] * data.get(i).jr_T2[k];// jr1、jr2の積
				temp3 += data.get(i).jr_T2[k] * data.get(i).jr_T2[k];// jr2の二乗
			}
					
			// JᵀJ is symmetric, stored as [a, b, b, c].
			data.get(0).jr_T_jr[k][0] = temp0;
			data.get(0).jr_T_jr[k][1] = temp12;
			data.get(0).jr_T_jr[k][2] = temp12;
			data.get(0).jr_T_jr[k][3] = temp3;
					
			// (jr_T * jr)^-1
			data.get(0).jr_T_jr_Rev[k][0] = temp3 / (temp0 * temp3 - temp12 * temp12);
			// Inverse by adjugate over the determinant ac−b²: for a=4, b=1, c=2 the determinant is
			// 7, giving [2/7, −1/7, −1/7, 4/7].
			data.get(0).jr_T_jr_Rev[k][1] =- temp12 / (temp0 * temp3 - temp12 * temp12);
			data.get(0).jr_T_jr_Rev[k][2] = data.get(0).jr_T_jr_Rev[k][1];
			data.get(0).jr_T_jr_Rev[k][3] = temp0 / (temp0 * temp3 - temp12 * temp12);
						
			for(int i = 0 ; i < data.size() ; i++)
			{
				// Because the inverse is symmetric, these are sample i's entries of (JᵀJ)⁻¹Jᵀ,
				// consumed by the update at the start of the next iteration.
				data.get(i).jr_T_jr_Rev_jr_T1[k] = data.get(i).jr_T1[k] * data.get(0).jr_T_jr_Rev[k][0] + data.get(i).jr_T2[k] * data.get(0).jr_T_jr_Rev[k][2];
				data.get(i).jr_T_jr_Rev_jr_T2[k] = data.get(i).jr_T1[k] * data.get(0).jr_T_jr_Rev[k][1] + data.get(i).jr_T2[k] * data.get(0).jr_T_jr_Rev[k][3];
			}
		}
				
		// The result is the estimate at the last index; its residuals were computed in the final
		// pass, but no further step is applied.
		calc.co2Add = data.get(0).k[analyzeParameter.repeatNum - 1];
		calc.ventilation = data.get(0).n[analyzeParameter.repeatNum - 1];
		calc.co2Out = co2OutAve;
		
		// sqrt(Σr²/(N-2)) over every sample's residual at the last iteration; two parameters are fitted.
		double sumSquares = 0;
		for(int i = 0 ; i < data.size() ; i++)
		{
			sumSquares += data.get(i).residue[analyzeParameter.repeatNum - 1] * data.get(i).residue[analyzeParameter.repeatNum - 1];
		}
		calc.standardError = Math.sqrt(sumSquares / (data.size() - 2));
		
		String fileArray[] = new String[1];
		// Graph and report share the start day's suffix, so a rerun for the same day overwrites
		// both files.
		fileArray[0] = "Graph" + sdfDay.format(date) + ".jpg";
		
		// グラフの作成
		makeGraph(date, calc, fileArray[0]);
		
		ParameterMail para = new ParameterMail();
		// Mail settings are read from Mail.xml on every call, even when no mail will be sent.
		para = ReadXmlFile.setMail("Mail.xml", para);
		StringBuffer mailBuf = new StringBuffer();
		// The same buffer is saved as the text report and used as the mail body.
		mailBuf.append("*** 換気率自動測定ソフトウェアからの自動計算結果のお知らせです。" + System.getProperty("line.separator") + System.getProperty("line.separator"));
		mailBuf.append("データ数　：　" + data.size() + System.getProperty("line.separator"));
		mailBuf.append("データ収集開始時間　:　" + sdfStart.format(date) + System.getProperty("line.separator"));
		mailBuf.append("換気回数　:　"
				+ df.format( calc.ventilation)
				+ "　回 / hour" + System.getProperty("line.separator"));
		mailBuf.append("CO2発生速度　:　" + df.format(calc.co2Add) + "　mL / hour（施設当たり）" +  System.getProperty("line.separator"));
		mailBuf.append("モデル標準誤差　:　" + Double.toString(calc.standardError) + System.getProperty("line.separator")
				+ System.getProperty("line.separator"));
		mailBuf.append("※　本ソフトウェアは農林水産省の\"革新的技術緊急展開事業\"および\"先端技術展開事業\"によりサンプル研究所で開発されました。");

		String filename = "calc" + sdfDay.format(date) + ".txt";
		
		saveFile(mailBuf, filename);
		
		// Mail goes out only when the constructor got true; the call returns at once.
		if(mailSend)
			GaussNewtonCalculation.mailSendWithFile(mailBuf.toString(), fileArray, "換気測定ソフトウェアからの換気率計算結果のお知らせです。", "", para);

		
		return calc;
	}
	
	public void makeGraph(Date date, CalcResult calc, String _file)
	{
		
		String dataname[] = {"Real Value", "Estimated Value"};
		// All entries are 0, so both series go on the left axis and no right axis is created.
		int axisLeftNum[] = new int [2];

		// The constructor already writes an initial image to _file; makegraph at the end
		// overwrites it.
		CO2GraphMin cgm = new CO2GraphMin(dataname, axisLeftNum, "CO2濃度変化", _file, "CO2（ppm）", "", 600, 400, 1440);

		Date graphDate = new Date();
		
		double estimate;
		for(int i = 0 ; i < data.size() ; i++)
		{
			// time is taken in hours, so 0.5 becomes 1,800,000 ms after the start.
			graphDate.setTime((long)(data.get(i).time * 3600 * 1000) + date.getTime());

			cgm.addValue(graphDate, "Real Value", data.get(i).co2In);

			// Same model as the residual, evaluated with the final parameters and the first
			// sample's indoor level.
			estimate = calc.co2Out + calc.co2Add * (1 - Math.exp(-calc.ventilation * data.get(i).time)) / (calc.ventilation * analyzeParameter.houseVolume) + (data.get(0).co2In - calc.co2Out) * Math.exp( -calc.ventilation * data.get(i).time);
			cgm.addValue(graphDate, "Estimated Value", estimate);

			System.out.println(graphDate + ":" + date + ":" + estimate);
		}
		
		// Series index 0 is "Real Value" and 1 is "Estimated Value", following the order of
		// dataname.
		cgm.chart.getXYPlot().setRenderer(new XYLineAndShapeRenderer());
		
		// 実測値の点のみにする
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesLinesVisible(0, false);
		
		// 実測値は赤
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesPaint(0, ChartColor.RED);
		
		// 実測値の点は白抜き
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesShapesFilled(0, false);
		
		// 推定値は線のみにする
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesShapesVisible(1, false);
		
		// 推定値は青
		((XYLineAndShapeRenderer)cgm.chart.getXYPlot().getRenderer()).setSeriesPaint(1, ChartColor.BLUE);
	
		cgm.makegraph();
	}

	// メールでファイルを送る　すぐに戻り、別スレッドでデータの送信処理
	static public void mailSendWithFile(String _text,
			String _fileArray[],
			String _subject,
			String _sendname,
			ParameterMail _para
	){
		// Sending runs on a new thread, so the caller is not blocked by the mail server.
		new MailSendWithFileThread(_text, _fileArray, _subject, _sendname, _para).start();
	}
	
	// 上記メール送信メソッドの下請けのクラス
	static public class MailSendWithFileThread extends Thread{
		String text;
		String subject;
		String sendAddress;
		String sendName;
		String file[];
		MailSend mailSend;
		Date date = new Date();
		ParameterMail para;
		
		MailSendWithFileThread(
				String _text,
				String _fileArray[],
				String _subject,
				String _sendName,
				ParameterMail _para){
			text = _text;
			subject = _subject;
			sendAddress = "";
			sendName = _sendName;
			
			file = _fileArray;

			para = _para;
		}
		
		@Override
		public void run() {
			super.run();
			
			date.setTime(System.currentTimeMillis());
			try {
				sendAddress = para.mail.senderAddress;
				// Sender values passed to the constructor are replaced here by those from para.
				sendName = para.mail.senderNickName;
				
				// A nonzero index switches the option on.
				boolean ssl = (para.mail.smtpSSLIndex == 0) ? false : true;
				boolean auth = (para.mail.smtpAuthIndex == 0) ? false :true;
				boolean popUse = (para.mail.popSMTP == 0) ? false : true;
												
				boolean startTLS = (para.mail.smtpStartTLSIndex == 0) ? false : true;
								
				MailSend.setMailSendParameter(
						para.mail.smtpServerName,
						para.mail.smtpPort,
						ssl,
						auth,
						para.mail.smtpUser,
						para.mail.smtpPassword,
						popUse,
						para.mail.popPort,
						para.mail.popServerName,
						para.mail.popUser,
						para.mail.popPassword,
						startTLS);
				
				int errorcode = MailSend.sendMailWithFile(
						para.mail.reportAddress.toArray(new String[0]),
							subject,
							text,
							file,		
							sendAddress,
							sendName);
				
				// 0 means sent. Codes 1 to 3 are printed by name; any other code prints an empty
				// name.
				if (errorcode == 0){
					System.out.println("正常にメールを送信しました。");
				}
				else{
					String error = "";
					switch(errorcode){
					case 1:
						error = "NoSuchProviderException";
						break;
					case 2:
						error = "MessagingException";
						break;
					case 3:
						error = "UnsuportedEncodingException";
						break;
					}
					System.out.println("メール送信エラー。" + error + "が発生しました。");
				}
			} catch (Exception e) {
				// Any exception, for example from missing mail settings, is reported only on the
				// console.
				System.out.println("メール送信エラー。Exceptionが発生しました。");
			}
		}
	}

	// ファイルの出力
	private boolean saveFile(StringBuffer buf, String _filename){
		
		boolean success = false;
				
		try{
			// false makes the writer truncate an existing file instead of appending.
			PrintWriter pw  = new PrintWriter(new BufferedWriter(new FileWriter(_filename, false)));
			
			pw.print(buf);
			
			success = true;
			
			pw.close();
			
		}catch(IOException e){
			success = false;
		}
		
		// true only when the writer was opened and the buffer printed without an IOException.
		return success;
	}



}
