/* RT-Thread Nano kernel services (sample SDK, nano-v3.1.5): console output through the board. */
#include <rtthread.h>

int rt_kprintf(const char *fmt, ...)
{
    rt_hw_console_output(fmt);
    return 0;
}
