// Stand-in for the PCG host's module data (the host cannot be had): a module's properties and
// registers as the device description gives them.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModuleData {

    public record Property(String value) {
        public String getValue() {
            return value;
        }
    }

    private final Map<String, Property> properties = new HashMap<>();
    private final List<Register> registers = new ArrayList<>();

    public ModuleData(Element module) {
        NodeList propertyElements = module.getElementsByTagName("property");
        for (int i = 0; i < propertyElements.getLength(); i++) {
            Element property = (Element) propertyElements.item(i);
            properties.put(property.getAttribute("group") + "/" + property.getAttribute("name"),
                    new Property(property.getAttribute("value")));
        }
        NodeList registerElements = module.getElementsByTagName("register");
        for (int i = 0; i < registerElements.getLength(); i++) {
            registers.add(new Register((Element) registerElements.item(i)));
        }
    }

    public Property getProperty(String group, String name) {
        return properties.get(group + "/" + name);
    }

    public Setting getSetting(String name) {
        return registers.stream().map(register -> register.getSetting(name))
                .filter(setting -> setting != null).findFirst().orElse(null);
    }

    public boolean containsSettingByAlias(String alias) {
        return getSetting(alias) != null;
    }

    public Iterator<Register> getRegistersIterator() {
        return registers.iterator();
    }
}
