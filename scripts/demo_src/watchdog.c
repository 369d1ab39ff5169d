/* Watchdog timer: the LED on PB0 blinks while the key on PD2 is up; holding the key stops the
 * watchdog reset, so the chip restarts after about 2 s. */
#include <avr/io.h>
#include <avr/wdt.h>
#include <util/delay.h>

int main(void)
{
    DDRB |= (1 << PB0);
    PORTD |= (1 << PD2);          /* pull-up on the key */
    wdt_enable(WDTO_2S);
    for (;;) {
        PORTB ^= (1 << PB0);
        _delay_ms(200);
        if (PIND & (1 << PD2))
            wdt_reset();
    }
}
