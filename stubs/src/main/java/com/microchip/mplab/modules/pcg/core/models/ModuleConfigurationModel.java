// Stand-in for the PCG host's base of a module's data model (the host cannot be had): it holds the
// interrupt sources that the mode adds, by name with their display text.
package com.microchip.mplab.modules.pcg.core.models;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModuleConfigurationModel {

    private final Map<String, String> interrupts = new LinkedHashMap<>();

    public Map<String, String> getInterrupts() {
        return interrupts;
    }

    public boolean usesInterrupt(String name) {
        return interrupts.containsKey(name);
    }
}
