// Stand-in for the PCG host's reloaded module data (the host cannot be had): reads back what
// SaveConfigurationData wrote.
package com.microchip.mplab.modules.pcg.core.elements;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class ReloadModuleData {

    private final Properties properties = new Properties();

    public ReloadModuleData(File file) throws IOException {
        try (Reader in = new FileReader(file)) {
            properties.load(in);
        }
    }

    public Iterator<ReloadedInitializer> getInitializersIterator() {
        List<ReloadedInitializer> initializers = new ArrayList<>();
        for (int i = 0; properties.containsKey("initializer." + i + ".name"); i++) {
            initializers.add(new ReloadedInitializer("initializer." + i + "."));
        }
        return initializers.iterator();
    }

    public String getOtherSettingOption(String name) {
        return properties.getProperty("setting." + name);
    }

    public Iterator<ReloadedPin> getReloadedPinsIterator() {
        List<ReloadedPin> pins = new ArrayList<>();
        for (int i = 0; properties.containsKey("pin." + i + ".function"); i++) {
            pins.add(new ReloadedPin("pin." + i + "."));
        }
        return pins.iterator();
    }

    public class ReloadedInitializer {

        private final String key;

        ReloadedInitializer(String key) {
            this.key = key;
        }

        public String getName() {
            return properties.getProperty(key + "name");
        }

        public String getComment() {
            return properties.getProperty(key + "comment");
        }

        public Iterator<String> getSettings() {
            String prefix = key + "option.";
            return properties.stringPropertyNames().stream().filter(name -> name.startsWith(prefix))
                    .map(name -> name.substring(prefix.length())).iterator();
        }

        public String getOption(String setting) {
            return properties.getProperty(key + "option." + setting);
        }
    }

    public class ReloadedPin {

        private final String key;

        ReloadedPin(String key) {
            this.key = key;
        }

        public String getFunction() {
            return properties.getProperty(key + "function");
        }

        public String getCustomName() {
            return properties.getProperty(key + "customName");
        }
    }
}
