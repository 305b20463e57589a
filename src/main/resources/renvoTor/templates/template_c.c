#include <xc.h>
#include "adc.h"

<#list initializers as initializer>
/* ${initializer.name}<#if initializer.comment?has_content>: ${initializer.comment}</#if> */
void ADC_Initialize_${initializer.name}(void)
{
<#list initializer.registers as register>
    ${register.name} = ${register.value?c};
</#list>
<#if useInterrupt>
    PIR1bits.ADIF = 0;
    PIE1bits.ADIE = 1;
</#if>
}

</#list>
uint16_t ADC_GetConversion(adc_channel_t channel)
{
    ADCON0bits.CHS = channel;
    ADCON0bits.GO_nDONE = 1;
    while (ADCON0bits.GO_nDONE)
    {
    }
    return (uint16_t)((ADRESH << 8) + ADRESL);
}
<#if useInterrupt>

void ADC_ISR(void)
{
    PIR1bits.ADIF = 0;
}
</#if>
