/* Real-time clock: reads the seconds register of a DS1307 over TWI and shows it (BCD) on PORTB. */
#include <avr/io.h>

#define DS1307 0xD0

static void twi_wait(void) { while (!(TWCR & (1 << TWINT))); }
static void twi_start(void) { TWCR = (1 << TWINT) | (1 << TWSTA) | (1 << TWEN); twi_wait(); }
static void twi_stop(void) { TWCR = (1 << TWINT) | (1 << TWSTO) | (1 << TWEN); }
static void twi_write(uint8_t b) { TWDR = b; TWCR = (1 << TWINT) | (1 << TWEN); twi_wait(); }
static uint8_t twi_read_nack(void) { TWCR = (1 << TWINT) | (1 << TWEN); twi_wait(); return TWDR; }

int main(void)
{
    DDRB = 0xFF;
    TWBR = 32;                      /* 100 kHz at 8 MHz */
    twi_start(); twi_write(DS1307); twi_write(0x00); twi_write(0x00); twi_stop();   /* start clock */
    for (;;) {
        twi_start(); twi_write(DS1307); twi_write(0x00);
        twi_start(); twi_write(DS1307 | 1);
        PORTB = twi_read_nack() & 0x7F;
        twi_stop();
    }
}
