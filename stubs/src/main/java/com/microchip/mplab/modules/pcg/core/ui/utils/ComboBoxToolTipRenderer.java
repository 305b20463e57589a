// Stand-in for the PCG host's combo renderer (the host cannot be had): each item's text is also its
// tool tip.
package com.microchip.mplab.modules.pcg.core.ui.utils;

import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public class ComboBoxToolTipRenderer extends DefaultListCellRenderer {

    public ComboBoxToolTipRenderer(ComboBoxModel<?> model) {
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
        JComponent component = (JComponent) super.getListCellRendererComponent(list, value, index, selected, focus);
        component.setToolTipText(value == null ? null : value.toString());
        return component;
    }
}
