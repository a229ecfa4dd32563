/*
 * Reads an XML settings file into an InformationInitFile holding one House. The constructor parses
 * the file into doc and prepares an XPath. parseFile then evaluates fixed PARAM/HOUSE paths
 * against doc and reads attributes of the first match of each. From these it builds the two
 * receive descriptors, the send descriptor, and the Measure, Feed, Photosynthesis and
 * AnalyzeParameter objects that the House constructor takes. The constructor must have parsed the
 * file before parseFile runs.
 */
package initfile;

import ccm.CCMDATARecE10;
import ccm.CCMDATASendE10;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReadInitFile {

	/**
	 * Set by the constructor and read by parseFile; doc stays null when parsing does not finish.
	 */
	DocumentBuilder db ;
	XPath xpath;
	Document doc;
	
	public ReadInitFile(File initFile){
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		try {
			// 外部エンティティを読み込まない
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
			this.xpath = XPathFactory.newInstance().newXPath();
			this.doc = db.parse( initFile);
				
		}catch (ParserConfigurationException e) {
		      // Each failure is only printed, so construction still completes, with doc, and
		      // possibly xpath, left unset.
		      e.printStackTrace();
		     
		}catch (SAXException e) {
		    e.printStackTrace(); 
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
	}

	
	/**
	 * Builds at most one House; if an XPath step throws XPathExpressionException, it is printed
	 * and the returned object holds no houses.
	 */
	public InformationInitFile parseFile(){
		
		
		InformationInitFile infoInit = new InformationInitFile();
		try {
			
			// Paths are relative to the document node, so PARAM must be the root element, and only
			// item(0), the first match in document order, is read for each path. A missing
			// attribute evaluates to text that parseInt rejects with NumberFormatException, which
			// is not caught here.
			XPathExpression expression = xpath.compile("PARAM/HOUSE/RECCCM/OUTCO2");
			NodeList nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			String type = xpath.evaluate("@type", nl.item(0));
			int room     = Integer.parseInt(xpath.evaluate("@room",   nl.item(0)));
			int region   = Integer.parseInt(xpath.evaluate("@region", nl.item(0)));
			int order    = Integer.parseInt(xpath.evaluate("@order",  nl.item(0)));
			int priority = Integer.parseInt(xpath.evaluate("@priority", nl.item(0)));
			// Arguments go in the order room, region, order, priority, then type; for example
			// room="1" becomes room 1.
			CCMDATARecE10 recCCMCO2Out = new CCMDATARecE10(room, region, order, priority,type );
			
			// The same five attributes are read again for the inside sensor, reusing the
			// variables, since recCCMCO2Out already holds its values.
			expression = xpath.compile("PARAM/HOUSE/RECCCM/INCO2");
			nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			type = xpath.evaluate("@type", nl.item(0));
			room     = Integer.parseInt(xpath.evaluate("@room",   nl.item(0)));
			region   = Integer.parseInt(xpath.evaluate("@region", nl.item(0)));
			order    = Integer.parseInt(xpath.evaluate("@order",  nl.item(0)));
			priority = Integer.parseInt(xpath.evaluate("@priority", nl.item(0)));
			CCMDATARecE10 recCCMCO2In = new CCMDATARecE10(room, region, order, priority,type );
			
			// The send descriptor has the same attribute set but is built as a CCMDATASendE10.
			expression = xpath.compile("PARAM/HOUSE/SENDCCM/CO2FEED");
			nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			type = xpath.evaluate("@type", nl.item(0));
			room     = Integer.parseInt(xpath.evaluate("@room",   nl.item(0)));
			region   = Integer.parseInt(xpath.evaluate("@region", nl.item(0)));
			order    = Integer.parseInt(xpath.evaluate("@order",  nl.item(0)));
			priority = Integer.parseInt(xpath.evaluate("@priority", nl.item(0)));
			CCMDATASendE10 sendCCMCO2Feed = new  CCMDATASendE10(room, region, order, priority,type );
			
			expression = xpath.compile("PARAM/HOUSE/MEASURE");
			nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			int starthour    = Integer.parseInt(xpath.evaluate("@starthour",    nl.item(0)));
			int startminute  = Integer.parseInt(xpath.evaluate("@startminute", nl.item(0)));
			int stophour     = Integer.parseInt(xpath.evaluate("@stophour",    nl.item(0)));
			int stopminute   = Integer.parseInt(xpath.evaluate("@stopminute",  nl.item(0)));
			// The attribute is named intervalmin in the file but becomes measInterval.
			int  interval    = Integer.parseInt(xpath.evaluate("@intervalmin", nl.item(0)));
			Measure meas =  new Measure( starthour, startminute, stophour, stopminute, interval);
			
			expression = xpath.compile("PARAM/HOUSE/FEED/SCHEDULE");
			nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			// starthour and startminute are reused for the feed schedule; meas already holds its
			// own int copies, so overwriting them does not change it.
			starthour    	= Integer.parseInt(xpath.evaluate("@starthour",   nl.item(0)));
			startminute  	= Integer.parseInt(xpath.evaluate("@startminute",nl.item(0)));
			// Stop values come from the sibling STOPCOND element: feedminute becomes
			// feedStopCondMinute and ppm becomes feedStopCO2Conc.
			expression = xpath.compile("PARAM/HOUSE/FEED/STOPCOND");
			nl =(NodeList)expression.evaluate(doc
					, XPathConstants.NODESET);
			int feedminute  = Integer.parseInt(xpath.evaluate("@feedminute", nl.item(0)));
			int  ppm        = Integer.parseInt(xpath.evaluate("@ppm",        nl.item(0)));
			Feed feed       = new Feed(starthour, startminute, feedminute, ppm);
			
			expression = xpath.compile("PARAM/HOUSE/ESTIMATE_PHOTOSYNTH/START");
			nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
			int estimate_start_hour = Integer.parseInt(xpath.evaluate("@hour",   nl.item(0)));
			int estimate_start_minute = Integer.parseInt(xpath.evaluate("@minute",   nl.item(0)));
			expression = xpath.compile("PARAM/HOUSE/ESTIMATE_PHOTOSYNTH/STOP");
			nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
			int estimate_stop_hour = Integer.parseInt(xpath.evaluate("@hour",   nl.item(0)));
			int estimate_stop_minute = Integer.parseInt(xpath.evaluate("@minute",   nl.item(0)));
			Photosynthesis photo = new Photosynthesis(estimate_start_hour,estimate_start_minute,estimate_stop_hour,estimate_stop_minute);
			
			expression = xpath.compile("PARAM/HOUSE/ANALYZE");
			nl = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);
			// These three are parsed as doubles, so values such as 300.5 are accepted, while
			// repeatnum and co2source must be whole numbers.
			double houseVolume = Double.parseDouble(xpath.evaluate("@housevolume", nl.item(0)));
			double startVent = Double.parseDouble(xpath.evaluate("@startvent",nl.item(0)));
			double startCO2rate = Double.parseDouble(xpath.evaluate("@startCO2rate", nl.item(0)));
			int repeatNum = Integer.parseInt(xpath.evaluate("@repeatnum", nl.item(0)));
			int co2source = Integer.parseInt(xpath.evaluate("@co2source", nl.item(0)));
			AnalyzeParameter ap = new AnalyzeParameter(houseVolume,startVent,startCO2rate,repeatNum,co2source);
			
			// Out was read before In, but House takes In first; keep this argument order when
			// editing.
			House house = new House(recCCMCO2In, recCCMCO2Out, sendCCMCO2Feed, meas, feed, ap,photo);
			infoInit.addHouse(house);
			
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return infoInit;
	}
	
}
