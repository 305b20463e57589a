// Stand-in for the PCG host's viewer listener (the host cannot be had).
package com.microchip.mplab.modules.pcg.core.events;

public interface ViewerEventListener {

    void viewerChanged(ViewerEvent viewerEvent);
}
