/* lcm8b.h : HD44780-type character LCM, 8-bit bus, 16x2 */
#ifndef LCM8B_H
#define LCM8B_H

#define LCM_COLS 16

void Lcm1_Init(void);
void Lcm1_WriteCmd(unsigned char cmd);
void Lcm1_WriteData(unsigned char data);
void Lcm1_Goto_xy(unsigned char x, unsigned char y);
void Lcm1_ShowString_xy(unsigned char x, unsigned char y, const char *s);
void Lcm1_clearLine(unsigned char y);
void Lcm1_write_custom_icon(unsigned char index, char *pattern);
void Lcm1_show_custom(unsigned char x, unsigned char y, unsigned char index);

#endif
