#ifndef ADC_H
#define ADC_H

#include <stdint.h>

typedef enum
{
<#list allChannels as channel>
    ${channel.customName} = ${channel.registerSelectValue?c},
</#list>
<#list fixedChannels as name, value>
    ${name} = ${value?c},
</#list>
} adc_channel_t;

<#list initializers as initializer>
void ADC_Initialize_${initializer.name}(void);
</#list>
uint16_t ADC_GetConversion(adc_channel_t channel);
<#if useInterrupt>
void ADC_ISR(void);
</#if>

#endif
