// Stand-in for the PCG host's save data (the host cannot be had): each initializer's name, comment
// and options, other settings and the used pins, written to a plain properties file that
// ReloadModuleData reads back.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Properties;

public class SaveConfigurationData {

    private final Properties properties = new Properties();
    private int pins;

    public SaveConfigurationData(List<Initializer> initializers) {
        for (int i = 0; i < initializers.size(); i++) {
            Initializer initializer = initializers.get(i);
            String key = "initializer." + i + ".";
            properties.setProperty(key + "name", initializer.getName());
            properties.setProperty(key + "comment", initializer.getComment());
            initializer.getOptions().forEach((setting, option) -> properties.setProperty(key + "option." + setting, option));
        }
    }

    public void addSetting(String name, String value) {
        properties.setProperty("setting." + name, value);
    }

    public void addUsedPin(Pin pin, boolean locked) {
        String key = "pin." + pins++ + ".";
        properties.setProperty(key + "function", pin.getNameInUsingModule());
        properties.setProperty(key + "customName", pin.getCustomName());
    }

    public void write(File file) throws IOException {
        try (Writer out = new FileWriter(file)) {
            properties.store(out, "ADC configuration");
        }
    }
}
