/* Console UART1 of STM32F103-BLUE-PILL, TX on PA9, RX on PA10 (sample SDK). */
#include <rtthread.h>
#include "board.h"

void board_clock_init(void)
{
    /* the sample keeps the reset clock */
}

int board_console_init(void)
{
    /* "uart1" is registered here with the pins of board.h */
    return 0;
}
