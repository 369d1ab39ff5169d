/* Analog joystick: X on ADC0 and Y on ADC1 light one of four LEDs on PB0..PB3 by direction. */
#include <avr/io.h>

static uint16_t adc_read(uint8_t ch)
{
    ADMUX = (1 << REFS0) | ch;
    ADCSRA |= (1 << ADSC);
    while (ADCSRA & (1 << ADSC));
    return ADC;
}

int main(void)
{
    DDRB = 0x0F;
    ADCSRA = (1 << ADEN) | (1 << ADPS2) | (1 << ADPS1);
    for (;;) {
        uint16_t x = adc_read(0), y = adc_read(1);
        uint8_t leds = 0;
        if (x < 300) leds |= 0x01;
        if (x > 700) leds |= 0x02;
        if (y < 300) leds |= 0x04;
        if (y > 700) leds |= 0x08;
        PORTB = leds;
    }
}
