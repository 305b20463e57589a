// Stand-in for the PCG host's combo model of a setting (the host cannot be had): its option names,
// none for a missing setting.
package com.microchip.mplab.modules.pcg.core.models;

import com.microchip.mplab.modules.pcg.core.elements.Setting;

import javax.swing.DefaultComboBoxModel;

public class SettingComboBoxModel extends DefaultComboBoxModel<String> {

    public SettingComboBoxModel(Setting setting) {
        if (setting != null) {
            setting.getOptionsIterator().forEachRemaining(option -> addElement(option.getName()));
        }
    }
}
