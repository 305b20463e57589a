// Stand-in for the PCG host's register setting (the host cannot be had): a named field of a register
// and its options, read from the device description. Its name is also its alias.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Setting {

    private final String name;
    private final List<Option> options = new ArrayList<>();

    public Setting(Element setting) {
        name = setting.getAttribute("name");
        NodeList optionElements = setting.getElementsByTagName("option");
        for (int i = 0; i < optionElements.getLength(); i++) {
            Element option = (Element) optionElements.item(i);
            options.add(new Option(option.getAttribute("name"), Integer.parseInt(option.getAttribute("value"))));
        }
    }

    public String getName() {
        return name;
    }

    public Iterator<Option> getOptionsIterator() {
        return options.iterator();
    }

    public Option getOption(String name) {
        return options.stream().filter(option -> option.getName().equals(name)).findFirst().orElse(null);
    }
}
