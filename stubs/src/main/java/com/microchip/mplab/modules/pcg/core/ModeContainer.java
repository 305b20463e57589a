// Stand-in for the PCG host's mode container (the host cannot be had): a panel with the host's
// initializer bar above the mode's own view, getIt(). The bar fires the action events that the mode
// reads; the Remove button keeps at least one initializer.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final JPanel it = new JPanel();
    private final JComboBox<String> initializerBox = new JComboBox<>();
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(16);
    private final List<ViewerEventListener> listeners = new ArrayList<>();
    private List<Initializer> initializers = new ArrayList<>();
    private boolean refreshing;

    public ModeContainer() {
        super(new BorderLayout());
        JButton addButton = new JButton("Add");
        JPanel bar = new JPanel();
        bar.add(new JLabel("Initializer:"));
        bar.add(initializerBox);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name:"));
        bar.add(nameField);
        bar.add(new JLabel("Comment:"));
        bar.add(commentField);
        add(bar, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);

        initializerBox.addActionListener(e -> {
            if (!refreshing) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        nameField.addActionListener(e -> fireViewerEvent("action", "initializerNameChanged", nameField.getText()));
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
    }

    public JPanel getIt() {
        return it;
    }

    public void relayout() {
        revalidate();
        repaint();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
    }

    /** Shows the initializers again with this one selected, without firing an event. */
    public void setSelectedInitializer(int index) {
        refreshing = true;
        initializerBox.removeAllItems();
        for (Initializer initializer : initializers) {
            initializerBox.addItem(initializer.getName());
        }
        initializerBox.setSelectedIndex(index);
        refreshing = false;
        nameField.setText(initializers.get(index).getName());
        commentField.setText(initializers.get(index).getComment());
        removeButton.setEnabled(initializers.size() > 1);
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : new ArrayList<>(listeners)) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    public void cleanUp() {
        listeners.clear();
    }
}
