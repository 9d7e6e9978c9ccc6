/*
 * Board configuration of {{project_name}}: chip {{chip_name}} of the STM32F1 chip support
 * package 0.2.2 (sample SDK).
 */
#ifndef __BOARD_H__
#define __BOARD_H__

#define CHIP_NAME               "{{chip_name}}"
#define CHIP_FLASH_START_ADDR   {{flash_start}}
#define CHIP_FLASH_SIZE         ({{flash_size_kb}} * 1024)
#define CHIP_SRAM_START_ADDR    {{ram_start}}
#define CHIP_SRAM_SIZE          ({{ram_size_kb}} * 1024)
#define CHIP_SRAM_END           (CHIP_SRAM_START_ADDR + CHIP_SRAM_SIZE)

/*-------------------------- UART CONFIG BEGIN --------------------------*/
#define BSP_USING_{{uart_name}}
#define BSP_{{uart_name}}_TX_PIN       "{{tx_pin_name}}"
#define BSP_{{uart_name}}_RX_PIN       "{{rx_pin_name}}"
/*-------------------------- UART CONFIG END --------------------------*/

void board_clock_init(void);
int board_console_init(void);

#endif /* __BOARD_H__ */
