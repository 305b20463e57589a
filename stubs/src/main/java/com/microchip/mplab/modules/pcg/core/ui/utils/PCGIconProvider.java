// Stand-in for the PCG host's icons (the host cannot be had); the art is a blank placeholder.
package com.microchip.mplab.modules.pcg.core.ui.utils;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class PCGIconProvider {

    public static final Icon WARNING_ICON =
            new ImageIcon(PCGIconProvider.class.getResource("/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif"));
}
