// Stand-in for the PCG host's register (the host cannot be had): its settings from the device
// description and the option chosen for each, the first one until another is set. Its value is the
// OR of the chosen options' values.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Register {

    private final String name;
    private final Map<String, Setting> settings;
    private final Map<String, String> options;

    public Register(Element register) {
        this(register.getAttribute("name"), new LinkedHashMap<>(), new LinkedHashMap<>());
        NodeList settingElements = register.getElementsByTagName("setting");
        for (int i = 0; i < settingElements.getLength(); i++) {
            Setting setting = new Setting((Element) settingElements.item(i));
            settings.put(setting.getName(), setting);
            options.put(setting.getName(), setting.getOptionsIterator().next().getName());
        }
    }

    private Register(String name, Map<String, Setting> settings, Map<String, String> options) {
        this.name = name;
        this.settings = settings;
        this.options = options;
    }

    /** A copy with its own chosen options. */
    public Register getRegisterInterface() {
        return new Register(name, settings, new LinkedHashMap<>(options));
    }

    public String getName() {
        return name;
    }

    public Setting getSetting(String name) {
        return settings.get(name);
    }

    public Map<String, String> getOptions() {
        return options;
    }

    public void setOption(String setting, String option) {
        if (settings.containsKey(setting) && settings.get(setting).getOption(option) != null) {
            options.put(setting, option);
        }
    }

    public int getValue() {
        int value = 0;
        for (Map.Entry<String, String> option : options.entrySet()) {
            value |= settings.get(option.getKey()).getOption(option.getValue()).getValue();
        }
        return value;
    }
}
