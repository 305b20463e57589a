/*
 * Builds the Swing panel for the ADC peripheral's default mode and turns user edits into viewer
 * events for the surrounding code. The constructor calls initComponents to create and lay out the
 * widgets, then plugs in the models passed by the caller. After that, callers push state in
 * through displayCurrentInitializerSettings, setADCInterrupt and setIsExternalReference. User
 * changes go back out through fireViewerEvent: table edits and selections are sent as "action"
 * events, and combo, radio and check box changes as "setting" events with a key and a value. The
 * string values these handlers send are the same ones displayCurrentInitializerSettings tests, so
 * a value sent out can later be shown again.
 */
package renvoTor;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;
import com.microchip.mplab.modules.pcg.core.ui.utils.ComboBoxToolTipRenderer;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class AdcV1PCG01DefaultModeViewer extends ModeContainer {

    /**
     * Event names sent with the "action" category: CHANNEL_CHANGED carries the selected model row
     * index, and CHANNEL_NAME_CHANGED carries the cleaned-up channel name.
     */
    public final static String CHANNEL_CHANGED="channelChanged";
    public final static String CHANNEL_NAME_CHANGED="channelNameChanged";
    /**
     * Suffix added to the sampling frequency text when the Tad limit is not met. It is built once
     * in the constructor from minTad.
     */
    String warning;
    // Variables declaration - do not modify - BEGIN
    private ButtonGroup AdcResultModeButtonGroup;
    private ButtonGroup ResultAlignment;
    private JTable adcChannelsTable;
    private JComboBox adcClockComboBox;
    private JCheckBox adcEnable;
    private JLabel adcResultMode;
    private JLabel autoConversionTrigger;
    private WideComboBox autoConversionTriggerSelect;
    private JLabel clockLabel;
    private JLabel externalReferenceWarning;
    private JCheckBox interruptEnable;
    private JScrollPane jScrollPane2;
    private JLabel negDiffInputChannel;
    private JComboBox negDifferentialInputChannel;
    private JComboBox negVrefComboBox;
    private JLabel negVrefLabel;
    private JComboBox posVrefComboBox;
    private JLabel posVrefLabel;
    private JLabel resultAlignLabel;
    private JRadioButton resultIn10Bits;
    private JRadioButton resultIn12Bits;
    private JLabel samplingFrequencyLabel;
    private JPanel settings;
    private JRadioButton signMagnitude;
    private JRadioButton twosComplement;
    // End of variables declaration

    public AdcV1PCG01DefaultModeViewer(TableModel tableModel
                                          , List<Initializer> initializers
                                          , SettingComboBoxModel clockBoxModel
                                          , SettingComboBoxModel negVrefModel
                                          , SettingComboBoxModel posVrefModel
                                          , SettingComboBoxModel negDiffInputChannelModel
                                          , Setting autoConversionTriggerSelectModel
                                          , float minTad
                                          , boolean interruptState)
    {


          Color warningColor = UIManager.getDefaults().getColor("PCG.warningColor");
          Color color = UIManager.getDefaults().getColor ("PCG.backgroundColor");

          setPreferredSize(null);
          // initComponents must run first, since it creates settings and every other widget used
          // below; calling settings.setBackground before it would hit a null field.
          initComponents();
          setBackground(color);
          settings.setBackground(color);
          super.relayout();


          super.setInitializers(initializers);

          ////////////////////////////////////////
          // ADC Table
          ////////////////////////////////////////

          adcChannelsTable.setModel(tableModel);
          // The sorter lets the user sort rows, so view row indices can differ from model row
          // indices; the selection listener below converts between them for that reason.
          adcChannelsTable.setRowSorter(new TableRowSorter<>(tableModel));


          //Add listener for channel name change
          adcChannelsTable.getDefaultEditor(String.class).addCellEditorListener(new CellEditorListener() {

              @Override
              public void editingStopped(ChangeEvent e)
              {
                  // The editor value is cast to String, which assumes the edited cell holds text,
                  // as the String editor gives.
                  TableCellEditor editor = (TableCellEditor) e.getSource();
                  String text = (String)editor.getCellEditorValue();
                  // perform some checks on the text
                  text=checkString(text);
                  // A null result from checkString means the name was empty or broke the naming
                  // rules, so nothing is sent.
                  if (text!=null)
                  {
                      fireViewerEvent("action", CHANNEL_NAME_CHANGED, text);
                  }
              }

              // A cancelled edit is ignored, because there is no new name to report.
              @Override
              public void editingCanceled(ChangeEvent e)
              {
               }
           });


          //Add listener for channel selection change
           adcChannelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
              @Override
              public void valueChanged(ListSelectionEvent e)
              {
                  // getSelectedRow returns a view index, or -1 when nothing is selected, for
                  // example while the selection is being cleared.
                  int newSelectedChannel=adcChannelsTable.getSelectedRow();

                  // Maps the view row to the model row so the event names the right channel. For
                  // example, after sorting, view row 0 might be model row 3, and 3 is what gets
                  // sent.
                  newSelectedChannel=(newSelectedChannel>-1)?adcChannelsTable.convertRowIndexToModel(newSelectedChannel):-1;
                  if (newSelectedChannel!=-1)
                  {
                     fireViewerEvent("action", CHANNEL_CHANGED, newSelectedChannel);
                  }

              }
          });



          //Center the header's title
          adcChannelsTable.getTableHeader().setReorderingAllowed(false);
          DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) adcChannelsTable.getTableHeader().getDefaultRenderer();
          renderer.setHorizontalAlignment(JLabel.CENTER);
          // The loop uses columns 0 to 2, so the table model must have at least three columns, or
          // getColumn throws. Each column is capped at its preferred width so it cannot grow.
          for (int i=0; i<3; i++)
          {
              TableColumn col=adcChannelsTable.getColumnModel().getColumn(i);
              col.setMaxWidth(col.getPreferredWidth());
              // The renderer returned here is the table-wide default for that column's class.
              // Centering it therefore centers every column of the same class, not just column i.
              renderer =(DefaultTableCellRenderer)adcChannelsTable.getDefaultRenderer(adcChannelsTable.getColumnClass(i));
              renderer.setHorizontalAlignment(JLabel.CENTER);
           }

          adcClockComboBox.setModel(clockBoxModel);
          posVrefComboBox.setModel(posVrefModel);
          negVrefComboBox.setModel(negVrefModel);
          negDifferentialInputChannel.setModel(negDiffInputChannelModel);
          // The auto-conversion trigger is optional. With no setting, its label and combo box are
          // hidden instead of showing an empty list.
          if (autoConversionTriggerSelectModel!=null)
          {
              autoConversionTriggerSelect.setModel(new SettingComboBoxModel(autoConversionTriggerSelectModel));
              autoConversionTriggerSelect.setRenderer(new ComboBoxToolTipRenderer(autoConversionTriggerSelect.getModel()));
          }
          else
          {
              //Hide stuff relative to the auto conversion trigger
              autoConversionTrigger.setVisible(false);
              autoConversionTriggerSelect.setVisible(false);
          }

          // Tooltip renderers are built over each combo box's current model, so they must be set
          // after the setModel calls above.
          posVrefComboBox.setRenderer(new ComboBoxToolTipRenderer(posVrefComboBox.getModel()));
          negVrefComboBox.setRenderer(new ComboBoxToolTipRenderer(negVrefComboBox.getModel()));
          negDifferentialInputChannel.setRenderer(new ComboBoxToolTipRenderer(negDifferentialInputChannel.getModel()));
          autoConversionTriggerSelect.setRenderer(new ComboBoxToolTipRenderer(autoConversionTriggerSelect.getModel()));
          adcClockComboBox.setRenderer(new ComboBoxToolTipRenderer(adcClockComboBox.getModel()));


          // For example, a minTad of 1.0E-6f makes the text " (Tad < min Tad of 1.0E-6 s)", using
          // Float's own string form.
          warning=" (Tad < min Tad of "+minTad+" s)";
          externalReferenceWarning.setText("This channel is an external reference");
          externalReferenceWarning.setVisible(false);
          // These three calls replace the fixed grey set in initComponents with the container's
          // background, so the table area matches the rest of the panel.
          jScrollPane2.getViewport().setBackground(this.getBackground());
          jScrollPane2.setBackground(this.getBackground());
          adcChannelsTable.setBackground(this.getBackground());
          // Setting the check box this way fires no ActionEvent, so no "interrupt" setting event
          // is sent during construction.
          if (interruptState)
          {
              interruptEnable.setSelected(true);
          }
          else
          {
              interruptEnable.setSelected(false);
          }

          externalReferenceWarning.setForeground(warningColor);
     }

    @Override
    public void cleanUp()
    {
        // The superclass cleanup runs first. removeAll then drops every child component, so the
        // viewer shows nothing afterwards.
        super.cleanUp();
        this.removeAll();
    }

    /**
     * Returns a cleaned-up channel name, or null if the name is not allowed. The name must start
     * with a letter, end with a letter or digit, and hold only letters, digits and underscores in
     * between. The input must not be null.
     */
    private String checkString(String newChannelName)
    {
        // Trims trailing and then leading whitespace, then removes every remaining space
        // character. For example, " my chan " becomes "mychan". Tabs inside the name are not
        // removed here, and the character loop later rejects them.
        newChannelName=newChannelName.replaceAll("\\s+$", "");
        newChannelName=newChannelName.replaceAll("^\\s+","");
        newChannelName=newChannelName.replaceAll(" ","");
        // A name that was all whitespace ends up empty and is rejected here, before charAt(0)
        // could throw on an empty string.
        if (newChannelName.isEmpty())
        {
            return null;
        }
        if (!Character.isLetter(newChannelName.charAt(0)) || !Character.isLetterOrDigit(newChannelName.charAt(newChannelName.length()-1)))
        {
            newChannelName=null;
        }
        else
        {
            // Names such as "AN5" get the prefix "channel_", giving "channel_AN5". "AN31" stays as
            // it is because 31 is out of range, and "ANX" stays too because parsing fails and the
            // catch block leaves the name alone.
            if (newChannelName.startsWith("AN"))
            {
                //prefix names that look like an analog channel name
                try {
                        // replaceAll removes every "AN", not just the leading one. So "AN1AN2"
                        // becomes "12", which parses to 12, and the name gets the prefix.
                        int channelNumber=Integer.parseInt(newChannelName.replaceAll("AN", ""));
                        if (channelNumber>=0 && channelNumber<=30)
                        {
                            newChannelName="channel_"+newChannelName;
                        }
                 }
             catch (Exception e) {
                 //value is not a integer   do not need to do anything
                }
            }
            // Only the interior characters, from index 1 to length-2, are checked, since the ends
            // were checked above. For example, "my-chan" fails at '-' (index 2) and returns null,
            // while "my_chan" passes.
            for (int i=1; i<newChannelName.length()-1; i++)
            {
                if (!Character.isLetterOrDigit(newChannelName.charAt(i)) && newChannelName.charAt(i)!='_')
                {
                    return null;
                }
            }
        }
        return newChannelName;
    }

    /**
     * Shows or hides the warning label below the interrupt check box. The label is hidden when the
     * viewer is built.
     */
    public void setIsExternalReference(boolean isExternalReference)
    {
        externalReferenceWarning.setVisible(isExternalReference);
    }

    /**
     * This method displays the settings of the selected initializer
     * @param respects false if the Tad is below the minimum, which shows a warning
     */
    public void displayCurrentInitializerSettings(int initializer, String comment, String aden, Object pos, Object neg, Object clock, Object align, String adcres,  Object negDiffInputChannel, Object autoConvTriggSel, String freq,  boolean respects)
    {
       // Sets each control from plain values. aden, adcres and align must not be null, because
       // equals is called on them. Any adcres other than "10_bit_mode" selects 12-bit, and any
       // align other than "sign_magnitude" selects 2s complement.
       super.setSelectedInitializer(initializer);
       adcEnable.setSelected(aden.equals("enabled"));
       if (adcres.equals("10_bit_mode"))
       {
           // Calling setSelected on a radio button in a ButtonGroup deselects its partner and
           // fires no ActionEvent, so these lines do not send setting events back.
           resultIn10Bits.setSelected(true);
       }
       else
       {
           resultIn12Bits.setSelected(true);
       }
       if (align.equals("sign_magnitude"))
       {
           signMagnitude.setSelected(true);
       }
       else
       {
           twosComplement.setSelected(true);
       }
       // JComboBox.setSelectedItem notifies action listeners. Each of these five calls therefore
       // also runs its handler and fires a setting event carrying the value just displayed.
       posVrefComboBox.setSelectedItem(pos);
       negVrefComboBox.setSelectedItem(neg);
       negDifferentialInputChannel.setSelectedItem(negDiffInputChannel);
       autoConversionTriggerSelect.setSelectedItem(autoConvTriggSel);
       adcClockComboBox.setSelectedItem(clock);
       // For example, freq "125 kHz" with respects false gives "Sampling Freq. : 125 kHz" plus the
       // warning suffix, and adds the warning icon. When respects is true the icon is cleared, so
       // a warning from an earlier initializer does not stay.
       String toDisplay="Sampling Freq. : "+freq;
       if (!respects)
       {
           toDisplay+=warning;
           samplingFrequencyLabel.setIcon(PCGIconProvider.WARNING_ICON);
       }
       else
       {
           samplingFrequencyLabel.setIcon(null);
       }
       samplingFrequencyLabel.setText(toDisplay);
    }

    /**
     * Updates the check box only; setSelected fires no ActionEvent, so no "interrupt" event is
     * sent.
     */
    public void setADCInterrupt(boolean state)
    {
        interruptEnable.setSelected(state);
    }

    /**
     * Creates every widget, sets its defaults and action listener, then builds two GroupLayouts:
     * one inside the settings panel and one for the whole viewer. Its field assignments must
     * happen before the constructor uses any widget.
     */
    private void initComponents()
    {

        AdcResultModeButtonGroup = new ButtonGroup();
        ResultAlignment = new ButtonGroup();
        externalReferenceWarning = new JLabel();
        jScrollPane2 = new JScrollPane();
        adcChannelsTable = new JTable();
        interruptEnable = new JCheckBox();
        settings = new JPanel();
        posVrefComboBox = new JComboBox();
        posVrefLabel = new JLabel();
        negVrefComboBox = new JComboBox();
        negVrefLabel = new JLabel();
        clockLabel = new JLabel();
        adcClockComboBox = new JComboBox();
        resultAlignLabel = new JLabel();
        samplingFrequencyLabel = new JLabel();
        adcResultMode = new JLabel();
        resultIn10Bits = new JRadioButton();
        resultIn12Bits = new JRadioButton();
        signMagnitude = new JRadioButton();
        twosComplement = new JRadioButton();
        negDiffInputChannel = new JLabel();
        negDifferentialInputChannel = new JComboBox();
        autoConversionTrigger = new JLabel();
        adcEnable = new JCheckBox();
        autoConversionTriggerSelect = new WideComboBox();

        setAutoscrolls(true);
        setFocusCycleRoot(true);
        setMaximumSize(null);

        externalReferenceWarning.setForeground(new Color(233, 154, 18));
        // The icon is loaded from the classpath. If the resource is missing, getResource returns
        // null and ImageIcon construction fails.
        externalReferenceWarning.setIcon(new ImageIcon(getClass().getResource("/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif")));
        externalReferenceWarning.setToolTipText("Warning this channel is also an external reference");

        jScrollPane2.setBackground(new Color(238, 238, 238));
        jScrollPane2.setBorder(BorderFactory.createTitledBorder(new LineBorder(new Color(0, 0, 0), 1, true), "Selected channels"));
        jScrollPane2.setPreferredSize(new Dimension(288, 402));

        adcChannelsTable.setBackground(new Color(238, 238, 238));
        adcChannelsTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        adcChannelsTable.setGridColor(new Color(153, 153, 153));
        // Single selection means getSelectedRow names the one channel reported in CHANNEL_CHANGED
        // events.
        adcChannelsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        adcChannelsTable.getTableHeader().setReorderingAllowed(false);
        jScrollPane2.setViewportView(adcChannelsTable);

        interruptEnable.setText("Enable ADC Interrupt");
        interruptEnable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        interruptEnable.setHorizontalTextPosition(SwingConstants.LEADING);
        interruptEnable.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                interruptEnableActionPerformed(evt);
            }
        });

        settings.setBackground(getBackground());
        settings.setBorder(BorderFactory.createMatteBorder(0, 1, 1, 1, new Color(0, 0, 0)));
        settings.setMaximumSize(null);

        posVrefComboBox.setPreferredSize(null);
        // The prototype value fixes the combo box width from that text, not from the widest item
        // in the model, and the same applies to the other combo boxes below.
        posVrefComboBox.setPrototypeDisplayValue("FOSC/64");
        posVrefComboBox.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                posVrefComboBoxActionPerformed(evt);
            }
        });

        posVrefLabel.setText("Positive Vref:");

        negVrefComboBox.setPrototypeDisplayValue("FOSC/64");
        negVrefComboBox.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                negVrefComboBoxActionPerformed(evt);
            }
        });

        negVrefLabel.setText("Negative Vref:");

        clockLabel.setText("Clock:");

        adcClockComboBox.setPreferredSize(null);
        adcClockComboBox.setPrototypeDisplayValue("FOSC/64");
        adcClockComboBox.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                adcClockComboBoxActionPerformed(evt);
            }
        });

        resultAlignLabel.setText("Result Alignment:");

        samplingFrequencyLabel.setText("Sampling Frequency: xxxx Hz");

        adcResultMode.setText("ADC Result Mode:");

        // Each ButtonGroup makes its two radio buttons mutually exclusive. The defaults, 12-bit
        // and Sign Magnitude, stay until displayCurrentInitializerSettings is called.
        AdcResultModeButtonGroup.add(resultIn10Bits);
        resultIn10Bits.setText("10-bit result");
        resultIn10Bits.setBorder(null);
        resultIn10Bits.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                resultIn10BitsActionPerformed(evt);
            }
        });

        AdcResultModeButtonGroup.add(resultIn12Bits);
        resultIn12Bits.setSelected(true);
        resultIn12Bits.setText("12-bit result");
        resultIn12Bits.setBorder(null);
        resultIn12Bits.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                resultIn12BitsActionPerformed(evt);
            }
        });

        ResultAlignment.add(signMagnitude);
        signMagnitude.setSelected(true);
        signMagnitude.setText("Sign Magnitude");
        signMagnitude.setBorder(null);
        signMagnitude.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                signMagnitudeActionPerformed(evt);
            }
        });

        ResultAlignment.add(twosComplement);
        twosComplement.setText("2s Complement");
        twosComplement.setBorder(null);
        twosComplement.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                twosComplementActionPerformed(evt);
            }
        });

        negDiffInputChannel.setText("Neg Diff Input Channel:");

        negDifferentialInputChannel.setPrototypeDisplayValue("FOSC/64");
        negDifferentialInputChannel.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                negDifferentialInputChannelActionPerformed(evt);
            }
        });

        autoConversionTrigger.setText("Auto-Conversion Trigger");

        adcEnable.setText("Enable ADC");
        adcEnable.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        adcEnable.setHorizontalTextPosition(SwingConstants.LEADING);
        adcEnable.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                adcEnableActionPerformed(evt);
            }
        });

        autoConversionTriggerSelect.setPrototypeDisplayValue("FOSC/64");
        autoConversionTriggerSelect.addActionListener(new ActionListener() {
            @Override
			public void actionPerformed(ActionEvent evt) {
                autoConversionTriggerSelectActionPerformed(evt);
            }
        });

        // The settings panel has two columns. The left one holds the enable box and the positive
        // Vref, negative Vref, negative differential input and trigger rows. The right one holds
        // the clock and sampling label, the alignment radios and the result mode radios. The
        // trailing container gap can stretch up to Short.MAX_VALUE.
        GroupLayout settingsLayout = new GroupLayout(settings);
        settings.setLayout(settingsLayout);
        settingsLayout.setHorizontalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(negDiffInputChannel)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(negDifferentialInputChannel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(autoConversionTrigger)
                        .addGap(6, 6, 6)
                        .addComponent(autoConversionTriggerSelect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(negVrefLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(negVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(posVrefLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(posVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(adcEnable))
                .addGap(40, 40, 40)
                .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addComponent(clockLabel)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(adcClockComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(samplingFrequencyLabel))
                    .addGroup(settingsLayout.createSequentialGroup()
                        .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(resultAlignLabel)
                            .addComponent(adcResultMode))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(signMagnitude)
                            .addComponent(resultIn10Bits))
                        .addGap(6, 6, 6)
                        .addGroup(settingsLayout.createParallelGroup(Alignment.LEADING)
                            .addComponent(twosComplement)
                            .addComponent(resultIn12Bits))))
                .addContainerGap(19, Short.MAX_VALUE))
        );
        // The vertical group lines the two columns up row by row with 10-pixel gaps. The result
        // mode row uses CENTER alignment instead of BASELINE like the other rows.
        settingsLayout.setVerticalGroup(
            settingsLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(settingsLayout.createSequentialGroup()
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(adcEnable)
                    .addComponent(clockLabel)
                    .addComponent(adcClockComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(samplingFrequencyLabel))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(posVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(posVrefLabel)
                    .addComponent(resultAlignLabel)
                    .addComponent(signMagnitude)
                    .addComponent(twosComplement))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.CENTER)
                    .addComponent(negVrefLabel)
                    .addComponent(negVrefComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(adcResultMode)
                    .addComponent(resultIn10Bits)
                    .addComponent(resultIn12Bits))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(negDiffInputChannel)
                    .addComponent(negDifferentialInputChannel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10)
                .addGroup(settingsLayout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(autoConversionTrigger)
                    .addComponent(autoConversionTriggerSelect, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(10, 10, 10))
        );

        // The outer layout places the settings panel across the full width at the top. Below it,
        // the interrupt check box sits above the reference warning on the left, and the channel
        // table fills the rest at a fixed height of 158 pixels.
        GroupLayout layout = new GroupLayout(getIt());
        getIt().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(interruptEnable)
                    .addComponent(externalReferenceWarning))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 427, Short.MAX_VALUE)
                .addGap(10, 10, 10)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(settings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(10, 10, 10)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(interruptEnable)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(externalReferenceWarning))
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 158, GroupLayout.PREFERRED_SIZE))
                .addContainerGap()
            )
        );

        externalReferenceWarning.getAccessibleContext().setAccessibleParent(this);
        jScrollPane2.getAccessibleContext().setAccessibleParent(this);
    }

    /**
     * Each handler below reads the control's current state and fires a "setting" event keyed by
     * the string shown. The combo box handlers send the selected item object itself.
     */
    private void interruptEnableActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "interrupt", interruptEnable.isSelected());
    }

    private void adcClockComboBoxActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADCS", adcClockComboBox.getSelectedItem());
    }

    private void negVrefComboBoxActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADNREF", negVrefComboBox.getSelectedItem());
    }

    private void posVrefComboBoxActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADPREF", posVrefComboBox.getSelectedItem());
    }

    /**
     * "10_bit_mode" and "12_bit_mode" are the same strings displayCurrentInitializerSettings tests
     * for adcres, so a value sent out can be shown again.
     */
    private void resultIn10BitsActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADRMD", "10_bit_mode");
    }

    private void resultIn12BitsActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADRMD", "12_bit_mode");
    }

    /**
     * "sign_magnitude" is the value displayCurrentInitializerSettings tests for align.
     * "2s_complement", like any other value, selects the 2s complement button there.
     */
    private void signMagnitudeActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADFM", "sign_magnitude");
    }

    private void twosComplementActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "ADFM", "2s_complement");
    }

    private void negDifferentialInputChannelActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "CHSN", negDifferentialInputChannel.getSelectedItem());
    }

    private void adcEnableActionPerformed(ActionEvent evt) {
         // Maps the check box to "enabled" or "disabled". The "enabled" string matches the aden
         // test in displayCurrentInitializerSettings.
         fireViewerEvent("setting", "ADON", adcEnable.isSelected()?"enabled":"disabled");
    }

    /**
     * This still runs when the trigger controls are hidden; it then sends whatever item the hidden
     * combo box holds.
     */
    private void autoConversionTriggerSelectActionPerformed(ActionEvent evt) {
        fireViewerEvent("setting", "TRIGSEL", autoConversionTriggerSelect.getSelectedItem());
    }
}
