/*
 * Helpers that turn raw ID-card reader bytes into readable values: byte ranges become UTF-16 text,
 * default-charset text or hex, single codes become gender and ethnic names, and an encoded
 * portrait block becomes a Bitmap. Loading the class also loads the native wltdecode library, so
 * class initialisation fails with UnsatisfiedLinkError where that library is missing. getPortrait
 * works through files in the app's private files directory: it writes base.dat and license.lic
 * there, asks IDCReaderSDK to decode, and then reads zp.bmp back from the same directory. The two
 * gender helpers take differently encoded inputs and map them differently.
 */
package com.drarito.IdReader.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;

import com.ivsign.android.IDCReader.IDCReaderSDK;
import com.drarito.IdReader.domain.IdCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class IdCardUtils {

    private static final String TAG = "IdCardUtils";

    static  {
        System.loadLibrary("wltdecode");
    }
    /**
     * Decodes length bytes from startPos as UTF-16 text whose byte pairs arrive low byte first. If
     * the range runs past the array, only the remaining bytes are used, and fewer than two
     * remaining gives null. A null array also gives null.
     */
    public static String byteTransform(byte[] pSource, int startPos, int length) {

        if(pSource == null) {
            return null;
        }
        int iLen;
        if(pSource.length < startPos + length) {
            iLen = pSource.length - startPos;
            if(iLen < 2) {
                return null;
            }
        } else {
            iLen = length;
        }

        byte[] tempbytes = new byte[iLen];
        // Swaps each byte pair into high-byte-first order. Example: source bytes 0x2D 0x4E become
        // 0x4E 0x2D, which decodes to U+4E2D.
        for (int i=0; i<iLen; i=i+2) {
            tempbytes[(i+1)] = pSource[(i+startPos)];
            tempbytes[(i+0)] = pSource[(i+startPos+1)];
        }
        String temp = "";

        int sdkCode = Integer.parseInt(Build.VERSION.SDK);
        // Both branches decode as UTF-16, and the older branch looks the charset up by name.
        // Java's UTF-16 decoder reads big-endian when there is no byte-order mark, which is why
        // the pairs are swapped first.
        if(sdkCode > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            temp = new String(tempbytes, StandardCharsets.UTF_16);
        } else {
            temp = new String(tempbytes, Charset.forName("utf-16"));
        }
        return temp;
    }


    /**
     * Maps a text code to a gender name: "0" gives female, "1" gives male, and anything else,
     * including null, gives unknown. This mapping differs from getGender.
     */
    public static String getGender2(String res) {
        if ("0".equals(res)) {
            return "女";
        } else if ("1".equals(res)) {
            return "男";
        } else {
            return "未知";
        }
    }

    /**
     * Maps a two-digit code from "01" to "57" to an ethnic group name, and any other code gives
     * "未定义". Surrounding whitespace is ignored because each comparison trims. name must not be
     * null because trim is called on it.
     */
    public static String getEthnic(String name) {

        String ethnic = "未定义";

        // Each line replaces ethnic only when its own code matches, and at most one code can
        // match. A later line never overwrites an earlier match.
        ethnic = name.trim().equals("01") ? "汉" : ethnic;
        ethnic = name.trim().equals("02") ? "蒙古" : ethnic;
        ethnic = name.trim().equals("03") ? "回" : ethnic;
        ethnic = name.trim().equals("04") ? "藏" : ethnic;
        ethnic = name.trim().equals("05") ? "维吾尔" : ethnic;
        ethnic = name.trim().equals("06") ? "苗" : ethnic;
        ethnic = name.trim().equals("07") ? "彝" : ethnic;
        ethnic = name.trim().equals("08") ? "壮" : ethnic;
        ethnic = name.trim().equals("09") ? "布依" : ethnic;
        ethnic = name.trim().equals("10") ? "朝鲜" : ethnic;
        ethnic = name.trim().equals("11") ? "满" : ethnic;
        ethnic = name.trim().equals("12") ? "侗" : ethnic;
        ethnic = name.trim().equals("13") ? "瑶" : ethnic;
        ethnic = name.trim().equals("14") ? "白" : ethnic;
        ethnic = name.trim().equals("15") ? "土家" : ethnic;
        ethnic = name.trim().equals("16") ? "哈尼" : ethnic;
        ethnic = name.trim().equals("17") ? "哈萨克" : ethnic;
        ethnic = name.trim().equals("18") ? "傣" : ethnic;
        ethnic = name.trim().equals("19") ? "黎" : ethnic;
        ethnic = name.trim().equals("20") ? "傈僳" : ethnic;
        ethnic = name.trim().equals("21") ? "佤" : ethnic;
        ethnic = name.trim().equals("22") ? "畲" : ethnic;
        ethnic = name.trim().equals("23") ? "高山" : ethnic;
        ethnic = name.trim().equals("24") ? "拉祜" : ethnic;
        ethnic = name.trim().equals("25") ? "水" : ethnic;
        ethnic = name.trim().equals("26") ? "东乡" : ethnic;
        ethnic = name.trim().equals("27") ? "纳西" : ethnic;
        ethnic = name.trim().equals("28") ? "景颇" : ethnic;
        ethnic = name.trim().equals("29") ? "柯尔克孜" : ethnic;
        ethnic = name.trim().equals("30") ? "土" : ethnic;
        ethnic = name.trim().equals("31") ? "达斡尔" : ethnic;
        ethnic = name.trim().equals("32") ? "仫佬" : ethnic;
        ethnic = name.trim().equals("33") ? "羌" : ethnic;
        ethnic = name.trim().equals("34") ? "布朗" : ethnic;
        ethnic = name.trim().equals("35") ? "撒拉" : ethnic;
        ethnic = name.trim().equals("36") ? "毛南" : ethnic;
        ethnic = name.trim().equals("37") ? "仡佬" : ethnic;
        ethnic = name.trim().equals("38") ? "锡伯" : ethnic;
        ethnic = name.trim().equals("39") ? "阿昌" : ethnic;
        ethnic = name.trim().equals("40") ? "普米" : ethnic;
        ethnic = name.trim().equals("41") ? "塔吉克" : ethnic;
        ethnic = name.trim().equals("42") ? "怒" : ethnic;
        ethnic = name.trim().equals("43") ? "乌孜别克" : ethnic;
        ethnic = name.trim().equals("44") ? "俄罗斯" : ethnic;
        ethnic = name.trim().equals("45") ? "鄂温克" : ethnic;
        ethnic = name.trim().equals("46") ? "德昂" : ethnic;
        ethnic = name.trim().equals("47") ? "保安" : ethnic;
        ethnic = name.trim().equals("48") ? "裕固" : ethnic;
        ethnic = name.trim().equals("49") ? "京" : ethnic;
        ethnic = name.trim().equals("50") ? "塔塔尔" : ethnic;
        ethnic = name.trim().equals("51") ? "独龙" : ethnic;
        ethnic = name.trim().equals("52") ? "鄂伦春" : ethnic;
        ethnic = name.trim().equals("53") ? "赫哲" : ethnic;
        ethnic = name.trim().equals("54") ? "门巴" : ethnic;
        ethnic = name.trim().equals("55") ? "珞巴" : ethnic;
        ethnic = name.trim().equals("56") ? "基诺" : ethnic;
        ethnic = name.trim().equals("57") ? "其它" : ethnic;

        return ethnic;
    }

    /**
     * Decodes a 1024-byte encoded portrait that starts at offset in PortraitData and returns it as
     * a Bitmap, or null on any failure. The SDK needs its data files on disk, so they are copied
     * out of the classpath resources into the files directory on every call.
     */
    public static Bitmap getPortrait(Context context,byte[] PortraitData, int offset) {
        byte[] picBytes = new byte[40960];
        byte[] data = new byte[1024];
        String pkPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "zp.bmp";
        // Removes the image from any earlier call. If decoding then fails, reading zp.bmp below
        // throws and the method returns null instead of an old portrait.
        if (new File(pkPath).exists()) {
            new File(pkPath).delete();
        }
        String path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "base.dat";
        File file = new File(path);
        file.exists();
        // Copies the bundled base.dat resource to the files directory. Read or write errors return
        // null before the SDK is called.
        InputStream is = IdCard.class.getResourceAsStream("/res/raw/base.dat");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fos = null;
        }
        try {
            int ch = 0;
            byte[] buffer = new byte[1920];
            while ((ch = is.read(buffer)) > 0) {
                fos.write(buffer, 0, ch);
            }
            fos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        InputStream is1 = null;
        String fpPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "license.lic";
        File file1 = new File(fpPath);
        file1.exists();
        // Copies license.lic the same way, with a smaller buffer, next to base.dat.
        is1 = IdCard.class.getResourceAsStream("/res/raw/license.lic");
        FileOutputStream fos2 = null;
        try {
            fos2 = new FileOutputStream(fpPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fos2 = null;
        }
        try {
            int ch1 = 0;
            byte[] fpBuffer = new byte[32];
            while ((ch1 = is1.read(fpBuffer)) > 0) {
                fos2.write(fpBuffer, 0, ch1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            fos2.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            int authstatus = -1;
            String datapath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            // wltInit is given the directory holding both copied files, with a trailing slash.
            // Only a result of 0 leads on to decoding.
            authstatus = IDCReaderSDK.wltInit(datapath);

            if (authstatus == 0) {
                byte[] unpackdata = new byte[]{5, 0, 1, 0, 91, 3, 51, 1, 90, -77, 30, 0};

                // Copies the 1024-byte block. PortraitData must hold at least offset + 1024 bytes,
                // or the index error is caught below and the method returns null.
                for(int i = 0; i < 1024; ++i) {
                    data[i] = PortraitData[i + offset];
                }

                IDCReaderSDK.wltGetBMP(data, unpackdata);
            }

            // Reads the image that wltGetBMP left in the files directory. If no file was written,
            // for example when wltInit did not return 0, opening it throws and the method returns
            // null.
            String imgAddress = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + "zp.bmp";
            byte[] bmpBytes = new byte[39580];
            File img = new File(imgAddress);
            img.exists();
            FileInputStream fis = new FileInputStream(img);
            //此步骤一定要有否则无法读取图片
            fis.read(bmpBytes);
            fis.close();

            // Moves the image into the larger buffer, so the trailing bytes of picBytes stay zero.
            for (int i = 0; i < 39580; i++) {
                picBytes[i] = bmpBytes[i];
            }

            return BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes a Base64 string with the DEFAULT flags and returns the Bitmap, or null when the
     * input is not valid Base64 or not a decodable image.
     */
    public static Bitmap stringtoBitmap(String string){
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Uses the same range and null rules as byteTransform but copies the bytes unchanged and
     * decodes them with the platform default charset.
     */
    public static String byteToString(byte[] pSource, int startPos, int length) {

        if(pSource == null) {
            return null;
        }
        int iLen;
        if(pSource.length < startPos + length) {
            iLen = pSource.length - startPos;
            if(iLen < 2) {
                return null;
            }
        } else {
            iLen = length;
        }

        byte[] tempbytes = new byte[iLen];

        for (int i=0; i<iLen; i++) {
            tempbytes[i] = pSource[startPos + i];
        }

        return new String(tempbytes);
    }

    /**
     * Gives length bytes from startPos as uppercase hex with no separators. A null array or a
     * range past the end gives null. Example: 0x0A, 0xFF gives "0AFF".
     */
    public static String byteArrayToHexStr(byte[] byteArray, int startPos, int length) {
        if (byteArray == null || byteArray.length < startPos+length){
            return null;
        }

        char[] hexArray = "0123456789ABCDEF".toCharArray();
        char[] hexChars = new char[length * 2];
        for (int j = 0; j < length; j++) {
            // Masking with 0xFF stops negative bytes from sign-extending, so both nibbles index
            // 0..15.
            int v = byteArray[startPos+j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        String result = new String(hexChars);
        return result;
    }

    /**
     * Maps an ASCII digit byte to a gender name: '0' (48) gives unknown, '1' (49) gives male, '2'
     * (50) gives female, and anything else gives an empty string.
     */
    public static String getGender(byte res) {
        if (res == 48) {
            return "未知";
        } else if (res == 49) {
            return "男";
        } else if (res == 50) {
            return "女";
        } else {
            return "";
        }
    }
}
