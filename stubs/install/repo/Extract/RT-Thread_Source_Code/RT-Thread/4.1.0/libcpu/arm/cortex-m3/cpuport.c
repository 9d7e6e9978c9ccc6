/* Cortex-M3 port of RT-Thread (sample SDK, 4.1.0): the first thread stack frame. */
#include <rtthread.h>

struct exception_stack_frame
{
    rt_uint32_t r0, r1, r2, r3, r12, lr, pc, psr;
};

rt_uint8_t *rt_hw_stack_init(void *tentry, void *parameter, rt_uint8_t *stack_addr, void *texit)
{
    struct exception_stack_frame *frame;

    frame = (struct exception_stack_frame *)(((rt_ubase_t)stack_addr & ~7UL) - sizeof(*frame));
    frame->r0 = (rt_ubase_t)parameter;
    frame->r1 = frame->r2 = frame->r3 = frame->r12 = 0;
    frame->lr = (rt_ubase_t)texit;
    frame->pc = (rt_ubase_t)tentry;
    frame->psr = 0x01000000UL;
    return (rt_uint8_t *)frame;
}
