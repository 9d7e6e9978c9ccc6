/*
 * Reads fixed header fields of an ELF file as lowercase hex strings through a RandomAccessFile.
 * getProgramStartAddr opens the file, reads four bytes at offset 24 in reverse order into a
 * 0x-prefixed address, and then closes the file. checkElfValid reads the magic, type, class and
 * data-encoding fields and requires each one to equal its constant. The field readers seek and
 * then call getnBytesString, which keeps file byte order, and the caller of checkElfValid owns and
 * closes the file.
 */
package org.almetia.studio.common.core.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/** 
 * @ClassName: ElfFileUtil 
 * @Description: elf文件工具类 
 */
public class ElfFileUtil{
		
	/**
	 * The constants are hex text with two characters per byte, while the *_LENGTH values count
	 * bytes, so MAGIC is 8 characters for 4 bytes.
	 */
	public static String MAGIC 		  				="7F454C46";
	public static int MAGIC_LENGTH      			=4;
	
	public static String EI_CLASS 					= "01";
	public static int EI_CLASS_LENGTH   			= 1;
	
	public static String EI_DATA_SMALL_ENDIAN 		= "01";
	public static String EI_DATA_BIG_ENDIAN			= "02";
	public static int EI_DATA_LENGTH   				= 1;
	
	/**
	 * Matched against two bytes in file order, so the file must hold 0x02 followed by 0x00.
	 */
	public static String ETYPE 						= "0200";
	public static int ETYPE_LENGTH      			= 2;
	
	//程序入口地址长度（4字节）
	public static int START_ADDR_LENGTH 					= 4;
	
	/**
	 * 获取ELF文件中程序起始地址
	 * @param elfPath
	 * @return
	 */
	public static String getProgramStartAddr(String elfPath) {
		
		RandomAccessFile rf = null;
		try {
			rf = new RandomAccessFile(elfPath,"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// When the file cannot be opened, the stack trace is printed and an empty string is
		// returned instead of an address.
		if (null == rf) {
			return "";
		}
		String programStartAddr = getStartAddr(rf, 24, START_ADDR_LENGTH);
		if (rf != null) {
            try {
				rf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		return programStartAddr;
	}
	
	/**
	 * 获得指定位置开始4字节的地址（小端序）
	 * @param file
	 * @param offset
	 * @param length
	 */
	public static String getStartAddr(RandomAccessFile file,int offset,int length) {
		StringBuffer startAddr = new StringBuffer();
		try {
			String temp = null;
			file.seek(offset);
			// Reads exactly four bytes whatever length is passed, and inserts each one at the
			// front, which reverses them. For example, file bytes 00 80 00 08 give "08008000",
			// shown as "0x08008000". Single hex digits are zero-padded, and an end-of-file read of
			// -1 appears as the text "-1".
			for(int i =0; i< 4; i++) {
				temp = Integer.toString((file.read()),16);
				if(temp.length() == 1) {
					startAddr.insert(0,"0"+temp);
				}else {
					startAddr.insert(0,temp);
				}
			}
		} catch (IOException e) {
            // After a read error the file is closed here, and the returned text holds "0x" plus
            // whatever bytes were read before the failure.
            try {
				file.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		startAddr.insert(0, "0x");
		return startAddr.toString();
	}
	
	
	/**
	 * 判定elf文件是否有效
	 * @param rf
	 */
	public static boolean checkElfValid(RandomAccessFile rf) {
		
		String magicWord = getMagicWord(rf,0,MAGIC_LENGTH);
		String fileType = getFileType(rf,MAGIC_LENGTH ,ETYPE_LENGTH );
		// The offsets passed to getFileClass and getFileType are ignored; they always seek to 4
		// and 16.
		String fileclass = getFileClass(rf,4,EI_CLASS_LENGTH);
		String fileendian = getFileEndian(rf,5,EI_DATA_LENGTH);
		
		// All four fields must match, so a valid file must pass the magic, type, class and
		// little-endian data checks; any mismatch returns false.
		if(magicWord.equalsIgnoreCase(MAGIC)) {
			if(fileType.equalsIgnoreCase(ETYPE)) {
				if(fileclass.equals(EI_CLASS)) {
					if(fileendian.equals(EI_DATA_SMALL_ENDIAN)) {
						return true;
					}else {
						return false;
					}
				}else {
					return false;
				}
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
	

	/**
	 * 获得指定位置开始n个字节的字符串并返回
	 * @param file				RandomAccessFile
	 * @param offset			n个字节后开始读取
	 * @param length			字节长度
	 */
	public static String getFileEndian(RandomAccessFile file,int offset,int length) {
		
		String fileEndian = null;
		try {
			file.seek(offset);	
			fileEndian = getnBytesString(file,length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileEndian;
	}
	
	/**
	 * 从偏移4处开始读取n个字节的字符串并返回（offset参数未使用）
	 * @param file				RandomAccessFile
	 * @param offset			未使用
	 * @param length			字节长度
	 */
	public static String getFileClass(RandomAccessFile file,int offset,int length) {
		
		String fileClass = null;
		try {
			file.seek(4);	
			fileClass = getnBytesString(file,length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileClass;
	}
	
	
	/**
	 * 获得指定位置开始n个字节的字符串并返回
	 * @param file				RandomAccessFile
	 * @param offset			n个字节后开始读取
	 * @param length			字节长度
	 */
	public static String getMagicWord(RandomAccessFile file,int offset,int length) {
		
		String magicWord = null;
		try {
			file.seek(offset);	
			magicWord = getnBytesString(file,length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return magicWord;
	}
	/**
	 * 从偏移16处开始读取n个字节的字符串并返回（offset参数未使用）
	 * @param file
	 * @param offset
	 * @param length
	 */
	public static String getFileType(RandomAccessFile file,int offset,int length) {
		
		String fileType = null;
		try {
			file.seek(16);	
			fileType = getnBytesString(file,length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileType;
	}
	
	/**
	 * 从当前位置将后面n个字节的拼接成字符串
	 * @param file
	 * @param length
	 * @return
	 */
	public static String getnBytesString(RandomAccessFile file,int length) {
		
		StringBuffer sb = new StringBuffer();
		// Appends bytes in file order with two hex digits each, using lowercase letters from
		// Integer.toString. For example, 0x7F 0x45 gives "7f45", which is why the magic is
		// compared ignoring case.
		for (int i = 0; i < length; i++) {
			String temp =null;
			try {
				temp = Integer.toString((file.read()), 16);
			} catch (IOException e) {
				e.printStackTrace();
			}
            if (temp.length() == 1) {
                sb.append("0");
            }
            sb.append(temp);
        }
		return sb.toString();
	}
	
}
