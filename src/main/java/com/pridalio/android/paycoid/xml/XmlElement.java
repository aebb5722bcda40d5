/*
 * Wraps a DOM Element parsed from a string, bytes or stream by the platform DocumentBuilder, and
 * offers lookups, text extraction and serialization. tag and tags search all descendants through
 * getElementsByTagName, while child and children scan only direct children. Both pass their node
 * lists to filterNodes, which keeps element nodes that match an optional tag name and attribute
 * filter and wraps each in a new XmlElement. toString writes the tree back out through Android's
 * XmlSerializer with optional space indentation.
 */
package com.pridalio.android.paycoid.xml;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

public class XmlElement {
	public Element getElement() {
		return element;
	}

	private Element element;
	
	public XmlElement(Element element) {
		this.element = element;
	}
	
	public XmlElement(String xml) throws SAXException {
		// getBytes() encodes with the platform default charset.
		this(xml.getBytes());
	}
	
	public XmlElement(byte[] xml) throws SAXException {
		this(new ByteArrayInputStream(xml));		
	}
	
	public XmlElement(InputStream is) throws SAXException {
		DocumentBuilder db;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {
			db = dbf.newDocumentBuilder();
			Document document = db.parse(is);
			element = document.getDocumentElement();
		} catch (ParserConfigurationException ignored) {
		} catch (IOException e) {
			// I/O errors are wrapped so callers handle a single exception type.
			throw new SAXException(e);
		}
	}
	
	/**
	 * Returns the first matching descendant in document order, or null when none exists.
	 */
	public XmlElement tag(String name) {
		XmlElement result = null;
		NodeList nodeList = element.getElementsByTagName(name);
		
		if(nodeList == null || nodeList.getLength() <= 0) {
			return result;
		}
		
		result = new XmlElement((Element)nodeList.item(0));
		
		return result;
	}
	
	public XmlElement tag(String name, String attrName, String attrValue) {
		XmlElement result = null;
		List<XmlElement> list = tags(name, attrName, attrValue);
		
		if(list.size() == 0) {
			return result;
		}
		
		result = list.get(0);
		
		return result;
	}
	
	public List<XmlElement> tags(String name) {
		return tags(name, null, null);
	}
	
	public XmlElement child(String name) {
		return child(name, null, null);
	}
	
	public XmlElement child(String name, String attrName, String attrValue) {
		XmlElement result = null;
		List<XmlElement> list = children(name, attrName, attrValue);
		
		if(list.size() == 0) {
			return result;
		}
		
		result = list.get(0);
		
		return result;
	}
	
	public List<XmlElement> children(String name) {
		return children(name, null, null);
	}
	
	public List<XmlElement> children(String name, String attrName, String attrValue) {
		// Only direct children are scanned, so grandchildren with the same name are not returned.
		return filterNodes(element.getChildNodes(), name, attrName, attrValue);
	}
	
	public List<XmlElement> tags(String name, String attrName, String attrValue) {
		// The name filter is passed as null because getElementsByTagName has already matched on
		// name.
		return filterNodes(element.getElementsByTagName(name), null, attrName, attrValue);
	}
	
	private static List<XmlElement> filterNodes(NodeList nodeList, String name, String attrName, String attrValue) {
		List<XmlElement> list = new ArrayList<XmlElement>();
		Node node;
		XmlElement elem;
		
		for(int i = 0; i < nodeList.getLength(); i++) {
			node = nodeList.item(i);
			elem = matchElement(node, name, attrName, attrValue);
			
			if(elem != null) {
				list.add(elem);
			}
		}
		
		return list;
	}
	
	private static XmlElement matchElement(Node node, String tagName, String attrName, String attrValue) {
		XmlElement result = null;
		
		if(node.getNodeType() != Node.ELEMENT_NODE) {
			return result;
		}
		
		Element element = (Element)node;
		
		if(tagName != null && tagName.equals(element.getTagName()) == false) {
			return result;
		}
		
		// A match needs the attribute to be present even when no value is required.
		if(attrName != null && element.hasAttribute(attrName) == false) {
			return result;
		}
		
		// A value filter compares exact strings against the attribute named by attrName.
		if(attrValue != null && attrValue.equals(element.getAttribute(attrName)) == false) {
			return result;
		}
		
		result = new XmlElement(element);

		return result;
	}
	
	/**
	 * Reads the text of the first direct child with that name, or returns null when there is no
	 * such child.
	 */
	public String text(String name) {
		String result = null;
		XmlElement xmlElement = child(name);

		if (xmlElement != null) {
			result = xmlElement.text();
		}
		
		return result;
	}
	
	public String attr(String name) {
		// The DOM returns an empty string, not null, for a missing attribute.
		return element.getAttribute(name);
	}
	
	@Override
	public String toString() {
		return toString(0);
	}
	
	/**
	 * Any indentSize of 0 or less writes the whole tree on one line.
	 */
	public String toString(int indentSize) {
		return serialize(element, indentSize);
	}
	
	private String serialize(Element node, int indentSize) {
	    // Stays null when serialization throws, so callers may get null from toString().
	    String result = null;
	    
	    try {
	        XmlSerializer serializer = Xml.newSerializer();
	        StringWriter stringWriter = new StringWriter();
			serializer.setOutput(stringWriter);
			serializer.startDocument("utf-8", null);
			
			String indent = null;
			
			if (indentSize > 0) {
			    char[] indentArray = new char[indentSize];
			    Arrays.fill(indentArray, ' ');
			    indent = new String(indentArray);
			}
			
			writeElement(element, serializer, 0, indent);
			
			serializer.endDocument();

			result = stringWriter.toString();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return result;
	}
	
	/**
	 * Writes a newline followed by depth copies of indent; with a null indent nothing is written.
	 */
	private void writeIndent(XmlSerializer serializer, int depth, String indent) throws Exception {
        if (indent != null) {
            serializer.text("\n");

            for (int i = 0; i < depth; ++i) {
                serializer.text(indent);
            }
        }
	}
	
	/**
	 * A single child node gives its raw, untrimmed value. Otherwise the trimmed text and CDATA
	 * parts are joined, so <a> x <b/>y</a> gives "x" + "" + "y" = "xy".
	 */
	public String text() {
		String result;
		NodeList childNodes = element.getChildNodes();
		
		if (childNodes.getLength() == 1) {
            result = childNodes.item(0).getNodeValue();
		} else {
		    StringBuilder builder = new StringBuilder();
	        
	        for (int i = 0; i < childNodes.getLength(); ++i) {
	            Node curNode = childNodes.item(i);
	            builder.append(textOf(curNode));
	        }
	        
	        result = builder.toString();
		}
		
		return result;
	}
	
	/**
	 * Only text is trimmed; CDATA keeps its whitespace, and any other node type gives an empty
	 * string.
	 */
	private String textOf(Node node) {
	    String result = null;
	    
	    switch (node.getNodeType()) {
            case Node.TEXT_NODE:
                result = node.getNodeValue();
                
                if (result != null) {
                    result = result.trim();
                }
                
                break;
            case Node.CDATA_SECTION_NODE:
                result = node.getNodeValue();
                break;
		}
	    
	    if (result == null) {
	        result = "";
	    }
	    
	    return result;
	}
	
	private void writeElement(Element element, XmlSerializer serializer, int depth, String indent) throws Exception {
	    String tagName = element.getTagName();
        
	    writeIndent(serializer, depth, indent);
        serializer.startTag("", tagName);
        
        if (element.hasAttributes()) {
            NamedNodeMap attributes = element.getAttributes();
            
            for (int i = 0; i < attributes.getLength(); ++i) {
                Attr attribute = (Attr)attributes.item(i);
                serializer.attribute("", attribute.getName(), attribute.getValue());
            }
        }
        
        if (element.hasChildNodes()) {
            NodeList childNodes = element.getChildNodes();
            int childIndentCount = 0;
            
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node curNode = childNodes.item(i);
                
                switch (curNode.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        writeElement((Element)curNode, serializer, depth + 1, indent);
                        // Counts nested elements, so the closing tag moves to its own indented
                        // line only when the element had element children.
                        ++childIndentCount;
                        break;
                    case Node.TEXT_NODE:
                        // Text is trimmed, so whitespace-only text between tags is dropped and the
                        // generated indentation replaces it.
                        serializer.text(textOf(curNode));
                        break;
                    case Node.CDATA_SECTION_NODE:
                        serializer.cdsect(textOf(curNode));
                        break;
                }
            }
            
            if (childIndentCount > 0) {
                writeIndent(serializer, depth, indent);
            }
        }
        
        serializer.endTag("", tagName);
	}
}
