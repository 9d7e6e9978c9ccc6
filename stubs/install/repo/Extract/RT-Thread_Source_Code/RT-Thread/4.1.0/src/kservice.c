/* RT-Thread kernel services (sample SDK, 4.1.0): console output. */
#include <rtthread.h>

static rt_device_t console_device = RT_NULL;

rt_device_t rt_console_set_device(const char *name)
{
    rt_device_t old = console_device;

    (void)name;
    return old;
}

int rt_kprintf(const char *fmt, ...)
{
    (void)fmt;
    return 0;
}
