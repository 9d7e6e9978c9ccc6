/* RT-Thread threads (sample SDK, 4.1.0): the delay of the running thread. */
#include <rtthread.h>

rt_err_t rt_thread_mdelay(rt_int32_t ms)
{
    rt_tick_t start = rt_tick_get();

    while ((rt_int32_t)(rt_tick_get() - start) < ms * RT_TICK_PER_SECOND / 1000)
    {
    }
    return RT_EOK;
}
