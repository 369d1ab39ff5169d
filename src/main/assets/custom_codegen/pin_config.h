/* pin_config.h : wiring of the character LCM (8-bit bus) */
#ifndef PIN_CONFIG_H
#define PIN_CONFIG_H

/* data bus D0..D7 */
#define LCM_DATA_PORT   PORTA
#define LCM_DATA_DDR    DDRA

/* control lines */
#define LCM_CTRL_PORT   PORTD
#define LCM_CTRL_DDR    DDRD
#define LCM_RS          PD4
#define LCM_RW          PD5
#define LCM_E           PD6

#endif
