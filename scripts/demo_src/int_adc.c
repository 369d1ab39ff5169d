/* Internal ADC: reads ADC0 and shows the upper 8 bits of the result on PORTB. */
#include <avr/io.h>

static uint16_t adc_read(uint8_t channel)
{
    ADMUX = (1 << REFS0) | (channel & 0x07);
    ADCSRA |= (1 << ADSC);
    while (ADCSRA & (1 << ADSC));
    return ADC;
}

int main(void)
{
    DDRB = 0xFF;
    ADCSRA = (1 << ADEN) | (1 << ADPS2) | (1 << ADPS1);
    for (;;) {
        PORTB = adc_read(0) >> 2;
    }
}
