/*
 * Parses an XML stream into a DOM tree and hands its root element to parseContent, which each
 * subclass implements to build its result. The other helpers read from that tree by tag name or
 * XPath. They turn unmatched nodes, bad expressions and unparsable attributes into null or a given
 * default, and log a warning where they catch an exception. One XPath object made in the
 * constructor serves all XPath lookups of an instance.
 */
package fr.zenberel.modules.common.xmlparser;

import androidx.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings({"JavaDoc", "WeakerAccess"})
abstract public class BaseXmlParser<E> {

    private final XPathFactory XPATH_FACTORY;
    private final XPath XPATH;

    public BaseXmlParser() {
        this.XPATH_FACTORY = XPathFactory.newInstance();
        this.XPATH = XPATH_FACTORY.newXPath();
    }

    public E parseInputStream(InputStream inputStream) throws Exception {
        // Parse errors from the DOM builder propagate to the caller.
        Document document = this.parseDocument(inputStream);
        Element root = document.getDocumentElement();

        return this.parseContent(root);
    }

    protected Document parseDocument(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
        // A fresh factory per call with default settings, so the parser is not namespace-aware and
        // tag names are matched as written.
        DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentFactory.newDocumentBuilder();
        // External entities are never resolved
        documentBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

        return documentBuilder.parse(inputStream);
    }

    // Receives the document's root element; its result is what parseInputStream returns.
    abstract protected E parseContent(Element content);

    //***************** Xpath parsing

    @Nullable
    protected String getXNodeContent(Node node, String xpath) {
        return this.getXNodeContent(node, xpath, null);
    }

    protected String getXNodeContent(Node node, String xpath, String defaultValue) {
        try {
            // An expression that matches nothing yields an empty string, not defaultValue;
            // defaultValue only comes back when evaluating the expression fails.
            return (String) XPATH.evaluate(xpath, node, XPathConstants.STRING);
        } catch (XPathExpressionException ex) {
            Logger.warn("Can't retrieve node content from expression: %s", ex, xpath);
            return defaultValue;
        }
    }

    @Nullable
    protected String getNodeContent(Node node, String tagName) {
        return this.getNodeContent(node, tagName, null);
    }

    protected String getNodeContent(Node node, String tagName, String defaultValue) {
        // Takes the first matching descendant at any depth, not just a direct child.
        Node subNode = this.getNode(node, tagName);

        if (subNode != null) {
            // getTextContent joins the text of all descendants of that node.
            String content = subNode.getTextContent();

            if (content != null) {
                return content;
            }
        }
        return defaultValue;
    }

    @Nullable
    protected Node getXNode(Node node, String xpath) {
        try {
            // Returns null both when the expression matches nothing and when it fails.
            return (Node) XPATH.evaluate(xpath, node, XPathConstants.NODE);
        } catch (XPathExpressionException ex) {
            Logger.warn("Can't retrieve node from expression: %s", ex, xpath);
            return null;
        }
    }

    @Nullable
    protected Node getNode(Node node, String nodeName) {
        NodeList nodeList = this.getNodes(node, nodeName);
        if (nodeList != null && nodeList.getLength() > 0)
            return nodeList.item(0);

        return null;
    }

    @Nullable
    protected NodeList getXNodes(Node node, String xpath) {
        try {
            return (NodeList) XPATH.evaluate(xpath, node, XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
            Logger.warn("Can't retrieve nodes from expression: %s", ex, xpath);
            return null;
        }
    }

    @Nullable
    protected NodeList getNodes(@Nullable Node node, String tagName) {
        if (node instanceof Element) {
            // getElementsByTagName searches all descendants in document order, so nested elements
            // with the same tag are included.
            return ((Element) node).getElementsByTagName(tagName);
        }

        // A null node or a non-element node such as a Document gives null.
        return null;
    }

    @Nullable
    protected Double getAttributeDoubleByName(Node current, String attributeName) {
        return this.getAttributeDoubleByName(current, attributeName, null);
    }

    protected Double getAttributeDoubleByName(Node current, String attributeName, Double defaultDouble) {
        try {
            // An absent attribute comes back as an empty string, which fails to parse like any
            // malformed value, so either case gives defaultDouble.
            return Double.parseDouble(this.getAttributeByName(current, attributeName));
        } catch (Exception ex) {
            Logger.warn("Can't parse attribute %s to Double on node %s", ex, attributeName, current);
            return defaultDouble;
        }
    }

    @Nullable
    protected Integer getAttributeIntegerByName(Node current, String attributeName) {
        return this.getAttributeIntegerByName(current, attributeName, null);
    }

    protected Integer getAttributeIntegerByName(Node current, String attributeName, Integer defaultInteger) {
        try {
            // Example: "42" gives 42, while "12.5" or an absent attribute throws and returns
            // defaultInteger.
            return Integer.parseInt(this.getAttributeByName(current, attributeName));
        } catch (Exception ex) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", ex, attributeName, current);
            return defaultInteger;
        }
    }

    @Nullable
    protected Long getAttributeLongByName(Node current, String attributeName) {
        return this.getAttributeLongByName(current, attributeName, null);
    }

    protected Long getAttributeLongByName(Node current, String attributeName, Long defaultLong) {
        try {
            // Same fallback as the Integer version, for values in the long range.
            return Long.parseLong(this.getAttributeByName(current, attributeName));
        } catch (Exception ex) {
            Logger.warn("Can't parse attribute %s to Long on node %s", attributeName, current);
            return defaultLong;
        }
    }

    protected boolean getAttributeBooleanByName(Node current, String attributeName) {
        return this.getAttributeBooleanByName(current, attributeName, Boolean.FALSE);
    }

    protected boolean getAttributeBooleanByName(Node current, String attributeName, Boolean defaultBoolean) {
        try {
            // Only "true", in any letter case, gives true; an absent or empty attribute gives
            // defaultBoolean.
            String value = this.getAttributeByName(current, attributeName);
            return StringUtils.hasLength(value) ? Boolean.parseBoolean(value) : defaultBoolean;
        } catch (Exception ex) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", ex, attributeName, current);
            return defaultBoolean;
        }
    }

    @Nullable
    protected String getAttributeByName(@Nullable Node current, String attributeName) {
        // Only element nodes carry attributes here; null, text and other node types give null.
        if (current != null && current.getNodeType() == Node.ELEMENT_NODE) {
            try {
                Element element = (Element) current;
                // Per DOM, an absent attribute gives an empty string rather than null.
                return element.getAttribute(attributeName);
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }
}
