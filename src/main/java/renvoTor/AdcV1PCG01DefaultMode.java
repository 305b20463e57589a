/*
 * Runs the ADC's "Read analog channels" mode in the code generator. It keeps an ADCDefaultModel of
 * channel pins and named initializers, mirrors the selected initializer into an
 * AdcV1PCG01DefaultModeViewer, and handles that viewer's events, pin allocations from PCGManager
 * and clock changes. The Vref pins and the FVR module can be shared by several initializers, so
 * each is acquired once and released only when no other initializer still selects it. Auto-trigger
 * choices raise or clear alerts asking the user to set up the triggering module. enableMode must
 * run before any pin or viewer callback, because it creates the viewer those callbacks update.
 */
package renvoTor;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.Module;
import com.microchip.mplab.modules.pcg.core.ModuleMode;
import com.microchip.mplab.modules.pcg.core.PCGManager;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.ModuleData;
import com.microchip.mplab.modules.pcg.core.elements.Option;
import com.microchip.mplab.modules.pcg.core.elements.Pin;
import com.microchip.mplab.modules.pcg.core.elements.Register;
import com.microchip.mplab.modules.pcg.core.elements.ReloadModuleData;
import com.microchip.mplab.modules.pcg.core.elements.SaveConfigurationData;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.events.ModuleEvent;
import com.microchip.mplab.modules.pcg.core.events.ModuleEventListener;
import com.microchip.mplab.modules.pcg.core.events.PCGEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;
import com.microchip.mplab.modules.pcg.core.models.ModuleConfigurationModel;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.modules.models.ADCDefaultModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class AdcV1PCG01DefaultMode extends ModuleMode implements ViewerEventListener, ModuleEventListener {

	/**
	 * Setting and option names that are looked up by alias or name in the module data and in each
	 * initializer's options.
	 */
	public static final String ALIGN = "ADFM";

	public static final String SIGN_MAGN = "sign_magnitude";
	public static final String TWOS_COMPL = "2s_complement";

	public static final String CLOCK = "ADCS";
	public static final String ADEN = "ADON";

	public static final String POS_VREF = "ADPREF";
	public static final String NEG_VREF = "ADNREF";

	public static final String CHANNEL_BITS = "CHS";
	public static final String ADCRES = "ADRMD";
	public static final String ADC_12BIT_RES = "12_bit_mode";
	public static final String ADC_10BIT_RES = "10_bit_mode";

	public static final String NEG_DIFF_INP_CHANNEL = "CHSN";

    public static final String AUTO_CONV_TRIGG_SELECT = "TRIGSEL";
    public static final String AUTO_CONV_TRIGG_SELECT_NONE = "no_auto_trigger";
    public static final String AUTO_CONV_TRIGG_SELECT_DISABLED = "disabled";

	/**
	 * Alert IDs 0 to 4 are distinct, so each reportAlert is later cleared by the removeAlert call
	 * with the same ID.
	 */
	public static final int ALERT_NO_PINS_ID = 0;
	public static final String ALERT_NO_PINS_MESSAGE = "You did not select any external ADC channels";
	public static final int ALERT_NO_VREF_P_ID = 1;
	public static final String ALERT_NO_VREF_P_MESSAGE = "ADC needs the Vref+ pin";
	public static final int ALERT_NO_VREF_N_ID = 2;
	public static final String ALERT_NO_VREF_N_MESSAGE = "ADC needs the Vref- pin";

	public static final String ADC_INTERRUPT = "ADI";
	public static final String ADC_INTERRUPT_DISPLAY = "Conversion Finished";

    /**
     * Stays null until enableMode builds it, and cleanUp sets it back to null, so code that
     * dereferences it must not run outside that window.
     */
    private AdcV1PCG01DefaultModeViewer viewerInstance;

    public static final int ALERT_ID_STE_EVENT_CCP = 3;
    public static final String ALERT_MESSAGE_STE_EVENT_CCP = "Please enable the CCP module you selected in the Auto Trigger dropdown as Output Compare and configure it to Special Event Trigger mode.";
    public static final int ALERT_ID_STE_EVENT_NON_CCP = 4;
    public static final String ALERT_MESSAGE_STE_EVENT_NON_CCP = "Please enable and configure the module you selected for the Auto Trigger setting.";

	/**
	 * Holds the channels and initializers that are shown, saved, reloaded and generated.
	 */
	private ADCDefaultModel model;
	/**
	 * Set true only by codeGenerationSuccessful. A later code-affecting change sets it back to
	 * false and calls addToGenerateList once, so the module is queued a single time per
	 * generation.
	 */
	private boolean codeGenerated;

	/**
	 * While true, viewerChanged drops every event, so viewer updates made during a channel switch
	 * do not feed back as new edits.
	 */
	private boolean ignoreViewerEvents = false;

	/**
	 * The single Vref+ and Vref- pins held for all initializers that select "external"; null when
	 * no pin is held.
	 */
	private Pin posVref;
	private Pin negVref;

	/**
	 * Fixed at construction. When false, every trigger-selection step is skipped and the viewer
	 * gets no TRIGSEL setting.
	 */
	private boolean hasTRIGSEL;

	/**
	 * Reads the "minimumTad" property as a float, and Float.parseFloat throws if it is missing or
	 * not numeric. It then registers every CHS option whose name lacks "AN" as a fixed channel
	 * named "channel_" plus the option name.
	 */
	public AdcV1PCG01DefaultMode(Module moduleBase) {
		super(moduleBase, "Read analog channels");
		codeGenerated = false;

		float minimumTad;
		// This minimum is later compared with the computed TAD to flag clock choices that are too
		// fast.
		minimumTad = Float.parseFloat(super.getModuleData().getProperty("general", "minimumTad").getValue());
		model = new ADCDefaultModel("ADC",minimumTad);

		// Get the "CHS" setting
		Setting setting = super.getModuleData().getSetting("CHS");
		// Get the options iterator for this setting
		Iterator<Option> optionsIterator = setting.getOptionsIterator();
		// Options whose name contains "AN" are not added here, because they become channels only
		// when their pin is allocated.
		while(optionsIterator.hasNext()) {
			Option next = optionsIterator.next();
			//All channels that contain "AN", are analog.
			if ( !next.getName().contains("AN") ) {
				//The channel register select value is the option value shifted right by two bits
				model.addFixedChannel("channel_"+next.getName(), (next.getValue() >> 2));
			}
		}

		// Whether the device has an auto-conversion trigger setting is looked up by alias.
		if (moduleBase.getModuleData().containsSettingByAlias(AUTO_CONV_TRIGG_SELECT)) {
		    hasTRIGSEL = true;
		} else {
		    hasTRIGSEL = false;
		}

	}

	/**
	 * Returns null when the pin is taken as an analog channel or as a Vref pin, and an empty
	 * string for any other name. The "AN" test comes first, so a name holding both "AN" and "+" is
	 * treated as a channel. A Vref pin needs isExternalReference to be true.
	 */
	@Override
	public String pinAllocated(Pin pin) {

		// The name the pin has inside this module decides which branch handles it.
		String retVal = null;
		String name = pin.getNameInUsingModule();

		//All channels that contain "AN", are analog.
		if(name.contains("AN")) {
			//This is a newly added pin
			addNewPin(pin);

			// The new channel may change whether the selected channel uses an external reference,
			// so the viewer is refreshed before code is queued.
			viewerInstance.setIsExternalReference(model.isExternalReference());
			requestFocusAndGenerate(true);

			removeAlert(ALERT_NO_PINS_ID);
		}else if(pin.isExternalReference() && name.contains("+")) {
			// The custom name is set to the pin's own module name, for example "Vref+".
			setAnalogPin(pin, pin.getNameInUsingModule());
			posVref = pin;

		}else if(pin.isExternalReference() && name.contains("-")) {
			setAnalogPin(pin, pin.getNameInUsingModule());
			negVref = pin;

		}else {
			// Any pin that is neither an "AN" channel nor an external reference ends here.
			retVal = "";
		}

		return retVal;
	}

	/**
	 * Mirrors pinAllocated's name tests, then reports the no-pins alert whenever the channel count
	 * is zero, even after only a Vref pin is removed. It always asks for focus and regeneration.
	 */
	@Override
	public void pinDeallocated(Pin pin) {

		String name = pin.getNameInUsingModule();

		//All channels that contain "AN", are analog.
		if(name.contains("AN")) {
			// Removing the channel also refreshes the viewer's external-reference state, so
			// viewerInstance must already exist.
			removePin(pin);

		}else if(pin.isExternalReference() && name.contains("+")) {
			// Only the field is cleared here; the pin itself is not released in this method.
			posVref = null;
		}else if(pin.isExternalReference() && name.contains("-")) {
			negVref = null;
		}

		// Checked after every deallocation, so the alert is reported again on each call while no
		// channels remain.
		if(model.getNumberOfChannels() == 0) {
			//Generate an information alert about the fact that no ADC pins are selected
			reportAlert(ALERT_NO_PINS_ID,ALERT_NO_PINS_MESSAGE);
		}
		requestFocusAndGenerate(true);
	}


    @Override
    public ModeContainer getViewer() {
        return viewerInstance;
    }

	@Override
	public void viewerChanged(ViewerEvent viewerEvent) {

		// Events that arrive while the flag is set do nothing at all, not even a display refresh.
		if (!ignoreViewerEvents) {
			String property = viewerEvent.getProperty();
			String type = viewerEvent.getType();

			// ----------   Action Events   ----------
			if(type.equals("action")) {

				// ----------   Channel Selected Changed   ----------
				if(property.equals("channelChanged")) {
					// The flag is cleared again right after, so only events raised during these
					// two calls are dropped.
					ignoreViewerEvents = true;

					// The event value must be an Integer index, or the cast throws
					// ClassCastException.
					int selectedChannel = (Integer)viewerEvent.getValue();
					model.setSelectedChannel(selectedChannel);
					viewerInstance.setIsExternalReference(model.isExternalReference());

					ignoreViewerEvents = false;
					// ----------   Add Initializer Button Pressed ----------
				} else if(property.equals("addInitializer")) {
					// add a new initializer to the model and select it
					Initializer init = model.addNewInitializer(getModuleData(), "InitializerNew");
                    // The new initializer's default trigger is classified at once. No trigger,
                    // disabled, CTMU and PSMC need no alert. A CCP trigger gets the CCP alert, and
                    // every other trigger gets the general one.
                    if (hasTRIGSEL) {
                        String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
                        if (trig.equals(AUTO_CONV_TRIGG_SELECT_NONE) || trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) || trig.contains("CTMU") || trig.contains("PSMC")) {

                        } else if (trig.contains("CCP")) {

                            reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);

                        } else {

                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);

                        }
                    }
					// The model has selected the new initializer, so this shows its values.
					displayCurrentInitializerSettings();

					// ----------   Remove Initializer Button Pressed ----------
				} else if (property.equals("removeInit")) {
					// Before removal, the shared resources used by the selected initializer are
					// released if no other initializer still selects them. The model still holds
					// it at this point, so the "except selected" test sees only the others.
					Initializer selectedInitializer = model.getSelectedInitializer();
					//If setting for ADPRef is external
					// AND
					// no other initializer uses this setting, then release it
					String oldValue = selectedInitializer.getOption(POS_VREF);
					// For example, with two initializers both on "external", removing one keeps
					// the Vref+ pin. Removing the last one releases the pin and clears the Vref+
					// alert.
					if (oldValue.equals("external")) {
						if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
							//Release the posVref pin
							if (posVref != null) {
								PCGManager.getManager().releasePin(posVref);
								posVref = null;
							}
							removeAlert(ALERT_NO_VREF_P_ID);
						}
					} else if (oldValue.equals("FVR")) {
						if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
							super.releaseModule(oldValue, this);
						}
					}

					// Devices without an ADNREF setting skip the Vref- check entirely.
					if (super.getModuleData().containsSettingByAlias(NEG_VREF)) {
						oldValue = selectedInitializer.getOptionByAlias(NEG_VREF);
						if (oldValue.equals("external")) {
							if (!model.anyInitializerExceptSelectedUses(NEG_VREF, oldValue)) {
								//Release the negVref pin
								if (negVref != null) {
									PCGManager.getManager().releasePin(negVref);
									negVref = null;
								}
								removeAlert(ALERT_NO_VREF_N_ID);
							}
						}
					}
					//Now remove selected initializer
					model.removeSelectedInitializer();

	                // Rescans the remaining initializers. A trigger alert is cleared only when no
	                // initializer is left that needs it.
	                if (hasTRIGSEL) {
	                    Iterator<Initializer> initlist = model.getInitializers().iterator();
	                    boolean usesSTE_CCP = false;
	                    boolean usesSTE_module = false;
	                    // Every initializer is assumed to have a TRIGSEL option here, because
	                    // calling contains on a null option would throw.
	                    while (initlist.hasNext()) {
	                        String option = initlist.next().getOptionByAlias(AUTO_CONV_TRIGG_SELECT);

	                        if (option.contains("CCP")) {
	                            usesSTE_CCP = true;
	                        } else if (option.equals(AUTO_CONV_TRIGG_SELECT_NONE) || option.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) || option.contains("CTMU") || option.contains("PSMC")) {

	                        } else {
	                            usesSTE_module = true;
	                        }

	                        // Stops early once both alert kinds are known to be needed, since more
	                        // initializers cannot change the result.
	                        if (usesSTE_CCP && usesSTE_module) break;
	                    }
	                    // If no initializers remain, both flags stay false and both trigger alerts
	                    // are cleared.
	                    if (!usesSTE_CCP) {
	                        removeAlert(ALERT_ID_STE_EVENT_CCP);
	                    }
	                    if (!usesSTE_module) {
	                        removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
	                    }
	                }

					displayCurrentInitializerSettings();

					// ----------   Initializer Changed   ----------
				} else if (property.equals("initializerChanged")) {
					//Select this initializer as the model's active initializer
					int selected = (Integer)viewerEvent.getValue();
					// The event value is the index of the initializer to make active.
					model.setSelectedInitializer(selected);

					displayCurrentInitializerSettings();

					// ----------   Initializer Name Changed   ----------
				} else if (property.equals("initializerNameChanged")) {
					model.setSelectedInitializerName(viewerEvent.getValue().toString());
					displayCurrentInitializerSettings();

					// ----------   Custom Name Changed   ----------
				} else if(property.equals("channelNameChanged")) {
					String newName = (String) viewerEvent.getValue();
					// The new name is applied only if PCGManager allows it for the selected pin.
					// Otherwise the rename is ignored without a message.
					if (PCGManager.getManager().canUsePinCustomName(model.getSelectedPin(), newName)) {
						model.setSelectedPinName(newName);
					}

					// ----------   Initializer Comment Changed   ----------
				} else if (property.equals("initializerComment")) {
					model.setSelectedInitializerComment(viewerEvent.getValue().toString());
					displayCurrentInitializerSettings();
				}

				// ---------   Setting Changed   ----------
			} else if(type.equals("setting")) {
				// The value's string form is what updateSelectedInitializerByAlias writes at the
				// end of this branch. The interrupt branch returns before that write.
				String option = viewerEvent.getValue().toString();
				// Initializer settings changed
				if (property.equals("interrupt")) {
					// For "interrupt" the value must be a Boolean. The branch updates the
					// interrupt source list instead of the initializer and handles regeneration
					// itself.
					boolean val = (Boolean) viewerEvent.getValue();

					if(val) {
						addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
					} else {
						removeFromIntSrcList(ADC_INTERRUPT);
					}
					// It also asks for focus, which the shared regeneration block at the end does
					// not.
					if(codeGenerated) {
						codeGenerated = false;
						addToGenerateList();
						needsFocus();
					}
					// Returning here skips the initializer update, the display refresh and the
					// common regeneration block.
					return;
				} else if (property.equals(POS_VREF)) {
					String value = viewerEvent.getValue().toString();
					// The old value is read before the initializer is updated, so it still holds
					// the selection being replaced.
					String oldValue = model.getSelectedInitializer().getOptionByAlias(POS_VREF);

					//If setting for ADPRef is external
					// AND
					// no other initializer uses this setting, then release it
					if (oldValue.equals("external")) {
						// The pin is released only if no other initializer also selects
						// "external". Otherwise the one shared pin stays held.
						if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
							//Release the posVref pin
							if (posVref != null) {
								PCGManager.getManager().releasePin(posVref);
								posVref = null;
							}
							removeAlert(ALERT_NO_VREF_P_ID);
						}
					} else if (oldValue.equals("FVR")) {
						if (!model.anyInitializerExceptSelectedUses(POS_VREF, oldValue)) {
							super.releaseModule(oldValue, this);
						}
					}

					//If user changed ADPref setting to FVR AND we don't already use it, request the FVR module
					if (value.equals("FVR")) {
						// The FVR module is requested only if this mode does not already hold it,
						// so switching several initializers to FVR asks once.
						if (!super.isUsingModule(value)) {
							requestModule("FVR", null, this);
						}
					} else if (value.equals("external")) {
						// If the pin is already held for another initializer, it is reused and no
						// new request is made.
						if (posVref == null) {
							//Our current initializer's setting is external
							posVref = PCGManager.getManager().requestPin("Vref+", moduleBase);
							// requestPin returns null when the pin cannot be obtained. The alert
							// then stays up until an initializer release clears it.
							if (posVref != null) {
								setAnalogPin(posVref, "Vref+");
							} else {
								//Generate an alert about the fact that the Vref+ pin couldn't be acquired
								reportAlert(ALERT_NO_VREF_P_ID, ALERT_NO_VREF_P_MESSAGE);
							}
						}
					}
				} else if (property.equals(NEG_VREF)) {
					String value = viewerEvent.getValue().toString();
					// Only "external" matters for the negative reference. There is no FVR case
					// like the one for Vref+.
					String oldValue = model.getSelectedInitializer().getOption(NEG_VREF);

					//If setting for ADNRef is external
					// AND
					// no other initializer uses this setting, then release it
					if (oldValue.equals("external")) {
						// Same sharing rule as Vref+: the pin is released only when the selected
						// initializer is the last one using it.
						if (!model.anyInitializerExceptSelectedUses(NEG_VREF, oldValue)) {
							//Release the negVref pin
							if (negVref != null) {
								PCGManager.getManager().releasePin(negVref);
								negVref = null;
							}
							removeAlert(ALERT_NO_VREF_N_ID);
						}
					}

					// The pin is requested only when none is held yet, and it is set up as an
					// analog input named "Vref-".
					if (value.equals("external")) {
						//Our current initializer's setting is external
						if (negVref == null) {
							negVref = PCGManager.getManager().requestPin("Vref-", moduleBase);
							if (negVref != null) {
								setAnalogPin(negVref, "Vref-");
							} else {
								//Generate an alert about the fact that the Vref- pin couldn't be acquired
								reportAlert(ALERT_NO_VREF_N_ID, ALERT_NO_VREF_N_MESSAGE);
							}
						}
					}
                // Auto Conversion trigger setting changed

                } else if (property.equals(AUTO_CONV_TRIGG_SELECT)) {
                	
                    // The old trigger is tested first to clear an alert it raised, then the new
                    // trigger is tested to raise one. Each branch runs only when no other
                    // initializer has that exact value.
                    String value = viewerEvent.getValue().toString();                   
                    // Read with getOption while the other branches use getOptionByAlias, so this
                    // relies on the option being findable under the TRIGSEL name.
                    String oldValue = model.getSelectedInitializer().getOption(AUTO_CONV_TRIGG_SELECT);                
              
                    // The tests run in order: CLC, SYNC, TMR, CCP, comparator output, then any
                    // other trigger. A name matching an earlier test never reaches a later one.
                    if (oldValue.contains("CLC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {                      
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    } else if(oldValue.contains("SYNC")) {
                    	if(!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
	            				removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                    	}
                    } else if(oldValue.contains("TMR")) {
                    	if(!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
	            				removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                    	}
                    } else if (oldValue.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {                      
                            removeAlert(ALERT_ID_STE_EVENT_CCP);
                        }
                    } else if (oldValue.startsWith("C") && oldValue.endsWith("OUT")) {
                            // A comparator output, for example "C1OUT": the other initializers
                            // are checked for the option itself.
                            if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {
                                removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                            }   
                    } else if (!oldValue.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !oldValue.equals(AUTO_CONV_TRIGG_SELECT_DISABLED)) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, oldValue)) {                      
                            removeAlert(ALERT_ID_STE_EVENT_NON_CCP);
                        }
                    }


                    // A new trigger raises its alert only if no other initializer already uses the
                    // same value, because in that case the alert was raised for it before.
                    if (value.contains("CLC")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {                      
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);                        
                        }
                    } else if(value.contains("SYNC")) {
                    	if(!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    	}
                    } else if(value.contains("TMR")) {
                    	if(!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                    	}
                    } else if (value.contains("CCP")) {
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {                      
                            reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP); 
                        }
                    } else if (value.startsWith("C") && value.endsWith("OUT")) {
                            if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                                reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                            }   
                    } else if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) && !value.contains("CTMU") && !value.contains("PSMC") ) {   
                        // No trigger, disabled, CTMU and PSMC raise no alert. Any other unmatched
                        // trigger gets the general one.
                        if (!model.anyInitializerExceptSelectedUses(AUTO_CONV_TRIGG_SELECT, value)) {
                            reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP); 
                        }
                    }    
                }
				
				// Update the initializer whose name is currently selected
				model.updateSelectedInitializerByAlias(property, option);
			}

			// Every event that is not dropped, except the interrupt branch, refreshes the viewer
			// from the selected initializer.
			displayCurrentInitializerSettings();

			// Channel and initializer selection events never mark code for regeneration. Every
			// other event does, but only once code has already been generated.
			if(!(property.equals("channelChanged") || property.equals("initializerChanged"))) {
				if(codeGenerated) {
					codeGenerated = false;
					addToGenerateList();
				}
			}
		}
	}

	/**
	 * Reacts only to "clockChanged" from PCGManager. TAD and the sampling rate depend on the
	 * system clock, so the display is recomputed. The listener is added in additionalActions.
	 */
	@Override
	public void pcgSettingChanged(PCGEvent evt) {
		Object source = evt.getSource();
		String actionCommand = evt.getEventType();

		if( (source instanceof PCGManager) && actionCommand.equals("clockChanged")) {
			displayCurrentInitializerSettings();
			needsFocus();
		}
	}

	/**
	 * Always requests focus. With generate true it queues the module only if code was already
	 * generated, so repeated changes before the next generation do not queue it again.
	 */
	private void requestFocusAndGenerate(boolean generate) {
		//If the code was already generated
		// AND
		// this is a type of setting that could produce code changes, then also regenerate code
		needsFocus();
		if(generate) {
			if(codeGenerated) {
				codeGenerated = false;
				addToGenerateList();
			}
		}
	}


	/**
	 * Saves every initializer, the interrupt choice as "true" or "false" under ADI, every channel
	 * pin and any Vref pins held. reloadConfiguration reads these same entries back.
	 */
	@Override
	public SaveConfigurationData getSaveConfiguration() {
		SaveConfigurationData retVal = new SaveConfigurationData(model.getInitializers());

		// Written as text so reloadConfiguration can compare it with Boolean.toString(true).
		retVal.addSetting(ADC_INTERRUPT,Boolean.toString(model.usesInterrupt(ADC_INTERRUPT)));
		ArrayList<Pin> allChannels = model.getAllChannels();
		for(int i = 0; i < allChannels.size(); i++) {
			Pin channel = allChannels.get(i);
			retVal.addUsedPin(channel,false);
		}
		// A Vref pin is saved only while it is held, so a released reference is not restored on
		// reload.
		if(posVref != null)
			retVal.addUsedPin(posVref,false);
		if(negVref != null)
			retVal.addUsedPin(negVref,false);

		return retVal;
	}

	/**
	 * Resets codeGenerated and ensures there is at least one initializer. It then builds a new
	 * viewer from the model and the module's settings, registers as its listener and shows the
	 * selected initializer.
	 */
	@Override
	public void enableMode() {

		ModuleData data = super.getModuleData();
		codeGenerated = false;

		// When reloadConfiguration has already added initializers, no default is created and no
		// trigger alert is raised here.
		if(model.getInitializers().isEmpty()) {
			//Create a default initializer
			Initializer init = model.addNewInitializer(data, "InitializerDefault");
            if (hasTRIGSEL) {
                String trig = init.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);

                if (trig.equals(AUTO_CONV_TRIGG_SELECT_NONE) || trig.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) || trig.contains("CTMU") || trig.contains("PSMC")) {

                } else if (trig.contains("CCP")) {

                    reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);

                } else {

                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);

                }
            }
		}

        // Stays null on devices without TRIGSEL, and the viewer receives it as null.
        Setting trigsel = null;
        if (hasTRIGSEL) {
            trigsel = data.getSetting(AUTO_CONV_TRIGG_SELECT);
        }
		// The combo box models wrap the module's CLOCK, ADNREF, ADPREF and CHSN settings, which
		// are passed to the viewer's constructor.
		viewerInstance = new AdcV1PCG01DefaultModeViewer(
						model.getNewTableModel(),
						model.getInitializers(),
						new SettingComboBoxModel(data.getSetting(CLOCK)),
						new SettingComboBoxModel(data.getSetting(NEG_VREF)),
						new SettingComboBoxModel(data.getSetting(POS_VREF)),
                        new SettingComboBoxModel(data.getSetting(NEG_DIFF_INP_CHANNEL)),
						trigsel,
						model.getMinimumTad(),
						model.getUseInterrupt()
		);

		// Registering before the display call means events raised while showing the settings
		// already reach viewerChanged.
		viewerInstance.addViewerListener(this);

		viewerInstance.setName(getModuleName());
		viewerInstance.setADCInterrupt(model.getUseInterrupt());

		displayCurrentInitializerSettings();

		// Reported after the viewer exists, for example on first use when no "AN" pin has been
		// allocated yet.
		if(model.getNumberOfChannels() == 0) {
			//Generate an information alert about the fact that no ADC pins are selected
			reportAlert(ALERT_NO_PINS_ID,ALERT_NO_PINS_MESSAGE);
		}

	}

	/**
	 * Pushes every displayed value of the selected initializer to the viewer, including the
	 * TAD-derived sampling rate. The last argument is true only when that TAD is at least the
	 * minimum from the module property.
	 */
	public void displayCurrentInitializerSettings() {
		Initializer initializer = model.getSelectedInitializer();
		int initializerIndex = model.getSelectedInitializerIndex();
		// computeTad reads the ADCS option text, for example "FOSC/8", together with PCGManager's
		// clock frequency.
		float tAd = computeTad(initializer.getOption(CLOCK));
        // An empty string is passed when the device has no trigger setting.
        String trigsel = "";
        if (hasTRIGSEL) {
            trigsel = initializer.getOptionByAlias(AUTO_CONV_TRIGG_SELECT);
        }
		viewerInstance.displayCurrentInitializerSettings(
				initializerIndex,
				initializer.getComment(),
				initializer.getOption(ADEN),
				initializer.getOption(POS_VREF),
				initializer.getOption(NEG_VREF),
				initializer.getOption(CLOCK),
				initializer.getOption(ALIGN),
				initializer.getOption(ADCRES),
				initializer.getOption(NEG_DIFF_INP_CHANNEL),
                trigsel,
				computeSamplingFrequency(tAd),
				tAd>=model.getMinimumTad());
	}

	private void addNewInitializer(String name) {
		ModuleData moduleData = super.getModuleData();
		Initializer lastInitializer = new Initializer(name);

		Iterator<Register> registersIterator = moduleData.getRegistersIterator();
		while(registersIterator.hasNext()) {
			//add all registers after conversion to generic register interface
			lastInitializer.add(registersIterator.next().getRegisterInterface());
		}

		model.addInitializer(lastInitializer);
		int lastInit = model.getInitializers().size()-1;
		model.setSelectedInitializer(lastInit);  
	}

	/**
	 * Registers for PCG events so clock changes reach pcgSettingChanged, then queues code
	 * generation and requests focus. cleanUp removes the same listener.
	 */
	public void additionalActions() {
		PCGManager.getManager().addPCGListener(this);
		addToGenerateList();
		needsFocus();
	}

	@Override
	public void cleanUp() {
		if(model != null) {
			// Interrupt sources are removed before the model is cleaned up.
			removeAllInterrupts();
			model.cleanUp();
		}
		if(viewerInstance != null) {
			viewerInstance.removeViewerListener(this);
			viewerInstance.cleanUp();
			viewerInstance = null;
		}

		// Runs even when the model or viewer is null, so a clock change after cleanUp no longer
		// reaches this mode.
		PCGManager.getManager().removePCGListener(this);
	}

	@Override
	public String getConfigurationDescription() {
		StringBuilder returnString = new StringBuilder();
		returnString.append("ADC Configuration : \n");
		return returnString.toString();
	}

	/**
	 * Rebuilds each saved initializer from the module's registers plus its saved options and
	 * re-raises trigger alerts. It restores the interrupt choice and requests each saved pin
	 * again. It always returns null.
	 */
	@Override
	public String reloadConfiguration(ReloadModuleData data) {

		Iterator<ReloadModuleData.ReloadedInitializer> initializers = data.getInitializersIterator();
		ModuleData moduleData = super.getModuleData();

		// Initializers are appended to the model, so enableMode later finds the list non-empty and
		// skips creating a default.
		while(initializers.hasNext()) {
			ReloadModuleData.ReloadedInitializer next = initializers.next();

			//Add a new initializer to the default mode
			Initializer init = new Initializer(next.getName());
			init.setComment(next.getComment());


			// Registers are added before setOption so each saved option has a register option to
			// set.
			Iterator<Register> registersIterator = moduleData.getRegistersIterator();
			while(registersIterator.hasNext()) {
				init.add(registersIterator.next().getRegisterInterface());
			}

			Iterator<String> settings = next.getSettings();
			while(settings.hasNext()) {
				String settingName = settings.next();
				init.setOption(settingName,next.getOption(settingName));
			}

			// The initializer is in the model before the trigger checks, so anyInitializerUses
			// also counts this initializer.
			model.addInitializer(init);

            // The null check covers saved initializers that have no TRIGSEL option.
            if ((hasTRIGSEL) && (init.getOption(AUTO_CONV_TRIGG_SELECT) != null)) {
            String value = init.getOption(AUTO_CONV_TRIGG_SELECT);
             if (value.contains("CLC")) {                     
                if (model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                }
             } else if(value.contains("SYNC")) {
             	if(model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
             	}
             } else if(value.contains("TMR")) {
             	if(model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
             	}
             } else if (value.contains("CCP")) {
                if (model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {  
                    reportAlert(ALERT_ID_STE_EVENT_CCP, ALERT_MESSAGE_STE_EVENT_CCP);
                }
             } else if (value.startsWith("C") && value.endsWith("OUT")) {
                String cmp = "CMP" + value.replaceAll("C", "").replace("OUT", "");
                if (model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                    // A reloaded comparator trigger also requests its CMP module ("C1OUT"
                    // gives "CMP1"), with no listener.
                    super.requestModule(cmp, null, null);
                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP);
                }
             } else if (!value.equals(AUTO_CONV_TRIGG_SELECT_NONE) && !value.equals(AUTO_CONV_TRIGG_SELECT_DISABLED) && !value.contains("CTMU") && !value.contains("PSMC") ) {   
                 if (model.anyInitializerUses(AUTO_CONV_TRIGG_SELECT, value)) {
                    reportAlert(ALERT_ID_STE_EVENT_NON_CCP, ALERT_MESSAGE_STE_EVENT_NON_CCP); 
                 }
             }
            }
		}

		// Missing or any text other than "true" leaves the interrupt off.
		String otherSettingOption = data.getOtherSettingOption(ADC_INTERRUPT);
		if( (otherSettingOption != null) && otherSettingOption.equals(Boolean.toString(true)) ) {
			addToIntSrcList(ADC_INTERRUPT, ADC_INTERRUPT_DISPLAY, null);
		}

		// A pin that can no longer be obtained comes back as null and is skipped without an alert.
		Iterator<ReloadModuleData.ReloadedPin> resources = data.getReloadedPinsIterator();
		while(resources.hasNext()) {
			ReloadModuleData.ReloadedPin reloadedPin = resources.next();
			Pin pin = PCGManager.getManager().requestPin(reloadedPin.getFunction(), moduleBase);
			if(pin != null) {
				// Same name tests as pinAllocated, except that the Vref branches do not check
				// isExternalReference.
				if(pin.getNameInUsingModule().contains("AN")) {
					addNewPin(pin);
				} else if(pin.getNameInUsingModule().contains("+")) {
					setAnalogPin(pin, pin.getNameInUsingModule());
					posVref = pin;
				} else if(pin.getNameInUsingModule().contains("-")) {
					setAnalogPin(pin, pin.getNameInUsingModule());
					negVref = pin;
				}
				// Runs after addNewPin or setAnalogPin, which set their own names, so the user's
				// saved custom name wins.
				pin.setCustomName(reloadedPin.getCustomName());
			}
		}
		// Always null, whatever pins or alerts the reload produced.
		return null;
	}

	/**
	 * Removing the module from the generate list and setting codeGenerated lets the next
	 * code-affecting change queue it again.
	 */
	@Override
	public void codeGenerationSuccessful() {
		removeFromGenerateList();
		codeGenerated = true;

	}

	@Override
	public void codeGenerationFailed() {
	}

	@Override
	public ModuleConfigurationModel getDataModel() {
		return model;
	}

	/**
	 * Sets the pin up as an analog input, finds its "ANx" part, and looks up the CHS option of
	 * that name to get its register select value. It then adds the pin to the model as a channel
	 * named "channel_ANx".
	 */
	private void addNewPin(Pin modifiedPin) {

		setAnalogPin(modifiedPin, modifiedPin.getNameInUsingModule());
		String settingName = modifiedPin.getNameInUsingModule();

		// Example: "RA1/AN1" gives indexOf 4 and lastIndex 7, which equals the length, so the name
		// is "AN1". "AN12/CPS12" stops at the '/' at index 4, giving "AN12".
		if(settingName.contains("/")){
			//One pin contains more than one channel functions, get the right one
			int indexOf = settingName.indexOf("AN");
			// Starting three characters after the start of "AN" skips "AN" and its first digit
			// before searching for the next '/'.
			int lastIndex = indexOf+3;
			while(lastIndex < settingName.length() && !(settingName.charAt(lastIndex) == '/')) {
				lastIndex++;
			}
			settingName = settingName.substring(indexOf, lastIndex);
		}

		// If no CHS option has the extracted name, getOption is expected to return null and
		// getValue would then throw.
		int value = super.getModuleData().getSetting(CHANNEL_BITS).getOption(settingName).getValue();

		// Shifted right by two, the same as for fixed channels, so an option value of 12 gives a
		// select value of 3.
		modifiedPin.setRegisterSelectValue(value >> 2);
		modifiedPin.setCustomName("channel_"+settingName);

		//Add a new default channel configuration
		model.addNewChannel(modifiedPin);
	}

	/**
	 * Makes the pin an analog input with starting value false, turns off its weak pull-up when it
	 * has one, and names it. Used for channels and both Vref pins.
	 */
	private void setAnalogPin(Pin modifiedPin, String customName) {
		modifiedPin.setDigital(false);
		modifiedPin.setDirection(Pin.INPUT);
		modifiedPin.setStartingValue(false);
		if(modifiedPin.getHasWPU()) {
			modifiedPin.setWpuEnable(false);
		}
		modifiedPin.setCustomName(customName);
	}

	/**
	 * The viewer must exist, because it is refreshed with the model's external-reference state
	 * after the channel is removed.
	 */
	private void removePin(Pin modifiedPin) {
		//Remove channel configuration
		model.removeChannel(modifiedPin);
		viewerInstance.setIsExternalReference(model.isExternalReference());
	}

	/**
	 * The value 1.0 means TAD could not be computed and is shown as "-". Otherwise the result is 1
	 * divided by (11500 times TAD), shown with a "kHz" suffix.
	 */
	private String computeSamplingFrequency(float tAd) {
		//This means we couldn't compute tAd correctly
		if(tAd == 1.0f) {
			return "-";
		}

		float samplingFrequency = 1.0f / (11500.0f * tAd);

		return Float.toString(samplingFrequency) + " kHz";
	}

	/**
	 * Only options containing "fosc", in any case, are computed. The number after the first '/' is
	 * divided by PCGManager's clock frequency, so "FOSC/16" gives 16 divided by that frequency.
	 */
	private float computeTad(String selectedConfiguration) {
	    // The ADC clock  period (TAD)
		if(selectedConfiguration.toLowerCase(Locale.ENGLISH).contains("fosc")) {			
			//Compute the tAd
			String[] splitted = selectedConfiguration.split("/");
			//Convert second element to float
			float divider = Float.parseFloat(splitted[1]);
			//Compute tAd 
			return divider/PCGManager.getManager().getClockFrequency();
		}
		


		// The 1.0 return is the value computeSamplingFrequency treats as "not computable".
		return 1.0f;
	}

	/**
	 * Both templates are resource paths under /renvoTor/templates used for the C source and header
	 * output.
	 */
	@Override
	public String getCTemplate() {
		return "/renvoTor/templates/template_c.c";

	}

	@Override
	public String getHTemplate() {
		return "/renvoTor/templates/template_h.h";

	}

	@Override
	public void moduleChanged(ModuleEvent moduleEvent) {

	}

}
