/*
 * Bare-metal board support of {{chip_name}}: console on {{uart_name}}
 * ({{tx_pin_name}}/{{rx_pin_name}}), STM32F1 chip support package (sample SDK).
 */
#include "board.h"

void board_clock_init(void)
{
    /* the sample keeps the reset clock */
}

int board_console_init(void)
{
    return 0;
}
