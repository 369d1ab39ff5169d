/* LCD 16x2 (8-bit): an HD44780 display with data on PORTB, RS = PC0, E = PC1 (RW to ground). */
#include <avr/io.h>
#include <util/delay.h>

static void lcd_send(uint8_t value, uint8_t rs)
{
    if (rs) PORTC |= (1 << PC0); else PORTC &= ~(1 << PC0);
    PORTB = value;
    PORTC |= (1 << PC1); _delay_us(1); PORTC &= ~(1 << PC1);
    _delay_ms(2);
}

static void lcd_puts(const char *s) { while (*s) lcd_send(*s++, 1); }

int main(void)
{
    DDRB = 0xFF;
    DDRC |= (1 << PC0) | (1 << PC1);
    _delay_ms(40);
    lcd_send(0x38, 0);    /* 8-bit, 2 lines */
    lcd_send(0x0C, 0);    /* display on */
    lcd_send(0x01, 0);    /* clear */
    lcd_puts("ATmega16");
    lcd_send(0xC0, 0);    /* line 2 */
    lcd_puts("LCD 8-bit mode");
    for (;;);
}
