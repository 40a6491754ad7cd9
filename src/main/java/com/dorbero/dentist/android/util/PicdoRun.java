/*
 * Prepares local photos for upload by compressing them. PicdoRunCe and PicdoRunCeLis pass each
 * local path to PictureUtil.compressImage along with this instance's targetPath, then wrap the
 * returned path as a File in a map keyed for the caller. ChuliPic instead decodes one photo,
 * lowers its JPEG quality through compressBitmap to about 100 KB, and writes it to send.img.
 * compressBitmap leaves the quality it chose in the shared quality field, which ChuliPic reads
 * right after the call. getBytes and InputStreamToByte read a whole file or stream into a byte
 * array.
 */
package com.dorbero.dentist.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 压缩图片
 *
 */
public class PicdoRun {
    /**
     * These keys are both looked up in the input maps of PicdoRunCeLis and used for its result.
     */
    public static final String HOSPITALIMAGE = "hospitalimage";
    public static final String HOSPITALIMG = "hospitalimg";
    public static final String IDCARDIMG = "idcardimg";
    /**
     * Output directory handed to compressImage; it is resolved from external storage once, when
     * the instance is built.
     */
    private String targetPath = Environment.getExternalStorageDirectory()
            .getPath()
            + "/yayibao/TakePhotoCaches/";


    /**
     * When bool is true, each picture is keyed fileName plus its list index. The index counts
     * skipped entries too, so keys can have gaps, such as fileName0 and fileName2. When bool is
     * false, every picture goes under fileName alone, so only the last one that succeeds remains.
     */
    public HashMap<String, Object> PicdoRunCe(ArrayList<String> arrayList,
                                              Context context, String fileName, boolean bool) {
        HashMap<String, Object> picMap = new HashMap<String, Object>();
        for (int i = 0; i < arrayList.size(); i++) {
            // 跳过默认占位图和网络图片
            if (!arrayList.get(i).contains("camera_default")) {
                // Both markers are matched as substrings anywhere in the path.
                if (arrayList.get(i).contains("http://"))
                    continue;
                if (bool) {

                    try {
                        File file=new File(arrayList.get(i));
                         picMap.put(fileName + i, new File(PictureUtil.compressImage(context,file,targetPath,50,false)));
                    }catch (Exception e) {
                        // A failed picture is only logged and left out of the map; the loop goes
                        // on.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        picMap.put(fileName, new File(PictureUtil.compressImage(context,new File(arrayList.get(i)),targetPath,50,false)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return picMap;
    }

    /**
     * A later list entry overwrites an earlier one under the same key. Only keys whose value is
     * non-null are compressed.
     */
    public HashMap<String, Object> PicdoRunCeLis(ArrayList<HashMap<String,String>> arrayList,Context context) {
        HashMap<String, Object> picMap = new HashMap<String, Object>();
        for (int i = 0; i < arrayList.size(); i++) {
            try {
                HashMap<String, String> hashMap=arrayList.get(i);
                if(hashMap.get(HOSPITALIMAGE)!=null){
                    picMap.put(HOSPITALIMAGE, new File(PictureUtil.compressImage(context,new File(hashMap.get(HOSPITALIMAGE)),targetPath,50,false)));
                }
                if(hashMap.get(HOSPITALIMG)!=null){
                    picMap.put(HOSPITALIMG, new File(PictureUtil.compressImage(context,new File(hashMap.get(HOSPITALIMG)),targetPath,50,false)));
                }
                if(hashMap.get(IDCARDIMG)!=null){
                    picMap.put(IDCARDIMG, new File(PictureUtil.compressImage(context,new File(hashMap.get(IDCARDIMG)),targetPath,50,false)));
                }
            }catch (FileNotFoundException e){
                // A missing file skips the remaining keys of this entry only; later entries are
                // still processed.
                e.printStackTrace();
            }

        }
        return picMap;
    }
    /**
     * Always writes to the same "send.img" file, so each call replaces the previous result. The
     * path is returned even if the write failed; null when the photo can't be decoded.
     */
    public String ChuliPic(String photo) {

        // 先读入SD卡向相应的位置
        File file = new File((Environment.getExternalStorageDirectory()), "send.img");
        // 然后转化成bitmap
        Bitmap finalphoto = BitmapFactory.decodeFile(photo);
        if (finalphoto == null) {
            return null;
        }
        // 压缩图像 对图像大小进行调节
        finalphoto = compressBitmap(finalphoto);
        // 并以byte数组的形式放在btye[]中
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality compressBitmap settled on, so the file keeps the size it reached.
        finalphoto.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] btye = out.toByteArray();
        // 然后写入文件
        FileOutputStream out1;
        try {
            // Opening with FileOutputStream truncates any existing send.img before writing.
            out1 = new FileOutputStream(file);

            out1.write(btye);
            out1.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            FileInputStream in = new FileInputStream(file);
            in.available();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // 返回压缩后图像的路径
        return file.getAbsolutePath();
    }

    /** The JPEG quality the last compressBitmap call ended at. */
    private int quality = 100;

    /**
     * Quality drops by 10 until the JPEG is at most about 100 KB, or quality 0 is reached. Only
     * the encoded bytes are bounded, not the pixel size of the returned bitmap.
     */
    private Bitmap compressBitmap(Bitmap btp) {

        // 把原图像转化成流，准备输出到out1
        ByteArrayOutputStream out1 = new ByteArrayOutputStream();
        btp.compress(Bitmap.CompressFormat.JPEG, 100, out1);
        // The first pass of the loop re-encodes at 100, because options starts at the quality
        // already tried.
        int options = 100;

        // 判断转化成流后的长度，确定压缩质量，每次质量下降10
        while ((out1.toByteArray().length / 1024) > 100 && options >= 0) {
            out1.reset();// 重置out1
            btp.compress(Bitmap.CompressFormat.JPEG, options, out1);
            options -= 10;
        }
        // This recovers the last quality actually used, since options has already been lowered
        // past it. For example, if quality 90 yields 80 KB, the loop exits with options at 80 and
        // quality becomes 90. If the loop never runs, options is 100 and min caps 110 back to 100.
        quality = Math.min(100, options + 10);
        // out1 写入 stream2
        ByteArrayInputStream stream2 = new ByteArrayInputStream(
                out1.toByteArray());
        // The returned bitmap is decoded from the lossy bytes, so it already carries the chosen
        // quality's artifacts.
        return BitmapFactory.decodeStream(stream2, null, null);
    }

    /**
     * Reads the file in 500-byte chunks. Returns null if the file is missing or a read fails.
     */
    private byte[] getBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(500);
            byte[] b = new byte[500];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Reads one byte at a time until end of stream. The stream is not closed here, so the caller
     * keeps ownership of it, and an IOException reaches the caller.
     */
    byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }
        byte imgdata[] = bytestream.toByteArray();
        bytestream.close();
        return imgdata;
    }

}
