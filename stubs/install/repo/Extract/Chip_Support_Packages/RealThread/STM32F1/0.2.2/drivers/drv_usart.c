/*
 * Console UART of {{chip_name}}: {{uart_name}}, TX on {{tx_pin_name}}, RX on {{rx_pin_name}}
 * (STM32F1 chip support package, sample SDK).
 */
#include <rtthread.h>
#include "board.h"

void board_clock_init(void)
{
    /* the sample keeps the reset clock */
}

int board_console_init(void)
{
    /* "{{uart_device}}" is registered here with the pins of board.h */
    return 0;
}
