/*
 * Returns a display width where each char above 255 counts 2 and the rest count 1.
 */
package com.zenvevia.powerbank.util;

public class TextWidth {
	/** 计算字符串显示需要的字位数（单字节字符占1位，其余占2位） */  

    public static int measureWidth(String str) {        
        int len = 0;  

        if (str == null || str.length() == 0) {  
            return 0;  

        }  

        char[] chars = str.toCharArray();  

        for (int i = 0; i < chars.length; i++) {  

            // Counts UTF-16 chars, so "ab中" gives 1 + 1 + 2 = 4 and a surrogate pair counts 4.
            len += (chars[i] > 255) ? 2 : 1;  
  

        }  

        return len;  

    }  
	
}
