/*
 * JUnit tests that start the ADC mode through the example host and drive it only through the Swing
 * controls of its viewer and the host's initializer bar, as a user would. They then check what
 * that leaves behind: the data model's initializers and options, pin allocation, alerts, interrupt
 * sources, the generate-list flag, the generated adc.c and adc.h, and a saved configuration
 * reloaded at the next start. Controls are found by searching the viewer's component tree each
 * time by type plus a label, option or text. Each test gets a fresh mode from start(null) and
 * cleans it up afterwards. Pins and the clock come from the PCGManager singleton.
 */
package renvoTor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import example.PcgHostExample;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mode as the example host starts it, driven through the viewer's and the host's controls. */
public class AdcV1PCG01DefaultModeTest {

    AdcV1PCG01DefaultMode mode;

    /**
     * The rule creates a fresh folder before each test and deletes it afterwards, so generated
     * files and saved configurations do not leak between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        // Started with null here; the restart test passes its saved file instead.
        mode = PcgHostExample.start(null);
    }

    @After
    public void cleanUp() {
        // The cleanup test has already called cleanUp once by this point, so the mode must accept
        // a second call.
        mode.cleanUp();
    }

    /**
     * Searches depth first in component order, and still descends into a component that matched.
     * The result order is therefore the tree order, which the get(0) and get(1) lookups of the
     * bar's name and comment fields rely on.
     */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    <T> T the(Class<T> type, Predicate<T> test) {
        // findFirst().get() throws NoSuchElementException when nothing matches, so a missing
        // control fails the test at the lookup. The search starts from getViewer() on every call,
        // so it also sees components the mode has rebuilt.
        return all(mode.getViewer(), type).stream().filter(test).findFirst().get();
    }

    AbstractButton button(String text) {
        // Matches the exact text, over buttons, check boxes and radio buttons alike; if two
        // controls share a text, the first in tree order wins.
        return the(AbstractButton.class, button -> text.equals(button.getText()));
    }

    /** The combo box that offers this option. */
    @SuppressWarnings("rawtypes")
    JComboBox combo(String option) {
        // Finds a box by any option it offers, not by its selection. For example, combo("FOSC/16")
        // is still the clock box while FOSC/2 is selected, and combo("Fast") finds the initializer
        // bar once an item has that name. Every box tested must use a DefaultComboBoxModel or the
        // cast throws.
        return the(JComboBox.class, box -> ((DefaultComboBoxModel) box.getModel()).getIndexOf(option) >= 0);
    }

    String samplingLabel() {
        // The null check is needed because a JLabel may have no text.
        return the(JLabel.class, label -> label.getText() != null && label.getText().startsWith("Sampling")).getText();
    }

    ADCDefaultModel model() {
        return (ADCDefaultModel) mode.getDataModel();
    }

    Initializer selected() {
        return model().getSelectedInitializer();
    }

    static Pin pin(String name) {
        // Looks the pin up in the shared manager's list by its exact name; an unknown name throws.
        return PCGManager.getManager().getPins().stream().filter(pin -> pin.getName().equals(name)).findFirst().get();
    }

    static boolean pick(AdcV1PCG01DefaultMode mode, String pin, String function, boolean picked) {
        // The returned flag tells whether the pick was accepted: the reference-pin test expects
        // false for a pin the mode already holds.
        return PcgHostExample.pick(mode, pin(pin), function, picked);
    }

    JTable table() {
        // Takes the first table in the viewer, so the channel table must be the only one or come
        // first.
        return the(JTable.class, table -> true);
    }

    /** Types a custom name into a channel row as a user does. */
    void rename(int row, String name) {
        JTable table = table();
        table.setRowSelectionInterval(row, row);
        // Column 3 holds the channel's custom name, as the getValueAt(…, 3) checks show.
        table.editCellAt(row, 3);
        ((JTextField) table.getEditorComponent()).setText(name);
        // Commits the edit as Enter would; without this line the text stays in the editor and the
        // model never sees it.
        table.getCellEditor().stopCellEditing();
    }

    @Test
    public void enablingGivesADefaultInitializerAndTheNoPinsAlert() {
        // A fresh mode has exactly one initializer. It raises the no-pins alert because no channel
        // is picked, and it is waiting to be generated.
        assertEquals(1, model().getInitializers().size());
        assertEquals("InitializerDefault", selected().getName());
        assertEquals(AdcV1PCG01DefaultMode.ALERT_NO_PINS_MESSAGE, mode.getAlerts().get(AdcV1PCG01DefaultMode.ALERT_NO_PINS_ID));
        assertTrue(mode.isOnGenerateList());
    }

    @Test
    public void settingsAreStoredInTheSelectedInitializer() {
        button("Enable ADC").doClick();
        button("2s Complement").doClick();
        button("10-bit result").doClick();
        // The clock-select box is found through its FOSC/16 option.
        combo("FOSC/16").setSelectedItem("FOSC/16");
        // The negative channel box is found by its ADNREF option.
        combo("ADNREF").setSelectedItem("AN1");
        assertEquals("enabled", selected().getOption("ADON"));
        assertEquals("2s_complement", selected().getOption("ADFM"));
        assertEquals("10_bit_mode", selected().getOption("ADRMD"));
        assertEquals("FOSC/16", selected().getOption("ADCS"));
        assertEquals("AN1", selected().getOption("CHSN"));
        // 16 / 16 MHz = 1 us meets the minimum Tad; FOSC/2 did not
        assertEquals("Sampling Freq. : " + 1.0f / (11500.0f * 1.0E-6f) + " kHz", samplingLabel());
        combo("FOSC/16").setSelectedItem("FOSC/2");
        // At the same clock, FOSC/2 gives 2 / 16 MHz = 0.125 µs, below the 1 µs minimum, so the
        // label ends with the warning.
        assertTrue(samplingLabel().endsWith("(Tad < min Tad of 1.0E-6 s)"));
        combo("FOSC/16").setSelectedItem("FRC");
        // With FRC no frequency is computed, and a dash is shown instead.
        assertEquals("Sampling Freq. : -", samplingLabel());
    }

    @Test
    public void initializerBarAddsRenamesCommentsSwitchesAndRemoves() {
        button("Add").doClick();
        assertEquals(2, model().getInitializers().size());
        // Add both creates and selects the new initializer.
        assertEquals("InitializerNew", selected().getName());
        JTextField name = all(mode.getViewer(), JTextField.class).get(0);
        JTextField comment = all(mode.getViewer(), JTextField.class).get(1);
        name.setText("Fast");
        // postActionEvent fires the field's action listeners as Enter would; setText alone sends
        // the bar nothing.
        name.postActionEvent();
        comment.setText("for the sensor");
        comment.postActionEvent();
        button("Enable ADC").doClick();
        assertEquals("Fast", selected().getName());
        assertEquals("for the sensor", selected().getComment());

        // Finding the bar by the new name proves its items were refreshed after the rename.
        JComboBox<?> bar = combo("Fast");
        bar.setSelectedIndex(0);
        assertEquals("InitializerDefault", selected().getName());
        // Switching back loads the default initializer's empty comment into the field.
        assertEquals("", comment.getText());
        assertFalse(button("Enable ADC").isSelected());
        // The earlier click on Enable ADC changed only Fast; the default still has ADON disabled,
        // and the check box shows that.
        assertEquals("disabled", model().getInitializers().get(0).getOption("ADON"));

        // Remove takes the selected default initializer away and leaves Fast selected. With one
        // initializer left, Remove is disabled.
        button("Remove").doClick();
        assertEquals(1, model().getInitializers().size());
        assertEquals("Fast", selected().getName());
        assertFalse(button("Remove").isEnabled());
    }

    @Test
    public void externalPositiveReferenceTakesTheVrefPinWhileAnInitializerUsesIt() {
        // The positive reference box is found by its FVR option; choosing external takes the Vref+
        // pin as an analog input with weak pull-up off.
        combo("FVR").setSelectedItem("external");
        Pin vref = pin("RA3");
        assertEquals("Vref+", vref.getNameInUsingModule());
        assertFalse(vref.isDigital());
        assertEquals(Pin.INPUT, vref.getDirection());
        assertFalse(vref.isWpuEnable());

        button("Add").doClick();
        combo("FVR").setSelectedItem("external");
        // The new initializer goes back to VDD, but the default still uses external, so RA3 stays
        // held.
        combo("FVR").setSelectedItem("VDD");
        assertEquals("Vref+", vref.getNameInUsingModule());
        combo("InitializerNew").setSelectedIndex(0);
        // Once the default is removed, no initializer uses the external reference and the pin is
        // released.
        button("Remove").doClick();
        assertEquals("VDD", selected().getOption("ADPREF"));
        assertNull(vref.getNameInUsingModule());
    }

    @Test
    public void externalReferenceWithoutAFreePinRaisesAnAlert() {
        // Passing a null module takes the first free pin offering each reference function before
        // the mode asks, so the mode finds none free.
        PCGManager.getManager().requestPin("Vref+", null);
        PCGManager.getManager().requestPin("Vref-", null);
        combo("FVR").setSelectedItem("external");
        combo("VSS").setSelectedItem("external");
        assertEquals(AdcV1PCG01DefaultMode.ALERT_NO_VREF_P_MESSAGE, mode.getAlerts().get(AdcV1PCG01DefaultMode.ALERT_NO_VREF_P_ID));
        assertEquals(AdcV1PCG01DefaultMode.ALERT_NO_VREF_N_MESSAGE, mode.getAlerts().get(AdcV1PCG01DefaultMode.ALERT_NO_VREF_N_ID));
        // Going back to internal references clears both alerts.
        combo("FVR").setSelectedItem("VDD");
        combo("VSS").setSelectedItem("VSS");
        assertNull(mode.getAlerts().get(AdcV1PCG01DefaultMode.ALERT_NO_VREF_P_ID));
        assertNull(mode.getAlerts().get(AdcV1PCG01DefaultMode.ALERT_NO_VREF_N_ID));
    }

    @Test
    public void fixedVoltageReferenceModuleIsRequestedAndReleased() {
        // Choosing FVR as the positive reference requests the FVR module; any other choice
        // releases it.
        combo("FVR").setSelectedItem("FVR");
        assertTrue(mode.isUsingModule("FVR"));
        combo("FVR").setSelectedItem("VDD");
        assertFalse(mode.isUsingModule("FVR"));
    }

    @Test
    public void triggerSourcesRaiseTheirAlerts() {
        combo("CCP1").setSelectedItem("CCP1");
        assertTrue(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_ID_STE_EVENT_CCP));
        // A non-CCP trigger swaps the CCP alert for the non-CCP one, and no_auto_trigger clears
        // both.
        combo("CCP1").setSelectedItem("TMR0_overflow");
        assertFalse(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_ID_STE_EVENT_CCP));
        assertTrue(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
        combo("CCP1").setSelectedItem("no_auto_trigger");
        assertFalse(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_ID_STE_EVENT_NON_CCP));
    }

    @Test
    public void interruptSourceFollowsTheCheckBox() {
        button("Enable ADC Interrupt").doClick();
        // The source is registered under ADC_INTERRUPT with its display text; a second click
        // removes it again.
        assertEquals(AdcV1PCG01DefaultMode.ADC_INTERRUPT_DISPLAY, model().getInterrupts().get(AdcV1PCG01DefaultMode.ADC_INTERRUPT));
        button("Enable ADC Interrupt").doClick();
        assertFalse(model().usesInterrupt(AdcV1PCG01DefaultMode.ADC_INTERRUPT));
    }

    @Test
    public void pickedChannelPinsBecomeAnalogRowsAndTheAlertFollows() {
        assertTrue(pick(mode, "RA0", "AN0", true));
        assertTrue(pick(mode, "RC1", "AN5", true));
        assertTrue(pick(mode, "RB0", "AN12/C1IN", true));
        assertEquals(3, table().getRowCount());
        // A picked channel's default name is channel_ plus the channel, and its register select
        // value is the channel number.
        assertEquals("channel_AN5", table().getValueAt(1, 3));
        assertEquals(5, pin("RC1").getRegisterSelectValue());
        // For the shared function AN12/C1IN, both the name and the number come from AN12.
        assertEquals("channel_AN12", pin("RB0").getCustomName());
        assertEquals(12, pin("RB0").getRegisterSelectValue());
        Pin ra0 = pin("RA0");
        assertFalse(ra0.isDigital());
        assertEquals(Pin.INPUT, ra0.getDirection());
        assertFalse(ra0.isWpuEnable());
        assertFalse(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_NO_PINS_ID));

        pick(mode, "RA0", "AN0", false);
        pick(mode, "RC1", "AN5", false);
        // The alert stays away while any channel remains picked.
        assertFalse(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_NO_PINS_ID));
        pick(mode, "RB0", "AN12/C1IN", false);
        assertEquals(0, table().getRowCount());
        assertTrue(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_NO_PINS_ID));
        // Deselecting a channel also releases its pin from the mode.
        assertNull(ra0.getNameInUsingModule());
    }

    @Test
    public void aReferencePinPickedByHandIsHeldButIsNoChannel() {
        assertTrue(pick(mode, "RA3", "Vref+", true));
        // A hand-picked reference pin is renamed and made analog but adds no table row.
        assertEquals("Vref+", pin("RA3").getCustomName());
        assertFalse(pin("RA3").isDigital());
        assertEquals(0, table().getRowCount());
        // The pin is already held, so a channel pick on it is refused.
        assertFalse(pick(mode, "RA3", "AN3", true));
        // the external reference then uses the pin the mode holds already
        combo("FVR").setSelectedItem("external");
        assertFalse(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_NO_VREF_P_ID));
        assertEquals("Vref+", pin("RA3").getNameInUsingModule());
    }

    @Test
    public void selectingAChannelThatIsAlsoAReferenceShowsTheWarning() {
        pick(mode, "RA0", "AN0", true);
        // RA3 is picked as channel AN3, becoming table row 1 after RA0's row 0.
        pick(mode, "RA3", "AN3", true);
        JLabel warning = the(JLabel.class, label -> "This channel is an external reference".equals(label.getText()));
        table().setRowSelectionInterval(1, 1);
        // The warning shows for the AN3 row because RA3 also carries Vref+, and it hides again for
        // AN0.
        assertTrue(warning.isVisible());
        table().setRowSelectionInterval(0, 0);
        assertFalse(warning.isVisible());
    }

    @Test
    public void renamingAChannelFollowsTheNameRulesAndRefusesAHeldName() {
        pick(mode, "RA0", "AN0", true);
        pick(mode, "RA1", "AN1", true);
        rename(0, " pot 1 ");
        // Spaces inside and around the typed name are removed.
        assertEquals("pot1", pin("RA0").getCustomName());
        assertEquals("pot1", table().getValueAt(0, 3));
        // A name that starts with a digit is refused, and the old name is kept.
        rename(0, "1pot");
        assertEquals("pot1", pin("RA0").getCustomName());
        // pot1 is already held by RA0, so the manager refuses it for RA1.
        rename(1, "pot1");
        assertEquals("channel_AN1", pin("RA1").getCustomName());
        rename(1, "AN7");
        // A bare AN7 is stored with the channel_ prefix.
        assertEquals("channel_AN7", pin("RA1").getCustomName());
    }

    String read(File folder, String name) throws Exception {
        return Files.readString(new File(folder, name).toPath());
    }

    @Test
    public void generatedCodeHoldsEachInitializerAndChannelAndTheHandlerOnlyWithTheInterrupt() throws Exception {
        pick(mode, "RA0", "AN0", true);
        pick(mode, "RC1", "AN5", true);
        // Row 1 is the AN5 channel on RC1, so its enum entry in the header becomes light = 5.
        rename(1, "light");
        button("Add").doClick();
        button("Enable ADC").doClick();
        combo("FOSC/16").setSelectedItem("FOSC/16");
        combo("FVR").setSelectedItem("FVR");
        button("Enable ADC Interrupt").doClick();
        File folder = temp.newFolder();
        // Settings between the Add and here apply only to InitializerNew.
        assertTrue(PCGManager.getManager().generateCode(mode, folder));

        String header = read(folder, "adc.h");
        assertTrue(header.contains("channel_AN0 = 0,"));
        assertTrue(header.contains("light = 5,"));
        // The temperature channel appears in the header even though no pin was picked for it.
        assertTrue(header.contains("channel_Temperature = 29,"));
        assertTrue(header.contains("void ADC_Initialize_InitializerNew(void);"));
        String source = read(folder, "adc.c");
        assertTrue(source.contains("void ADC_Initialize_InitializerDefault(void)"));
        // InitializerNew: ADON enabled = 1; ADCS FOSC/16 = 80 | ADPREF FVR = 3
        assertTrue(source.contains("ADCON0 = 1;"));
        assertTrue(source.contains("ADCON1 = 83;"));
        assertTrue(source.contains("void ADC_ISR(void)"));

        button("Enable ADC Interrupt").doClick();
        // Regenerating into the same folder overwrites adc.c.
        assertTrue(PCGManager.getManager().generateCode(mode, folder));
        assertFalse(read(folder, "adc.c").contains("ADC_ISR"));
    }

    @Test
    public void aChangeAfterGenerationPutsTheModuleBackOnTheGenerateList() {
        assertTrue(PCGManager.getManager().generateCode(mode, temp.getRoot()));
        // Successful generation takes the mode off the generate list.
        assertFalse(mode.isOnGenerateList());
        button("Enable ADC").doClick();
        assertTrue(mode.isOnGenerateList());
        // Regenerating between steps clears the flag, so each check shows that one kind of change
        // — a setting, a pin, or the interrupt — puts the mode back on the list.
        PCGManager.getManager().generateCode(mode, temp.getRoot());
        pick(mode, "RA0", "AN0", true);
        assertTrue(mode.isOnGenerateList());
        PCGManager.getManager().generateCode(mode, temp.getRoot());
        button("Enable ADC Interrupt").doClick();
        assertTrue(mode.isOnGenerateList());
    }

    @Test
    public void aClockChangeRecomputesTheSamplingFrequencyAndTheWarning() {
        // The default clock with the default clock select gives a Tad below the minimum.
        assertTrue(samplingLabel().endsWith("(Tad < min Tad of 1.0E-6 s)"));
        PCGManager.getManager().setClockFrequency(1000000);
        // At 1 MHz, Tad is 2 / 1 000 000 = 2 µs, meeting the 1 µs minimum, so the frequency is
        // shown without the warning.
        assertEquals("Sampling Freq. : " + 1.0f / (11500.0f * (2.0f / 1000000L)) + " kHz", samplingLabel());
    }

    @Test
    public void cleanUpStopsListeningAndDropsTheInterrupts() {
        button("Enable ADC Interrupt").doClick();
        mode.cleanUp();
        assertNull(mode.getViewer());
        assertFalse(model().getUseInterrupt());
        // This must pass without error once the mode has stopped listening for clock changes.
        PCGManager.getManager().setClockFrequency(1000000);
    }

    String describe() {
        // Flattens the interrupts, each initializer and each channel into one string; because list
        // order is kept, two configurations compare equal only when contents and order match.
        StringBuilder text = new StringBuilder(model().getInterrupts().toString());
        for (Initializer initializer : model().getInitializers()) {
            text.append(initializer.getName()).append(initializer.getComment()).append(initializer.getOptions());
        }
        for (Pin channel : model().getAllChannels()) {
            text.append(channel.getName()).append(channel.getCustomName()).append(channel.getRegisterSelectValue());
        }
        return text.toString();
    }

    @Test
    public void aSavedConfigurationComesBackAtTheNextStart() throws Exception {
        pick(mode, "RA0", "AN0", true);
        pick(mode, "RC1", "AN5", true);
        rename(1, "light");
        // The same bar field is reused after Add; it shows whichever initializer is selected.
        JTextField comment = all(mode.getViewer(), JTextField.class).get(1);
        comment.setText("slow");
        comment.postActionEvent();
        combo("FVR").setSelectedItem("external");
        button("Add").doClick();
        comment.setText("fast");
        comment.postActionEvent();
        button("Enable ADC").doClick();
        combo("FOSC/16").setSelectedItem("FOSC/16");
        combo("CCP1").setSelectedItem("CCP1");
        button("Enable ADC Interrupt").doClick();
        File file = temp.newFile();
        mode.getSaveConfiguration().write(file);
        // Captured before cleanUp, which turns the interrupts off in the model.
        String saved = describe();
        mode.cleanUp();

        // The field now holds the restarted mode, so @After cleans up this one.
        mode = PcgHostExample.start(file);
        assertEquals(saved, describe());
        assertTrue(saved.contains("light"));
        // The default initializer's external reference takes RA3 again on reload.
        assertEquals("Vref+", pin("RA3").getNameInUsingModule());
        assertTrue(button("Enable ADC Interrupt").isSelected());
        // The CCP trigger alert is raised again after loading.
        assertTrue(mode.getAlerts().containsKey(AdcV1PCG01DefaultMode.ALERT_ID_STE_EVENT_CCP));
    }
}
