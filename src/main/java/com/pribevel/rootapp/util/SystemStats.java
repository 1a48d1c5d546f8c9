/*
 * Device memory and storage figures, plus a size formatter. External storage values are block
 * count times block size, or -1 when storage is not mounted. Total RAM comes from /proc/meminfo,
 * and available RAM from ActivityManager. formatSize picks B, K, M or G by powers of 1024, using
 * two shared DecimalFormat instances.
 */
package com.pribevel.rootapp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 系统存储。
 */
public class SystemStats {

    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * 判断外部储存是否可用。
     */
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取可用的外部存储空间。
     */
    public static long getAvailableExternalStorage() {
        // For example, 1,000 free blocks of 4,096 bytes gives 4,096,000 bytes.
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        }
        return -1;
    }

    /**
     * 获取总的外部储存空间。
     */
    public static long getTotalExternalStorage() {
        if (isExternalStorageMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        }
        return -1;
    }

    /**
     * 获取真实内存总容量。
     */
    public static long getTotalMemory(Context context) {
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            String line = br.readLine();
            // Reads only the first line of /proc/meminfo and keeps the text starting at
            // "MemTotal:".
            line = line.substring(line.indexOf("MemTotal:"));
            br.close();
            long unit = 1024;
            // Strips all non-digits, so "MemTotal: 3881204 kB" becomes 3881204. That kB value is
            // then multiplied by 1024 to get bytes.
            int total = Integer.parseInt(line.replaceAll("\\D+",""));
            return total * unit;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取可用内存容量。
     */
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    /**
     * 格式化文件大小显示，cut 为 true 时取整，否则保留小数点后1位。
     */
    public static String formatSize(long size, boolean cut) {
        // Thresholds are 1024, 1024² and 1024³. For example, 1,610,612,736 bytes gives "1.5G", or
        // "2G" when cut is true, because DecimalFormat rounds half-even. 512 gives "512B". A size
        // of 0 fails the "> 0" test and falls through to the K branch, giving "0K".
        DecimalFormat format = cut ? integerFormat : decimalFormat;
        return size < 1024 && size > 0 ? format.format(size) + "B"
                : size < 1048576 ? format.format(size / 1024.0) + "K"
                : size < 1073741824L ? format.format(size / 1048576.0) + "M"
                : format.format(size / 1073741824.0) + "G";
    }
}
