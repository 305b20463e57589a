// Stand-in for the PCG host's base of a module mode (the host cannot be had). It keeps what the host
// shows of a mode: its alerts, the modules it requested, whether it waits on the generate list; the
// interrupt sources go to the mode's data model.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public abstract class ModuleMode {

    protected Module moduleBase;
    private final Map<Integer, String> alerts = new TreeMap<>();
    private final Set<String> usedModules = new TreeSet<>();
    private boolean onGenerateList;

    public ModuleMode(Module moduleBase, String name) {
        this.moduleBase = moduleBase;
    }

    public ModuleData getModuleData() {
        return moduleBase.getModuleData();
    }

    public String getModuleName() {
        return moduleBase.getName();
    }

    public void reportAlert(int id, String message) {
        alerts.put(id, message);
    }

    public void removeAlert(int id) {
        alerts.remove(id);
    }

    public Map<Integer, String> getAlerts() {
        return alerts;
    }

    public void addToIntSrcList(String name, String display, Object handler) {
        getDataModel().getInterrupts().put(name, display);
    }

    public void removeFromIntSrcList(String name) {
        getDataModel().getInterrupts().remove(name);
    }

    public void removeAllInterrupts() {
        getDataModel().getInterrupts().clear();
    }

    public void requestModule(String name, Object configuration, ModuleEventListener listener) {
        usedModules.add(name);
    }

    public void releaseModule(String name, ModuleEventListener listener) {
        usedModules.remove(name);
    }

    public boolean isUsingModule(String name) {
        return usedModules.contains(name);
    }

    public Set<String> getUsedModules() {
        return usedModules;
    }

    public void addToGenerateList() {
        onGenerateList = true;
    }

    public void removeFromGenerateList() {
        onGenerateList = false;
    }

    public boolean isOnGenerateList() {
        return onGenerateList;
    }

    /** The host brings this mode's view to the front; the example shows only this one. */
    public void needsFocus() {
    }

    public abstract String pinAllocated(Pin pin);

    public abstract void pinDeallocated(Pin pin);

    public abstract ModeContainer getViewer();

    public abstract void pcgSettingChanged(PCGEvent evt);

    public abstract SaveConfigurationData getSaveConfiguration();

    public abstract void enableMode();

    public abstract void cleanUp();

    public abstract String getConfigurationDescription();

    public abstract String reloadConfiguration(ReloadModuleData data);

    public abstract void codeGenerationSuccessful();

    public abstract void codeGenerationFailed();

    public abstract ModuleConfigurationModel getDataModel();

    public abstract String getCTemplate();

    public abstract String getHTemplate();
}
