// Stand-in for the PCG host's listener to requested modules (the host cannot be had).
package com.microchip.mplab.modules.pcg.core.events;

public interface ModuleEventListener {

    void moduleChanged(ModuleEvent moduleEvent);
}
