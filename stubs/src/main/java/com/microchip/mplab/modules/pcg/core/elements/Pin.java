// Stand-in for the PCG host's device pin (the host cannot be had): the functions it offers, the one
// it is held under (getNameInUsingModule), and the state a module gives it.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.List;

public class Pin {

    public static final int INPUT = 1;

    private final String name;
    private final List<String> functions;
    private final boolean hasWPU;
    private String nameInUsingModule;
    private String customName;
    private boolean digital = true;
    private int direction;
    private boolean startingValue;
    private boolean wpuEnable;
    private int registerSelectValue;

    public Pin(String name, List<String> functions, boolean hasWPU) {
        this.name = name;
        this.functions = functions;
        this.hasWPU = hasWPU;
        wpuEnable = hasWPU;
    }

    public String getName() {
        return name;
    }

    public List<String> getFunctions() {
        return functions;
    }

    /** Holds the pin under one of its functions; false when it is held already. */
    public boolean allocate(String function) {
        if (nameInUsingModule != null) {
            return false;
        }
        nameInUsingModule = function;
        return true;
    }

    public void release() {
        nameInUsingModule = null;
        customName = null;
    }

    public String getNameInUsingModule() {
        return nameInUsingModule;
    }

    /** True for a pin that offers a voltage reference, whatever it is held under. */
    public boolean isExternalReference() {
        return functions.stream().anyMatch(function -> function.startsWith("Vref"));
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setStartingValue(boolean startingValue) {
        this.startingValue = startingValue;
    }

    public boolean getHasWPU() {
        return hasWPU;
    }

    public boolean isWpuEnable() {
        return wpuEnable;
    }

    public void setWpuEnable(boolean wpuEnable) {
        this.wpuEnable = wpuEnable;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public int getRegisterSelectValue() {
        return registerSelectValue;
    }

    public void setRegisterSelectValue(int registerSelectValue) {
        this.registerSelectValue = registerSelectValue;
    }
}
