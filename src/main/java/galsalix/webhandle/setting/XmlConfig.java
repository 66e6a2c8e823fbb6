package galsalix.webhandle.setting;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The URL rules, read from a rule file of this form:
 * <pre>
 * &lt;urlrewrite rewriteModule="class of an IUrlRewrite (optional)"&gt;
 *   &lt;rule from="^/news/(\d+)\.html$" to="/news.jsp?id=$1" timeout="60" html="true"/&gt;
 * &lt;/urlrewrite&gt;
 * </pre>
 * Rules are tried in the order they are written.
 */
public class XmlConfig {
	/**
	 * Static, so the most recently built XmlConfig sets it for all. It is null when the attribute
	 * is absent.
	 */
	public static String UrlRewriteModuleName;
	/**
	 * Keyed by the rule's position. LinkedHashMap keeps that order for iteration.
	 */
	Map<Integer, UrlPattern> urlPatternList = new LinkedHashMap<Integer, UrlPattern>();

	public XmlConfig(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		UrlRewriteModuleName = root.hasAttribute("rewriteModule") ? root.getAttribute("rewriteModule") : null;
		// Finds rule elements at any depth, in document order.
		NodeList rules = root.getElementsByTagName("rule");
		for (int i = 0; i < rules.getLength(); i++) {
			Element rule = (Element) rules.item(i);
			// A missing attribute reads as "", which becomes 0 (not cached). A non-numeric value
			// throws NumberFormatException and the rule file fails to load.
			String timeout = rule.getAttribute("timeout");
			urlPatternList.put(i, new UrlPattern(rule.getAttribute("from"), rule.getAttribute("to"),
					timeout.length() == 0 ? 0 : Integer.parseInt(timeout), "true".equals(rule.getAttribute("html"))));
		}
	}

	public Map<Integer, UrlPattern> getUrlPatternList() {
		return urlPatternList;
	}
}
