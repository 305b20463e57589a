// Stand-in for the PCG host's event about a requested module (the host cannot be had); the stand-in
// host sends none.
package com.microchip.mplab.modules.pcg.core.events;

public class ModuleEvent {
}
