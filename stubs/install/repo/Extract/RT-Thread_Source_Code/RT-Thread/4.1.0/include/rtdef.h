/* RT-Thread basic definitions (sample SDK, 4.1.0) */
#ifndef __RT_DEF_H__
#define __RT_DEF_H__

#define RT_VERSION                      4L
#define RT_SUBVERSION                   1L
#define RT_REVISION                     0L

typedef signed   char                   rt_int8_t;
typedef signed   short                  rt_int16_t;
typedef signed   int                    rt_int32_t;
typedef unsigned char                   rt_uint8_t;
typedef unsigned short                  rt_uint16_t;
typedef unsigned int                    rt_uint32_t;
typedef int                             rt_bool_t;
typedef long                            rt_base_t;
typedef unsigned long                   rt_ubase_t;
typedef rt_base_t                       rt_err_t;
typedef rt_uint32_t                     rt_tick_t;
typedef rt_ubase_t                      rt_size_t;

#define RT_EOK                          0
#define RT_ERROR                        1
#define RT_NULL                         0

typedef struct rt_thread *rt_thread_t;
typedef struct rt_device *rt_device_t;

#endif
