// Stand-in for the PCG host's setting option (the host cannot be had): a name and its value in
// register position.
package com.microchip.mplab.modules.pcg.core.elements;

public class Option {

    private final String name;
    private final int value;

    public Option(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
