/* Board configuration of STM32F103-BLUE-PILL (sample SDK). */
#ifndef __BOARD_H__
#define __BOARD_H__

#define BOARD_NAME              "{{board_name}}"
#define CHIP_NAME               "{{chip_name}}"
#define CHIP_FLASH_START_ADDR   0x08000000
#define CHIP_FLASH_SIZE         (64 * 1024)
#define CHIP_SRAM_START_ADDR    0x20000000
#define CHIP_SRAM_SIZE          (20 * 1024)
#define CHIP_SRAM_END           (CHIP_SRAM_START_ADDR + CHIP_SRAM_SIZE)

#define BSP_USING_UART1
#define BSP_UART1_TX_PIN        "PA9"
#define BSP_UART1_RX_PIN        "PA10"
#define LED_PIN_NAME            "PC13"

void board_clock_init(void);
int board_console_init(void);

#endif /* __BOARD_H__ */
