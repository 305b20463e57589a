// Stand-in for the PCG host's initializer (the host cannot be had): a named, commented set of
// registers whose chosen options make one configuration of the module.
package com.microchip.mplab.modules.pcg.core.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Initializer {

    private String name;
    private String comment = "";
    private final List<Register> registers = new ArrayList<>();

    public Initializer(String name) {
        this.name = name;
    }

    public void add(Register register) {
        registers.add(register);
    }

    public List<Register> getRegisters() {
        return registers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /** The chosen option's name, or null when no register has this setting. */
    public String getOption(String setting) {
        return getOptions().get(setting);
    }

    public String getOptionByAlias(String alias) {
        return getOption(alias);
    }

    public void setOption(String setting, String option) {
        registers.forEach(register -> register.setOption(setting, option));
    }

    /** Every setting's chosen option, over all registers. */
    public Map<String, String> getOptions() {
        Map<String, String> options = new LinkedHashMap<>();
        registers.forEach(register -> options.putAll(register.getOptions()));
        return options;
    }
}
