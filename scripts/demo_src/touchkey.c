/* Touch sensing key: a TTP223 module on PD3 gives high while touched; the LED on PB0 toggles on
 * each touch. */
#include <avr/io.h>
#include <util/delay.h>

int main(void)
{
    uint8_t last = 0;
    DDRB |= (1 << PB0);
    for (;;) {
        uint8_t now = (PIND >> PD3) & 1;
        if (now && !last)
            PORTB ^= (1 << PB0);
        last = now;
        _delay_ms(20);
    }
}
