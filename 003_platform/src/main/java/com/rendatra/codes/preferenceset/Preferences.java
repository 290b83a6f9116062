package com.rendatra.codes.preferenceset;

import com.rendatra.codes.preferenceset.store.InvalidPreferenceSetXmlException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A loaded preference set:
 * <pre>
 * &lt;preferences&gt;
 *   &lt;preference name="codes.http.port"&gt;
 *     &lt;value&gt;8080&lt;/value&gt;
 *     &lt;value mode="prod"&gt;80&lt;/value&gt;
 *   &lt;/preference&gt;
 * &lt;/preferences&gt;
 * </pre>
 * A value without a mode applies to every deployment mode that has none of
 * its own; several values for one mode make an array.
 */
public class Preferences {

    private static final String ANY_MODE = "";

    /** preference name to (deployment mode to values) */
    private final Map<String, Map<String, List<String>>> values = new HashMap<String, Map<String, List<String>>>();

    public Preferences(String namespace, String xml) throws InvalidPreferenceSetXmlException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new InvalidPreferenceSetXmlException("Preference set " + namespace + " is not well formed", e);
        }
        if (!"preferences".equals(root.getTagName())) {
            throw new InvalidPreferenceSetXmlException("Preference set " + namespace + " has no preferences root element");
        }
        NodeList preferences = root.getElementsByTagName("preference");
        for (int i = 0; i < preferences.getLength(); i++) {
            Element preference = (Element) preferences.item(i);
            Map<String, List<String>> byMode = new HashMap<String, List<String>>();
            NodeList valueNodes = preference.getElementsByTagName("value");
            for (int j = 0; j < valueNodes.getLength(); j++) {
                Element value = (Element) valueNodes.item(j);
                List<String> list = byMode.get(value.getAttribute("mode"));
                if (list == null) {
                    list = new ArrayList<String>();
                    byMode.put(value.getAttribute("mode"), list);
                }
                list.add(value.getTextContent());
            }
            values.put(preference.getAttribute("name"), byMode);
        }
    }

    /**
     * @return the values of a preference for a deployment mode, or null when
     * the set has no such preference or no value for that mode.
     */
    public String[] getValues(String name, String deploymentMode) {
        Map<String, List<String>> byMode = values.get(name);
        if (byMode == null) {
            return null;
        }
        List<String> list = byMode.get(deploymentMode == null ? ANY_MODE : deploymentMode);
        if (list == null) {
            list = byMode.get(ANY_MODE);
        }
        return list == null ? null : list.toArray(new String[list.size()]);
    }
}
