// Stand-in for the PCG host's manager (the host cannot be had): the device read from its description
// (pins, the ADC module), the system clock, the host's listeners, and code generation from a mode's
// templates with FreeMarker.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PCGManager {

    private static final PCGManager manager = new PCGManager();

    private final List<Pin> pins = new ArrayList<>();
    private final List<ModuleMode> listeners = new ArrayList<>();
    private long clockFrequency;

    public static PCGManager getManager() {
        return manager;
    }

    /** Loads a device description from the class path, replacing the last one, and returns its module. */
    public Module loadDevice(String resource) throws Exception {
        Element device = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(PCGManager.class.getResourceAsStream(resource)).getDocumentElement();
        pins.clear();
        listeners.clear();
        clockFrequency = Long.parseLong(device.getAttribute("clock"));
        NodeList pinElements = device.getElementsByTagName("pin");
        for (int i = 0; i < pinElements.getLength(); i++) {
            Element pin = (Element) pinElements.item(i);
            pins.add(new Pin(pin.getAttribute("name"), List.of(pin.getAttribute("functions").split(",")),
                    Boolean.parseBoolean(pin.getAttribute("wpu"))));
        }
        Element module = (Element) device.getElementsByTagName("module").item(0);
        return new Module(module.getAttribute("name"), new ModuleData(module));
    }

    public List<Pin> getPins() {
        return pins;
    }

    /** A free pin that offers the function, allocated under it, or null when there is none. */
    public Pin requestPin(String function, Module module) {
        for (Pin pin : pins) {
            if (pin.getFunctions().contains(function) && pin.allocate(function)) {
                return pin;
            }
        }
        return null;
    }

    public void releasePin(Pin pin) {
        pin.release();
    }

    public boolean canUsePinCustomName(Pin pin, String name) {
        return pins.stream().noneMatch(other -> other != pin && name.equals(other.getCustomName()));
    }

    public long getClockFrequency() {
        return clockFrequency;
    }

    public void setClockFrequency(long hertz) {
        clockFrequency = hertz;
        PCGEvent event = new PCGEvent(this, "clockChanged");
        for (ModuleMode listener : new ArrayList<>(listeners)) {
            listener.pcgSettingChanged(event);
        }
    }

    public void addPCGListener(ModuleMode listener) {
        listeners.add(listener);
    }

    public void removePCGListener(ModuleMode listener) {
        listeners.remove(listener);
    }

    /** Renders the mode's templates over its data model into folder/module.c and .h, then tells the mode. */
    public boolean generateCode(ModuleMode mode, File folder) {
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_34);
        configuration.setClassForTemplateLoading(mode.getClass(), "/");
        String base = mode.getModuleName().toLowerCase(Locale.ROOT);
        try {
            folder.mkdirs();
            render(configuration, mode.getCTemplate(), mode, new File(folder, base + ".c"));
            render(configuration, mode.getHTemplate(), mode, new File(folder, base + ".h"));
        } catch (IOException | TemplateException e) {
            mode.codeGenerationFailed();
            return false;
        }
        mode.codeGenerationSuccessful();
        return true;
    }

    private void render(Configuration configuration, String template, ModuleMode mode, File file)
            throws IOException, TemplateException {
        try (Writer out = new FileWriter(file)) {
            configuration.getTemplate(template).process(mode.getDataModel(), out);
        }
    }
}
