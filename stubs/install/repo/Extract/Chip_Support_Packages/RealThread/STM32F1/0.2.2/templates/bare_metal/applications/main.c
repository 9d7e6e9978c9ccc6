/*
 * Application of {{project_name}}, a bare-metal project on {{chip_name}}.
 */
#include "board.h"

int main(void)
{
    board_clock_init();
    board_console_init();

    while (1)
    {
    }
}
