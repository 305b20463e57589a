// Example that plays the PCG host's part (the host cannot be had). It loads the device description,
// builds the ADC module and its mode, reloads a saved configuration when the file exists, and shows
// the mode's viewer beside the host's controls: the pin list, the system clock, Generate and Save,
// and the host's status (alerts, interrupt sources, modules in use, the generate list).
// Arguments: [configuration file, default adc-configuration.properties] [output folder, default generated].
package example;

import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;

import renvoTor.AdcV1PCG01DefaultMode;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

public class PcgHostExample {

    /** Builds the module and its mode, reloads the configuration file when it exists, enables the mode. */
    public static AdcV1PCG01DefaultMode start(File configuration) throws Exception {
        Module module = PCGManager.getManager().loadDevice("/adc-device.xml");
        AdcV1PCG01DefaultMode mode = new AdcV1PCG01DefaultMode(module);
        if (configuration != null && configuration.exists()) {
            mode.reloadConfiguration(new ReloadModuleData(configuration));
        }
        mode.enableMode();
        mode.additionalActions();
        return mode;
    }

    /** Picks or unpicks a pin function as the host's pin list does; false when the pin is refused. */
    public static boolean pick(AdcV1PCG01DefaultMode mode, Pin pin, String function, boolean picked) {
        if (!picked) {
            mode.pinDeallocated(pin);
            PCGManager.getManager().releasePin(pin);
            return true;
        }
        if (!pin.allocate(function)) {
            return false;
        }
        if (mode.pinAllocated(pin) != null) {
            PCGManager.getManager().releasePin(pin);
            return false;
        }
        return true;
    }

    public static void main(String[] args) {
        File configuration = new File(args.length > 0 ? args[0] : "adc-configuration.properties");
        File output = new File(args.length > 1 ? args[1] : "generated");
        EventQueue.invokeLater(() -> {
            try {
                show(start(configuration), configuration, output);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void show(AdcV1PCG01DefaultMode mode, File configuration, File output) {
        PCGManager manager = PCGManager.getManager();
        String[] message = {""};
        JTextArea status = new JTextArea(14, 30);
        status.setEditable(false);
        status.setLineWrap(true);
        status.setWrapStyleWord(true);

        JPanel pinList = new JPanel(new GridLayout(0, 1));
        Map<JCheckBox, Pin> boxes = new LinkedHashMap<>();
        for (Pin pin : manager.getPins()) {
            for (String function : pin.getFunctions()) {
                JCheckBox box = new JCheckBox(pin.getName() + " " + function);
                box.setActionCommand(function);
                box.addActionListener(e -> pick(mode, pin, function, box.isSelected()));
                pinList.add(box);
                boxes.put(box, pin);
            }
        }

        JTextField clock = new JTextField(Long.toString(manager.getClockFrequency()), 10);
        clock.addActionListener(e -> manager.setClockFrequency(Long.parseLong(clock.getText().trim())));
        JButton generate = new JButton("Generate");
        generate.addActionListener(e -> message[0] = manager.generateCode(mode, output)
                ? "Generated into " + output + "\n" : "Generation failed\n");
        JButton save = new JButton("Save");
        save.addActionListener(e -> {
            try {
                mode.getSaveConfiguration().write(configuration);
                message[0] = "Saved to " + configuration + "\n";
            } catch (IOException ex) {
                message[0] = "Not saved: " + ex.getMessage() + "\n";
            }
        });

        JPanel host = new JPanel();
        host.setLayout(new BoxLayout(host, BoxLayout.Y_AXIS));
        host.add(new JLabel("Pins (host's pin list)"));
        host.add(pinList);
        Box clockRow = Box.createHorizontalBox();
        clockRow.add(new JLabel("System clock (Hz): "));
        clockRow.add(clock);
        host.add(clockRow);
        Box buttons = Box.createHorizontalBox();
        buttons.add(generate);
        buttons.add(save);
        host.add(buttons);
        host.add(status);

        Timer refresh = new Timer(300, e -> {
            boxes.forEach((box, pin) -> {
                String function = box.getActionCommand();
                String held = pin.getNameInUsingModule();
                box.setSelected(function.equals(held));
                box.setEnabled(held == null || function.equals(held));
                box.setToolTipText(held == null ? "free" : (pin.isDigital() ? "digital" : "analog")
                        + (pin.getDirection() == Pin.INPUT ? " input" : " output")
                        + (pin.isWpuEnable() ? ", pull-up on, " : ", ") + pin.getCustomName());
            });
            status.setText(message[0] + mode.getConfigurationDescription()
                    + "Alerts: " + mode.getAlerts().values()
                    + "\nInterrupt sources: " + mode.getDataModel().getInterrupts().values()
                    + "\nModules in use: " + mode.getUsedModules()
                    + "\nOn the generate list: " + mode.isOnGenerateList());
        });
        refresh.start();

        JFrame frame = new JFrame("ADC mode in the stand-in PCG host");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                refresh.stop();
                mode.cleanUp();
            }
        });
        frame.add(mode.getViewer(), BorderLayout.CENTER);
        frame.add(host, BorderLayout.EAST);
        frame.pack();
        frame.setVisible(true);
    }
}
