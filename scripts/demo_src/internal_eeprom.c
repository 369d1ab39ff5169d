/* Internal EEPROM: counts resets in EEPROM address 0 and shows the count on PORTB. */
#include <avr/io.h>
#include <avr/eeprom.h>

int main(void)
{
    uint8_t count = eeprom_read_byte((uint8_t *)0);
    count++;
    eeprom_write_byte((uint8_t *)0, count);
    DDRB = 0xFF;
    PORTB = count;
    for (;;);
}
