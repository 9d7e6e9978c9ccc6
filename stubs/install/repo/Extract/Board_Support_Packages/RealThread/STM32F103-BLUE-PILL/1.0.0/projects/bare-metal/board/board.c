/* Bare-metal board support of STM32F103-BLUE-PILL: console on UART1 (PA9/PA10), sample SDK. */
#include "board.h"

void board_clock_init(void)
{
    /* the sample keeps the reset clock */
}

int board_console_init(void)
{
    return 0;
}
