// Small working replacement for the ADC data model that the PCG host ships (the host cannot be had):
// the initializers and the selected one, the channel pins and the selected one with their table, the
// fixed channels, the minimum Tad and the interrupt flag. Code generation reads it as its data model.
package com.microchip.mplab.modules.pcg.modules.models;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class ADCDefaultModel extends ModuleConfigurationModel {

    private static final String[] COLUMNS = {"Pin", "Channel", "Select value", "Custom Name"};

    private final float minimumTad;
    private final List<Initializer> initializers = new ArrayList<>();
    private int selectedInitializer;
    private final ArrayList<Pin> channels = new ArrayList<>();
    private Pin selectedPin;
    private final Map<String, Integer> fixedChannels = new LinkedHashMap<>();
    private final List<AbstractTableModel> tableModels = new ArrayList<>();

    public ADCDefaultModel(String name, float minimumTad) {
        this.minimumTad = minimumTad;
    }

    public float getMinimumTad() {
        return minimumTad;
    }

    public boolean getUseInterrupt() {
        return !getInterrupts().isEmpty();
    }

    public void addFixedChannel(String name, int value) {
        fixedChannels.put(name, value);
    }

    public Map<String, Integer> getFixedChannels() {
        return fixedChannels;
    }

    public List<Initializer> getInitializers() {
        return initializers;
    }

    public void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    /** Adds an initializer holding a copy of every register of the module, and selects it. */
    public Initializer addNewInitializer(ModuleData data, String name) {
        Initializer initializer = new Initializer(name);
        data.getRegistersIterator().forEachRemaining(register -> initializer.add(register.getRegisterInterface()));
        addInitializer(initializer);
        selectedInitializer = initializers.size() - 1;
        return initializer;
    }

    public Initializer getSelectedInitializer() {
        return initializers.get(selectedInitializer);
    }

    public int getSelectedInitializerIndex() {
        return selectedInitializer;
    }

    public void setSelectedInitializer(int index) {
        selectedInitializer = index;
    }

    public void removeSelectedInitializer() {
        initializers.remove(selectedInitializer);
        selectedInitializer = Math.min(selectedInitializer, initializers.size() - 1);
    }

    public void setSelectedInitializerName(String name) {
        getSelectedInitializer().setName(name);
    }

    public void setSelectedInitializerComment(String comment) {
        getSelectedInitializer().setComment(comment);
    }

    public void updateSelectedInitializerByAlias(String alias, String option) {
        getSelectedInitializer().setOption(alias, option);
    }

    public boolean anyInitializerUses(String setting, String option) {
        return uses(setting, option, -1);
    }

    public boolean anyInitializerExceptSelectedUses(String setting, String option) {
        return uses(setting, option, selectedInitializer);
    }

    private boolean uses(String setting, String option, int skipped) {
        for (int i = 0; i < initializers.size(); i++) {
            if (i != skipped && option.equals(initializers.get(i).getOptionByAlias(setting))) {
                return true;
            }
        }
        return false;
    }

    public void addNewChannel(Pin pin) {
        channels.add(pin);
        channelsChanged();
    }

    public void removeChannel(Pin pin) {
        channels.remove(pin);
        if (pin == selectedPin) {
            selectedPin = null;
        }
        channelsChanged();
    }

    public ArrayList<Pin> getAllChannels() {
        return channels;
    }

    public int getNumberOfChannels() {
        return channels.size();
    }

    public void setSelectedChannel(int index) {
        selectedPin = channels.get(index);
    }

    public Pin getSelectedPin() {
        return selectedPin;
    }

    public void setSelectedPinName(String name) {
        selectedPin.setCustomName(name);
        channelsChanged();
    }

    /** Whether the selected channel's pin is also a voltage reference pin. */
    public boolean isExternalReference() {
        return selectedPin != null && selectedPin.isExternalReference();
    }

    /** A table of the channels: pin, channel, select value, custom name. The name is editable, but the table stores nothing. */
    public TableModel getNewTableModel() {
        AbstractTableModel table = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return channels.size();
            }

            @Override
            public int getColumnCount() {
                return COLUMNS.length;
            }

            @Override
            public String getColumnName(int column) {
                return COLUMNS[column];
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return column == 2 ? Integer.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 3;
            }

            @Override
            public Object getValueAt(int row, int column) {
                Pin pin = channels.get(row);
                Object[] values = {pin.getName(), pin.getNameInUsingModule(), pin.getRegisterSelectValue(), pin.getCustomName()};
                return values[column];
            }
        };
        tableModels.add(table);
        return table;
    }

    private void channelsChanged() {
        tableModels.forEach(AbstractTableModel::fireTableDataChanged);
    }

    public void cleanUp() {
        tableModels.clear();
    }
}
