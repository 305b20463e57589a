// Stand-in for the PCG host's wide combo box (the host cannot be had): a plain combo box.
package com.microchip.mplab.modules.pcg.core.ui;

import javax.swing.JComboBox;

@SuppressWarnings("rawtypes")
public class WideComboBox extends JComboBox {
}
