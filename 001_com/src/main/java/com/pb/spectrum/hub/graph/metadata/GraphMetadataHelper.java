/*
 * Converts a node type's style settings between two forms: an XML NodeStyleSettings document kept
 * under the "NodeStyleSettings" key of a node type's extra-data map, and a short display-options
 * string wrapped in semicolons, such as ";Shapes/Circle;" or ";People/schoolboy;".
 * getDisplayOptions parses the XML, reads the first Style element and passes it to getDisplayOpts
 * to build the string. getNodeExtraData goes the other way: it edits a freshly parsed copy of the
 * built-in template and serializes it back to text. The class keeps no state apart from constants,
 * and it logs failures and returns null for them.
 */
package com.pb.spectrum.hub.graph.metadata;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/*
 * This class contains various helper methods needed for handling data while integrating with the SPECTRUM Graph Database Graph
 * Visualization Tool.
 */
public class GraphMetadataHelper {

	// logger
	private static final Log log = LogFactory.getLog(GraphMetadataHelper.class);
	/**
	 * Prefix of older image URIs; getDisplayOpts strips it, together with ".png", to recover a
	 * plain image name.
	 */
	private static final String LEGACY_URI = "/Modules.GraphDecorator;component/Controls/Images/";

	// node style settings
	public static final String STYLE = "Style";
	/**
	 * The text of the Style element is either SHAPE or IMAGE; getDisplayOpts switches on these
	 * exact, case-sensitive values.
	 */
	public static final String SHAPE = "Shape";
	private static final String IMAGE = "Image";
	public static final String IMAGE_STYLE_NODE = "ImageStyle";
	public static final String IMAGE_URI_STRING_NODE = "ImageUriString";
	public static final String SHAPE_STYLE_NODE = "ShapeNodeStyle";
	public static final String SHAPES = "Shapes";

	// extra data keys
	public static final String NODE_STYLE_SETTINGS = "NodeStyleSettings";

	/**
	 * Default settings that getNodeExtraData parses on every call. Style and ImageStyle must keep
	 * a text child, because their first child is edited directly. ShapeNodeStyle is empty and is
	 * filled with setTextContent instead.
	 */
	public static final String NODE_STYLE_SETTINGS_TEMPLATE =
		  "<?xml version=\"1.0\"?>\n"
		+ "<NodeStyleSettings xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://schemas.datacontract.org/2004/07/PBBI.Spectrum.GraphVisualization.Modules.GraphDecorator.Models\">\n"
		+ "	<BorderThickness>1</BorderThickness>\n"
		+ "	<FillColor xmlns:d2p1=\"http://schemas.datacontract.org/2004/07/System.Windows.Media\">"
		+ "<d2p1:A>255</d2p1:A><d2p1:B>164</d2p1:B><d2p1:G>83</d2p1:G><d2p1:R>62</d2p1:R></FillColor>\n"
		+ "	<HasShadow>true</HasShadow>\n"
		+ "	<Height>32</Height>\n"
		+ "	<ImageStyle>People/schoolboy</ImageStyle>\n"
		+ "	<LabelColor xmlns:d2p1=\"http://schemas.datacontract.org/2004/07/System.Windows.Media\">\n"
		+ "		<d2p1:A>255</d2p1:A>\n"
		+ "		<d2p1:B>0</d2p1:B>\n"
		+ "		<d2p1:G>0</d2p1:G>\n"
		+ "		<d2p1:R>0</d2p1:R>\n"
		+ "	</LabelColor>\n"
		+ "	<LabelFontFamily>Arial</LabelFontFamily>\n"
		+ "	<LabelFontSize>10</LabelFontSize>\n"
		+ "	<LabelLocation>Outside</LabelLocation>\n"
		+ "	<LabelPosition>South</LabelPosition>\n"
		+ "	<LabelPropertyName>_stp_label</LabelPropertyName>\n"
		+ "	<LabelVisible>true</LabelVisible>\n"
		+ "	<MaintainAspectRatio>true</MaintainAspectRatio>\n"
		+ "	<MaxLabelWidth>100</MaxLabelWidth>\n"
		+ "	<PenColor xmlns:d2p1=\"http://schemas.datacontract.org/2004/07/System.Windows.Media\">\n"
		+ "		<d2p1:A>255</d2p1:A>\n"
		+ "		<d2p1:B>0</d2p1:B>\n"
		+ "		<d2p1:G>0</d2p1:G>\n"
		+ "		<d2p1:R>0</d2p1:R>\n"
		+ "	</PenColor>\n"
		+ "	<ShapeNodeStyle/>\n"
		+ "	<Style>Image</Style>\n"
		+ "	<TextTrimming>None</TextTrimming>\n"
		+ "	<TextWrapping>Wrap</TextWrapping>\n"
		+ "	<Width>32</Width>\n"
		+ "</NodeStyleSettings>";

	/**
	 * Keeps the second ';'-separated piece and wraps it in semicolons, so "a;b;c" gives ";b;" and
	 * ";Shapes/Circle;" splits to ["", "Shapes/Circle"] and gives ";Shapes/Circle;". Input with no
	 * ';' comes back unchanged. Null or empty input gives null.
	 */
	public static String getDisplayOptionsFromLM(String displayOptions) {
		if( displayOptions != null && !displayOptions.isEmpty()) {
			String[] split = displayOptions.split(";");
			if( split.length > 1) {
				String ret = ";"+split[1]+";";
				return ret;
			}
			return displayOptions;
		}
		return null;
	}
	/**
	 * Returns null if the extra data is missing or empty, if the key is absent or not a String, if
	 * the XML fails to parse, or if Style is blank.
	 */
	public static String getDisplayOptions(NodeType nodeType ) {
		Map<String, Object> extraData = nodeType.getExtraData();
		if(extraData == null || extraData.isEmpty()){
			return null;
		}
		if(extraData.containsKey(NODE_STYLE_SETTINGS)){
			Object nodeStyleObj = extraData.get(NODE_STYLE_SETTINGS);
			if(nodeStyleObj != null && nodeStyleObj instanceof String){
				try {
					String nodeStyleSettings = (String)nodeStyleObj;
					Document doc = getXMLDocument(nodeStyleSettings);
					NodeList styleNodeList = doc.getElementsByTagName(STYLE);
					if(styleNodeList != null && styleNodeList.getLength() > 0) {
						// An empty Style element has no child and gives no style value.
						String styleValue = getStyleValue(styleNodeList);
						if(styleValue != null && !styleValue.isEmpty()){
							return getDisplayOpts(styleValue, doc, nodeStyleSettings);
						}
						else {
							log.warn("Style doesn't exist in node Style Settings:" + nodeStyleSettings);
						}
					}
				} catch (ParserConfigurationException | SAXException | IOException e) {
					log.error("Error while converting the extra data to display options: " + nodeStyleObj, e);
				}
			}
		}
		return null;
	}

	/**
	 * Semicolons are removed first, so ";Shapes/Circle;" becomes "Shapes/Circle". This yields
	 * Style=Shape and ShapeNodeStyle=Circle, with ImageStyle cleared. Any other value becomes
	 * Style=Image and is written to ImageStyle.
	 */
	public static Map<String, Object> getNodeExtraData(String displayOptions) {
		if (displayOptions  != null && !displayOptions.isEmpty()) {
			try {
				Document doc = getXMLDocument(NODE_STYLE_SETTINGS_TEMPLATE);
				String nodeStyleStr = displayOptions.replaceAll(";", "");
				if( nodeStyleStr.contains("Shapes/")) {
					doc.getElementsByTagName(STYLE).item(0).getFirstChild().setNodeValue(SHAPE);
					// setTextContent is used because the template's ShapeNodeStyle has no child
					// node, so getFirstChild would be null.
					doc.getElementsByTagName(SHAPE_STYLE_NODE).item(0).setTextContent(nodeStyleStr.replace("Shapes/", ""));
					doc.getElementsByTagName(IMAGE_STYLE_NODE).item(0).getFirstChild().setNodeValue("");
				}
				else {
					doc.getElementsByTagName(STYLE).item(0).getFirstChild().setNodeValue(IMAGE);
					doc.getElementsByTagName(IMAGE_STYLE_NODE).item(0).getFirstChild().setNodeValue(nodeStyleStr);
				}
				// The map holds just one entry, and its value is null if serialization failed.
				Map<String,Object> extraData = new HashMap<>();
				extraData.put(NODE_STYLE_SETTINGS, getStringRepresentation(doc));
				return extraData;
			} catch (ParserConfigurationException | SAXException | IOException e) {
				log.error("Error while converting display options to extra data: " + displayOptions, e);
			}
		}
		return null;
	}

	/**
	 * Produces the inverse of getNodeExtraData's input, so a style that is read back gives the
	 * same ";Shapes/Circle;" form. The result is null when the selected element is empty.
	 */
	private static String getDisplayOpts(String styleValue, Document doc, String nodeStyleSettings) {
		StringBuilder displayOpts = new StringBuilder();
		switch(styleValue) {
			case SHAPE:
				displayOpts.append(";");//Beginning semi-colon
				displayOpts.append(SHAPES);
				displayOpts.append("/");
				String shapeValue = getStyleValue(doc.getElementsByTagName(SHAPE_STYLE_NODE));
				if(shapeValue == null) return null;
				displayOpts.append(shapeValue);
				displayOpts.append(";");//Ending semi-colon
				break;
			case IMAGE:
				displayOpts.append(";");//Beginning semi-colon
				//check first for the legacy Image URI
				String imageUriValue = getStyleValue(doc.getElementsByTagName(IMAGE_URI_STRING_NODE));
				String imageValue;
				// For example, the legacy prefix followed by "People/schoolboy.png" becomes
				// "People/schoolboy". When there is no legacy URI, the ImageStyle text is used
				// instead.
				if(imageUriValue != null && imageUriValue.contains(LEGACY_URI)) {
					imageValue = imageUriValue.replace(LEGACY_URI, "").replace(".png", "");
				}
				else { //fall back on image style (assuming it is just the name ie  People/schoolboy)
					imageValue = getStyleValue(doc.getElementsByTagName(IMAGE_STYLE_NODE));
				}
				if(imageValue == null) return null;
				displayOpts.append(imageValue);
				displayOpts.append(";");//Ending semi-colon
				break;
			default:
				log.warn("Node Style Settings is not valid:" + nodeStyleSettings);
				return null;
		}

		return displayOpts.toString();
	}

	/**
	 * Reads the text of the first matching element, or null when it is empty.
	 */
	private static String getStyleValue(NodeList nodeList) {
		// Only the first child node is read, so an element whose first child is a nested element
		// has a null node value and yields null.
		if(nodeList != null && nodeList.getLength() > 0 && nodeList.item(0).getFirstChild() != null) {
			String value = nodeList.item(0).getFirstChild().getNodeValue();
			if(value != null) {
				return value;
			}
		}
		return null;
	}

	private static Document getXMLDocument(String styleSettings) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// reject DOCTYPE declarations to prevent external entity resolution
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		is.setCharacterStream(new StringReader(styleSettings));
		// Each call builds a new factory and parser, so no parser state is shared between calls.
		Document doc = db.parse(is);
		return doc;

	}

	private static String getStringRepresentation(Document doc) {
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			// The XML declaration is kept, and every CR and LF is removed, including those inside
			// text values. The tabs between elements remain.
			String xmlString = writer.getBuffer().toString().replaceAll("\n|\r", "");
			return xmlString;
		} catch (TransformerException e) {
			log.warn("Error while converting the extra data xml to string", e);
		}
		return null;
	}
}
