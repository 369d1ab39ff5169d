/* Segment LCD: an HT1621 (CS = PC0, WR = PC1, DATA = PC2) turns on every segment, then clears. */
#include <avr/io.h>
#include <util/delay.h>

#define CS PC0
#define WR PC1
#define DATA PC2

static void ht_bits(uint16_t v, uint8_t n)
{
    while (n--) {
        PORTC &= ~(1 << WR);
        if (v & (1 << n)) PORTC |= (1 << DATA); else PORTC &= ~(1 << DATA);
        PORTC |= (1 << WR);
    }
}

static void ht_cmd(uint8_t cmd)
{
    PORTC &= ~(1 << CS); ht_bits(0x4, 3); ht_bits(cmd, 9); PORTC |= (1 << CS);
}

static void ht_fill(uint8_t value)
{
    PORTC &= ~(1 << CS);
    ht_bits(0x5, 3); ht_bits(0, 6);                 /* write from address 0 */
    for (uint8_t i = 0; i < 32; i++) ht_bits(value, 4);
    PORTC |= (1 << CS);
}

int main(void)
{
    DDRC = (1 << CS) | (1 << WR) | (1 << DATA);
    PORTC = (1 << CS) | (1 << WR);
    ht_cmd(0x01 << 1);    /* SYS EN */
    ht_cmd(0x29 << 1);    /* 1/3 bias, 4 commons */
    ht_cmd(0x03 << 1);    /* LCD ON */
    for (;;) {
        ht_fill(0x0F); _delay_ms(1000);
        ht_fill(0x00); _delay_ms(1000);
    }
}
